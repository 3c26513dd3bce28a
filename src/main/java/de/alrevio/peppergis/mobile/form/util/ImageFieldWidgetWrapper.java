/*
 * Adapts an ImageField to WidgetWrapper; name, key and enabled flag are read from the wrapped
 * field on each call, never held in this wrapper.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.ImageField;

public class ImageFieldWidgetWrapper extends AbstractWidgetWrapper<ImageField> {

  public ImageFieldWidgetWrapper(ImageField c) {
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
