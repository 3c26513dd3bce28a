/*
 * Callback that Algorithm.fireEvent calls on every registered listener for each progress event.
 */
package org.ralsarix.util.algorithm;

import java.util.EventListener;

public interface AlgorithmStepListener extends EventListener {
	void algorithmStepPerformed(AlgorithmStepEvent evt);
}
