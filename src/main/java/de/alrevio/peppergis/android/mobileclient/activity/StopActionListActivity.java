/*
 * Shows one stop's details together with a list of that stop's actions. The stop id comes from the
 * "object_id" intent extra, which may be a Long or a one-element List. onCreate loads the stop
 * once through a DAO and fills the contact, address and info views. When a preference is on, it
 * also adds a button that opens LocationCapturingActivity with the stop's address. As a table
 * activity it lists the stop's children; each row gets a state derived from its entries'
 * transmission flags and a form name from a lazily created FormHandler, and a row opens
 * StopActionEditActivity only when a form is found for its service.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandler;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.AddressComponent;
import de.alrevio.peppergis.android.mobileclient.domain.ContactDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.util.ObjectState;

import java.util.Iterator;
import java.util.List;

import org.ralsarix.util.StringUtil;

public class StopActionListActivity extends
		AbstractTableActivity<StopActionDo, View> {

	/**
	 * Click handler bound to one stripped phone number; ACTION_CALL places the call directly
	 * rather than opening the dialer, using request code 1.
	 */
	private class TelOnClickListener implements View.OnClickListener {

		private String telephoneNumber;

		public TelOnClickListener(String telephoneNumber) {
			this.telephoneNumber = telephoneNumber;
		}

		@Override
		public void onClick(View v) {
			startActivityForResult(new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + this.telephoneNumber)), 1);
		}

	}

	private FormHandler formHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get stop
		Long stopId = null;
		final StopDo stop;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A single Long is used as is; a List must hold exactly one id. If there are no extras
			// or the value is of another type, stopId stays null and is still passed to
			// getStopById.
			final Object objectId = extras.get("object_id");
			if (objectId instanceof Long) {
				stopId = (Long) (objectId);

			} else if (objectId instanceof List) {
				List<Long> idList = (List<Long>) objectId;
				if (idList.size() == 1) {
					stopId = idList.get(0);

				} else {
					// Reached for a list with zero or several ids, since this screen shows exactly
					// one stop.
					throw new RuntimeException();
				}
			}
		}
		final SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
		try {
			stop = dao.getStopById(stopId);

			// Enable the contacts
			TextView contact1 = (TextView) findViewById(R.id.contact1);
			TextView contact2 = (TextView) findViewById(R.id.contact2);

			// Only the first two contacts are shown; with one contact the second view gets null
			// and is hidden, and any contacts after the second are ignored.
			Iterator<ContactDo> iterator = stop.getContacts(dao).iterator();
			enableContact(contact1, iterator.hasNext() ? iterator.next() : null);
			enableContact(contact2, iterator.hasNext() ? iterator.next() : null);

			// Get address elements
			TextView streetText = (TextView) findViewById(R.id.address1);
			streetText.setText(stop.getAddress().getStreetDisplayString());

			TextView cityText = (TextView) findViewById(R.id.address2);
			cityText.setText(stop.getAddress().getCityDisplayString(true));

			// Get parking and deliverer info
			String parkingInformation = stop.getParkingInformation();
			String delivererInformation = stop.getDelivererInformation();

			// Set general, parking and deliverer infos
			setTextContent(R.id.information, stop.getInformation());
			setTextContent(R.id.parkingInformation, parkingInformation);
			setTextContent(R.id.delivererInformation, delivererInformation);
			// Always blank, so setTextContent hides the time window view here.
			setTextContent(R.id.timeWindow, "");

			// Location capturing
			if (PreferenceManager.getDefaultSharedPreferences(this)
					.getBoolean(
							"location_coordinate_capturing_active",
							false)) {

				LinearLayout locationCapturingLayout = (LinearLayout) findViewById(R.id.locationCapturing);
				Button locationCapturingButton = new Button(this);
				ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				locationCapturingButton.setLayoutParams(layoutParam);
				locationCapturingButton
						.setText(R.string.location_coordinate_capturing);
				locationCapturingButton.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				locationCapturingButton
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Built at click time from the final stop captured in onCreate, so
								// it uses the object loaded before the DAO was released.
								final Intent intent = new Intent(
										StopActionListActivity.this,
										LocationCapturingActivity.class);
								AddressComponent address = stop.getAddress();
								intent.putExtra(LocationCapturingActivity.POSTCODE,
										address.getPostcode());
								intent.putExtra(LocationCapturingActivity.CITY, address.getCity());
								intent.putExtra(LocationCapturingActivity.DISTRICT,
										address.getDistrict());
								intent.putExtra(LocationCapturingActivity.STREET, address.getStreet());
								intent.putExtra(LocationCapturingActivity.HOUSENUMBER,
										address.getHouseNumber());
								intent.putExtra(LocationCapturingActivity.HOUSENUMBER_EXTENSION,
										address.getHouseNumberExt());
								intent.putExtra(LocationCapturingActivity.STOP_ID, stop.getId());

								startActivity(intent);

							}
						});

				locationCapturingLayout.addView(locationCapturingButton);
			}

		} finally {
			// Runs even when the stop lookup or view setup throws, so the DAO is not left open.
			dao.release();
		}
	}

	/**
	 * Text that is blank by StringUtil.isBlank hides the view; the view is never made visible
	 * again here, so it relies on the layout's initial visibility.
	 */
	private void setTextContent(int resourceId, String text) {
		final TextView t = (TextView) findViewById(resourceId);
		if (StringUtil.isBlank(text)) {
			t.setVisibility(View.GONE);
		} else {
			t.setText(text);
		}
	}

	/**
	 * A null contact hides its view. The number is stripped of separators before use, e.g. "030
	 * 123-45" becomes "03012345"; a click listener is attached only if something non-blank
	 * remains.
	 */
	private void enableContact(TextView contact, ContactDo contactDo) {
		if (contactDo == null) {
			contact.setVisibility(View.GONE);
		} else {
			contact.setVisibility(View.VISIBLE);
			contact.setText(contactDo.toString());
			String telephoneNumber = contactDo.getTelephoneNumber();
			if (telephoneNumber != null) {
				telephoneNumber = PhoneNumberUtils
						.stripSeparators(telephoneNumber);
				if (!StringUtil.isBlank(telephoneNumber)) {
					contact.setOnClickListener(new TelOnClickListener(
							telephoneNumber));
				}
			}
		}
	}

	/**
	 * Created on first use and then shared by refresh and getChildActivity for the life of the
	 * activity.
	 */
	private FormHandler getFormHandler() {
		if (formHandler == null) {
			final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			formHandler = new FormHandlerImpl(this, sharedPreferences);
		}
		return formHandler;
	}

	/**
	 * An action that is not done is VALUES_NOT_SET. Otherwise transmitted entries are skipped, and
	 * the first untransmitted value entry decides ALL_VALUES_SET. If only binary entries are
	 * untransmitted the result is ALL_WITHOUT_IMAGE, else ALL. Example: [binary untransmitted,
	 * value transmitted] gives ALL_WITHOUT_IMAGE.
	 */
	@Override
	protected ObjectState getObjectState(StopActionDo stopActionDo, SQLiteDao dao) {
		if (!stopActionDo.isDone()) {
			return ObjectState.VALUES_NOT_SET;
		} else {
			boolean allValueEntriesTransmitted = true;
			boolean allBinaryEntriesTransmitted = true;
			for (StopActionEntryDo stopActionEntryDo : stopActionDo.getStopActionEntryDos(dao)) {
				boolean binary = stopActionEntryDo.isBinary();
				final boolean transmitted = stopActionEntryDo.isTransmitted();
				if (transmitted) {
					// Entry is transmitted anyway
					continue;
				}
				if (binary) {
					allBinaryEntriesTransmitted = false;
				} else {
					allValueEntriesTransmitted = false;
				}
				// Once a value entry is untransmitted the result is ALL_VALUES_SET whatever
				// follows, so the scan stops.
				if (!allValueEntriesTransmitted) {
					break;
				}
			}
			if (!allValueEntriesTransmitted) {
				return ObjectState.ALL_VALUES_SET;
			} else if (!allBinaryEntriesTransmitted) {
				return ObjectState.ALL_WITHOUT_IMAGE;
			} else {
				return ObjectState.ALL;
			}
		}
	}

	@Override
	protected void refresh(StopActionDo stopActionDo, View describingView,
			SQLiteDao dao) {
		String formName;
		try {
			formName = getFormHandler().getFormName(stopActionDo.getServiceId(), dao);
		} catch (CommunicationException e) {
			// Show a placeholder if the form name can't be fetched
			formName = "???";
		}
		TextView title = (TextView) describingView.findViewById(R.id.rowtitle);
		title.setText(formName);
	}

	@Override
	protected View getDescribingView(SQLiteDao dao) {
		return View.inflate(this, R.layout.default_row, null);
	}

	/**
	 * Only the first id is used; onCreate already rejects lists of more than one id.
	 */
	@Override
	protected String getHeadTitle(List<Long> stopIds, SQLiteDao dao) {
		return dao.getStopById(stopIds.get(0)).getTitle();
	}

	@Override
	protected String getSubTitle(List<Long> ids, SQLiteDao dao) {
		return dao.getStopById(ids.get(0)).getTimeWindowString();
	}

	@Override
	protected List<StopActionDo> getElements(List<Long> stopIds, SQLiteDao dao) {
		return dao.getStopById(stopIds.get(0)).getChildren(dao);
	}

	@Override
	protected Class<? extends Activity> getChildActivity(StopActionDo child) {
		try {
			// Null when the service has no form or the form lookup fails with a
			// CommunicationException.
			return getFormHandler().getForm(child.getServiceId()) != null ? StopActionEditActivity.class : null;
		} catch (CommunicationException e) {
			return null;
		}
	}

	@Override
	protected Long getChildId(StopActionDo child) {
		return child.getId();
	}

	@Override
	protected Integer getMenuId() {
		return R.menu.sub_menu;
	}

	@Override
	protected int getContentId() {
		return R.layout.stopactivity;
	}

	/**
	 * Actions are never shown as marked.
	 */
	@Override
	protected boolean isMarked(StopActionDo stopActionDo) {
		return false;
	}
}
