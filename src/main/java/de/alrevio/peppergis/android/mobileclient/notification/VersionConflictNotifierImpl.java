package de.alrevio.peppergis.android.mobileclient.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * Notify new mobile native app versions to the user with a standard notification panel message.
 */
public class VersionConflictNotifierImpl extends AbstractNotificationHandler implements VersionConflictNotifier {

	/**
	 * Target name passed to the communicator to build the download URL.
	 */
	private static final String DOWNLOAD_APK_TARGET = "downloadApk";

	private Communicator communicator;

	/**
	 * Ctor with the context of the application.
	 *
	 * @param context
	 *            context of application
	 * @param settings
	 *            shared preferences
	 */
	public VersionConflictNotifierImpl(Context context, SharedPreferences settings) {
		super(context);
		// Each notifier builds its own communicator from the given settings.
		this.communicator = new CommunicatorImpl(context, settings);
	}

	@Override
	public void notify(String versionOnServer, String versionOnMobile) {
		NotificationManager mNM = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

		// The intent to open the download of the app if the user selects this notification
		Intent notificationIntent = null;
		// If the URL cannot be built, only a warning is logged and the notification is still
		// posted.
		try {
			URL url = communicator.getUrlForTarget(DOWNLOAD_APK_TARGET);
			// Goes through toURI so a URL that is not a valid URI ends in the URISyntaxException
			// branch.
			notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.toURI().toString()));
		}
		catch (MalformedURLException e) {
			Log.w("PEPPER", e);
		}
		catch (URISyntaxException e) {
			Log.w("PEPPER", e);
		}
		// Without the intent the notification has nothing to open.
		PendingIntent contentIntent = notificationIntent == null ? null
				: PendingIntent.getActivity(getContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		@SuppressWarnings("deprecation")
		final Notification.Builder notificationBuilder = new Notification.Builder(getContext());
		// Not auto-cancelled, so it stays after being tapped.
		notificationBuilder.setContentIntent(contentIntent).setSmallIcon(R.drawable.pepper_small).setWhen(System.currentTimeMillis()).setAutoCancel(false)
				.setContentTitle("Versions-Konflikt")
				.setContentText("Server-Version: " + versionOnServer + ", Mobile Version: " + versionOnMobile);

		@SuppressWarnings("deprecation")
		final Notification notification = notificationBuilder.getNotification();
		// The fixed ID makes a new conflict replace the previous version-conflict notification.
		mNM.notify(VERSION_CONFLICT_NOTIFICATION_ID, notification);
	}

}
