package org.ralsarix.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class generalizes the functionally of {@link ThreadLocal} to all kind of context objects. The class is useful
 * when asynchronous continuations change the thread from one request to the next and the execution context has
 * to be transmitted to those threads.
 *
 * @param <T>   data of interest
 *
 */
public class ContextLocal<T> {
	/**
	 * {@link Holder} that manages the currently visible value
	 */
	private ThreadLocal<Holder<T>> threadLocal = new ThreadLocal<Holder<T>>();

	/**
	 * Map that stores all context objects and the context related {@link Holder}
	 */
	private ConcurrentHashMap<Object, Holder<T>> contexts = new ConcurrentHashMap<Object, Holder<T>>();

	/**
	 * Sets the context to use in the further execution of the current thread. Context has to be the same object
	 * like in further access to this object.
	 *
	 * @param context   context / request object
	 */
	public void setContextObject(Object context) {
		// Uses get, then putIfAbsent, then get again, so two threads creating the same new context
		// end up with one shared Holder. The Holder that lost the race is dropped.
		Holder<T> holder = contexts.get(context);
		if (holder == null) {
			Holder<T> nHolder = new Holder<T>();
			contexts.putIfAbsent(context, nHolder);
			holder = contexts.get(context);
		}

		// The Holder is shared, so threads set to the same context see each other's values.
		threadLocal.set(holder);
	}

	/**
	 * Removes the stored value of the context for later access.
	 *
	 * @param context   context object to remove
	 */
	public void removeContextObject(Object context) {
		// Threads that already set this context keep its Holder. Only later setContextObject calls
		// for it get a new, empty one.
		contexts.remove(context);
	}

	/**
	 * Internal assertion to ensure that a {@link Holder} is set for the current thread. If none was set by
	 * {@link #setContextObject(Object)}, the current thread gets a {@link Holder} of its own.
	 */
	private void assertContextExists() {
		if (threadLocal.get() == null) {
			// Without an explicit context the Holder is kept only by the thread, not in the map,
			// so it ends with the thread.
			threadLocal.set(new Holder<T>());
		}
	}

	/**
	 * Get the currently stored value
	 *
	 * @return stored value
	 */
	public T get() {
		assertContextExists();
		return threadLocal.get().value;
	}

	/**
	 * Sets the value for the current context.
	 *
	 * @param value     value to set
	 */
	public void set(T value) {
		assertContextExists();
		threadLocal.get().value = value;
	}

	/**
	 * Removes the value from the current context.
	 *
	 * @see ThreadLocal#remove()
	 */
	public void remove() {
		assertContextExists();
		// Only the value is cleared; the thread's Holder and any map entry of its context remain.
		threadLocal.get().value = null;
	}

	/**
	 * private value holder
	 *
	 * @param <S>   value to store
	 */
	private static class Holder<S> {
		private S value;
	}
}
