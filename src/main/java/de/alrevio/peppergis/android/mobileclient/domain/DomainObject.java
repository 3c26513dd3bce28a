package de.alrevio.peppergis.android.mobileclient.domain;

import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public interface DomainObject {
	Long getId();
	
	Integer getSortOrder();
	
	/**
	 * Named MapAccessor entries that give access to this object's data.
	 */
	Map<String, MapAccessor<String>> getAccessor();
}
