/*
 * Launcher activity that starts two foreground services, optionally shows a splash screen
 * depending on a stored preference, and then hands control to the terms-and-conditions activity,
 * passing along whether the splash was shown. A short-lived background thread closes this activity
 * right after that hand-off.
 */
package de.alrevio.peppergis.android.mobileclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import de.alrevio.peppergis.android.mobileclient.activity.SplashScreen;
import de.alrevio.peppergis.android.mobileclient.activity.TermsAndConditionsActivity;
import de.alrevio.peppergis.android.mobileclient.job.common.PeppergisCommonService;
import de.alrevio.peppergis.android.mobileclient.job.geotracking.GeoTrackingService;

public class PepperGISMobileClient extends Activity {

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.main);

      startServices();
      // The preference defaults to true, so the splash appears until the setting is explicitly
      // stored as false.
      boolean showsplashscreen = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("showsplashscreen", true);

      //show splash screen
      if (showsplashscreen)
         SplashScreen.show(this, 10000);

      // begin main application

      new Thread() {
         public void run() {
            try {
               // After a 150 ms pause this activity finishes itself, leaving the started activity
               // on top. If the sleep is interrupted, it finishes at once.
               sleep(150);
            } catch (InterruptedException e) {
            }

            finish();
         }
      }.start();

      Intent intent = new Intent(this, TermsAndConditionsActivity.class);
      // The flag lets the next activity know whether a splash screen is on display.
      intent.putExtra(SplashScreen.EXTRA, showsplashscreen);
      startActivity(intent);
   }

   private void startServices() {
      startForegroundService(new Intent(this, PeppergisCommonService.class));
      startForegroundService(new Intent(this, GeoTrackingService.class));
   }
}
