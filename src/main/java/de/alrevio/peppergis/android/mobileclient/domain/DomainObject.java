/*
 * Column names shared by the records, and the read access each record offers: id, sort order and a
 * named accessor map.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public interface DomainObject {
	String COL_ID = "id";

	String COL_DONE = "done";

	String COL_SORTORDER = "sort_order";

	Long getId();
	
	Integer getSortOrder();
	
	Map<String, MapAccessor<String>> getAccessor();
}
