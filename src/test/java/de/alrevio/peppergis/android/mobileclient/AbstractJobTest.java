package de.alrevio.peppergis.android.mobileclient;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.alrevio.peppergis.android.mobileclient.bl.FormHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.bl.TourHandlerImpl;
import de.alrevio.peppergis.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server on loopback, with the
 * serverurl, username and password preferences pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AbstractJobTest {

    protected StubServer server;
    protected Application app;
    protected SharedPreferences preferences;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        preferences.edit().putString("serverurl", server.getUrl()).putString("username", "fahrer")
                .putString("password", "geheim").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Fills the app's database as a complete sync with binaries and a form sync do. */
    protected void syncToursAndForms() throws Exception {
        new TourHandlerImpl(app, preferences).syncTours(false, true);
        new FormHandlerImpl(app, preferences).syncForms();
    }
}
