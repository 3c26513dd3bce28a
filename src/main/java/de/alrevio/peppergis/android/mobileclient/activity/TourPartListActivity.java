/*
 * Shows the tour parts of one tour as a list of title rows and opens StopListActivity for the part
 * that is chosen. The tour id arrives in the intent extra "object_id" and is kept in a field, so
 * that the parts can be reloaded when the stop list returns. A tour with exactly one part skips
 * this screen in both directions: onCreate forwards straight to the part, and onActivityResult
 * goes back. A row's state comes from walking every stop, action and entry of the part and
 * checking whether each entry was transmitted.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopActionEntryDo;
import de.alrevio.peppergis.android.mobileclient.domain.StopDo;
import de.alrevio.peppergis.android.mobileclient.domain.TourPartDo;
import de.alrevio.peppergis.android.mobileclient.util.ObjectState;

import java.util.Collections;
import java.util.List;

public class TourPartListActivity extends
		AbstractTableActivity<TourPartDo, View> {

	/**
	 * Tour id from the launching intent, reused by onActivityResult; it stays null when the intent
	 * carries no extras.
	 */
	private Long id;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		id = null;
		if (extras != null) {
			// The cast needs the extra to be stored as a Long, otherwise a ClassCastException is
			// thrown.
			id = (Long) extras.get("object_id");
		}

		// The dao is opened only for this query and released in finally, so it is freed even when
		// loading the parts throws.
		SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
		List<TourPartDo> elements;
		try {
			elements = getElements(Collections.singletonList(id), dao);
		} finally {
			dao.release();
		}
		if (elements.size() == 1) {
			// only one tour part -> immediately show it
			goToChildActivity(elements.get(0));
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
		List<TourPartDo> elements;
		try {
			// Reloading the parts after a child returns means the single-part check sees the
			// current count.
			elements = getElements(Collections.singletonList(id), dao);
		} finally {
			dao.release();
		}
		// With one part, onCreate forwarded past this list, so backing out here keeps the user
		// from landing on a one-row screen they never chose.
		if (elements.size() == 1) {
			// only one tour part -> skip this screen
			onBackPressed();
		}
	}

	@Override
	protected ObjectState getObjectState(final TourPartDo object, SQLiteDao dao) {

		// A part that is not done returns at once, without walking its stops in the dao.
		if (!object.isDone()) {
			return ObjectState.VALUES_NOT_SET;
		}

		boolean allValuesSet = true;
		boolean allImages = true;
		// The label lets the innermost loop leave all three levels (stops, actions, entries) in
		// one step.
		stops: for (StopDo stop : object.getChildren(dao)) {
			for (StopActionDo stopAction : stop.getActions(dao)) {
				for (StopActionEntryDo stopActionEntry : stopAction
						.getStopActionEntryDos(dao)) {
					boolean binary = stopActionEntry.isBinary();
					if (!stopActionEntry.isTransmitted()) {
						if (binary) {
							allImages = false;
						} else {
							allValuesSet = false;
						}
						// Once a non-binary entry is untransmitted, the first branch below decides
						// the result, so further entries cannot change it; binary entries alone
						// never stop the scan.
						if (!allValuesSet) {
							break stops;
						}
					}
				}
			}
		}

		if (!allValuesSet) {
			return ObjectState.ALL_VALUES_SET;
		} else if (!allImages) {
			return ObjectState.ALL_WITHOUT_IMAGE;
		} else {
			return ObjectState.ALL;
		}
	}

	@Override
	protected void refresh(TourPartDo object, View descView, SQLiteDao dao) {
		TextView title = (TextView) descView.findViewById(R.id.rowtitle);
		title.setText(object.getTitle());
	}

	@Override
	protected View getDescribingView(SQLiteDao dao) {
		return View.inflate(this, R.layout.default_row, null);
	}

	@Override
	protected List<TourPartDo> getElements(List<Long> id, SQLiteDao dao) {
		// Only the first id is used, and it is read as a tour id; the tour's children are the
		// rows.
		return dao.getTourById(id.get(0)).getChildren(dao);
	}

	@Override
	protected Class<? extends Activity> getChildActivity(final TourPartDo child) {
		return StopListActivity.class;
	}

	@Override
	protected Long getChildId(final TourPartDo child) {
		return child.getId();
	}

	@Override
	protected Integer getMenuId() {
		return R.menu.sub_menu;
	}

	@Override
	protected String getHeadTitle(List<Long> id, SQLiteDao dao) {
		return "";
	}

	@Override
	protected String getSubTitle(List<Long> id, SQLiteDao dao) {
		return "";
	}

	@Override
	protected boolean isMarked(TourPartDo tourPart) {
		return false;
	}

}
