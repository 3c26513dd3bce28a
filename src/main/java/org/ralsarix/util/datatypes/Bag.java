/*
 * Marker subtype of Collection that adds no methods of its own.
 */
package org.ralsarix.util.datatypes;

import java.util.Collection;

public interface Bag<T> extends Collection<T> {
	
}
