/*
 * Adapts a MultiIntegerField to WidgetWrapper; getName, isEnabled and getKey pass through to the
 * wrapped field each time they are called, keeping no state of their own.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;

public class MultiIntegerWidgetWrapper extends AbstractWidgetWrapper<MultiIntegerField> {

  public MultiIntegerWidgetWrapper(MultiIntegerField c) {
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
