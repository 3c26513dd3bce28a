package de.alrevio.peppergis.android.mobileclient.notification;

/**
 * Provide a notification for a version conflict between mobile and server native app versions.
 */
public interface VersionConflictNotifier {

	/**
	 * Show a general notification for a version conflict (new version provided).
	 *
	 * @param versionOnServer
	 *            version on the server
	 * @param versionOnMobile
	 *            version on the mobile phone
	 */
	void notify(String versionOnServer, String versionOnMobile);

}
