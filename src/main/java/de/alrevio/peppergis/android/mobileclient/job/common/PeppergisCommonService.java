/*
 * A single foreground service that drives the sync, pause and file cleanup sub-services. Each
 * sub-service is started once per handled intent. The base loop then calls execute on each in turn
 * and sleeps for the shortest delay any of them asked for. Since a long is returned, never null,
 * the loop does not end on its own.
 */
package de.alrevio.peppergis.android.mobileclient.job.common;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.job.AbstractIntentService;
import de.alrevio.peppergis.android.mobileclient.job.cleanup.FileCleanupSubService;
import de.alrevio.peppergis.android.mobileclient.job.pause.PauseSubService;
import de.alrevio.peppergis.android.mobileclient.job.stopsync.SyncSubService;

import java.util.Arrays;
import java.util.Collection;

public class PeppergisCommonService extends AbstractIntentService {

    private static final String CHANNEL_ID = "PepperGisForegroundServiceChannel";

    private Collection<? extends PeppergisSubService> subServices;

    public PeppergisCommonService() {
        super(PeppergisCommonService.class.getSimpleName());

        // Built once per service instance, so sub-service state such as the cleanup schedule lasts
        // as long as the instance.
        subServices = getSubServices();
    }

    @Override
    public int onStartCommand(@Nullable final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        Log.i("PEPPER", "Starting Peppergis-Service");

        for (PeppergisSubService subService : subServices) {
            subService.start(this);
        }

        super.onHandleIntent(intent);
    }

    @Override
    protected Long onHandleIntentInternal(@Nullable final Intent intent) {
        long time = Long.MAX_VALUE;

        for (PeppergisSubService subService : subServices) {
            Log.i("PEPPER", "Executing " + subService.getClass().getName());
            // Used if execute throws, so a failing sub-service is retried after one second.
            long subTime = 1000;

            try {
                subTime = subService.execute(this);
            } catch (Exception e) {
                Log.w("PEPPER", e);
            }

            // Example: delays of 5000, 2000 and 3600000 ms make the service sleep 2000 ms.
            time = Math.min(subTime, time);
        }


        return time;
    }

    private Collection<? extends PeppergisSubService> getSubServices() {
        return Arrays.asList(new SyncSubService(), new PauseSubService(), new FileCleanupSubService());
    }

}
