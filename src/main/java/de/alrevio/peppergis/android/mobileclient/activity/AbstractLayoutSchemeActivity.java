/*
 * Base activity that themes its whole view tree from a layout schema stored in SQLite and chosen
 * by a preference id. The schema is loaded in onCreate and onResume, and applied in onStart: the
 * background goes on the window's decor view, then a recursive walk sets text colors, EditText
 * backgrounds and tag-driven font sizes. When no schema is loaded, a built-in fallback with fixed
 * colors and sizes is used. Subclasses can theme extra views through performLayoutSchema and can
 * vary text color per item by overriding getTextColor with their type parameter.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.ActionBarContainer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;

import org.ralsarix.util.StringUtil;

public abstract class AbstractLayoutSchemeActivity<T> extends Activity {

    private enum TextType {
        TITLE, SUB_TITLE, ROW;
    }

    private static final String MARKED_COLOR_STRING = "#cc6600";
    private LayoutSchemaDo layoutSchema;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The schema is read before super.onCreate so that it is already available when onStart
        // applies it.
        loadLayoutSchema();
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onStart() {
        setLayoutSchema(this, getLayoutSchema());
        super.onStart();
    }

    protected void loadLayoutSchema() {
        layoutSchema = loadSchema(this);
    }

    protected LayoutSchemaDo getLayoutSchema() {
        return layoutSchema;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after resuming so that a schema changed elsewhere is picked up; it is applied on
        // the next onStart or by calling setLayoutSchema().
        loadLayoutSchema();
    }

    static LayoutSchemaDo loadSchema(Context context) {

        // If no layout has been chosen, -1 is passed to the DAO lookup.
        long schemaId = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(Preferences.LAYOUT_PREFERENCE, -1);
        final SQLiteDao sqLiteDao = SQLiteDaoImpl.newInstance(context, true);
        final LayoutSchemaDo layoutSchemaById = sqLiteDao.getLayoutSchemaById(schemaId);
        // The DAO is released straight after the single lookup.
        sqLiteDao.release();
        return layoutSchemaById;

    }

    protected void setLayoutSchema() {
        setLayoutSchema(this, layoutSchema);
    }

    private void setLayoutSchema(Activity activity, LayoutSchemaDo layoutSchemaDo) {
        layoutSchemaDo = getLayoutSchemaDo(layoutSchemaDo);

        final Window window = activity.getWindow();
        final View decorView = window.getDecorView();
        decorView.setBackgroundColor(Color.parseColor(layoutSchemaDo.getBackgroundColor()));

        setLayoutSchemaRek(decorView, layoutSchemaDo, null);

    }

    private LayoutSchemaDo getLayoutSchemaDo(LayoutSchemaDo layoutSchemaDo) {

        // Fallback used when no schema was found, so theming never runs with a null schema.
        if (layoutSchemaDo == null) {
            return new LayoutSchemaDo(null, null, null, colorToString(Color.WHITE),
                    colorToString(Color.BLACK), colorToString(Color.GREEN), MARKED_COLOR_STRING,
                    24, 18, 20, true);
        }
        return layoutSchemaDo;
    }

    /**
     * Builds "#rrggbb" from the color channels, zero-padding single hex digits; for example
     * Color.GREEN gives red "0" → "00", green "ff", blue "0" → "00", so "#00ff00". Alpha is
     * dropped.
     */
    private static String colorToString(int colorInt) {
        String hexRed = Integer.toHexString(Color.red(colorInt));
        String hexGreen = Integer.toHexString(Color.green(colorInt));
        String hexBlue = Integer.toHexString(Color.blue(colorInt));
        return "#" + (hexRed.length() == 1 ? "0" : "") + hexRed
                + (hexGreen.length() == 1 ? "0" : "") + hexGreen
                + (hexBlue.length() == 1 ? "0" : "") + hexBlue;
    }

    protected void performLayoutSchema(View layout, T additionalParam) {
        final LayoutSchemaDo layoutSchemaDo = getLayoutSchemaDo(layoutSchema);
        if (layoutSchemaDo != null) {
            setLayoutSchemaRek(layout, layoutSchemaDo, additionalParam);
        }
    }

    /**
     * Both the support-library and the platform ActionBarContainer are skipped, along with
     * everything inside them, so the action bar keeps its own styling.
     */
    private void setLayoutSchemaRek(View v, LayoutSchemaDo layoutSchemaDo, T additionalParam) {

        if (!(v instanceof ActionBarContainer)
                && !(v.getClass().getName().equals("com.android.internal.widget.ActionBarContainer"))) {

            if (v instanceof TextView) {
                final TextView textView = (TextView) v;
                textView.setTextColor(getTextColor(layoutSchemaDo, additionalParam));

                if (v instanceof EditText) {
                    ((EditText) v).setBackgroundColor(Color.parseColor(layoutSchemaDo.getBackgroundColor()));
                }

                // A non-blank tag must match a TextType name exactly, such as "TITLE"; any other
                // text makes valueOf throw IllegalArgumentException. Views with no tag keep their
                // size.
                final String tag = StringUtil.nullToEmpty(textView.getTag());
                if (!StringUtil.isBlank(tag)) {

                    Float fontSize = null;
                    TextType tt = TextType.valueOf(tag);
                    switch (tt) {
                        case TITLE:
                            fontSize = (float) layoutSchemaDo.getFontSizeTitle();
                            break;
                        case SUB_TITLE:
                            fontSize = (float) layoutSchemaDo.getFontSizeSubTitle();
                            break;
                        case ROW:
                            fontSize = (float) layoutSchemaDo.getFontSizeRowTitle();
                            break;
                    }

                    if (fontSize != null) {
                        textView.setTextSize(fontSize);
                    }
                }
            }

            if (v instanceof DatePicker) {
                ((DatePicker) v).setBackgroundColor(Color.WHITE);
            }

            // Recurses depth-first into every child with the same schema and parameter.
            if (v instanceof ViewGroup) {
                final ViewGroup viewGroup = (ViewGroup) v;
                final int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    setLayoutSchemaRek(viewGroup.getChildAt(i), layoutSchemaDo, additionalParam);
                }
            }
        }
    }

    /**
     * Default ignores the parameter; subclasses can override it, for example to return a marking
     * color for selected rows.
     */
    protected int getTextColor(LayoutSchemaDo layoutSchemaDo, T additionalParam) {
        return Color.parseColor(layoutSchemaDo.getRegularTextColor());
    }

    protected abstract int getContentId();
}
