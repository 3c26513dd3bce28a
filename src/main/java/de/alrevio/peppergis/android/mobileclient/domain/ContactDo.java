/*
 * Contact record with a name and a telephone number, linked to a stop by its id and mapped to
 * table t_contact. It is read from a cursor or built from values, written back through
 * addValueStoreEntries, and exposed as a one-entry map under its table name.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.datatypes.MapAccessor;

public class ContactDo extends AbstractDomainObject implements AutoIncrementDomainObject {
	private static final long serialVersionUID = -1299270336382620658L;

	public static final String TABLENAME = "t_contact";
	public static final String COL_NAME = "name";
	public static final String COL_TELEPHONE_NUMBER = "telephone_number";
	public static final String COL_STOP_ID = "stop_id";

	public static final String[] COLUMNS = new String[] { COL_ID, COL_SORTORDER, COL_DONE,
			COL_NAME, COL_TELEPHONE_NUMBER, COL_STOP_ID };

	private String name;

	private String telephoneNumber;

	private Long stopId;

	private Accessor accessor;

	public ContactDo(DecoratedCursor cursor) {
		super(cursor);
		this.name = cursor.getString(COL_NAME);
		this.telephoneNumber = cursor.getString(COL_TELEPHONE_NUMBER);
		// The stop id is required: a null or non-numeric column makes Long.parseLong throw, so no
		// contact loads without a stop.
		this.stopId = Long.parseLong(cursor.getString(COL_STOP_ID));
	}

	public ContactDo(Long id, Integer sortOrder, String name, String telephoneNumber,
			Long stopId, boolean done) {
		super(id, sortOrder, done);
		this.name = name;
		this.telephoneNumber = telephoneNumber;
		this.stopId = stopId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public Long getStopId() {
		return stopId;
	}

	public void setStopId(Long stopId) {
		this.stopId = stopId;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	@Override
	protected void addValueStoreEntries(ContentValues res) {
		res.put(COL_NAME, getName());
		res.put(COL_TELEPHONE_NUMBER, getTelephoneNumber());
		// stopId must be set before storing, as toString is called on it directly; name and number
		// may be null.
		res.put(COL_STOP_ID, getStopId().toString());

	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null)
			accessor = new Accessor();
		return accessor;
	}

	private class Accessor extends AbstractAccessor {
		private static final long serialVersionUID = -8785443935291921866L;

		@Override
		protected void putMembers() {
			delegate.put(TABLENAME, new MapAccessor<String>(ContactDo.this, TABLENAME, this));

		}
	}

	@Override
	public String toString() {
		// Joins the name and the number with a space; a missing part appears as "null".
		return getName() + " " + getTelephoneNumber();
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

}
