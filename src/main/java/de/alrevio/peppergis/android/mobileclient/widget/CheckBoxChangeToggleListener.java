/*
 * Runs the toggles whose condition is "true" or "false" each time a compound button's checked
 * state changes, passing the new state as the caption.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.alrevio.peppergis.mobile.jaxb.Toggle;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;

public class CheckBoxChangeToggleListener extends AbstractToggleListener implements
		CompoundButton.OnCheckedChangeListener
{
	public CheckBoxChangeToggleListener(Map<String, Quad<BindType, Boolean, List<View>, TextView>> views,
			Collection<Toggle> toggles)
	{
		super(views, toggles);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The state is read from the button, not from the isChecked argument.
		this.doToggles(buttonView.isChecked() ? "true" : "false");
	}
}
