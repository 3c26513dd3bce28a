/*
 * Makes radio buttons mutually exclusive without a shared RadioGroup. Each added button's check
 * events first uncheck every other checked button in the list, then go to the caller's own
 * listener.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;

import java.util.LinkedList;
import java.util.List;

public class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {
    private List<RadioButton> radios= new LinkedList<RadioButton>();
    /**
     * The listener is called without a null check, so it must not be null.
     */
    public void addRadioButton(RadioButton radio,OnCheckedChangeListener listener) {
        radios.add(radio);
        radio.setOnCheckedChangeListener(new ButtonOnCheckChangedListener(listener));
    }



    /**
     * Because unchecking a button fires its own wrapper, the caller's listener for a button that
     * was checked sees false before the newly checked button's true arrives.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked)
        for (RadioButton button: radios) {
            if(button!=buttonView&&button.isChecked()){
                button.setChecked(false);
            }
        }
    }

    private class ButtonOnCheckChangedListener implements OnCheckedChangeListener {

        private OnCheckedChangeListener onCheckedChangeListener;

        public ButtonOnCheckChangedListener(OnCheckedChangeListener listener) {
            this.onCheckedChangeListener=listener;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            RadioButtonGroup.this.onCheckedChanged(buttonView,isChecked);
            onCheckedChangeListener.onCheckedChanged(buttonView,isChecked);
        }
    }
}
