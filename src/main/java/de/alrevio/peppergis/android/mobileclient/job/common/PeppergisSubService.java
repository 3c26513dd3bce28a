/*
 * A unit of periodic work; execute returns milliseconds until its next call.
 */
package de.alrevio.peppergis.android.mobileclient.job.common;

import android.content.Context;

public interface PeppergisSubService {
    void start(final Context context);

    long execute(final Context context);
}
