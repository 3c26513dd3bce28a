/*
 * Edits one layout schema: its name, three font sizes and four colors chosen through color picker
 * dialogs. When the intent carries no schema, onCreate builds one with a black background and the
 * default text colors, stores it at once and puts it back into the intent. Each color button opens
 * a ColorPickerDialog through ColorButtonListener, and the dialog reports back to colorChanged
 * with the button's key, which updates both the schema and the button. The name and font sizes are
 * read from their fields only in onBackPressed, which then stores the schema again before the
 * screen closes.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.widget.ColorPickerDialog;

import java.util.List;

/**
 * Screen to set/change the markup guidelines (schema) (via color pickers).
 *
 */
public class LayoutEditActivity extends AbstractLayoutSchemeActivity<Object> implements ColorPickerDialog.OnColorChangedListener
{
	/**
	 * Intent extra key for the schema to edit; onCreate also writes a newly created schema back
	 * under this key.
	 */
	public static final String LAYOUT = "layout";
	/**
	 * Keys handed to the color picker and returned in colorChanged, so the callback knows which of
	 * the four colors was picked.
	 */
	private static final String BG_KEY = "bg";
	private static final String DEFAULT_KEY = "default";
	private static final String DONE_KEY = "done";
	private static final String MARKED_KEY = "marked";
	/**
	 * Text colors for a new schema, also parsed into the fall-back colors the pickers offer.
	 */
	private static final String DEFAULT_COLOR_STRING = "#77aaff";
	private static final String DONE_COLOR_STRING = "#888888";
	private static final String MARKED_COLOR_STRING = "#cc6600";

	/**
	 * Schema being edited: set in onCreate, changed by colorChanged and onBackPressed, and stored
	 * in both onCreate (when new) and onBackPressed.
	 */
	private LayoutSchemaDo layoutSchema;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getContentId());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			layoutSchema = (LayoutSchemaDo)extras.get(LAYOUT);
		}
		if (layoutSchema == null) {
			// create new
			SQLiteDao sqliteDao = SQLiteDaoImpl.newInstance(this, false);
			List<LayoutSchemaDo> layoutList = sqliteDao.getAllLayoutSchemas();
			Integer maxIndex;
			// With no stored schemas the new one gets sort order 0.
			if (layoutList.isEmpty()) {
				maxIndex = 0;
			} else {
				// The new schema takes the sort order of the last listed schema plus one, e.g. a
				// last entry with order 3 gives 4.
				maxIndex = layoutList.get(layoutList.size()-1).getSortOrder() + 1;
			}
			// black background with the default text colors
			layoutSchema = new LayoutSchemaDo(null, maxIndex, "Schema", colorToString(Color.BLACK), DEFAULT_COLOR_STRING, DONE_COLOR_STRING, MARKED_COLOR_STRING, 24, 18, 20, false);
			// Stored right away, so the new schema exists in the database even if the screen is
			// left without onBackPressed.
			sqliteDao.store(layoutSchema, System.currentTimeMillis());
			sqliteDao.release();
			// Passed on in the intent, so a screen recreated after a configuration change edits this
			// schema instead of storing another one.
			getIntent().putExtra(LAYOUT, layoutSchema);
		}
		EditText edit = (EditText) this.findViewById(R.id.name);
		edit.setText(layoutSchema.getName());
		// Each button shows its current color, and the last argument is the fall-back color its
		// picker offers.
		setButtonValues(R.id.bgColorButton, layoutSchema.getBackgroundColor(), BG_KEY, Color.BLACK);
		setButtonValues(R.id.defaultColorButton, layoutSchema.getRegularTextColor(), DEFAULT_KEY,  Color.parseColor(DEFAULT_COLOR_STRING));
		setButtonValues(R.id.doneColorButton, layoutSchema.getDoneTextColor(), DONE_KEY, Color.parseColor(DONE_COLOR_STRING));
		setButtonValues(R.id.markedColorButton, layoutSchema.getMarkedTextColor(), MARKED_KEY, Color.parseColor(MARKED_COLOR_STRING));
		edit = (EditText) this.findViewById(R.id.titleFontSize);
		edit.setText(layoutSchema.getFontSizeTitle().toString());
		edit = (EditText) this.findViewById(R.id.subTitleFontSize);
		edit.setText(layoutSchema.getFontSizeSubTitle().toString());
		edit = (EditText) this.findViewById(R.id.rowFontSize);
		edit.setText(layoutSchema.getFontSizeRowTitle().toString());
	}
	/**
	 * Sets the color of a color button and attaches its color picker listener.
	 */
	private void setButtonValues(int id, String colorString, String colorKey, int defaultColor)
	{
		Button button = (Button) this.findViewById(id);
		// The stored string must be in a form Color.parseColor accepts, such as "#rrggbb";
		// otherwise it throws IllegalArgumentException.
		int color = Color.parseColor(colorString);
		button.setBackgroundColor(color);
		button.setOnClickListener(new ColorButtonListener(colorKey, color, defaultColor));
	}

	/**
	 * Builds "#rrggbb" from the red, green and blue channels, padding each to two hex digits and
	 * dropping alpha; e.g. red 10, green 255, blue 0 gives "#0aff00".
	 */
	private static String colorToString(int color)
	{
		String red = Integer.toHexString(Color.red(color));
		String green = Integer.toHexString(Color.green(color));
		String blue = Integer.toHexString(Color.blue(color));
		return "#" +
		(red.length() == 1 ? "0" : "") + red +
		(green.length() == 1 ? "0" : "") + green +
		(blue.length() == 1 ? "0" : "") + blue;
	}

	/**
	 * Opens a picker for one color button; the color is captured when the listener is created and
	 * never updated, so the picker starts from the color set in onCreate.
	 */
	private class ColorButtonListener implements View.OnClickListener
	{
		/** initial (default or persisted) color value. */
		private int color;
		/** fall-back color offered by the color picker. */
		private int defaultColor;
    private String key;
		public ColorButtonListener(String key, int color, int defaultColor) {
			this.color = color;
			this.defaultColor = defaultColor;
			this.key = key;
		}
		@Override
		public void onClick(View v) {
			new ColorPickerDialog(LayoutEditActivity.this, LayoutEditActivity.this, key, color, defaultColor).show();
		}
	}

	@Override
	public void onBackPressed()
	{
		// The name is always taken over; a font size field that Integer.valueOf rejects, such as
		// an empty or non-numeric one, is skipped and the schema keeps its previous size, e.g.
		// "abc" leaves 24.
		SQLiteDao sqliteDao = SQLiteDaoImpl.newInstance(this, false);
		EditText edit = (EditText) this.findViewById(R.id.name);
		String name = edit.getText().toString();
		layoutSchema.setName(name);
		edit = (EditText) this.findViewById(R.id.titleFontSize);
		String sFontSize = edit.getText().toString();
		try {
			layoutSchema.setFontSizeTitle(Integer.valueOf(sFontSize));
		} catch (Exception e) {}
		edit = (EditText) this.findViewById(R.id.subTitleFontSize);
		sFontSize = edit.getText().toString();
		try {
			layoutSchema.setFontSizeSubTitle(Integer.valueOf(sFontSize));
		} catch (Exception e) {}
		edit = (EditText) this.findViewById(R.id.rowFontSize);
		sFontSize = edit.getText().toString();
		try {
			layoutSchema.setFontSizeRowTitle(Integer.valueOf(sFontSize));
		} catch (Exception e) {}
		sqliteDao.store(layoutSchema, System.currentTimeMillis());
		sqliteDao.release();
		// Called only after the schema has been stored, so the screen closes with the edits
		// persisted.
		super.onBackPressed();
	}

	@Override
	public void colorChanged(String key, int color)
	{
		// The key picks which schema color and which button change; an unknown key changes
		// nothing.
		String colorString = colorToString(color);
		if (BG_KEY.equals(key)) {
			layoutSchema.setBackgroundColor(colorString);
			Button button = (Button) findViewById(R.id.bgColorButton);
			button.setBackgroundColor(color);
		} else
		if (DEFAULT_KEY.equals(key)) {
			layoutSchema.setRegularTextColor(colorString);
			Button button = (Button) findViewById(R.id.defaultColorButton);
			button.setBackgroundColor(color);
		} else
		if (DONE_KEY.equals(key)) {
			layoutSchema.setDoneTextColor(colorString);
			Button button = (Button) findViewById(R.id.doneColorButton);
			button.setBackgroundColor(color);
		} else
		if (MARKED_KEY.equals(key)) {
			layoutSchema.setMarkedTextColor(colorString);
			Button button = (Button) findViewById(R.id.markedColorButton);
			button.setBackgroundColor(color);
		}
	}

	@Override
	protected int getContentId() {
		return R.layout.layout_schema_edit;
	}
}
