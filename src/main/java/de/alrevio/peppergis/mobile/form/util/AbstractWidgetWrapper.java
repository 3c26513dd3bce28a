/*
 * Base for the wrappers: stores the widget passed at construction and hands it back unchanged from
 * getWidget.
 */
package de.alrevio.peppergis.mobile.form.util;

public abstract class AbstractWidgetWrapper<T> implements WidgetWrapper<T> {

  private T widget;

  public AbstractWidgetWrapper(T widget) {
    this.widget = widget;
  }

  @Override
  public T getWidget() {
    return widget;
  }

}
