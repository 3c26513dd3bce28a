/*
 * Edits an address that differs from a stop's stored one. onCreate loads the stop named by the
 * "stop" extra and prefills six fields from string extras. Pressing back writes the edited street,
 * house number, extension, postcode and city into the stop's information text and stores the stop
 * before the screen closes.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

import org.ralsarix.util.StringUtil;

public class DifferingAddressActivity extends AbstractLayoutSchemeActivity<Object> {

	/**
	 * Intent extra keys; every value is read as a string, including the stop id.
	 */
	public static final String POSTCODE = "postcode";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String STREET = "street";
	public static final String HOUSENUMBER = "housenumber";
	public static final String HOUSENUMBER_EXTENSION = "housenumber_extension";
	public static final String STOP = "stop";
	
	private StopDo stop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentId());
		Intent intent = getIntent();
		String postcode = intent.getStringExtra(POSTCODE);
		String city = intent.getStringExtra(CITY);
		String district = intent.getStringExtra(DISTRICT);
		String street = intent.getStringExtra(STREET);
		String housenumber = intent.getStringExtra(HOUSENUMBER);
		String housenumberExtension = intent.getStringExtra(HOUSENUMBER_EXTENSION);
		// The stop id arrives as a decimal string, so a missing or non-numeric extra makes
		// Long.valueOf throw.
		Long stopId = Long.valueOf(intent.getStringExtra(STOP));
		// The dao is released right after the lookup, and the stop is kept in a field for
		// onBackPressed.
		SQLiteDao dao = SQLiteDaoImpl.newInstance(this, false);
		stop = dao.getStopById(stopId);
		dao.release();
		prefillField(postcode, R.id.postcode);
		prefillField(city, R.id.city);
		prefillField(district, R.id.district);
		prefillField(street, R.id.street);
		prefillField(housenumber, R.id.housenumber);
		prefillField(housenumberExtension, R.id.housenumberExtension);
	}

	/**
	 * A blank value leaves the layout's own text in the field.
	 */
	private void prefillField(String str, int id) {
		if (!StringUtil.isBlank(str)) {
			TextView textView = (TextView) this.findViewById(id);
			textView.setText(str);
		}
	}

	@Override
	protected int getContentId() {
		return R.layout.differing_address;
	}

	@Override
	public void onBackPressed() {
		// For example, street "Main", number "5", extension "a", postcode "12345" and city "Town"
		// give the heading line, then "Main 5a", then "12345 Town"; there is no space between
		// number and extension.
		SQLiteDao dao = SQLiteDaoImpl.newInstance(this, false);
		try {
			String address = "Abweichende Adresse:\n"; 
			address += getValueFromField(R.id.street) + " ";
			address += getValueFromField(R.id.housenumber);
			address += getValueFromField(R.id.housenumberExtension) + "\n";
			address += getValueFromField(R.id.postcode) + " ";
			address += getValueFromField(R.id.city);
			stop.setInformation(address);
			// Stored before super.onBackPressed closes the screen, so every back press saves the
			// fields, even when they are unchanged.
			dao.storeStop(stop, System.currentTimeMillis());
		} finally {
			dao.release();
		}
		super.onBackPressed();
	}

	/**
	 * The id must exist in the current layout, or findViewById returns null.
	 */
	private String getValueFromField(int id) {
		TextView textView = (TextView) this.findViewById(id);
		return textView.getText().toString();
	}
}
