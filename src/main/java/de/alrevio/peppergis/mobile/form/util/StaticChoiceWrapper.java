/*
 * Adapts a StaticChoice to WidgetWrapper by passing getName, getKey and isEnabled through to the
 * wrapped choice on every call, with no copied state.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.StaticChoice;

public class StaticChoiceWrapper extends AbstractWidgetWrapper<StaticChoice> {

  public StaticChoiceWrapper(StaticChoice c) {
    super(c);
  }

  public String getName() {
    return this.getWidget().getName();
  }

  public String getKey() {
    return this.getWidget().getKey();
  }

  public Boolean isEnabled() {
    return this.getWidget().isEnabled();
  }

}
