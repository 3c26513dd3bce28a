/*
 * Adapts a PdfField to WidgetWrapper; each of getName, getKey and isEnabled reads the wrapped
 * field directly at call time instead of caching anything.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.PdfField;

public class PdfFieldWidgetWrapper extends AbstractWidgetWrapper<PdfField> {

  public PdfFieldWidgetWrapper(PdfField c) {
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
