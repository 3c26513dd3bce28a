/*
 * Foreground service that records the device position for the current tour. onStartCommand posts
 * its notification and, when fine location is granted, registers one network and one GPS listener
 * once per service instance. Each fix goes to track, which passes it with the static tour number
 * to the GeoHandler, trims the stored trackings and, for GPS fixes, updates the perimeter status.
 * The tour number is set through setTourNumber, and while it is null or blank, fixes are ignored.
 * onDestroy removes both listeners.
 */
package de.alrevio.peppergis.android.mobileclient.job.geotracking;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.activity.TourListActivity;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandler;
import de.alrevio.peppergis.android.mobileclient.bl.GeoHandlerImpl;

import java.util.Date;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class GeoTrackingService extends Service {

    private static final String CHANNEL_ID = "GeoTrackingForegroundServiceChannel";

    /**
     * Static, so it is shared by all instances and stays set across restarts of the service within
     * the same process.
     */
    private static String tourNumber;

    /**
     * Non-null once initListeners has run, which marks that the listeners were registered.
     */
    private GeoHandler geoHandler;

    private LocationListener networkListener;

    private LocationListener gpsListener;

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        Log.i("PEPPER", "Starting Geotracking-Service");

        createNotificationChannel();

        final Intent notificationIntent = new Intent(this, TourListActivity.class);
        // Tapping the notification opens the tour list.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.pepper_small).setContentTitle("GeoTrackingService").setContentText("GeoTrackingService").setPriority(NotificationCompat.PRIORITY_DEFAULT).setContentIntent(pendingIntent).setAutoCancel(true).build();

        // Uses notification id 1, the same id as the Peppergis common service.
        startForeground(1, notification);

        // Without fine location permission no listeners are registered and the service records
        // nothing. A later start (another app launch, the granted permission) registers none again.
        boolean permMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        // The null check keeps repeated start commands to the same instance from registering a
        // second pair of listeners.
        if (!permMissing && geoHandler == null) {
            initListeners();
        }

        // The system does not recreate the service after its process is killed, so tracking
        // resumes only when something starts it again.
        return START_NOT_STICKY;
    }

    private void initListeners() {
        boolean permMissing = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

        this.geoHandler = new GeoHandlerImpl(this);
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // The preference holds the interval in seconds as a string.
        String timeInterval = settings.getString("geo_tracking_time_interval", "10");

        int timeSecs = 10;

        // Example: "30" gives 30000 ms, "abc" keeps the default of 10 seconds, and "0" or "-5" is
        // raised to 1 second.
        try {
            timeSecs = Integer.parseInt(timeInterval);
        } catch (Exception e) {
            // nothing here
        }

        if (timeSecs <= 0) {
            timeSecs = 1;
        }

        // The long literal makes the multiplication happen in long arithmetic.
        long minTime = timeSecs * 1000L;

        // Without a Looper argument, callbacks arrive on the looper of the calling thread, which
        // for a call from onStartCommand is the main thread.
        locationManager
                .requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        minTime,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        networkListener = new LocationListener() {

                            public void onStatusChanged(final String provider, final int status, final Bundle extras) {

                            }

                            public void onProviderEnabled(final String provider) {

                            }

                            public void onProviderDisabled(final String provider) {

                            }

                            public void onLocationChanged(final Location location) {
                                Log.i("PEPPER", "Change network " + location);
                                // Network fixes are recorded but do not update the perimeter
                                // status.
                                track(true, location, LocationManager.NETWORK_PROVIDER, LocationManager.NETWORK_PROVIDER, false);
                            }
                        });

        Holder<Location> lastGpsLocation = new Holder<>();

        locationManager
                .requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        minTime,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        gpsListener = new LocationListener() {

                            public void onStatusChanged(final String provider, final int status, final Bundle extras) {

                            }

                            public void onProviderEnabled(final String provider) {

                            }

                            public void onProviderDisabled(final String provider) {

                            }

                            public void onLocationChanged(final Location location) {
                                Log.i("PEPPER", "Change gps " + location);
                                // Only GPS fixes also update the perimeter status.
                                track(true, location, LocationManager.GPS_PROVIDER, LocationManager.GPS_PROVIDER, true);
                            }
                        });
    }

    /**
     * Shows the position rounded to six decimals, or "?" for both values when no location is
     * given.
     */
    private void showGpsNotification(Location lastKnown) {
        Intent activityIntent = new Intent(this, TourListActivity.class);

        double lat = -1;
        double lon = -1;

        String latStr = "?";
        String lonStr = "?";

        if (lastKnown != null) {
            lat = lastKnown.getLatitude();
            lon = lastKnown.getLongitude();

            latStr = StringUtil.roundDouble(lat, 6, false);
            lonStr = StringUtil.roundDouble(lon, 6, false);
        }

        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0,
                        activityIntent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this, CHANNEL_ID)
                .setSmallIcon(
                        R.drawable.pepper_small)
                .setContentTitle(
                        "GeoTrackingService")
                .setContentText(
                        "Lat: " + latStr
                                + " \n" + "Lon: "
                                + lonStr)
                .setPriority(
                        NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(
                        pendingIntent)
                .setAutoCancel(true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat
                .from(this);

        // Posted under id 0, so it is separate from the foreground notification with id 1, and
        // each call replaces the previous one.
        notificationManager.notify(0,
                builder.build());
    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_ID,
                    importance);
            // The channel id also serves as the channel's visible name and description.
            channel.setDescription(CHANNEL_ID);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * The listeners go with the service; the next start of a new service registers them again.
     */
    @Override
    public void onDestroy() {
        if (geoHandler != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(networkListener);
            locationManager.removeUpdates(gpsListener);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    /**
     * Zero means updates are limited by time only, not by distance moved.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0;

    private void track(final boolean limit, final Location location, final String provider, final String source, final boolean trackPerimeter) {
        // Read once, so the check and the calls below use the same value even if setTourNumber
        // runs in between.
        final String tourNmbr = GeoTrackingService.tourNumber;

        Log.i("PEPPER", "Tracking event: " + tourNmbr + " " + location);

        if (location != null && !StringUtil.isBlank(tourNmbr)) {
            // One timestamp is shared by the tracking and the perimeter update.
            final Date date = new Date();

            Log.i("PEPPER", "Now " + date);

            Log.i("PEPPER", "Tracking position for type " + source);
            geoHandler.trackPosition(location, source, tourNmbr, date);

            if (limit) {
                // Both listeners pass true, so reduceToMaxTrackings runs after each recorded fix.
                geoHandler.reduceToMaxTrackings();
            }
            if (trackPerimeter) {
                geoHandler.setAutoPerimeterStatus(location, tourNmbr, date);
            }
        }
    }

    /**
     * May be called before the service starts; a null or blank value stops recording without
     * unregistering the listeners.
     */
    public static void setTourNumber(final String tourNumber) {
        GeoTrackingService.tourNumber = tourNumber;
    }

}
