/*
 * Serializable holder for a value together with the key and map it came from; it only stores the
 * three references and shows as the value's text, or null.
 */
package org.ralsarix.util.datatypes;

import java.io.Serializable;
import java.util.Map;

/**
 * Wrapper that holds a value together with its key and map.
 * 
 *
 */
public class MapAccessor<S> implements Serializable {
	
	private static final long serialVersionUID = 8261094150057948146L;
	
	private S key;
	private Object value;
	/**
	 * Serializing this object also serializes the key and the referenced map, so they must be
	 * serializable as well.
	 */
	private Map<S, ?> map;

	public MapAccessor(Object value, S key, Map<S, ?> map) {
		this.key = key;
		this.value = value;
		this.map = map;
	}

	public S getKey() {
		return this.key;
	}
	
	public Map<S, ?> getMap() {
		return this.map;
	}
	
	public Object getValue() {
		return this.value;
	}
	
	@Override
	public String toString() {
		return this.value == null ? "null" : this.value.toString();
	}

}
