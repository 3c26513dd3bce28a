/*
 * Stands in for a device on which the app is started: runs the app's launcher under Robolectric (the host) against
 * the stub server and prints what each screen shows. Not a test (surefire does not pick it up by itself); run it with
 *     mvn -B -q test -Dtest=AppStart
 */
package de.alrevio.peppergis.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.PepperGISMobileClient;
import de.alrevio.peppergis.android.mobileclient.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("serverurl", server.getUrl())
                    .putString("username", "fahrer").putString("password", "geheim").commit();
            System.out.println("Stub server: " + server.getUrl() + " (user fahrer)");
            Activity screen = Robolectric.buildActivity(PepperGISMobileClient.class).setup().get();
            // Robolectric only records started services, so each one is listed here but never
            // created or run, unlike on a device, where the system would start it.
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("Started service: " + service.getComponent().getShortClassName());
            }
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                System.out.println("Splash screen shown");
            }
            // Follows the screens each one starts (on the terms screen it presses Accept) up to a request to the system.
            for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                // An intent with no component or for another package is only printed and ends the
                // walk, where a device would resolve it and open the matching app.
                if (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
                    System.out.println("Asks the system: " + next.getAction());
                    break;
                }
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("Screen " + next.getComponent().getShortClassName() + ":");
                print(screen.getWindow().getDecorView(), "  ");
                View accept = screen.findViewById(R.id.acceptTermsAndConditions);
                if (accept != null) {
                    System.out.println("  (pressing Accept)");
                    accept.performClick();
                }
            }
            for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("Notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
            }
            System.out.println("Requests the server got: " + server.getReceivedTargets());
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            CharSequence text = ((TextView) view).getText();
            System.out.println(indent + text);
            if (text instanceof Spanned) {
                for (URLSpan link : ((Spanned) text).getSpans(0, text.length(), URLSpan.class)) {
                    System.out.println(indent + "  link: " + link.getURL());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
