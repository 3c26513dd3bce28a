/*
 * Checked exception the marshaller raises, wrapping reflection failures met while reading
 * properties; its constructors take a message, a cause, or both.
 */
package de.alrevio.mobile.tools.util.xml;

public class MarshallException extends Exception {
    private static final long serialVersionUID = 738725055841727292L;
    public MarshallException(String message, Throwable cause) {
        super(message, cause);
    }
    public MarshallException(String message) {
        super(message);
    }
    public MarshallException(Throwable cause) {
        super(cause);
    }
}
