package org.ralsarix.util.algorithm;

import javax.swing.event.EventListenerList;

/**
 * Base for long-running work that reports progress as steps. Subclasses call finishStep while
 * perform runs, and listeners get an event with an estimated remaining time.
 */
public abstract class Algorithm implements Runnable {

	private int stepsTotal;
	private int stepsLeft;
	private long startTime;
	private EventListenerList listeners;
	private AlgorithmException algorithmException;
	public void addAlgorithmStepListener(AlgorithmStepListener l) {
		if(listeners == null) {
			listeners = new EventListenerList();
		}
		listeners.add(AlgorithmStepListener.class, l);
	}

	public void removeAlgorithmStepListener(AlgorithmStepListener l){
		if(listeners != null) {
			listeners.remove(AlgorithmStepListener.class, l);
		}
	}

	/**
	 * runs the algorithm. Runs in a seperate thread if parameter true is given, in the calling
	 * thread otherwise.
	 *
	 * @param runInSeparateThread whether to run in a new thread
	 */
	public void start(boolean runInSeparateThread) {
		if(runInSeparateThread) {
			new Thread(this).start();
		} else {
			run();
		}
	}

	@Override
	public final void run() {
		// The step count is set before validation, so a run rejected by validateInput still has
		// its totals and start time reset.
		stepsTotal = stepsLeft = preCalcSteps();
		startTime = System.currentTimeMillis();
		// a failure of an earlier run is no failure of this one
		algorithmException = null;
		try {
			validateInput();
			perform();
		} catch(AlgorithmException e) {
			// The failure is stored, not rethrown. Callers must check wasSuccessfull or
			// getAlgorithmException after the run.
			algorithmException = e; 
		}
	}

	/**
	 * Informs the about a finished step.
	 */
	protected void finishStep() {
		// Passing the current total keeps it unchanged. A total of zero or less is never applied
		// by the four-argument form.
		finishStep(1, stepsTotal);
	}

	/**
	 * Informs about one finished step and sets a new total number of steps.
	 *
	 * @param steps the new total number of steps, ignored if not positive.
	 */
	protected void finishStep(final int steps) {
		finishStep(1, steps);
	}

	protected void finishSteps(final int steps) {
		finishStep(steps, stepsTotal);
	}

	protected void finishStep(final int steps,
			                      final int total) {
		// If a positive total is given, it replaces the old one before any overshoot is corrected.
		stepsLeft-=steps;
		if(total > 0) {
			this.stepsTotal = total;
		}
		// Finishing more steps than are left grows the total by the excess and keeps stepsLeft at
		// zero. For example, total 10 with 2 left, finishing 5: left becomes -3, so total becomes
		// 13 and left 0.
		if(stepsLeft < 0) {
			stepsTotal -= stepsLeft;
			stepsLeft = 0;
		}
		if(listeners != null) {
			// estimated remaining time, extrapolated from the time spent so far
			long timeLeft = (long) (((double) stepsLeft) / (stepsTotal - stepsLeft) * 
															(System.currentTimeMillis() - startTime));

			fireEvent(new AlgorithmStepEvent(this, stepsLeft, stepsTotal, timeLeft));
		}
	}

	protected void finishTotal() {
		// Finishes all remaining steps at once, so listeners see a final event with zero steps
		// left.
		finishSteps(stepsLeft);
	}

	protected void fireEvent(AlgorithmStepEvent evt) {
		if(listeners != null) {
			AlgorithmStepListener[] stepListeners = listeners.getListeners(AlgorithmStepListener.class);
			for (AlgorithmStepListener listener : stepListeners) {
				listener.algorithmStepPerformed(evt);
			}
		}
	}

	/**
	 * Indicates whether the algorithm run was succesfull without any exceptions.
	 */
	public boolean wasSuccessfull() {
		return algorithmException == null;
	}

	/**
	 * Indicates whether an error with the inputData occoured during validation.
	 */
	public boolean wasInputDataValidationError() {
		return algorithmException instanceof InputDataValidationException;
	}

	/**
	 * Retrieves the algorithm exception which cancelled the last run of the algorithm.
	 */
	public AlgorithmException getAlgorithmException() {
		return algorithmException;
	}

	protected int getStepsLeft() {
		return stepsLeft;
	}

	/**
	 * Executes the algorithm.
	 * 
	 * @throws AlgorithmException any error which occurred during the run of the algorithm.
	 */
	protected abstract void perform() throws AlgorithmException;

	/**
	 * Validates an algorithm run before it is performed. If an error with the input data occured a
	 * InputDataValidationException needs to be thrown.
	 * 
	 * @throws InputDataValidationException Exception indicating that the input data is invalid.
	 */
	protected abstract void validateInput() throws InputDataValidationException;

	/**
	 * Calculates how many steps this algorithm need to perform in total.
	 * 
	 * @return how many steps this algorithm need to perform in total.
	 */
	public abstract int preCalcSteps();
}
