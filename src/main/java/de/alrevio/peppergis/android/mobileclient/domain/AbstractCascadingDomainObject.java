/*
 * Base for domain records that own child records, adding a hook to load them; both constructors
 * pass straight to AbstractDomainObject.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.List;

public abstract class AbstractCascadingDomainObject extends AbstractDomainObject {
	private static final long serialVersionUID = 212549649432720325L;

	public AbstractCascadingDomainObject(DecoratedCursor cursor) {
		super(cursor);
	}

	public AbstractCascadingDomainObject(Long id, Integer sortOrder, boolean done) {
		super(id, sortOrder, done);
	}

	/**
	 * Returns the child objects as a list of lists, read through the given dao.
	 */
	public abstract List<List<? extends AbstractDomainObject>> getChildDomainObjects(SQLiteDao dao);
}
