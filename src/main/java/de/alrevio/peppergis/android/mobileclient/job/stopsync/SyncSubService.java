package de.alrevio.peppergis.android.mobileclient.job.stopsync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.activity.TourListActivity;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandler;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.LocationCapturingHandler;
import de.alrevio.peppergis.android.mobileclient.bl.LocationCapturingHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandler;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.UpdateFailedException;
import de.alrevio.peppergis.android.mobileclient.job.common.PeppergisSubService;
import de.alrevio.peppergis.android.mobileclient.notification.ExceededDateNotifier;
import de.alrevio.peppergis.android.mobileclient.notification.ExceededDateNotifierImpl;
import de.alrevio.peppergis.android.mobileclient.notification.FailedUpdateCountNotifier;
import de.alrevio.peppergis.android.mobileclient.notification.FailedUpdateCountNotifierImpl;
import de.alrevio.peppergis.mobile.proto.Mobile;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Sync automatically:
 * <ul>
 * <li>check, if there are older date than the given age. If yes and the sync is on, notify!</li>
 * <li>sync tours (pull)</li>
 * <li>update stops (push)</li>
 * <li>sync geo capturings (delete/pull)</li>
 * <li>sync geo positions (push)</li>
 * <li>update meta data (pull)</li>
 * </ul>
 */
public class SyncSubService implements PeppergisSubService {

	/**
	 * Wait in ms between sync runs.
	 */
	private final static long INTERVAL = 20000; // 20 sec

	private TourHandler tourHandler;
	private LocationCapturingHandler locationCapturingHandler;
	private FailedUpdateCountNotifier failedUpdateCountNotifier;
	private GeoHandler geoHandler;
	private ExceededDateNotifier exceededDateNotifier;

	/**
	 * Long.MIN_VALUE makes the first call sync at once.
	 */
	private long nextExecutionTime = Long.MIN_VALUE;

	/**
	 * Must be called before execute; sync uses these handlers without null checks.
	 */
	@Override
	public void start(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		tourHandler = new TourHandlerImpl(context, settings);
		locationCapturingHandler = new LocationCapturingHandlerImpl(context, settings);
		failedUpdateCountNotifier = new FailedUpdateCountNotifierImpl(context);
		geoHandler = new GeoHandlerImpl(context);
		exceededDateNotifier = new ExceededDateNotifierImpl(context);
	}

	@Override
	public long execute(Context context) {
		long now = System.currentTimeMillis();
		if (now >= nextExecutionTime) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// Sync is on when the preference was never set.
			boolean enableSync = settings.getBoolean("autosync", true);
			if (enableSync) {
				sync();
			}
			// Measured from the start of this run, and advanced even when sync is off.
			nextExecutionTime = now + INTERVAL;
			return INTERVAL;
		}
		else {
			return nextExecutionTime - now;
		}
	}

	/**
	 * Sync automatically:
	 * <ul>
	 * <li>check, if there are older date than the given age. If yes and the sync is on, notify!</li>
	 * <li>sync tours (pull)</li>
	 * <li>update stops (push)</li>
	 * <li>sync geo capturings (delete/pull)</li>
	 * <li>sync geo positions (push)</li>
	 * <li>update meta data (pull)</li>
	 * </ul>
	 */
	private void sync() {

		// Stays empty if syncTours fails, so the final call shows nothing.
		List<Date> exceededDates = Collections.emptyList();

		Log.i("PEPPER", "Auto-Syncing");
		// Each step has its own try so a communication failure only skips that step, never the
		// later ones.
		try {
			boolean isAutoSync = true;
			exceededDates = tourHandler.syncTours(isAutoSync, false);
		}
		catch (CommunicationException e) {
			Log.e(HandlerThread.class.getName(), e.getMessage(), e);
		}

		Log.i("PEPPER", "Auto-Pushing");
		try {
			Mobile.UpdateReport updateReport = tourHandler.updateStops();
			Class<TourListActivity> activityToReopen = TourListActivity.class;
			failedUpdateCountNotifier.notify(updateReport, activityToReopen);
		}
		catch (UpdateFailedException e) {
			// Reports the count carried by the exception, so a rejected push still updates the
			// notification.
			Class<TourListActivity> activityToReopen = TourListActivity.class;
			failedUpdateCountNotifier.notify(e.getUpdateFailedCount(), activityToReopen);
		}
		catch (CommunicationException e) {
			Log.e(HandlerThread.class.getName(), e.getMessage(), e);
		}

		Log.i("PEPPER", "Syncing geo capturings");
		try {
			locationCapturingHandler.syncLocationCapturings();
		}
		catch (CommunicationException e) {
			Log.e(HandlerThread.class.getName(), e.getMessage(), e);
		}

		Log.i("PEPPER", "Syncing geo track");
		try {
			geoHandler.syncPositions();
		}
		catch (CommunicationException e) {
			Log.e(HandlerThread.class.getName(), e.getMessage(), e);
		}

		Log.i("PEPPER", "Updating mobile pause time");
		try {
			tourHandler.updateMetaData();
		}
		catch (CommunicationException e) {
			Log.e(HandlerThread.class.getName(), e.getMessage(), e);
		}

		// at the end, if there are exceeded days, show the notification
		exceededDateNotifier.notifyExceededDates(exceededDates, TourListActivity.class);
	}

}
