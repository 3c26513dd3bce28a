/*
 * Checked exception for a failed run; Algorithm.run catches it from validateInput or perform and
 * keeps it as that run's failure.
 */
package org.ralsarix.util.algorithm;

public class AlgorithmException extends Exception {

	private static final long serialVersionUID = 4639498254815654969L;

	public AlgorithmException() {
	}

	public AlgorithmException(String message, Throwable cause) {
		super(message, cause);
	}

	public AlgorithmException(String message) {
		super(message);
	}

	public AlgorithmException(Throwable cause) {
		super(cause);
	}
}
