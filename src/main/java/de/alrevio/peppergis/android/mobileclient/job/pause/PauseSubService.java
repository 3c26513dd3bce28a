package de.alrevio.peppergis.android.mobileclient.job.pause;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.activity.PauseAlarmActivity;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.MetaDataDo;
import de.alrevio.peppergis.android.mobileclient.job.common.PeppergisSubService;

import java.util.Calendar;
import java.util.Date;

/**
 * Check every run, if a pause is necessary. If yes, show the pause screen.
 */
public class PauseSubService implements PeppergisSubService {

	/**
	 * Time, after which the timer is always reset:
	 * 8 hours,
	 * 60 minutes per hour,
	 * 60*1000 milliseconds per minute.
	 */
	private final static long ABSOLUT_RESET_INTERVAL = 8 * 60 * 60 * 1000;

	private Long lastHitTime;

	private Long absolutLastHitTime;

	/**
	 * Date, on which the last pause was made.
	 */
	private Date lastPauseDate;

	/**
	 * Long.MIN_VALUE makes the first time check in execute pass, so the first call always runs the
	 * pause check.
	 */
	private long nextExecutionTime = Long.MIN_VALUE;

	/**
	 * Time, the user was on tour in ms. Only counted, if this.onTour is true.
	 */
	private long timeElapsed;

	/**
	 * Static access to onTour to prevent access to PauseSubService from elsewhere.
	 */
	private static boolean onTour;

	@Override
	public void start(Context context) {
		// nothing to do
	}

	@Override
	public long execute(Context context) {

		long now = System.currentTimeMillis();
		// The return value is the wait in ms until the next call, here 60000 ms, one minute.
		if (now >= nextExecutionTime) {
			executeInternal(context);
			return 60000;
		}
		else {
			return nextExecutionTime - now;
		}
	}

	private void executeInternal(Context context) {
		Log.i("PEPPER", "Execution pause service");

		// Once a pause was shown today, no time is counted for the rest of the calendar day.
		if (isToday(lastPauseDate) == false) {

			long now = System.currentTimeMillis();
			// Must run before absolutLastHitTime is set to now below, otherwise the gap would
			// always be zero and the counter never reset.
			resetElapsedTimeForAbsolut(now);

			if (onTour) {
				// add elapsed time
				if (lastHitTime != null) {
					// Adds the gap between consecutive on-tour runs, e.g. runs one minute apart
					// add 60000 ms.
					long timeDiff = now - lastHitTime;
					timeElapsed += timeDiff;
				}
				this.lastHitTime = now;
				this.absolutLastHitTime = now;
			}
			else {
				// Cleared so the off-tour gap is not added when the tour resumes.
				this.lastHitTime = null;
			}

			checkForPauseReached(context);
		}
	}

	/**
	 * Reset the elapsed time to zero eventually.
	 *
	 * @param now
	 *            now
	 */
	private void resetElapsedTimeForAbsolut(long now) {
		// Null until the first on-tour run; afterwards a gap above 28,800,000 ms (8 h) zeroes the
		// counter.
		if (absolutLastHitTime != null) {
			long timeElapsedSinceLastHit = now - absolutLastHitTime;
			if (timeElapsedSinceLastHit > ABSOLUT_RESET_INTERVAL) {
				timeElapsed = 0;
			}
		}
	}

	private void checkForPauseReached(Context context) {
		Integer mobilePauseTime = getMobilePauseTime(context);
		if (mobilePauseTime != null) {
			// Minutes to ms, e.g. 45 gives 2,700,000; the 1000L makes the product a long.
			long pauseTimeInMs = mobilePauseTime.intValue() * 60 * 1000L;
			if (timeElapsed > pauseTimeInMs && isToday(lastPauseDate) == false) {
				// reset the elapsed time, so the user can use the app freely for that time
				timeElapsed = 0;
				showPauseScreen(context, mobilePauseTime);
			}
		}

	}

	/**
	 * The pause time the server sent (TourHandler.updateMetaData); without one the pause check is
	 * skipped.
	 */
	private Integer getMobilePauseTime(Context context) {
		SQLiteDao dao = SQLiteDaoImpl.newInstance(context, true);
		try {
			MetaDataDo metaData = dao.getMetaData();
			return metaData == null ? null : metaData.getMobilePauseTime();
		}
		finally {
			dao.release();
		}
	}

	/**
	 * Null counts as not today, so before the first pause the check always runs; the comparison
	 * uses the default time zone.
	 */
	private boolean isToday(Date date) {
		if (date == null) {
			return false;
		}
		else {
			Calendar now = Calendar.getInstance();

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			return now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
					&& now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
		}
	}

	private void showPauseScreen(Context context, int pauseTime) {

		// Set before starting the activity so that later runs today skip the check.
		this.lastPauseDate = new Date();

		Intent intent = new Intent(context, PauseAlarmActivity.class);
		intent.putExtra(PauseAlarmActivity.PAUSE_TIME_KEY, pauseTime);
		// Be sure the activity is created as the top activity of the task (open new activity inside of his own activity lifecycle)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Sets the static attribute onTour.
	 *
	 * @param onTourParam
	 *            onTour
	 */
	public static void setOnTour(boolean onTourParam) {
		onTour = onTourParam;
	}

}
