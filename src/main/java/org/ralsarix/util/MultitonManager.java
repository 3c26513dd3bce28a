package org.ralsarix.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This abstract class offers the methods for managing a series of instance s of a certain class, these
 * instances are mapped to a given key. The implementation has to provide the
 * {@link #createInstance(Object)} which creates an instance for the given object.
 * 
 */
public abstract class MultitonManager<S, T> {
	/**
	 * A {@link ConcurrentHashMap} to map from source to instance
	 */
	private volatile ConcurrentHashMap<S, T> instances;

	/**
	 * The null instance is a special instance to keep the information that for the given key
	 * no instance can be generated. This avoids repeated calls to implementations of
	 * {@link MultitonManager#createInstance(Object)} which have no chance to generate an output.
	 * 
	 * the default value is <code>null</code>
	 */
	private T nullInstance = createNullInstance();

	/**
	 * This method creates a new instance for the given key. The implementation of this method could return
	 * <code>null</code> if no instance can be generated for the key. Since a {@link ConcurrentHashMap} can't store
	 * <code>null</code> values, the null instance of {@link #createNullInstance()} is stored instead. If that is
	 * <code>null</code> as well, nothing is stored and this method is called again on the next request for the key.
	 * 
	 * 
	 * @param source
	 *            key for which an instance has to be created
	 * @return either null or the instance to return by the {@link #getInstance(Object)} method.
	 */
	protected abstract T createInstance(S source);

	/**
	 * Creates a new null instance to use if <code>null</code> has no meaning to an implementation. The default
	 * implementation returns <code>null</code> as a marker for a not possible mapping.
	 * 
	 * @return new null instance to use or <code>null</code> if no null instance is necessary
	 */
	protected T createNullInstance(){
		// Called from a field initializer while this class is being constructed, before subclass
		// fields are set, so overrides must not read subclass fields.
		return null;
	}

	/**
	 * Returns the instance for the given key. If not already present an instance is created by calling
	 * {@link #createInstance(Object)}
	 * 
	 * @param key
	 *            key to check
	 * @return instance for the key
	 */
	public T getInstance(S key) {
		ConcurrentHashMap<S, T> instances = this.instances;
		T instance;
		// The map is created lazily on the first call, once only even when threads call at the same time.
		if (instances == null) {
			instance = null;
			synchronized (this) {
				if (this.instances == null)
					this.instances = new ConcurrentHashMap<S, T>();
			}
		} else {
			instance = instances.get(key);
		}

		if (instance == null) {
			// Threads that miss the same key at the same time may each call createInstance.
			instance = createInstance(key);
			if (instance == null)
				instance = nullInstance;
			
			if (instance != null) {
				// putIfAbsent followed by get makes every caller return the instance stored first,
				// so each key maps to exactly one instance.
				this.instances.putIfAbsent(key, instance);
				instance = this.instances.get(key);
			}

		}

		// The null instance is turned back into null before returning. Without a null instance a
		// null result is not cached, and createInstance runs again on the next request.
		return instance == nullInstance ? null : instance;
	}
}
