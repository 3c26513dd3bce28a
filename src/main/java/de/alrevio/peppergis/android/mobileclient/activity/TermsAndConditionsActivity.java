/*
 * Decides at start whether the user must see terms and conditions before reaching the tour list.
 * It asks the server for the terms URL through TermsAndConditionsHandler, keeps the answer in the
 * local SQLite store, and falls back to the stored record when the server gives nothing usable.
 * When there are no terms, or no URL is known, it goes straight on to TourListActivity. Otherwise
 * it shows the terms text with the URL as a link, and the accept button opens the tour list. The
 * splash flag from the starting intent is carried over on both paths.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;
import de.alrevio.peppergis.android.mobileclient.bl.TermsAndConditionsHandler;
import de.alrevio.peppergis.android.mobileclient.bl.TermsAndConditionsHandlerImpl;
import de.alrevio.peppergis.android.mobileclient.communication.CommunicationException;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDao;
import de.alrevio.peppergis.android.mobileclient.dao.SQLiteDaoImpl;
import de.alrevio.peppergis.android.mobileclient.domain.TermsAndConditionsDo;

import org.ralsarix.util.StringUtil;

public class TermsAndConditionsActivity extends Activity
{
    /**
     * Created in onCreate from the default shared preferences and used only there.
     */
    private TermsAndConditionsHandler termsAndConditionsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        termsAndConditionsHandler = new TermsAndConditionsHandlerImpl(this, sharedPreferences);
        String termsAndConditionsUrl;
        boolean gotUrlFromServer = false;
        // Boxed so a stored record's getNoContent value can be assigned directly; the redirect
        // check below treats null as false.
        Boolean noTermsOnServer = false;
        try
        {
            termsAndConditionsUrl = termsAndConditionsHandler.getTermsAndConditionsUrl();
            gotUrlFromServer = true;
        }
        catch (CommunicationException e)
        {
            // A null status counts as a plain failure, not as "no terms", so only stored data can
            // help then.
            Integer statusCode = e.getStatusCode();
            // HTTP 204: the server has no terms and conditions
            noTermsOnServer = statusCode != null && statusCode == 204;
            // An empty URL here leads to the redirect below unless a stored record supplies one.
            termsAndConditionsUrl = "";
        }
        SQLiteDao sqLiteDao = SQLiteDaoImpl.newInstance(this, false);
        try
        {
            TermsAndConditionsDo termsAndConditionsDo = sqLiteDao.getTermsAndConditions();
            boolean tacSet = false;
            // A fresh server answer, a 204 too, overwrites the stored record (id 1) and is stamped
            // with the current time.
            if (gotUrlFromServer && !StringUtil.isBlank(termsAndConditionsUrl) || noTermsOnServer)
            {
                if(null == termsAndConditionsDo)
                {
                    //meta data not known yet
                    termsAndConditionsDo = new TermsAndConditionsDo(1L, 0, termsAndConditionsUrl, noTermsOnServer, true);
                }
                else
                {
                    //update the stored values
                    termsAndConditionsDo.setUrl(termsAndConditionsUrl);
                    termsAndConditionsDo.setNoContent(noTermsOnServer);
                }
                sqLiteDao.store(termsAndConditionsDo, System.currentTimeMillis());
                tacSet = true;
            }
            // Reached only when the server gave nothing storable: a failure other than 204, or a
            // blank URL. gotUrlFromServer is set so that the stored URL is shown as a link, just
            // like a fresh one.
            if(!tacSet && null != termsAndConditionsDo)
            {
                //use the old data
                tacSet = true;
                termsAndConditionsUrl = termsAndConditionsDo.getUrl();
                noTermsOnServer = termsAndConditionsDo.getNoContent();
                gotUrlFromServer = true;
            }
        }
        finally
        {
            // In finally, so the DAO is released even when reading or storing throws.
            sqLiteDao.release();
        }
        // Redirect when the server or the stored record says there are no terms, or when no URL is
        // known at all, as on a first start without a connection.
        if (noTermsOnServer != null && noTermsOnServer || StringUtil.isBlank(termsAndConditionsUrl))
        {
            moveToTourList(true);
        }
        else
        {
            setContentView(R.layout.terms_and_conditions);
            final TextView textView = (TextView) findViewById(R.id.terms_and_conditions_text);
            if(gotUrlFromServer)
            {
                // The layout's text carries placeholders. The link goes in first, then the escaped
                // angle brackets and quotes become real ones, so the result can be parsed as HTML.
                // For example, %%%lt%%%b%%%gt%%% turns into <b>.
                String textText = textView.getText().toString();
                textText = textText.replace("%%%link%%%", termsAndConditionsUrl).replace("%%%lt%%%", "<").replace("%%%gt%%%", ">").replace("%%%quote%%%", "\"");
                textView.setLinksClickable(true);
                textView.setText(Html.fromHtml(textText));
                // Without LinkMovementMethod, the links built by Html.fromHtml would render but
                // not react to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            else
            {
                textView.setText(R.string.terms_and_conditions_text_no_connection);
            }

            Button buttonAccept = (Button) findViewById(R.id.acceptTermsAndConditions);
            buttonAccept.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Accepting is not recorded here; it only opens the tour list at once, without
                    // the delay.
                    moveToTourList(false);
                }
            });
        }
    }

    /**
     * When showNotInstantly is true, this blocks the calling thread for 150 ms before starting the
     * tour list, and that thread is the UI thread when called from onCreate. An interrupt cuts the
     * wait short and is ignored.
     */
    private void moveToTourList(boolean showNotInstantly)
    {
        Log.i("pepper","no terms found moving to TourList");
        if(showNotInstantly)
        {
            try
            {
                Thread.sleep(150L);
            }
            catch (InterruptedException e)
            {
            }
        }
        Log.i("pepper","no terms found moving to TourList2");
        Intent intent = new Intent(TermsAndConditionsActivity.this, TourListActivity.class);
        // The launcher's splash flag is forwarded, so the splash stays over the tour list too.
        intent.putExtra(SplashScreen.EXTRA, getIntent().getBooleanExtra(SplashScreen.EXTRA, false));
        startActivity(intent);
        Log.i("pepper","moved");
    }
}
