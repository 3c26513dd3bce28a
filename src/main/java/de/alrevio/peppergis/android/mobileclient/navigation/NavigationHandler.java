package de.alrevio.peppergis.android.mobileclient.navigation;

import android.content.Context;

import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

/**
 * <p>
 * Interface for calling the navigation system on the current mobile device.
 * </p>
 */
public interface NavigationHandler {

	/**
	 * <p>
	 * Starts the activity for navigation.
	 * </p>
	 *
	 * @param context
	 *            android activity sending the intent
	 * @param stop
	 *            stop to navigate to
	 */
	public void start(Context context, StopDo stop);

}
