/*
 * Adapts a DateField to WidgetWrapper: getName, isEnabled and getKey each delegate to the wrapped
 * field at call time rather than storing copies.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.DateField;

public class DateFieldWidgetWrapper extends AbstractWidgetWrapper<DateField> {

  public DateFieldWidgetWrapper(DateField c) {
    super(c);
  }

  public String getName() {
    return this.getWidget().getName();
  }

  public Boolean isEnabled() {
    return this.getWidget().isEnabled();
  }

  public String getKey() {
    return this.getWidget().getKey();
  }

}
