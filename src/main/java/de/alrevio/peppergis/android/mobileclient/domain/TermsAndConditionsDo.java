/*
 * Holds a terms-and-conditions record made of a URL and an optional no-content flag, and maps it
 * to and from its table row. The flag has three states: a blank column reads as null, and null is
 * written back as "", so the round trip keeps the unset state. The accessor map exposes the
 * object, the URL and the flag under string keys.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class TermsAndConditionsDo extends AbstractDomainObject {

	private static final String PROP_URL = "url";
	private static final String PROP_NO_CONTENT = "noContent";
	private static final String COL_NO_CONTENT = "no_content";
	private static final String COL_URL = "url";
	public static final String TABLENAME = "t_terms_and_conditions";
	/**
	 * Lists the five columns of the table, with the base id, sort order and done columns mixed in
	 * with this class's own.
	 */
	public static String[] COLUMNS=new String[5];
	static {
		COLUMNS[0] = COL_ID;
		COLUMNS[1] = COL_SORTORDER;
		COLUMNS[2] = COL_URL;
		COLUMNS[3] = COL_DONE;
		COLUMNS[4] = COL_NO_CONTENT;
	}
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -1386641571865914190L;
	
	private String url;
	private Boolean noContent;
	private Accessor accessor;
	

	
	public TermsAndConditionsDo(Long id, Integer sortOrder, String url, Boolean noContent, boolean done) {
		super(id,sortOrder,done);
		this.url=url;
		this.noContent=noContent;
	}

	public TermsAndConditionsDo(DecoratedCursor cursor) {
		super(cursor);
		this.url=cursor.getString(COL_URL);
		String noCont=cursor.getString(COL_NO_CONTENT);
		// A blank column gives null; any other text goes through Boolean.valueOf, which returns
		// true only for "true" in any case.
		this.noContent=StringUtil.isBlank(noCont)?null:Boolean.valueOf(noCont);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url=url;
	}
	
	public Boolean getNoContent() {
		return noContent;
	}

	public void setNoContent(Boolean noContent) {
		this.noContent = noContent;
	}

	@Override
	protected void addValueStoreEntries(ContentValues values) {
		values.put(COL_URL, url);
		// Writes "" for a null flag so that the cursor constructor turns it back into null.
		values.put(COL_NO_CONTENT, noContent==null?"":noContent.toString());
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor==null) {
			accessor=new Accessor();
		}
		return accessor;
	}
	
	private class Accessor extends AbstractAccessor {
		
		private static final long serialVersionUID = 6351853468408174693L;
		
		@Override
		protected void putMembers() {
			// Exposes the object itself under TABLENAME together with its two values.
			delegate.put(TABLENAME, new MapAccessor<String>(TermsAndConditionsDo.this, TABLENAME, this));
			delegate.put(PROP_URL, new MapAccessor<String>(getUrl(), PROP_URL, this));
			delegate.put(PROP_NO_CONTENT, new MapAccessor<String>(getNoContent(), PROP_NO_CONTENT, this));
		}
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

	
}
