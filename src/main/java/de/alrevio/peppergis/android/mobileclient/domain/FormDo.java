/*
 * Form record holding form XML text and an optional version, stored in table t_form. A cursor or
 * explicit values fill it, and addValueStoreEntries writes both fields back as text. getAccessor
 * exposes the record and its two fields as map entries.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class FormDo extends AbstractDomainObject {
	private static final long serialVersionUID = -1386641571865914190L;

	public static final String TABLENAME = "t_form";

	private static final String COL_FORM_XML = "form_xml";

	private static final String COL_VERSION = "version";

	private static final String PROP_FORM_XML = "formXml";

	private static final String PROP_VERSION = "version";

	/**
	 * Lists the table's columns, with done placed last here rather than third as in the other
	 * records.
	 */
	public static String[] COLUMNS = new String[5];
	static {
		COLUMNS[0] = COL_ID;
		COLUMNS[1] = COL_SORTORDER;
		COLUMNS[2] = COL_FORM_XML;
		COLUMNS[3] = COL_VERSION;
		COLUMNS[4] = COL_DONE;
	}

	private String formXml;
	private Long version;

	private Accessor accessor;

	public FormDo(Long id, Integer sortOrder, String formXml, Long version, boolean done) {
		super(id, sortOrder, done);
		this.formXml = formXml;
		this.version = version;
	}

	public FormDo(DecoratedCursor cursor) {
		super(cursor);
		this.formXml = cursor.getString(COL_FORM_XML);
		String strVersion = cursor.getString(COL_VERSION);
		// A blank version column means no version; otherwise the column must hold a whole number,
		// or Long.valueOf throws.
		if (StringUtil.isBlank(strVersion)) {
			this.version = null;
		} else {
			this.version = Long.valueOf(strVersion);
		}
	}

	public String getFormXml() {
		return formXml;
	}

	public void setFormXml(String formXml) {
		this.formXml = formXml;
	}

	public Long getVersion() {
		return version;
	}

	public void setVersion(Long version) {
		this.version = version;
	}

	@Override
	protected void addValueStoreEntries(ContentValues res) {
		res.put(COL_FORM_XML, formXml);
		// A null version is written as an empty string, which the cursor constructor reads back as
		// null.
		res.put(COL_VERSION, version == null ? "" : version.toString());
	}

	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null)
			accessor = new Accessor();
		return accessor;
	}

	private class Accessor extends AbstractAccessor {
		private static final long serialVersionUID = 6351853468408174693L;

		@Override
		protected void putMembers() {
			// The field values are taken when the accessor is first built, so later setFormXml or
			// setVersion calls do not change these entries.
			delegate.put(TABLENAME, new MapAccessor<String>(FormDo.this, TABLENAME, this));
			delegate.put(PROP_FORM_XML, new MapAccessor<String>(getFormXml(), PROP_FORM_XML, this));
			delegate.put(PROP_VERSION, new MapAccessor<String>(getVersion(), PROP_VERSION, this));

		}
	}

	@Override
	public String getTablename() {
		return TABLENAME;
	}

}
