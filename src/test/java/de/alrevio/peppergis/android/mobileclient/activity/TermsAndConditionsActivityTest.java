package de.alrevio.peppergis.android.mobileclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.AbstractJobTest;
import de.alrevio.peppergis.android.mobileclient.R;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsAndConditionsActivityTest extends AbstractJobTest {

    private TermsAndConditionsActivity open() {
        return Robolectric.buildActivity(TermsAndConditionsActivity.class).setup().get();
    }

    private static void assertOpensTourList(TermsAndConditionsActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TourListActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Link shown with the placeholders filled, Accept goes on; stored terms stand in for a silent or stalling server; 204 goes straight on. */
    @Test
    public void showsTheServersTermsLinkAndGoesOnToTheTourList() throws Exception {
        TermsAndConditionsActivity activity = open();
        assertLink(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.acceptTermsAndConditions).performClick();
        assertOpensTourList(activity);

        // A server that takes the request and says nothing (it hangs up after 15 s, so the test
        // ends even without the timeout): after the 5 s timeout the stored terms are shown.
        ServerSocket silent = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket listener = silent; Socket socket = listener.accept()) {
                Thread.sleep(15000);
            } catch (Exception e) {
                // hung up
            }
        }).start();
        preferences.edit().putString("serverurl", "http://127.0.0.1:" + silent.getLocalPort() + "/peppergis").commit();
        long start = System.currentTimeMillis();
        activity = open();
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertLink(activity);

        // A server that sends the start of its answer and then nothing more (it hangs up after 15 s): the read ends
        // after the 5 s timeout too, and the stored terms are shown.
        ServerSocket stalling = new ServerSocket(0);
        new Thread(() -> {
            try (ServerSocket listener = stalling; Socket socket = listener.accept()) {
                socket.getInputStream().read(new byte[4096]);
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nhttps://www.exa".getBytes("US-ASCII"));
                Thread.sleep(15000);
            } catch (Exception e) {
                // hung up
            }
        }).start();
        preferences.edit().putString("serverurl", "http://127.0.0.1:" + stalling.getLocalPort() + "/peppergis").commit();
        start = System.currentTimeMillis();
        activity = open();
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertLink(activity);

        // A port whose backlog is full never takes the connection (as behind a firewall that drops
        // packets): the connect ends after the 5 s timeout too, and the stored terms are shown.
        try (ServerSocket blocked = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket[] queued = {new Socket(), new Socket(), new Socket()};
            for (Socket socket : queued) {
                try {
                    socket.connect(blocked.getLocalSocketAddress(), 200);
                } catch (SocketTimeoutException full) {
                    // the backlog is full
                }
            }
            preferences.edit().putString("serverurl", "http://127.0.0.1:" + blocked.getLocalPort() + "/peppergis").commit();
            start = System.currentTimeMillis();
            activity = open();
            assertTrue(System.currentTimeMillis() - start < 10000);
            assertLink(activity);
            for (Socket socket : queued) {
                socket.close();
            }
        }

        preferences.edit().putString("serverurl", server.getUrl()).commit();
        server.setTermsUrl(null);
        activity = open();
        assertNull(activity.findViewById(R.id.acceptTermsAndConditions));
        assertOpensTourList(activity);
    }

    private static void assertLink(TermsAndConditionsActivity activity) {
        TextView text = activity.findViewById(R.id.terms_and_conditions_text);
        assertFalse(text.getText().toString().contains("%%%"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://www.example.com/agb.html", links[0].getURL());
    }
}
