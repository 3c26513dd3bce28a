/*
 * Base for database records that carry an id, a sort order and a done flag, read from cursor
 * columns as strings. getValueStoreMap writes the shared columns and then calls
 * addValueStoreEntries for each subclass's own fields. Records order by sort order, then id, and
 * are equal by concrete class and id.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Basisobjekt für die Domainobjekte
 */
public abstract class AbstractDomainObject implements DomainObject, Serializable, Comparable<AbstractDomainObject> {

	private static final long serialVersionUID = 1802358649853233063L;


	public abstract String getTablename();

	private Long id;

	private boolean done;

	private Integer sortOrder;

	public AbstractDomainObject(Long id, Integer sortOrder, boolean done) {
		this.id = id;
		this.sortOrder = sortOrder;
		this.done = done;
	}
	
	
	/**
	 * The id column must hold a number, or Long.valueOf throws. The done column gives true only
	 * for "true" in any letter case; anything else, including null, gives false.
	 */
	public AbstractDomainObject(DecoratedCursor cursor) {
		this(Long.valueOf(cursor.getString(COL_ID)), getSortOrder(cursor), Boolean.valueOf(cursor
				.getString(COL_DONE))
				.booleanValue());
	}
	
	private static Integer getSortOrder(DecoratedCursor cursor) {
		String str = cursor.getString(COL_SORTORDER);
		return str == null ? null : Integer.valueOf(str);
		
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	protected abstract void addValueStoreEntries(ContentValues res);

	/**
	 * The id is not put into the map. Done is stored as the text "true" or "false", and a null
	 * sort order is stored as null.
	 */
	public final ContentValues getValueStoreMap() {
		ContentValues res = new ContentValues();
		res.put(COL_DONE, Boolean.toString(done));
		res.put(COL_SORTORDER, sortOrder);
		addValueStoreEntries(res);
		return res;
	}
	
	/**
	 * With alias "a" the added names are "id_a", "sort_order_a" and "done_a"; a null alias adds
	 * the plain column names.
	 */
	public static void fillHeadOrder(List<String> columns, String alias) {
		String aliasStr = alias == null ? "" : "_" + alias;
		columns.add(COL_ID + aliasStr);
		columns.add(COL_SORTORDER + aliasStr);
		columns.add(COL_DONE + aliasStr);
	}
	
	/**
	 * headOrder must map the three names, built as in fillHeadOrder, to indexes that already exist
	 * in columns, and id must be set.
	 */
	public void fillTransfer(List<String> columns, Map<String, Integer> headOrder, String alias) {
		String aliasStr = alias == null ? "" : "_" + alias;
		columns.set(headOrder.get(COL_ID + aliasStr),  this.id.toString());
		columns.set(headOrder.get(COL_SORTORDER + aliasStr),  this.sortOrder == null ? null : sortOrder.toString());
		columns.set(headOrder.get(COL_DONE + aliasStr),  Boolean.toString(this.done));
	}

	/**
	 * A null sort order sorts before any number, and equal sort orders, including two nulls, fall
	 * back to the ids. E.g. null against 2 gives -1, and 3 against 3 with ids 5 and 7 gives a
	 * negative result.
	 */
	@Override
	public int compareTo(AbstractDomainObject o) {
		if (this.sortOrder == o.sortOrder) {
			return this.id.compareTo(o.id);
		} else {
			if (this.sortOrder == null) {
				return -1;
			} else {
				if (o.sortOrder == null) {
					return 1;
				} else {
					int result = this.sortOrder.compareTo(o.sortOrder);
					if (result == 0) {
						result = this.id.compareTo(o.id);
					}
					return result;
				}

			}

		}
	}
	 @Override
	  public final boolean equals(Object other) {
	    if (!(other instanceof AbstractDomainObject))
	      return false;
	    AbstractDomainObject castOther = (AbstractDomainObject) other;
	    return new EqualsBuilder().append(this.getClass(), castOther.getClass()).append(this.getId(), castOther.getId()).isEquals();
	  }

	  @Override
	  public int hashCode() {
	    return new HashCodeBuilder().append(this.getClass()).append(getId()).toHashCode();
	  }
}
