package de.alrevio.peppergis.android.mobileclient.domain;

import android.content.ContentValues;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.util.DecoratedCursor;

import org.ralsarix.util.StringUtil;

/**
 * Address of a stop or of a captured location. Its columns are stored in the owner's table,
 * after the owner's own columns. x and y are micro-degrees: x = longitude * 1e6, y = latitude *
 * 1e6.
 */
public class AddressComponent implements Component {
	private static final long serialVersionUID = -3480233650381694167L;

	public static final String COL_COUNTRY = "country";

	public static final String COL_POSTCODE = "postcode";

	public static final String COL_CITY = "city";

	public static final String COL_DISTRICT = "district";

	public static final String COL_STREET = "street";

	public static final String COL_HOUSENUMBER = "housenumber";

	public static final String COL_HOUSENUMBER_EXTENSION = "housenumber_extension";

	public static final String COL_X = "x";

	public static final String COL_Y = "y";

	public static final String[] COLUMNS = new String[] { COL_COUNTRY, COL_POSTCODE, COL_CITY,
			COL_DISTRICT, COL_STREET, COL_HOUSENUMBER, COL_HOUSENUMBER_EXTENSION, COL_X, COL_Y };

	private String country;

	private String postcode;

	private String city;

	private String district;

	private String street;

	private String houseNumber;

	private String houseNumberExt;

	private Integer x;

	private Integer y;

	/**
	 * Reads the address columns of the owner's row. A blank or non-numeric x or y gives null.
	 */
	public AddressComponent(DecoratedCursor cursor) {
		this(cursor.getString(COL_COUNTRY), cursor.getString(COL_POSTCODE), cursor.getString(COL_CITY),
				cursor.getString(COL_DISTRICT), cursor.getString(COL_STREET), cursor.getString(COL_HOUSENUMBER),
				cursor.getString(COL_HOUSENUMBER_EXTENSION), MobileTools.parseInt(cursor.getString(COL_X)),
				MobileTools.parseInt(cursor.getString(COL_Y)));
	}

	public AddressComponent(String country, String postcode, String city, String district, String street,
			String houseNumber, String houseNumberExt, Integer x, Integer y) {
		this.country = country;
		this.postcode = postcode;
		this.city = city;
		this.district = district;
		this.street = street;
		this.houseNumber = houseNumber;
		this.houseNumberExt = houseNumberExt;
		this.x = x;
		this.y = y;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public String getHouseNumberExt() {
		return houseNumberExt;
	}

	public void setHouseNumberExt(String houseNumberExt) {
		this.houseNumberExt = houseNumberExt;
	}

	public Integer getX() {
		return x;
	}

	public void setX(Integer x) {
		this.x = x;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer y) {
		this.y = y;
	}

	/**
	 * Street, house number and extension, e.g. "Main St 12a". Missing parts are left out.
	 */
	public String getStreetDisplayString() {
		return new StringBuilder(StringUtil.nullToEmpty(street).trim()).append(" ")
				.append(StringUtil.nullToEmpty(houseNumber).trim())
				.append(StringUtil.nullToEmpty(houseNumberExt)).toString().trim();
	}

	/**
	 * Postcode and city, e.g. "10115 Berlin". With withDistrict a non-blank district is appended
	 * as " - Mitte".
	 */
	public String getCityDisplayString(boolean withDistrict) {
		String res = new StringBuilder(StringUtil.nullToEmpty(postcode).trim()).append(" ")
				.append(StringUtil.nullToEmpty(city).trim()).toString().trim();
		if (withDistrict && !StringUtil.isBlank(district)) {
			res = res + " - " + district.trim();
		}
		return res;
	}

	/**
	 * Null values are stored as empty strings, the coordinates as decimal text.
	 */
	@Override
	public void addValueStoreEntries(ContentValues res) {
		res.put(COL_COUNTRY, StringUtil.nullToEmpty(country));
		res.put(COL_POSTCODE, StringUtil.nullToEmpty(postcode));
		res.put(COL_CITY, StringUtil.nullToEmpty(city));
		res.put(COL_DISTRICT, StringUtil.nullToEmpty(district));
		res.put(COL_STREET, StringUtil.nullToEmpty(street));
		res.put(COL_HOUSENUMBER, StringUtil.nullToEmpty(houseNumber));
		res.put(COL_HOUSENUMBER_EXTENSION, StringUtil.nullToEmpty(houseNumberExt));
		res.put(COL_X, StringUtil.nullToEmpty(x));
		res.put(COL_Y, StringUtil.nullToEmpty(y));
	}

	/**
	 * One line, e.g. "Main St 12a, 10115 Berlin - Mitte".
	 */
	@Override
	public String toString() {
		return getStreetDisplayString() + ", " + getCityDisplayString(true);
	}

}
