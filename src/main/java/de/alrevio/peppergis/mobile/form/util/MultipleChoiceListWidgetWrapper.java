/*
 * Adapts a MultipleChoiceList to WidgetWrapper, forwarding name, enabled flag and key lookups to
 * the wrapped list on each call so the wrapper always reflects its current values.
 */
package de.alrevio.peppergis.mobile.form.util;

import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;

public class MultipleChoiceListWidgetWrapper extends AbstractWidgetWrapper<MultipleChoiceList> {

  public MultipleChoiceListWidgetWrapper(MultipleChoiceList c) {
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
