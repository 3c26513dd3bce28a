/*
 * Top of the list hierarchy: its children are all tours, fetched from the DAO on every call, so
 * reloading has nothing to clear.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;

import java.util.List;

public class Universe implements ListProvider<TourDo> {

    public static final Universe INSTANCE = new Universe();

    public List<TourDo> getChildren(SQLiteDao dao) {
        return dao.getAllTours();
    }

    public void reloadChildren() {

    }

}
