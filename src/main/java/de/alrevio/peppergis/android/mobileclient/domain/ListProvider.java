/*
 * Contract for types that supply a list of domain-object children, fetched through an SQLiteDao,
 * and can reload them.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;

import java.util.List;

public interface ListProvider<T extends DomainObject> {

	public void reloadChildren();

	public List<T> getChildren(SQLiteDao dao);

}
