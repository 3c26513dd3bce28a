/*
 * Builds one horizontal row for a layout schema: a radio button to make it the active layout, a
 * "..." button that opens LayoutEditActivity for it, a "-" button that deletes it, and its name.
 * Selecting the radio button stores the schema id in the default SharedPreferences. Deleting
 * removes the schema from the database and then notifies the registered LayoutChangeListeners. The
 * row does not remove itself from its parent, so a listener has to do that.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.activity.LayoutEditActivity;
import de.alrevio.peppergis.android.mobileclient.activity.Preferences;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;

import java.util.LinkedList;
import java.util.List;

/**
 * Stellt ein Layout aus einem Layoutschema dar.
 *
 */
public class LayoutEntry extends LinearLayout {
    /**
     * Schema shown by this row; its id is written to preferences on selection, and it is passed to
     * the editor and to the delete call.
     */
    private LayoutSchemaDo layoutSchemaDo;
    /**
     * Listeners run in the order they were added; adding one twice makes it run twice.
     */
    private List<LayoutChangeListener> layoutChangeListeners = new LinkedList<>();

    /**
     * Erzeugt ein neues Panel
     *
     * @param context Kontext
     * @param lsd Layout-Schema
     * @param radioButtonGroup {@link RadioButtonGroup} des aktuellen Layouts
     * @param selected <code>true</code>, wenn dieses Layout gerade aktiv ist, <code>false</code> sonst
     */
    public LayoutEntry(Context context, final LayoutSchemaDo lsd, RadioButtonGroup radioButtonGroup, boolean selected) {
        super(context);

        this.layoutSchemaDo = lsd;

        setOrientation(HORIZONTAL);
        // Spans the full width of the parent and is as tall as its tallest child.
        LayoutParams layoutParams = new LayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setLayoutParams(layoutParams);

        RadioButton radioButton = new RadioButton(context);
        radioButton.setChecked(selected);
        // The group receives the radio button together with the listener that persists the
        // selection.
        radioButtonGroup.addRadioButton(radioButton, new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores this row's schema id as the active layout; commit() writes synchronously
                // before returning.
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor edit = sharedPref.edit();
                edit.putLong(Preferences.LAYOUT_PREFERENCE, layoutSchemaDo.getId());
                edit.commit();
            }
        });
        addView(radioButton);

        Button editButton = new Button(context);
        editButton.setText("...");
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                Intent intent = new Intent(context, LayoutEditActivity.class);
                // The whole schema travels as an Intent extra, which requires LayoutSchemaDo to be
                // Serializable or Parcelable.
                intent.putExtra(LayoutEditActivity.LAYOUT, layoutSchemaDo);
                context.startActivity(intent);
            }
        });
        addView(editButton);

        Button deleteButton = new Button(context);
        deleteButton.setText("-");
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DAO is opened, used for the delete and released within this click.
                SQLiteDao dao = SQLiteDaoImpl.newInstance(getContext(), false);
                dao.delete(layoutSchemaDo);
                dao.release();
                // Listeners are notified only after the database delete has returned; only DELETE
                // is fired from this class.
                fireLayoutChangeListener(LayoutChangeListener.EventType.DELETE, layoutSchemaDo);
            }
        });
        addView(deleteButton);

        TextView namenTextView = new TextView(context);
        namenTextView.setText(lsd.getName());
        addView(namenTextView);
    }

    /**
     * Trägt einen neuen Listener für Layout-Änderungen ein.
     * @param layoutChangeListener neuer Layout-Änderungen-Listener
     */
    public void addLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
        // No duplicate check: the same listener can be registered more than once.
        layoutChangeListeners.add(layoutChangeListener);
    }

    /**
     * Entfernt einen Listener von den Layout-Änderungen
     * @param layoutChangeListener zu entfernender Listener
     */
    public void removeLayoutChangeListener(LayoutChangeListener layoutChangeListener) {
        // Removes only the first matching registration.
        layoutChangeListeners.remove(layoutChangeListener);
    }

    protected void fireLayoutChangeListener(LayoutChangeListener.EventType eventType, LayoutSchemaDo lsd) {
        // The list is iterated directly, so a listener must not add or remove listeners from
        // within layoutChanged.
        for (LayoutChangeListener curr : layoutChangeListeners) {
            curr.layoutChanged(eventType, lsd);
        }
    }

    /**
     * Liefert das Layout-Schema dieses LayoutEntries
     * @return Layout-Schema
     */
    public LayoutSchemaDo getLayoutSchema() {
        return layoutSchemaDo;
    }
}
