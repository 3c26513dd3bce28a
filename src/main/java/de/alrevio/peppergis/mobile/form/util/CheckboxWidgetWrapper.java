/*
 * Adapts a Checkbox to WidgetWrapper by forwarding getName, getKey and isEnabled to the wrapped
 * object on every call, so no value is cached here.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.Checkbox;

public class CheckboxWidgetWrapper extends AbstractWidgetWrapper<Checkbox> {

  public CheckboxWidgetWrapper(Checkbox c) {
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
