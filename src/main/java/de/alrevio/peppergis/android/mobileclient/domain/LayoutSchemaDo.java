/*
 * Maps one row of the t_layout_schema table to a layout schema: a name, four color strings and
 * three optional font sizes. The cursor constructor reads each column by name and parses the
 * font-size text into Integer values. addValueStoreEntries writes the same columns back, turning a
 * null size into an empty string, which that constructor reads back as null, so null sizes survive
 * a save and reload. getAccessor exposes the same data as a map keyed by the PROP_ names, created
 * on first use and then reused.
 */
package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import java.util.Map;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.MapAccessor;

public class LayoutSchemaDo extends AbstractDomainObject {

	/**
	 * PROP_ names key entries in the accessor map, while COL_ names are table columns; the two
	 * sets differ in spelling, e.g. "fontSizeTitle" against "font_size_title", so code using the
	 * map must use the PROP_ keys.
	 */
	private static final String PROP_FONT_SIZE_ROWTITLE = "fontSizeRowtitle"; //$NON-NLS-1$
	private static final String PROP_FONT_SIZE_SUBTITLE = "fontSizeSubtitle"; //$NON-NLS-1$
	private static final String PROP_FONT_SIZE_TITLE = "fontSizeTitle"; //$NON-NLS-1$
	private static final String PROP_MARKED_TEXT_COLOR = "markedTextColor"; //$NON-NLS-1$
	private static final String PROP_DONE_TEXT_COLOR = "doneTextColor"; //$NON-NLS-1$
	private static final String PROP_REGULAR_TEXT_COLOR = "regularTextColor"; //$NON-NLS-1$
	private static final String PROP_BACKGROUND_COLOR = "backgroundColor"; //$NON-NLS-1$
	private static final String PROP_NAME = "name"; //$NON-NLS-1$
	public static final String TABLENAME = "t_layout_schema"; //$NON-NLS-1$
	private static final String COL_NAME = "name"; //$NON-NLS-1$
	private static final String COL_BACKGROUND_COLOR = "background_color"; //$NON-NLS-1$
	private static final String COL_REGULAR_TEXT_COLOR = "regular_text_color"; //$NON-NLS-1$
	private static final String COL_DONE_TEXT_COLOR = "done_text_color"; //$NON-NLS-1$
	private static final String COL_MARKED_TEXT_COLOR = "marked_text_color"; //$NON-NLS-1$
	private static final String COL_FONT_SIZE_TITLE = "font_size_title"; //$NON-NLS-1$
	private static final String COL_FONT_SIZE_SUBTITLE = "font_size_subtitle"; //$NON-NLS-1$
	private static final String COL_FONT_SIZE_ROWTITLE = "font_size_rowtitle"; //$NON-NLS-1$
   /**
    * Projection for queries on this table: the shared id, sort order and done columns from
    * DomainObject, with this class's own columns between them.
    */
   public static String[] COLUMNS = new String[] {
       DomainObject.COL_ID,
       DomainObject.COL_SORTORDER,
       COL_NAME,
       COL_BACKGROUND_COLOR,
       COL_REGULAR_TEXT_COLOR,
       COL_DONE_TEXT_COLOR,
       COL_MARKED_TEXT_COLOR,
       COL_FONT_SIZE_TITLE,
       COL_FONT_SIZE_SUBTITLE,
       COL_FONT_SIZE_ROWTITLE,
       DomainObject.COL_DONE
   };

   /*serialVersionUID*/
   private static final long serialVersionUID = -1386641571865914190L;

	/**
	 * Created on the first getAccessor call and returned on every later call.
	 */
	private Accessor accessor;

	private String name;
	private String backgroundColor;	
	private String regularTextColor;
	private String doneTextColor;
	private String markedTextColor;
	
	private Integer fontSizeTitle;
	private Integer fontSizeSubTitle;
	private Integer fontSizeRowTitle;

	/**
	 * Reads the cursor's current row by column name; the superclass constructor receives the
	 * cursor before any of this class's columns are read.
	 */
	public LayoutSchemaDo(DecoratedCursor cursor) {
		super(cursor);
		name = cursor.getString(COL_NAME);
		backgroundColor = cursor.getString(COL_BACKGROUND_COLOR);
		regularTextColor = cursor.getString(COL_REGULAR_TEXT_COLOR);
		doneTextColor = cursor.getString(COL_DONE_TEXT_COLOR);
		markedTextColor = cursor.getString(COL_MARKED_TEXT_COLOR);

		// Font sizes are stored as text: "14" becomes 14, blank text becomes null, and non-numeric
		// text such as "14px" makes Integer.valueOf throw NumberFormatException.
		String fontSizeTitleString = cursor.getString(COL_FONT_SIZE_TITLE);
		fontSizeTitle = StringUtil.isBlank(fontSizeTitleString) ? null
				: Integer.valueOf(fontSizeTitleString);

		String fontSizeSubTitleString = cursor
				.getString(COL_FONT_SIZE_SUBTITLE);
		fontSizeSubTitle = StringUtil.isBlank(fontSizeSubTitleString) ? null
				: Integer.valueOf(fontSizeSubTitleString);

		String fontSizeRowTitleString = cursor
				.getString(COL_FONT_SIZE_ROWTITLE);
		fontSizeRowTitle = StringUtil.isBlank(fontSizeRowTitleString) ? null
				: Integer.valueOf(fontSizeRowTitleString);

	}

   /**
    * Builds an object from values held in memory rather than a row; every argument is stored as
    * given, nulls included.
    */
   public LayoutSchemaDo(Long id, Integer sortOrder, String name,
			String backgroundColor, String regularTextColor,
			String doneTextColor, String markedTextColor,
			Integer fontSizeTitle, Integer fontSizeSubTitle,
			Integer fontSizeRowTitle, boolean done) {
		super(id, sortOrder, done);
		this.name = name;
		this.backgroundColor = backgroundColor;
		this.regularTextColor = regularTextColor;
		this.doneTextColor = doneTextColor;
		this.markedTextColor = markedTextColor;
		this.fontSizeTitle = fontSizeTitle;
		this.fontSizeSubTitle = fontSizeSubTitle;
		this.fontSizeRowTitle = fontSizeRowTitle;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getRegularTextColor() {
		return regularTextColor;
	}

	public void setRegularTextColor(String regularTextColor) {
		this.regularTextColor = regularTextColor;
	}

	public String getDoneTextColor() {
		return doneTextColor;
	}

	public void setDoneTextColor(String doneTextColor) {
		this.doneTextColor = doneTextColor;
	}

	public String getMarkedTextColor() {
		return markedTextColor;
	}

	public void setMarkedTextColor(String markedTextColor) {
		this.markedTextColor = markedTextColor;
	}

	public Integer getFontSizeTitle() {
		return fontSizeTitle;
	}

	public void setFontSizeTitle(Integer fontSizeTitle) {
		this.fontSizeTitle = fontSizeTitle;
	}

	public Integer getFontSizeSubTitle() {
		return fontSizeSubTitle;
	}

	public void setFontSizeSubTitle(Integer fontSizeSubTitle) {
		this.fontSizeSubTitle = fontSizeSubTitle;
	}

	public Integer getFontSizeRowTitle() {
		return fontSizeRowTitle;
	}

	public void setFontSizeRowTitle(Integer fontSizeRowTitle) {
		this.fontSizeRowTitle = fontSizeRowTitle;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Name and colors are written unchanged; each font size is written as decimal text, with null
	 * written as "" so the cursor constructor turns it back into null.
	 */
	@Override
	protected void addValueStoreEntries(ContentValues values) {
		values.put(COL_NAME, name);
		values.put(COL_BACKGROUND_COLOR, backgroundColor);
		values.put(COL_REGULAR_TEXT_COLOR, regularTextColor);
		values.put(COL_DONE_TEXT_COLOR, doneTextColor);
		values.put(COL_MARKED_TEXT_COLOR, markedTextColor);
		values.put(COL_FONT_SIZE_TITLE, fontSizeTitle == null ? "" : fontSizeTitle.toString()); //$NON-NLS-1$
		values.put(COL_FONT_SIZE_SUBTITLE, fontSizeSubTitle == null ? "" : fontSizeSubTitle.toString()); //$NON-NLS-1$
		values.put(COL_FONT_SIZE_ROWTITLE, fontSizeRowTitle == null ? "" : fontSizeRowTitle.toString()); //$NON-NLS-1$
	}

	/**
	 * Lazily creates the map view once per object and hands out that same instance afterwards.
	 */
	@Override
	public Map<String, MapAccessor<String>> getAccessor() {
		if (accessor == null) {
			accessor = new Accessor();
		}
		return accessor;
	}


	/**
	 * Map view of this schema: the entry under TABLENAME wraps the whole object, and every other
	 * entry wraps the value its getter returns at the moment putMembers runs.
	 */
	private class Accessor extends AbstractAccessor {

		private static final long serialVersionUID = 6351853468408174693L;
		
		@Override
		protected void putMembers() {
			delegate.put(TABLENAME, new MapAccessor<String>(LayoutSchemaDo.this, TABLENAME, this));				
			delegate.put(PROP_NAME, new MapAccessor<String>(getName(), PROP_NAME, this));				
			delegate.put(PROP_BACKGROUND_COLOR, new MapAccessor<String>(getBackgroundColor(), PROP_BACKGROUND_COLOR, this));
			delegate.put(PROP_REGULAR_TEXT_COLOR, new MapAccessor<String>(getRegularTextColor(), PROP_REGULAR_TEXT_COLOR, this));
			delegate.put(PROP_DONE_TEXT_COLOR, new MapAccessor<String>(getDoneTextColor(), PROP_DONE_TEXT_COLOR, this));				
			delegate.put(PROP_MARKED_TEXT_COLOR, new MapAccessor<String>(getMarkedTextColor(), PROP_MARKED_TEXT_COLOR, this));
			delegate.put(PROP_FONT_SIZE_TITLE, new MapAccessor<String>(getFontSizeTitle(), PROP_FONT_SIZE_TITLE, this));
			delegate.put(PROP_FONT_SIZE_SUBTITLE, new MapAccessor<String>(getFontSizeSubTitle(), PROP_FONT_SIZE_SUBTITLE, this));
			delegate.put(PROP_FONT_SIZE_ROWTITLE, new MapAccessor<String>(getFontSizeRowTitle(), PROP_FONT_SIZE_ROWTITLE, this));				
		}
	}	
	
	/**
	 * Returns the same text as TABLENAME, written out as a literal.
	 */
	@Override
	public String getTablename() {
		return "t_layout_schema"; //$NON-NLS-1$
	}

}
