/*
 * Runs toggles when a spinner selection changes. The spinner's current item must be a
 * SpinnerElement, and its value is passed to the inherited doToggles together with the registry
 * and toggles given to the superclass.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import de.alrevio.peppergis.mobile.jaxb.Toggle;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;

public class ToggleOnItemSelectedListener extends AbstractToggleListener implements AdapterView.OnItemSelectedListener {
    private Spinner spinner;

    public ToggleOnItemSelectedListener(Spinner spinner,Collection<Toggle> toggles, Map<String,Quad<BindType,Boolean,List<View>,TextView>> widgetRegistry) {
        super(widgetRegistry,toggles);
        this.spinner=spinner;

    }


    /**
     * Reads the selection from the spinner rather than from the position argument.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        SpinnerElement selectedItem = (SpinnerElement) this.spinner.getSelectedItem();

        this.doToggles(selectedItem.getValue());
    }

    /**
     * Clearing the selection runs no toggles, so the last toggle state stays.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

}
