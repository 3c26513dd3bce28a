package org.ralsarix.util.algorithm;

/**
 * Implementations report the step count for the given data before running.
 */
public interface SubAlgorithm<T> {

    /**
     * Calculates how many steps this algorithm need to perform in total.
     * 
     * @return how many steps this algorithm need to perform in total.
     */
    public int preCalcSteps(T data);

}
