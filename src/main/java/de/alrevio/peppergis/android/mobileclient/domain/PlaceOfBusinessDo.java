/*
 * Maps one row of t_place_of_business, which holds a name and a number, both as plain text. Both
 * are read and written unchanged, with no parsing and no null substitution. toString joins them as
 * "number - name" for display. The map view from getAccessor holds a single entry, under
 * TABLENAME, which wraps the whole object.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public class PlaceOfBusinessDo extends AbstractDomainObject implements
		AutoIncrementDomainObject {

	public static final String TABLENAME = "t_place_of_business"; //$NON-NLS-1$

	public static final String COL_NAME = "name"; //$NON-NLS-1$
	public static final String COL_NUMBER = "number"; //$NON-NLS-1$
	/**
	 * Declared final, so the projection cannot be reassigned: id, sort order and done, then name
	 * and number.
	 */
	public static final String[] COLUMNS = new String[] {
			DomainObject.COL_ID,
			DomainObject.COL_SORTORDER,
			DomainObject.COL_DONE,
			COL_NAME,
			COL_NUMBER
	};
	
   /*serialVersionUID*/
   private static final long serialVersionUID = -1299270336382620658L;

	private Accessor accessor;

	private String name;
	private String number;

	public PlaceOfBusinessDo(DecoratedCursor cursor) {
		super(cursor);
		name = cursor.getString(COL_NAME);
		number = cursor.getString(COL_NUMBER);
	}

	public PlaceOfBusinessDo(Long id, Integer sortOrder, String name, String number, boolean done) {
		super(id, sortOrder, done);
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		// Values are put unchanged, so a null name or number is stored as null rather than "".
		values.put(COL_NAME, getName());
		values.put(COL_NUMBER, getNumber());
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}

	@Override
	public String toString() {
		// String concatenation turns null into the text "null", e.g. number "12" with a null name
		// gives "12 - null".
		return getNumber() + " - " + getName(); //$NON-NLS-1$
	}

	/**
	 * Holds only the TABLENAME entry, so name and number are not reachable through the map view.
	 */
	private class Accessor extends AbstractAccessor {
		
		private static final long serialVersionUID = -8785443935291921866L;
		
		@Override
		protected void putMembers() {
			delegate.put(TABLENAME, new MapAccessor<String>(PlaceOfBusinessDo.this, TABLENAME, this));				
		}
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}	
}
