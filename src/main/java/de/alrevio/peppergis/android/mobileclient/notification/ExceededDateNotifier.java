package de.alrevio.peppergis.android.mobileclient.notification;

import java.util.Date;
import java.util.List;

/**
 * Interface of all classes, which inform about exceeded dates (a given date is not updated by push for a given time).
 */
public interface ExceededDateNotifier {

	/**
	 * Show a notification for exceeded dates (dates, that were not updated via push for a long time).
	 *
	 * @param exceededDates
	 *            exceeded dates to signal
	 * @param activityToReopen
	 *            activity to reopen
	 */
	void notifyExceededDates(List<Date> exceededDates, Class<?> activityToReopen);

}
