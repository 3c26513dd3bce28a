/*
 * Asks the server for the terms and conditions URL with an empty request and returns the reply
 * text untrimmed.
 */
package de.alrevio.peppergis.android.mobileclient.bl;

import android.content.Context;
import android.content.SharedPreferences;

import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.communication.Communicator;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicatorImpl;

import java.util.Collections;
import java.util.Map;

public class TermsAndConditionsHandlerImpl implements TermsAndConditionsHandler {

    private static final String FETCH_TERMS_AND_CONDITIONS_TARGET = "termsAndConditions";

    private Context context;
    private Communicator communicator;

    public TermsAndConditionsHandlerImpl(Context context, SharedPreferences preferences) {
        this.context = context;
        this.communicator = new CommunicatorImpl(context, preferences);
    }

    @Override
    public String getTermsAndConditionsUrl() throws CommunicationException {
        Map<String, String> params = Collections.emptyMap();
        // The empty body is still encoded and sent. The 5000 ms value is the connect and read
        // timeout, and also the longest gap the monitor allows between received bytes.
        return communicator.send(FETCH_TERMS_AND_CONDITIONS_TARGET, params, "", 5000L);
    }
}
