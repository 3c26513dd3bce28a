package de.alrevio.peppergis.android.mobileclient.notification;

import de.alrevio.peppergis.mobile.proto.Mobile;

/**
 * The FailedUpdateCountNodifier shows a notification of failed updates (push).
 */
public interface FailedUpdateCountNotifier {

	/**
	 * Notification with failed update count.
	 *
	 * @param failedUpdateCount
	 *            count of failed updates
	 * @param activityToReopen
	 *            activity to reopen
	 */
	void notify(int failedUpdateCount, Class<?> activityToReopen);

	/**
	 * Extracts unsuccessful updated stops from update report and notifies.
	 *
	 * @param updateReport
	 *            update report
	 * @param activityToReopen
	 *            activity to reopen
	 */
	void notify(Mobile.UpdateReport updateReport, Class<?> activityToReopen);

}
