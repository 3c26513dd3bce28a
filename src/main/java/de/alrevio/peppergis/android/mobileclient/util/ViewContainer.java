/*
 * Wraps one inflated layout resource in a vertical LinearLayout, so a layout id can be used as a
 * single view.
 */
package de.alrevio.peppergis.android.mobileclient.util;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class ViewContainer extends LinearLayout {

	public ViewContainer(Context context, int layoutId) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		initView(layoutId);
	}

	private void initView(int layoutId) {
		View view = inflate(getContext(), layoutId, null);
		addView(view);
	}

}
