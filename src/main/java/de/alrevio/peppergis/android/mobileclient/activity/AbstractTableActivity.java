/*
 * Lists a set of domain objects as table rows, each row pairing a subclass-built view with a
 * status icon, and offers menu-driven synchronisation with a server. onCreate reads the parent ids
 * from the "object_id" extra and sets the titles. refreshAll then posts a ReloadRunnable that
 * rebuilds every row, records each element's widgets, row index and state in widgetMap, applies
 * the layout schema and scrolls to a completed row. Tapping a row starts the child screen for
 * result, and returning triggers another reload. Sync actions run on worker threads, report
 * failures as notifications and end with refreshAll.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandler;
import de.alrevio.peppergis.android.mobileclient.bl.FormHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandler;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.LocationCapturingHandler;
import de.alrevio.peppergis.android.mobileclient.bl.LocationCapturingHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandler;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.LayoutSchemaDo;
import de.alrevio.peppergis.android.mobileclient.notification.ExceededDateNotifierImpl;
import de.alrevio.peppergis.android.mobileclient.notification.VersionConflictNotifierImpl;
import de.alrevio.peppergis.android.mobileclient.util.ObjectState;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.http.auth.AuthenticationException;
import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractTableActivity<T, S extends View> extends
		AbstractLayoutSchemeActivity<T> {

	/**
	 * Parent ids from the "object_id" extra. A single Long is wrapped as a one-element list, and
	 * the field stays null when there is no extra; it is then passed as is to getElements and the
	 * title methods.
	 */
	private List<Long> ids;

	/**
	 * Created in the constructor, so it posts to the thread that builds the activity; reloads and
	 * scroll steps go through it, also when requested from sync worker threads.
	 */
	private Handler handler;

	/**
	 * When true, each row also registers its listener for context menus, which are routed to
	 * onTableCreateContextMenu.
	 */
	private boolean contextMenuActive;

	/**
	 * Set in onCreate and onResume and cleared in that screen's onStop, so getCurrentTableActivity
	 * returns null while no table screen is started.
	 */
	private static AbstractTableActivity<?, ?> tableActivity;

	/**
	 * Per element: the describing view, the status icon, the row's index in the table and the last
	 * computed ObjectState. Entries are put on each reload and the map is not cleared between
	 * reloads, so lookups rely on T's equals and hashCode.
	 */
	private Map<T, Quad<S, ImageView, Integer, ObjectState>> widgetMap;

	private T lastClicked;

	private TourHandler tourHandler;

	private LocationCapturingHandler locationCapturingHandler;

	private GeoHandler geoHandler;

	private FormHandler formHandler;

	/**
	 * Rows get no context menu by default.
	 */
	public AbstractTableActivity() {
		this(false);
	}

	public AbstractTableActivity(boolean contextMenuActive) {
		super();
		this.contextMenuActive = contextMenuActive;
		this.handler = new Handler();
		widgetMap = new HashMap<T, Quad<S, ImageView, Integer, ObjectState>>();
	}

	/**
	 * The handlers are built first because the sync and reload paths use them, and the content
	 * view must be set before the title views are looked up. The table itself is filled later by
	 * the posted reload.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		tourHandler = new TourHandlerImpl(this, preferences);
		locationCapturingHandler = new LocationCapturingHandlerImpl(this, preferences);
		geoHandler = new GeoHandlerImpl(this);
		formHandler = new FormHandlerImpl(this, preferences);
		setContentView(getContentId());
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A Long means one parent, and a List is taken as a list of Longs without checking its
			// elements; any other value leaves ids null.
			Object idsObj = bundle.get("object_id");
			if (idsObj instanceof Long) {
				Long id = (Long) idsObj;
				ids = Collections.singletonList(id);
			} else if (idsObj instanceof List<?>) {
				ids = (List<Long>) idsObj;
			}
		}
		SQLiteDao dao = SQLiteDaoImpl.newInstance(this, true);
		try {
			String headTitle = getHeadTitle(ids, dao);
			if (headTitle != null) {
				TextView title = (TextView) findViewById(R.id.title);
				title.setText(headTitle);
			}
			String subTitle = getSubTitle(ids, dao);
			if (subTitle != null) {
				TextView title = (TextView) findViewById(R.id.subtitle);
				title.setText(subTitle);
			}
		} finally {
			// Released in finally so the dao is returned even when a title method throws.
			dao.release();
		}
		refreshAll();
		tableActivity = this;
	}

	/**
	 * Lets the subclass fill the element's describing view, then maps the computed state to an
	 * icon: ALL green, ALL_VALUES_SET yellow, ALL_WITHOUT_IMAGE blue, VALUES_NOT_SET grey. The
	 * element must already have an entry in widgetMap. The stored state is updated so that isDone
	 * and getTextColor see it.
	 */
	protected ObjectState refresh(T element, SQLiteDao dao) {
		Quad<S, ImageView, Integer, ObjectState> quad = widgetMap.get(element);
		S view = quad.getElement1();
		refresh(element, view, dao);
		ObjectState objectState = getObjectState(element, dao);
		ImageView imageView = quad.getElement2();
		Integer resource = null;
		switch (objectState) {
		case ALL:
			resource = R.drawable.green;
			break;
		case ALL_VALUES_SET:
			resource = R.drawable.yellow;
			break;
		case ALL_WITHOUT_IMAGE:
			resource = R.drawable.blue;
			break;
		case VALUES_NOT_SET:
			resource = R.drawable.grey;
			break;
		}
		// A state outside the four cases leaves the icon as it was.
		if (resource != null) {
			imageView.setImageResource(resource);
		}
		quad.setElement4(objectState);
		return objectState;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshAll();
	}

	/**
	 * Posts instead of running directly, so worker threads can call it and the rebuild happens
	 * later on the handler's thread.
	 */
	public void refreshAll() {
		handler.post(new ReloadRunnable());
	}

	/**
	 * Clears and rebuilds the whole table from getElements, then styles each row with the layout
	 * schema and picks a row to scroll to.
	 */
	private class ReloadRunnable implements Runnable {
		@Override
		public void run() {
			SQLiteDao dao = SQLiteDaoImpl.newInstance(AbstractTableActivity.this, true);
			// Holds (element, row index) for each row whose state is ALL, in table order, so the
			// top of the stack is the last such row.
			Stack<Tupel<T, Integer>> doneElements = new Stack<Tupel<T, Integer>>();
			List<T> objectList = Collections.emptyList();
			List<View> views = Collections.emptyList();
			try {
				objectList = getElements(ids, dao);
				TableLayout tableLayout = (TableLayout) findViewById(R.id.tableview);
				tableLayout.removeAllViews();
				Log.i("PEPPER", objectList.size() + " elements fetched");
				int counter = 0;
				views = new ArrayList<View>(objectList.size());
				for (T element : objectList) {
					TableRow tableRow = new TableRow(AbstractTableActivity.this);
					TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.FILL_PARENT);
					layoutParams.gravity = Gravity.LEFT;
					tableRow.setLayoutParams(layoutParams);

					// A new describing view is created for every row, using the dao that is open
					// for this reload.
					S describingView = getDescribingView(dao);
					tableRow.addView(describingView);
					ImageView imageView = new ImageView(AbstractTableActivity.this);
					TableRow.LayoutParams layoutParamsImage = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					layoutParamsImage.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
					imageView.setLayoutParams(layoutParamsImage);
					tableRow.addView(imageView);
					// The counter is the row's position, used later to sum heights for scrolling
					// and to find the following row. The state starts null and is filled by
					// refresh.
					Quad<S, ImageView, Integer, ObjectState> quad = new Quad<S, ImageView, Integer, ObjectState>(
							describingView, imageView, counter, null);
					widgetMap.put(element, quad);
					ObjectState objectState = refresh(element, dao);
					if (objectState == ObjectState.ALL) {
						doneElements.push(new Tupel<T, Integer>(element, counter));
					}
					quad.setElement4(objectState);
					tableLayout.addView(tableRow);
					views.add(tableRow);
					TableOnClickListener listener = new TableOnClickListener(element);
					tableRow.setOnClickListener(listener);
					if (contextMenuActive) {
						tableRow.setOnCreateContextMenuListener(listener);
					}
					counter++;
				}
			} finally {
				dao.release();
			}
			// Runs after the dao is released. objectList and views have equal length, so the two
			// iterators stay in step and row i is styled for element i.
			setLayoutSchema();
			Tupel<T, Integer> tupel = null;
			Iterator<T> objectIt = objectList.iterator();
			Iterator<View> viewsIt = views.iterator();
			while (objectIt.hasNext()) {
				performLayoutSchema(viewsIt.next(), objectIt.next());
			}
			// scroll to the last done element, or to the one before it if requested
			if (!doneElements.isEmpty()) {
				// With rows 0 to 4 and ALL at rows 1 and 3, the top is row 3. By default row 3
				// becomes the target and row 4 is the following row. With scrollOneBeforeLastDone
				// true, row 1 is the target and row 2 follows. With only one done row and that
				// option set, nothing is scrolled.
				Tupel<T, Integer> lastDone = doneElements.pop();
				if (scrollOneBeforeLastDone()) {
					if (!doneElements.isEmpty()) {
						tupel = doneElements.pop();
					}
				} else {
					tupel = lastDone;
				}

			}
			if (tupel != null) {
				scrollTo(tupel.getElement1());
				// When the target is the last row (index 4 of 5), this gives 5 and the
				// following-row hook is skipped.
				int notDoneIndex = tupel.getElement2() + 1;
				if (notDoneIndex < objectList.size()) {
					T notDoneObject = objectList.get(notDoneIndex);
					executeSpecialForFollowingNotDone(notDoneObject);
				}
			}
		}
	}

	/**
	 * Posted again so it runs in a later message than the rebuild, and the row heights are read
	 * then. It sums the heights of the rows above the target's index and scrolls the table's
	 * parent, which must be a ScrollView, to that offset.
	 */
	private void scrollTo(final T currentElement) {
		if (currentElement != null) {
			final Quad<S, ImageView, Integer, ObjectState> quad = widgetMap
					.get(currentElement);
			if (quad != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						TableLayout t = (TableLayout) findViewById(R.id.tableview);
						int height = 0;
						// For index 3 the loop adds the heights of rows 0, 1 and 2.
						int end = quad.getElement3();
						for (int i = 0; i < t.getChildCount(); i++) {
							if (i == end)
								break;
							TableRow row = (TableRow) t.getChildAt(i);
							height += row.getHeight();
						}
						((ScrollView) t.getParent()).scrollTo(0, height);
					}
				});
			}
		}
	}

	/**
	 * One instance per row holds that row's element and serves both the tap and, when enabled, the
	 * context menu.
	 */
	private class TableOnClickListener implements OnClickListener,
			OnCreateContextMenuListener {

		private T object;

		public TableOnClickListener(T object) {
			this.object = object;
		}

		@Override
		public void onClick(View currentobject) {
			goToChildActivity(object);
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,
				ContextMenuInfo menuInfo) {
			onTableCreateContextMenu(menu, v, menuInfo, object);
		}

	}

	/**
	 * Does nothing when the subclass gives no child screen. The child gets the id under the same
	 * "object_id" key that onCreate reads, and it is started for result so that onActivityResult
	 * reloads this table on return.
	 */
	protected void goToChildActivity(T currentObject) {
		Class<? extends Activity> currentClass = getChildActivity(currentObject);
		if (currentClass != null) {
			Intent intent = new Intent(AbstractTableActivity.this, currentClass);
			intent.putExtra("object_id", getChildId(currentObject));
			this.lastClicked = currentObject;
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Empty by default; subclasses that pass true for contextMenuActive fill the menu here.
	 */
	protected void onTableCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo, T object) {
	}

	/**
	 * Called on each reload with the parent ids, which may be null; the returned order is the row
	 * order, and it drives the scroll target and the following-row choice.
	 */
	protected abstract List<T> getElements(List<Long> ids, SQLiteDao dao);

	protected abstract S getDescribingView(SQLiteDao dao);

	protected abstract void refresh(T object, S view, SQLiteDao dao);

	/**
	 * The result chooses the row's icon and whether the element counts as done.
	 */
	protected abstract ObjectState getObjectState(T object, SQLiteDao dao);

	protected abstract Class<? extends Activity> getChildActivity(T object);

	protected abstract Long getChildId(T object);

	protected abstract String getHeadTitle(List<Long> ids, SQLiteDao dao);

	protected abstract String getSubTitle(List<Long> ids, SQLiteDao dao);

	protected List<Long> getIds() {
		return ids;
	}

	@Override
	protected int getContentId() {
		return R.layout.main;
	}

	/**
	 * A table screen started on top replaces the static pointer, so resuming takes it back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		tableActivity = this;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only this screen's own pointer is cleared; a table screen resumed meanwhile keeps its.
		if (tableActivity == this) {
			tableActivity = null;
		}
	}

	/**
	 * Returns null while no table screen is started, so callers must check.
	 */
	public static AbstractTableActivity<?, ?> getCurrentTableActivity() {
		return tableActivity;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A null menu id falls back to the default menu handling; onCreatePanelMenu does the same.
		Integer menuId = getMenuId();
		if (menuId == null) {
			return super.onCreateOptionsMenu(menu);
		}
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, menu);
		return true;
	}

	protected abstract Integer getMenuId();

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		Integer menuId = getMenuId();
		if (menuId == null) {
			return super.onCreatePanelMenu(featureId, menu);
		}
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// R.id.synchronize passes reset true, the two complete variants pass false, and only the
		// binary variant includes images. Unlisted item ids are still reported as handled.
		switch (item.getItemId()) {
		case R.id.synchronize:
			synchronize(true, false);
			break;
		case R.id.synchronize_complete:
			synchronize(false, false);
			break;
		case R.id.synchronize_complete_with_binary:
			synchronize(false, true);
			break;
		case R.id.synchronize_forms:
			synchronizeForms();
			break;
		case R.id.synchronize_images:
			synchronizeImages();
			break;
		case R.id.preferences:
			openPreferences(null);
			break;
		case R.id.layoutSchema:
			startActivity(new Intent(this, LayoutListActivity.class));
			break;
		}
		return true;
	}

	private void openPreferences(String message) {
		Intent startPreferences = new Intent(this, Preferences.class);
		startActivity(startPreferences);
		if (message != null) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	private void synchronizeImages() {
		Toast.makeText(this, "Synchonisiere Bilder", Toast.LENGTH_LONG).show();
		// On a worker thread, as the other sync paths, so the upload does not block the screen.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					tourHandler.syncImages();
					// refreshAll only posts to the handler, so calling it from this worker thread
					// is fine.
					refreshAll();
				} catch (CommunicationException e) {
					showNotification("Fehler", e.getMessage());
				}
			}
		}).start();

	}

	private void synchronizeForms() {
		Toast.makeText(this, "Synchonisiere Servicemasken", Toast.LENGTH_LONG).show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					formHandler.syncForms();
					refreshAll();
				} catch (CommunicationException e) {
					showNotification("Fehler", e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * The steps run in a fixed order on one worker thread: version check, stop update, tour sync
	 * (which returns expired dates), location and position sync, metadata, reload, then a notice
	 * for the expired dates. A CommunicationException at any step skips the rest, and its cause
	 * chooses the text: unknown host, failed authentication, or else the exception's message.
	 */
	private void synchronize(final boolean reset, final boolean withImages) {
		Toast.makeText(this, "Synchonisiere Ziele", Toast.LENGTH_LONG).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Tupel<String, String> versions = tourHandler.getVersionMatch();
					// A version mismatch only raises a notice; the sync goes on.
					showVersion(versions);
					tourHandler.updateStops();
					List<Date> expiredDates = tourHandler.syncTours(reset, withImages);
					locationCapturingHandler.syncLocationCapturings();
					geoHandler.syncPositions();
					tourHandler.updateMetaData();
					refreshAll();
					new ExceededDateNotifierImpl(AbstractTableActivity.this).notifyExceededDates(expiredDates,
							TourListActivity.class);
				} catch (CommunicationException e) {
					if (e.getCause() instanceof UnknownHostException) {
						showNotification("Fehler", "Zieladresse nicht bekannt, bitte ueberpruefen Sie die URL-Einstellung");
					} else if (e.getCause() instanceof AuthenticationException) {
						showNotification("Fehler", "Benutzer oder Passwort ist falsch");
					} else {
						showNotification("Fehler", e.getMessage());
					}
				}
				Log.v("test", "dialog dismissed");
			}
		}).start();
	}

	protected void showVersion(Tupel<String, String> versions) {
		if (versions != null) {
			String localVersion = versions.getElement1();
			String remoteVersion = versions.getElement2();
			// EqualsBuilder compares with nulls allowed, so two null versions count as equal and
			// raise no conflict, while one null does.
			if (!new EqualsBuilder().append(localVersion, remoteVersion).isEquals()) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				new VersionConflictNotifierImpl(this, preferences).notify(localVersion, remoteVersion);
			}
		}
	}

	/**
	 * Every message uses notification id 0, so each new one replaces the previous one. Tapping it
	 * opens TourListActivity, and FLAG_CANCEL_CURRENT replaces any earlier pending intent.
	 */
	private void showNotification(String title, String body) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, TourListActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification.Builder builder = new Notification.Builder(this)
		.setContentIntent(pendingIntent)
		.setSmallIcon(R.drawable.pepper_small)
		.setWhen(System.currentTimeMillis())
		.setAutoCancel(true)
		.setContentTitle(title)
		.setContentText(body);
		manager.notify(0, builder.getNotification());
	}

	/**
	 * Hook for subclasses; returning true moves the scroll target to the done row before the last
	 * one.
	 */
	protected boolean scrollOneBeforeLastDone() {
		return false;
	}

	/**
	 * Hook called with the element in the row after the scroll target, only when that row exists.
	 */
	protected void executeSpecialForFollowingNotDone(T object) {
	}

	protected TourHandler getTourHandler() {
		return tourHandler;
	}

	@Override
	protected int getTextColor(LayoutSchemaDo layoutSchema, T object) {
		if (isMarked(object)) {
			return Color.parseColor(layoutSchema.getMarkedTextColor());
		} else if (isDone(object)) {
			return Color.parseColor(layoutSchema.getDoneTextColor());
		}
		return super.getTextColor(layoutSchema, object);
	}

	protected abstract boolean isMarked(T object);

	/**
	 * Done means any stored state other than VALUES_NOT_SET; an element without a row counts as
	 * not done.
	 */
	protected final boolean isDone(T object) {
		Quad<S, ImageView, Integer, ObjectState> quad = widgetMap.get(object);
		if (quad == null) {
			return false;
		}
		return quad.getElement4() != ObjectState.VALUES_NOT_SET;
	}
}
