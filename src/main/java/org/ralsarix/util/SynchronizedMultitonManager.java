package org.ralsarix.util;

import java.util.HashMap;

/**
 * Extends the {@link MultitonManager} to use a regular {@link HashMap} with synchronized access instead of a
 * {@link java.util.concurrent.ConcurrentHashMap}.
 *
 *
 */
public abstract class SynchronizedMultitonManager<S, T> extends MultitonManager<S, T> {
	/**
	 * A {@link HashMap} to map from source to instance
	 */
	private HashMap<S, T> instances;

	/**
	 * The null instance is a special instance to keep the information that for the given key
	 * no instance can be generated.
	 *
	 * the default value is <code>null</code>
	 */
	private T nullInstance = createNullInstance();

	/**
	 * The whole method is synchronized, so createInstance runs for one key at a time, with its own
	 * HashMap separate from the superclass map.
	 */
	@Override
	public synchronized T getInstance(S key) {
		T instance;
		if (instances == null) {
			instance = null;
			this.instances = new HashMap<S, T>();
		} else {
			instance = instances.get(key);
		}

		if (instance == null) {
			instance = createInstance(key);
			if (instance == null)
				instance = nullInstance;
			if (instance != null) {
				instances.put(key, instance);
			}

		}

		return instance == nullInstance ? null : instance;
	}
}
