package de.alrevio.peppergis.mobile.form.util;

/**
 *
 * @param <T> the type of the wrapped widget
 */
public interface WidgetWrapper<T> {

  /**
   * The wrapped element that the other three getters read from.
   */
  public T getWidget();

  public String getName();

  public String getKey();

  /**
   * Boxed Boolean, so implementations may return null.
   */
  public Boolean isEnabled();

}
