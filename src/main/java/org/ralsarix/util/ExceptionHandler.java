package org.ralsarix.util;

/**
 * Interface that has to be implemented to establish any kind of exception handling.
 *
 */
public interface ExceptionHandler {

    /**
     * Handle a certain exception.
     *
     * @param   thrown  the {@link Throwable Exception} that causes this {@link ExceptionHandler} to be called
     * @param   context context of the exception
     *
     * @return  <code>true</code> indicating that this handler could handle the exception
     *          <code>false</code> pass the exception to the next handler
     *
     */
    public boolean handle(Throwable thrown, Object context) throws Exception;
}
