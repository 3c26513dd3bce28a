/*
 * Posts one status-bar notification that lists dates, one per line, under a fixed title. Tapping
 * it opens the activity the caller passes in. An empty list posts nothing and leaves any earlier
 * notification as it was. Every post uses the exceeded-dates ID, so a new call replaces the
 * previous notification instead of adding a second one.
 */
package de.alrevio.peppergis.android.mobileclient.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.alrevio.peppergis.android.mobileclient.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Exceeded date implementation to give information about all exceeded dates.
 */
public class ExceededDateNotifierImpl extends AbstractNotificationHandler implements ExceededDateNotifier {

	/**
	 * Ctor with the context of the application.
	 *
	 * @param context
	 *            context
	 */
	public ExceededDateNotifierImpl(Context context) {
		super(context);
	}

	@Override
	public void notifyExceededDates(List<Date> exceededDates, Class<?> activityToReopen) {
		if (!exceededDates.isEmpty()) {
			NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

			StringBuilder contentText = new StringBuilder("Lizenz-Überschreitungen:");

			// Dates are shown as a two-digit day, a two-digit month and a four-digit year,
			// separated by dots, using the device's default time zone.
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
			for (Date exceededDate : exceededDates) {
				contentText.append("\n");
				contentText.append(formatter.format(exceededDate));
			}

			Intent notificationIntent = new Intent(getContext(), activityToReopen);
			// Request code 0 with FLAG_CANCEL_CURRENT drops any earlier matching pending intent
			// for this activity and creates a fresh one.
			PendingIntent contentIntent = PendingIntent.getActivity(getContext(), 0, notificationIntent,
					PendingIntent.FLAG_CANCEL_CURRENT);

			@SuppressWarnings("deprecation")
			final Notification.Builder notificationBuilder = new Notification.Builder(getContext());
			// Auto-cancel is off, so the list stays visible after the user taps it.
			notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.pepper_small).setWhen(System.currentTimeMillis())
					.setAutoCancel(false).setContentTitle("Anzahl Lizenzen überschritten").setContentText(contentText.toString());

			@SuppressWarnings("deprecation")
			final Notification notification = notificationBuilder.getNotification();
			mNM.notify(EXCEEDED_DATES_NOTIFICATION_ID, notification);
		}
	}

}
