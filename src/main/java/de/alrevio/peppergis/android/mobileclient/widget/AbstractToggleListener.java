/*
 * Applies declarative toggles to bound form views: for every toggle whose condition equals the
 * given caption, it looks up the target's entry and changes one property of its delegate views.
 * The property can be the enabled state, the value, the spinner items or the visibility.
 * Subclasses trigger this from their event callbacks by passing a caption to doToggles.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.Toggle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;

public abstract class AbstractToggleListener
{
	/**
	 * Keyed by toggle target; element1 is the bind type, element3 the delegate views and element4
	 * an optional caption label.
	 */
	private Map<String, Quad<BindType, Boolean, List<View>, TextView>> views;
	private Collection<Toggle> toggles;

	public AbstractToggleListener(Map<String, Quad<BindType, Boolean, List<View>, TextView>> views,
			Collection<Toggle> toggles)
	{
		this.views = views;
		this.toggles = toggles;
	}

	/**
	 * Matching toggles run in collection order, so a later toggle on the same target and property
	 * wins.
	 */
	protected void doToggles(String caption)
	{
		for (Toggle toggle : toggles)
		{
			if (toggle.getCondition().equals(caption))
			{
				Quad<BindType, Boolean, List<View>, TextView> elements = views.get(toggle.getTarget());

				List<View> delegates = elements.getElement3();

				BindType bindType = elements.getElement1();

				String property = toggle.getProperty();
				String value = toggle.getValue();
				if (property.equals("enabled"))
				{
					// Boolean.valueOf yields true only for "true", ignoring case; any other value,
					// null included, disables.
					boolean enabled = Boolean.valueOf(value);
					for (View delegate : delegates)
					{
						delegate.setEnabled(enabled);
					}
					continue;
				}
				else if (property.equals("value"))
				{
					switch (bindType)
					{
						// Only the first delegate receives the text.
						case TEXT:
							((TextView) delegates.get(0)).setText(value);
							break;

						case TEXT_SPINNER:
							Spinner spinner = (Spinner) delegates.get(0);
							// The toggle's value must be a decimal index within the spinner's items.
							int idx = Integer.parseInt(value);
							// For example, value "2" selects the third item.
							spinner.setSelection(idx);
							break;
					}
				}
				else if (property.equals("elements"))
				{
					switch (bindType)
					{
						case TEXT_SPINNER:

							Spinner spinner = (Spinner) delegates.get(0);

							List<StaticChoiceElement> staticChoiceElement = toggle.getStaticChoiceElement();

							// Each static choice becomes a SpinnerElement of value and caption, in
							// source order.
							List<SpinnerElement> spinnerElements = new ArrayList<>(staticChoiceElement
									.size());
							for (StaticChoiceElement staticElement : staticChoiceElement)
							{
								spinnerElements.add(new SpinnerElement(staticElement.getValue(),
										staticElement.getCaption()));
							}

							spinner.setAdapter(new ArrayAdapter<SpinnerElement>(spinner.getContext(),
									android.R.layout.simple_spinner_dropdown_item,
									spinnerElements));

							break;
						// Only text spinners can have their items replaced.
						default:
							throw new RuntimeException();
					}
				}
				else if (property.equals("visibility"))
				{
					// Starts as visible, so null or unrecognized values show the views;
					// "INVISIBLE" keeps their layout space, while "HIDE" or "GONE" removes it.
					int visibility = View.VISIBLE;

					if(value != null)
					{
						if (value.equals("INVISIBLE"))
						{
							visibility = View.INVISIBLE;
						}
						else if (value.equals("HIDE") || value.equals("GONE"))
						{
							visibility = View.GONE;
						}
					}

					for (View delegate : delegates)
					{
						delegate.setVisibility(visibility);
					}

					// The caption label follows the same visibility as its field.
					TextView captionView = elements.getElement4();

					if (captionView != null)
					{
						captionView.setVisibility(visibility);
					}

				}
				else
				{
					throw new RuntimeException("Unknown property to change: " + property);
				}
			}
		}
	}
}
