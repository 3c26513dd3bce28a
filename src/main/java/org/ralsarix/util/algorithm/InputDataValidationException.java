/*
 * Subtype of AlgorithmException for failures in validateInput;
 * Algorithm.wasInputDataValidationError tells it apart from other failures with an instanceof
 * check on the stored exception.
 */
package org.ralsarix.util.algorithm;

public class InputDataValidationException extends AlgorithmException {

	private static final long serialVersionUID = 2592580673089646583L;

	public InputDataValidationException() {
	}

	public InputDataValidationException(String message, Throwable cause) {
		super(message, cause);
	}

	public InputDataValidationException(String message) {
		super(message);
	}

	public InputDataValidationException(Throwable cause) {
		super(cause);
	}
}
