package org.ralsarix.util.algorithm;

/**
 * Provides a default implementation of SubAlgorithm. Use this class to make a internal structure of
 * your main Algorithm and use SubAlgorithms for the parts of you Algorithm. This class provides the
 * signaling mechanisms to the parent Algorithm as well.
 */
public abstract class AbstractSubAlgorithm<T> implements SubAlgorithm<T> {

    /**
     * Every finishStep variant forwards to the parent, so steps finished here reduce the parent's
     * remaining count and reach the parent's listeners.
     */
    protected void finishStep() {
        this.algorithm.finishStep();
    }

    protected void finishStep(final int steps) {
        this.algorithm.finishStep(steps);
    }

    protected void finishStep(final int steps,
                              final int total) {
        this.algorithm.finishStep(steps, total);
    }

    private Algorithm algorithm;

    /**
     * The parent receives all progress and events this part reports.
     */
    public AbstractSubAlgorithm(Algorithm parentAlgorithm) {
        algorithm = parentAlgorithm;
    }

    protected void fireEvent(AlgorithmStepEvent evt) {
        algorithm.fireEvent(evt);
    }

    @Override
    public abstract int preCalcSteps(T t);

}
