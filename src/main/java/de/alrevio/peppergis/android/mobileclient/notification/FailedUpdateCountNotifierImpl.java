/*
 * Turns the results of pushing stops into one notification that counts the failed stops, or
 * removes that notification when nothing failed. The report overload counts the entries marked
 * unsuccessful and passes the count to the int overload. The int overload either posts a German
 * text under the failed-update ID or cancels that same ID. Posting and cancelling share that ID,
 * so the visible notification follows the result of the latest call.
 */
package de.alrevio.peppergis.android.mobileclient.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.mobile.proto.Mobile;

/**
 * Notify by creating a failed update count.
 */
public class FailedUpdateCountNotifierImpl extends AbstractNotificationHandler implements FailedUpdateCountNotifier {

	/**
	 * Ctor with the context of the application.
	 *
	 * @param context
	 *            context of application
	 */
	public FailedUpdateCountNotifierImpl(Context context) {
		super(context);
	}

	@Override
	public void notify(int failedUpdateCount, Class<?> activityToReopen) {
		NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// A count of zero or less goes to the cancel branch, which clears a notification left by
		// an earlier failure.
		if (failedUpdateCount > 0) {

			// The PendingIntent to launch our activity if the user selects this notification
			Intent notificationIntent = new Intent(getContext(), activityToReopen);
			PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			@SuppressWarnings("deprecation")
			final Notification.Builder notificationBuilder = new Notification.Builder(getContext());
			// The text switches between singular and plural. A count of 1 gives "1 Stop konnte
			// nicht übertragen werden", and a count of 3 gives "3 Stops konnten nicht übertragen
			// werden". Auto-cancel removes the notification once it is tapped.
			notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.pepper_small).setWhen(System.currentTimeMillis())
					.setAutoCancel(true).setContentTitle("Nicht übertragene Stops")
					.setContentText(failedUpdateCount + " Stop" + (failedUpdateCount == 1 ? "" : "s") + " konnte" + (failedUpdateCount == 1 ? "" : "n")
							+ " nicht übertragen werden");

			@SuppressWarnings("deprecation")
			final Notification notification = notificationBuilder.getNotification();
			mNM.notify(FAILED_UPDATE_COUNT_NOTIFICATION_ID, notification);
		}
		else {
			// cancel the previous notification
			mNM.cancel(FAILED_UPDATE_COUNT_NOTIFICATION_ID);
		}
	}

	@Override
	public void notify(Mobile.UpdateReport updateReport, Class<?> activityToReopen) {
		int failedUpdateCount = 0;
		// extract all failed update stops to push
		for (Mobile.SingleUpdateReport singleReport : updateReport.getSingleUpdateReportList()) {
			// An empty report, or one where every entry succeeded, leaves the count at 0, which
			// cancels the notification.
			if (singleReport.getSuccess() == false) {
				failedUpdateCount++;
			}
		}
		notify(failedUpdateCount, activityToReopen);
	}

}
