/*
 * Adapts a TextField to WidgetWrapper by delegating getName, getKey and isEnabled to the wrapped
 * field on every call, so nothing is cached in the wrapper.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.TextField;

public class TextFieldWidgetWrapper extends AbstractWidgetWrapper<TextField> {

  public TextFieldWidgetWrapper(TextField c) {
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
