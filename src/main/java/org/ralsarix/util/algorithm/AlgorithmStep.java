/*
 * Describes a named step by its start and end times, given as boxed Long values.
 */
package org.ralsarix.util.algorithm;

public interface AlgorithmStep {
	String getName();
	Long getStartTime();
	Long getEndTime();
}
