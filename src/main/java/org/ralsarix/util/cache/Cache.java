/*
 * Keeps values reachable only through soft or weak references, keyed by an id, so the garbage
 * collector can reclaim them while the cache still answers lookups. Two maps are kept in step:
 * instances goes from id to reference, and ids goes from each reference back to its id. Every
 * reference is registered with one reference queue, and cleanup drains that queue to drop entries
 * whose referents were cleared. getInstance, setInstance and getAllInstances call cleanup first,
 * and all state-changing methods are synchronized on the cache.
 */
package org.ralsarix.util.cache;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Set;

import org.ralsarix.util.ElementConstraint;

public class Cache<S, T> {
	
	/**
	 * Reverse index keyed by the exact reference object, so cleanup can find which id a reference
	 * taken from the queue belonged to.
	 */
	private IdentityHashMap<Reference<T>, S> ids;
	
	private Hashtable<S, Reference<T>> instances;
	
	/**
	 * The collector enqueues a reference here after clearing its referent.
	 */
	private ReferenceQueue<T> referenceQueue;
	
	public Cache() {
		ids = new IdentityHashMap<Reference<T>, S>();
		instances = new Hashtable<S, Reference<T>>();
		referenceQueue = new ReferenceQueue<T>();
	}
	
	public Cache(int initialSize) {
		ids = new IdentityHashMap<Reference<T>, S>(initialSize);
		instances = new Hashtable<S, Reference<T>>(initialSize);
		referenceQueue = new ReferenceQueue<T>();
	}
	
	
	/**
	 * Gets an instance from cache (may have been cleaned already)
	 * 
	 * @param id - the id to get for
	 * @return the object instance, or null
	 */
	public synchronized T getInstance(S id) {
		cleanup();
		Reference<T> ref = instances.get(id);
		// A reference can be cleared before it reaches the queue, so get may still return null
		// here.
		return ((ref == null) ? null : ref.get());
	}
	
	public synchronized void setInstance(S id, T instance) {
		setInstance(id, instance, true);
	}
	
	public synchronized void removeInstance(S id) {
		Reference<T> ref = instances.get(id);
		if (ref != null) {
			ids.remove(ref);
			instances.remove(id);
		}
	}

	/**
	 * usesoft true gives a SoftReference, which is usually kept until memory runs short; false
	 * gives a WeakReference, which can be cleared once no strong references remain.
	 */
	public synchronized void setInstance(S id, T instance, boolean usesoft) {
		cleanup();
		Reference<T> oldref = instances.get(id);
		// Unlinking the replaced reference means that, if it is enqueued later, cleanup finds no
		// id for it and leaves the new entry under the same id in place.
		if (oldref != null) {
			ids.remove(oldref);
		}
		Reference<T> ref = usesoft
			? new SoftReference<T>(instance, referenceQueue)
			: new WeakReference<T>(instance, referenceQueue);
		
		instances.put(id, ref);
		ids.put(ref, id);
	}
	
	public synchronized void cleanup() {
		Reference<? extends T> ref = null;
		S id;
		while ((ref = referenceQueue.poll()) != null) {
			id = ids.get(ref);
			// id is null when the reference was already replaced or removed.
			if (id != null) {
				instances.remove(id);
			}
			ids.remove(ref);
		}
	}
	
	/**
	 * Does not drain the queue, so the count can include entries whose referents are already
	 * cleared.
	 */
	public int size() {
		return instances.size();
	}
	
	public Collection<T> getAllInstances() {
		return getAllInstances(null);
	}
	public synchronized Collection<T> getAllInstances(final ElementConstraint<T> additionalConstraint) {
		ElementConstraint<T> constraint;
		if (additionalConstraint != null) {
			// Wraps the caller's constraint so it is never handed null from a cleared reference.
			constraint = new ElementConstraint<T>() {
				public boolean checkConstraint(T t) {
					return (t != null) && additionalConstraint.checkConstraint(t);
				}
			};
		} else {
			constraint = new ElementConstraint<T>() {
				public boolean checkConstraint(T t) {
					return (t != null);
				}
			};
		}
		cleanup();
		Collection<Reference<T>> refs = instances.values();
		// A HashSet, so equal instances stored under different ids appear once.
		Set<T> res = new HashSet<T>();
		T t;
		for (Reference<T> ref: refs) {
			if (ref != null) {
				t = ref.get();
				if (constraint.checkConstraint(t)) {
					res.add(t);
				}
			}
		}
		return res;
	}
}
