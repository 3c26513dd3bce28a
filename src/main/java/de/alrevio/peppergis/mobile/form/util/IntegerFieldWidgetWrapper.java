/*
 * Adapts an IntegerField to WidgetWrapper by delegating getName, getKey and isEnabled straight to
 * the wrapped field, so later changes to it show through at once.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.IntegerField;

public class IntegerFieldWidgetWrapper extends AbstractWidgetWrapper<IntegerField> {

  public IntegerFieldWidgetWrapper(IntegerField c) {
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
