/*
 * Base for intent services that run in the foreground and repeat a unit of work. onHandleIntent
 * posts the notification, then calls the subclass's onHandleIntentInternal in a loop, sleeping for
 * the delay it returns and stopping once it returns null. Because IntentService handles intents
 * one at a time on one worker thread, intents queued meanwhile wait until that loop ends.
 */
package de.alrevio.peppergis.android.mobileclient.job;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.activity.TourListActivity;

public abstract class AbstractIntentService extends IntentService {

    private static final String CHANNEL_ID = "PepperGisForegroundServiceChannel";

    public AbstractIntentService(final String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        createNotificationChannel();

        final Intent notificationIntent = new Intent(this, TourListActivity.class);
        // Tapping the notification opens the tour list.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.pepper_small).setContentTitle("Peppergis-Services").setContentText("Peppergis-Services").setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pendingIntent).setAutoCancel(true).build();

        // Puts the service in the foreground under notification id 1 before the loop starts.
        startForeground(1, notification);

        while (true) {
            Long millisSleep = onHandleIntentInternal(intent);

            // Null is the only way out of the loop; any number, zero included, means run again
            // after that many milliseconds.
            if (millisSleep == null) {
                break;
            }

            try {
                Log.i("PEPPER", "Sleeping for " + millisSleep + " milliSeconds");
                // An interrupted sleep just starts the next round early.
                Thread.sleep(millisSleep);
            } catch (InterruptedException exc) {
                // nothing here
            }
        }

    }

    @Override
    public int onStartCommand(@Nullable final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // The system does not recreate the service after killing its process.
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, importance);
            channel.setDescription("Peppergis-Services");
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Returns the milliseconds to wait before the next call, or null to end the work for this
     * intent.
     */
    protected abstract Long onHandleIntentInternal(@Nullable Intent intent);
}
