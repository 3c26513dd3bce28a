/*
 * Groups Cache instances by a context key, creating each subcache on first use through getCache,
 * and forwards lookups and stores to it. Every method is synchronized on the TwoLevelCache.
 * Collecting instances across all contexts leaves out contexts where nothing live matches the
 * constraint.
 */
package org.ralsarix.util.cache;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.ralsarix.util.ElementConstraint;

public class TwoLevelCache<C, S, T> {

	/**
	 * Subcaches are never removed here, even once empty.
	 */
	private Hashtable<C, Cache<S, T>> subcaches = new Hashtable<C, Cache<S, T>>();
	
	/**
	 * getInstance and setInstance go through here, so even a lookup for an unknown context creates
	 * an empty subcache; removeInstance and getAllInstances read the table directly and create
	 * nothing.
	 */
	public synchronized Cache<S, T> getCache(C context) {
		Cache<S, T> sub = subcaches.get(context);
		if (sub == null) {
			sub = new Cache<S, T>();
			subcaches.put(context, sub);
		}
		return sub;
	}
	
	public synchronized void removeInstance(C context, S id) {
		Cache<S, T> sub = subcaches.get(context);
		if (sub != null) {
			sub.removeInstance(id);
		}
	}
	
	public synchronized T getInstance(C context, S id) {
		return getCache(context).getInstance(id);
	}

	public synchronized void setInstance(C context, S id, T instance) {
		setInstance(context, id, instance, true);
	}
	
	public synchronized void setInstance(C context, S id, T instance, boolean usesoft) {
		getCache(context).setInstance(id, instance, usesoft);
	}

	public synchronized Collection<C> getAllKeys() {
		// Returns the Hashtable's live key set rather than a copy, so the caller sees later
		// additions.
		return subcaches.keySet();
	}
	
	public synchronized Map<C, Collection<? extends T>> getAllInstances() {
		// The cast selects the constraint overload instead of getAllInstances(C key).
		return getAllInstances((ElementConstraint<T>) null);
	}
	public synchronized Map<C, Collection<? extends T>> getAllInstances(ElementConstraint<T> constraint) {
		Map<C, Collection<? extends T>> res = new HashMap<C, Collection<? extends T>>();
		for (C key: subcaches.keySet()) {
			Collection<? extends T> instances = getAllInstances(key, constraint);
			if (!instances.isEmpty()) {
				res.put(key, instances);
			}
		}
		return res;
	}

	public synchronized Collection<? extends T> getAllInstances(C key) {
		return getAllInstances(key, null);
	}
	public synchronized Collection<? extends T> getAllInstances(C key, ElementConstraint<T> constraint) {
		Cache<S, T> sub = subcaches.get(key);
		// Unknown contexts yield an empty, unmodifiable set.
		Collection<T> res = Collections.emptySet();
		if (sub != null) {
			res = sub.getAllInstances(constraint);
		}
		return res;
	}
	
	
}
