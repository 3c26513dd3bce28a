package de.alrevio.peppergis.android.mobileclient.notification;

import android.content.Context;

/**
 * <p>
 * Helper class with some default methods which are needed for different types of notifications.
 * </p>
 * <p>
 * The idea behind this is, that different types of notifications should not disable or use Ids of each other. So we
 * define different IDs because each notification is accessed with an unique ID.
 * </p>
 */
public abstract class AbstractNotificationHandler {

	/**
	 * <p>
	 * Notification ID for the FailedUpdateCountNotifier (not 1, which the services' foreground notifications use)
	 * </p>
	 */
	protected final static int FAILED_UPDATE_COUNT_NOTIFICATION_ID = 4;

	/**
	 * <p>
	 * Notification ID for the ExceededDateNotifier
	 * </p>
	 */
	protected final static int EXCEEDED_DATES_NOTIFICATION_ID = 2;

	/**
	 * <p>
	 * Notification ID for the VersionConflictNotifier
	 * </p>
	 */
	protected final static int VERSION_CONFLICT_NOTIFICATION_ID = 3;

	/**
	 * Subclasses reach it only through getContext, for system services and PendingIntents; each
	 * subclass posts under its own ID so none replaces another's notification.
	 */
	private Context context;

	/**
	 * Ctor with the context of the application.
	 *
	 * @param context
	 *            context
	 */
	public AbstractNotificationHandler(Context context) {
		this.context = context;
	}

	/**
	 * Return the context.
	 *
	 * @return the context
	 */
	protected Context getContext() {
		return context;
	}

}
