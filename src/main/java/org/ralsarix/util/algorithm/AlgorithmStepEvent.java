package org.ralsarix.util.algorithm;

import java.util.EventObject;

/**
 * Progress snapshot sent to AlgorithmStepListener. Both step counts are taken after the overshoot
 * correction in Algorithm.finishStep, so stepsLeft is never negative.
 */
public class AlgorithmStepEvent extends EventObject {

	private static final long serialVersionUID = -396219827962731039L;
	/**
	 * Steps, which yet need to be performed by the algorithm.
	 */
	private int stepsLeft;
	/**
	 * Total number of steps, which will be performed be the algorithm.
	 */
	private int stepsTotal;
	/**
	 * Optional additional note, which can be passed along.
	 */
	private String note;
	/**
	 * Estimated time, which is needed to perform the remaining algorithm steps.
	 */
	private long timeMillisLeft;

	public AlgorithmStepEvent(final Object source,
			                      final int stepsLeft,
			                      final int stepsTotal,
			                      final long timeMillisLeft) {
		super(source);

		this.stepsLeft = stepsLeft;
		this.stepsTotal = stepsTotal;
		this.timeMillisLeft = timeMillisLeft;
	}

	/**
	 * Only this constructor sets the note. With the other one, getNote returns null.
	 */
	public AlgorithmStepEvent(final Object source,
			                      final int stepsLeft,
			                      final int stepsTotal,
			                      final long timeMillisLeft,
			                      final String note) {
		super(source);

		this.stepsLeft = stepsLeft;
		this.stepsTotal = stepsTotal;
		this.timeMillisLeft = timeMillisLeft;
		this.note = note;
	}

	public int getStepsLeft() {
		return stepsLeft;
	}

	public int getStepsTotal() {
		return stepsTotal;
	}

	/**
	 * Returns the estimated time still needed, not the time already spent.
	 */
	public long getTimeMillisLeft() {
		return timeMillisLeft;
	}

	public String getNote() {
		return note;
	}

}
