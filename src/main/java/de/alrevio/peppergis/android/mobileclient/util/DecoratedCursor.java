package de.alrevio.peppergis.android.mobileclient.util;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor of the DAO queries that also reads a column by its name.
 */
public class DecoratedCursor extends CursorWrapper {

	public DecoratedCursor(Cursor cursor) {
		super(cursor);
	}

	/**
	 * Gives the column value as text, or null for SQL NULL and for a column the query did not
	 * select.
	 */
	public String getString(String columnName) {
		int index = getColumnIndex(columnName);
		if (index < 0 || isNull(index)) {
			return null;
		}
		return getString(index);
	}

}
