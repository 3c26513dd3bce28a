/*
 * Shows a button that opens a PDF file with another app. setPdfUrl stores a file path and a label
 * and enables the button only for a non-blank path. A click turns the path into a content URI and
 * offers a chooser for apps that view PDFs.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.alrevio.peppergis.android.mobileclient.activity.StopActionEditActivity;
import de.alrevio.peppergis.android.mobileclient.provider.PdfProvider;

import java.io.File;

import org.ralsarix.util.StringUtil;

@SuppressLint("SimpleDateFormat")
public class PdfWidget extends FrameLayout {
    private StopActionEditActivity context;
    private String pdfUrl = null;
    private Button button;

    public PdfWidget(StopActionEditActivity context) {
        super(context);
        this.context = context;
        button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText("...");
        button.setOnClickListener(new PdfOnClickListener());
        this.addView(button);

    }

    /**
     * Returns the path last passed to setPdfUrl, or null after clear.
     */
    public String getPdfUrl() {
        return this.pdfUrl;
    }

    public void setPdfUrl(String pdfUrl, String name) {
        this.pdfUrl = pdfUrl;
        this.button.setEnabled(!StringUtil.isBlank(this.pdfUrl));
        this.button.setText(name);
    }

    /**
     * Disables the button and restores the placeholder label.
     */
    public void clear() {
        setPdfUrl(null, "...");
    }


    private class PdfOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Log.i("PEPPER", "Pdf-Url: " + pdfUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File f = new File(pdfUrl);
            // The URI authority is the fully qualified name of PdfProvider, followed by the file's
            // absolute path, so that provider serves the file.
            Uri path = Uri.parse("content://"+ PdfProvider.class.getName()+f.getAbsolutePath());
            Log.i("PEPPER", "File: " + f.getAbsolutePath());
            // Only logs the size when the file exists; the intent is sent either way.
            if (f.exists()) {

                Log.i("PEPPER", "Length pre: " + f.length());
            }
            Log.i("PEPPER", "Uri: " + path.toString());
            intent.setDataAndType(path, "application/pdf");
            // The granted read and write URI permissions let the chosen app open the content URI.
            // NO_HISTORY keeps its activity off the back stack once it is left.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Intent chooser = Intent.createChooser(intent, "Datei öffnen");
            context.startActivity(chooser);
        }
    }

}
