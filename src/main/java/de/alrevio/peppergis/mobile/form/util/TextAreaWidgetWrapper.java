/*
 * Adapts a TextArea to WidgetWrapper; name, key and enabled flag come from the wrapped area each
 * time they are asked for, not from stored copies.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.TextArea;

public class TextAreaWidgetWrapper extends AbstractWidgetWrapper<TextArea> {

  public TextAreaWidgetWrapper(TextArea c) {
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
