/*
 * Captures an address together with the last GPS position for a stop. onCreate fills the address
 * fields from intent extras, shows the last plausible GPS position (0,0 when there is none) and
 * wires the save button. Both the save button and the back key go through handleSave, whose dialog
 * either stays (cancel), leaves without storing (no), or stores a LocationCapturingDo with the
 * field contents and the position in micro-degrees and then leaves (yes). The position is taken
 * once in onCreate and reused on save, so the stored coordinates are the ones shown.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.alrevio.mobile.tools.util.MobileTools;
import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandler;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AbstractGeoPositionDo;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.LocationCapturingDo;
import de.alrevio.peppergis.android.mobileclient.util.GeoPositionType;

import java.util.Date;

import org.ralsarix.util.StringUtil;

public class LocationCapturingActivity extends AbstractLayoutSchemeActivity<Object>
{
	/**
	 * Intent extra keys for the address parts used to prefill the fields and for the stop id.
	 */
	public static final String POSTCODE = "postcode";
	public static final String CITY = "city";
	public static final String DISTRICT = "district";
	public static final String STREET = "street";
	public static final String HOUSENUMBER = "housenumber";
	public static final String HOUSENUMBER_EXTENSION = "housenumber_extension";
	public static final String STOP_ID = "stop_id";

  /** Current geo handler object. */
	private GeoHandler geoHandler;
	/**
	 * Position read once in onCreate; handleSave stores the same position that was displayed.
	 */
	private AbstractGeoPositionDo geoPositionDo;
	/**
	 * Stop the capture belongs to; 0 when the intent carries no STOP_ID.
	 */
	private Long stopId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    geoHandler = new GeoHandlerImpl(this);
		setContentView(getContentId());
		Intent intent = getIntent();
		String postCode = intent.getStringExtra(POSTCODE);
		String city = intent.getStringExtra(CITY);
		String district = intent.getStringExtra(DISTRICT);
		String street = intent.getStringExtra(STREET);
		String housenumber = intent.getStringExtra(HOUSENUMBER);
		String housenumberExtension = intent.getStringExtra(HOUSENUMBER_EXTENSION);
		stopId = intent.getLongExtra(STOP_ID, 0);
		prefillField(postCode, R.id.postcode);
		prefillField(city, R.id.city);
		prefillField(district, R.id.district);
		prefillField(street, R.id.street);
		prefillField(housenumber, R.id.housenumber);
		prefillField(housenumberExtension, R.id.housenumberExtension);

		geoPositionDo = geoHandler.determineLastPlausiblePosition(GeoPositionType.GPS);
		Double lng = 0.0;
		Double lat = 0.0;
		if (geoPositionDo != null) {
			lng = geoPositionDo.getX();
			lat = geoPositionDo.getY();
			// If either coordinate is missing both fall back to 0, so the display never mixes a
			// real and a zero value.
			if ((lng == null) || (lat == null)) {
			  lng = 0.0;
			  lat = 0.0;
			}
		}
		// Latitude is passed before longitude.
		prefillField(MobileTools.getCoordinateRepresentation(lat, lng), R.id.position);

		Button saveNewPositionButton = (Button) findViewById(R.id.saveNewPosition);
		saveNewPositionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleSave();
			}
		});
	}

	/** Prefill data fields. */
	private void prefillField(String value, int fieldViewId)
	{
		// Null or blank values leave the field as laid out instead of overwriting it.
		if (! StringUtil.isBlank(value)) {
			TextView textView = (TextView) findViewById(fieldViewId);
			textView.setText(value);
		}
	}

	/** Retrieve data fields. */
	private String getValueFromField(int fieldViewId)
	{
		TextView textView = (TextView) findViewById(fieldViewId);
		return textView.getText().toString();
	}

	private void handleSave()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.saveNewPositionQuestion)
		.setCancelable(true)
		.setNeutralButton("Abbrechen", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		})
		.setNegativeButton("Nein", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The superclass method is called directly because this class's onBackPressed
				// would open the dialog again.
				LocationCapturingActivity.super.onBackPressed();
			}
		})
		.setPositiveButton("Ja", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SQLiteDao dao = null;
				try {
					//persist address and position
					Integer gx = 0;
					Integer gy = 0;
					if (geoPositionDo != null) {
						Double lng = geoPositionDo.getX();
						Double lat = geoPositionDo.getY();
						if ((lng != null) && (lat != null)) {
							// Degrees are scaled by 1e6 and rounded to int, e.g. 13.4049541
							// becomes 13404954; a missing position or coordinate stores 0,0.
							gx = (int)Math.round(lng*1e6);
							gy = (int)Math.round(lat*1e6);
						}
					}
					AddressComponent address = new AddressComponent("", getValueFromField(R.id.postcode),
							getValueFromField(R.id.city), getValueFromField(R.id.district), getValueFromField(R.id.street),
							getValueFromField(R.id.housenumber), getValueFromField(R.id.housenumberExtension), gx, gy);
					// A new record with a null id, the current date and the stop id from the
					// intent.
					LocationCapturingDo lcd = new LocationCapturingDo(null, 0, address, false, new Date(), stopId, false);
					dao = SQLiteDaoImpl.newInstance(LocationCapturingActivity.this, false);
					dao.store(lcd, System.currentTimeMillis());
				} finally {
					// The DAO is released even if storing throws; in that case the exception
					// propagates and the screen stays open.
					if (dao != null) dao.release();
				}
				LocationCapturingActivity.super.onBackPressed();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onBackPressed()
	{
		// The back key asks whether to save instead of leaving right away.
		handleSave();
	}

	@Override
	protected int getContentId() {
		return R.layout.location_capturing;
	}

}
