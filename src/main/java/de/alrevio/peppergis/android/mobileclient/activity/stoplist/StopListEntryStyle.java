/*
 * Defines how a stop row's title, address and time-window texts are derived from a StopDo, with
 * the Context passed to every method.
 */
package de.alrevio.peppergis.android.mobileclient.activity.stoplist;

import android.content.Context;

import de.alrevio.peppergis.android.mobileclient.domain.StopDo;

public interface StopListEntryStyle {

	public String getTitle(StopDo stop, Context context);

	public String getAdress(StopDo stop, Context context);

	/**
	 * multiLine selects how the address parts are joined.
	 */
	public String getAdress(StopDo stop, Context context, boolean multiLine);

	public String getTimeWindow(StopDo stop, Context context);

}
