/*
 * Keeps one single-permit Semaphore per key, so callers lock on a value instead of an instance,
 * and equal keys share one lock. acquire and tryAcquire create the semaphore on first use. release
 * only touches an existing one. remove drops the entry, so a later acquire starts with a fresh,
 * unlocked semaphore.
 */
package org.ralsarix.util.algorithm;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

public class ObjectSemaphore<T> {

    private final ConcurrentHashMap<T, Semaphore> semaphoreMap = new ConcurrentHashMap<T, Semaphore>();

    public void acquire(T object) throws InterruptedException {
        getSemaphore(object).acquire();
    }

    protected Semaphore getSemaphore(T object) {
        Semaphore sem = semaphoreMap.get(object);
        if(sem == null) {
            Semaphore created = new Semaphore(1);
            // putIfAbsent returns the entry that won a concurrent insert, so two threads racing
            // here both get the same semaphore.
            sem = semaphoreMap.putIfAbsent(object, created);
            if(sem == null) {
                // Own insert succeeded, so the created instance is the stored one.
                sem = created;
            }
        }
        return sem;
    }

    public void release(T object) {
        Semaphore semaphore = semaphoreMap.get(object);
        if(semaphore != null) {
            semaphore.release();
        }
    }

    public void remove(T object) {
        semaphoreMap.remove(object);
    }

    public boolean tryAcquire(T object) {
        return getSemaphore(object).tryAcquire();
    }
}
