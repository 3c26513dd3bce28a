package org.ralsarix.util;

/**
 * This interface is an general method to check if an element fits to any defined constraint.
 *
 * @param <T>   object to check
 *
 */
public interface ElementConstraint<T> {

    /**
     * Method to check if a constraint holds for the object.
     *
     * @param object       object to check
     * @return   true if the constraint holds for the object
     */
    public boolean checkConstraint(T object);

}
