/*
 * Exposes a fixed set of named MapAccessor entries as a java.util.Map. The constructor calls
 * putMembers, which a subclass uses to fill delegate. After that, the Map read methods forward to
 * delegate, while clear, put, putAll and remove leave it unchanged, so the entries cannot be
 * altered through the Map interface.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.ralsarix.util.datatypes.MapAccessor;

public abstract class AbstractAccessor implements Map<String, MapAccessor<String>>, Serializable {
	
	private static final long serialVersionUID = 5891863858697093476L;
	/**
	 * Filled only by putMembers. Its field initializer runs before the constructor body, so the
	 * map already exists when putMembers is called.
	 */
	protected Map<String, MapAccessor<String>> delegate = new HashMap<String, MapAccessor<String>>();

	public AbstractAccessor() {
		putMembers();
	}

	@Override
	public void clear() {
	}

	@Override
	public boolean containsKey(Object key) {
		return delegate.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return delegate.containsValue(value);
	}

	@Override
	public Set<java.util.Map.Entry<String, MapAccessor<String>>> entrySet() {
		return delegate.entrySet();
	}

	@Override
	public MapAccessor<String> get(Object key) {
		return delegate.get(key);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Set<String> keySet() {
		return delegate.keySet();
	}

	@Override
	public MapAccessor<String> put(String key, MapAccessor<String> value) {
		return null;
	}

	@Override
	public void putAll(Map<? extends String, ? extends MapAccessor<String>> map) {
		
	}

	@Override
	public MapAccessor<String> remove(Object key) {
		return null;
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public Collection<MapAccessor<String>> values() {
		return delegate.values();
	}

	protected abstract void putMembers();

}
