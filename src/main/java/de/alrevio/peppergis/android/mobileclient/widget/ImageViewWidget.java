/*
 * Shows a stored picture on an image button, scaled to fit its parent's width, and opens it in an
 * external viewer when tapped. The image button is the only child. setImageUrl and size changes of
 * the widget or of the button all lead to setImageToButton, which decodes the file in a posted
 * runnable and replaces the shown bitmap. A blank path shows no image and makes taps do nothing.
 * The owning activity's refreshView runs after every redraw, and onDestroy must be called to free
 * the last bitmap.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.alrevio.peppergis.android.mobileclient.activity.StopActionEditActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.ralsarix.util.StringUtil;

/**
 * Button, der ein Bild anzeigt und es bei Klick in einem externen Betrachter öffnet.
 */
@SuppressLint("SimpleDateFormat")
public class ImageViewWidget extends FrameLayout {
    /**
     * The owning activity, used to open the viewer and for refreshView after each redraw.
     */
    private StopActionEditActivity context;
    private ImageButton captureButton;
    /**
     * File path of the picture; blank or null means nothing is shown and clicks are ignored.
     */
    private String imageUrl = null;

    /**
     * Klasse, die ein ImageView anzeigt
     *
     * @param context
     */
    public ImageViewWidget(final StopActionEditActivity context) {
        super(context);
        this.context = context;

        // Resizing the image button reruns the decode, because the scale depends on the available
        // width.
        captureButton = new AppCompatImageButton(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                setImageToButton();
            }
        };
        captureButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ImageOnClickListener imageOnClickListener = new ImageOnClickListener();
        captureButton.setOnClickListener(imageOnClickListener);
        addView(captureButton);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setImageToButton();
    }

    /**
     * Liefert die URL des Bildes zurück
     *
     * @return
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Setzt die URL des Bildes
     *
     * @param imageUrl die URL des Bildes
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        setImageToButton();
    }

    /**
     * True while a redraw runnable is queued, so bursts of calls collapse into one decode that
     * uses the latest state.
     */
    private AtomicBoolean posted = new AtomicBoolean(false);
    /**
     * Bitmap currently set on captureButton; it is recycled when replaced and in onDestroy.
     */
    private Bitmap shownBitmap;

    /**
     * Setzt das auf dem Button angezeigte Bild
     */
    private void setImageToButton() {
        if (posted.getAndSet(true) == false) {
            new Handler().post(new Runnable() {
                public void run() {
                    Bitmap resultBmp = null;
                    if (!StringUtil.isBlank(imageUrl)) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Relaxes the thread policy for the disk reads done on the UI thread, and
                        // replaces the VM policy with one that detects nothing.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitDiskWrites().permitDiskReads().build();
                        StrictMode.setThreadPolicy(policy);
                        StrictMode.VmPolicy policyVm = new StrictMode.VmPolicy.Builder().build();
                        StrictMode.setVmPolicy(policyVm);
                        // First pass reads only the image size; the second pass decodes pixels
                        // with a sample size.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imageUrl, options);
                        int orgW = options.outWidth;
                        int orgH = options.outHeight;
                        if (orgW > 0 && orgH > 0) {
                            // The target width is the parent's width, capped at the image's own
                            // width. Example: a 3000 px image in a 540 px parent gives round(5.56)
                            // = 6 as inSampleSize, while an 800 px image in a 1080 px parent uses
                            // w = 800 and sample size 1.
                            int w = ((ViewGroup) captureButton.getParent()).getWidth();
                            if (orgW < w) {
                                w = orgW;
                            }

                            // A parent not yet laid out has width 0, so nothing is decoded and a
                            // later size change retries.
                            if (w > 0) {
                                Log.i("PEPPER", "W: " + w + ", H: " + 0);

                                BitmapFactory.Options resOptions = new BitmapFactory.Options();
                                resOptions.inSampleSize = Math.max(1, (int) Math.round((double)orgW / w));
                                resultBmp = BitmapFactory.decodeFile(imageUrl, resOptions);
                            }
                            captureButton.setMinimumWidth(w);
                            captureButton.setMinimumHeight(0);
                        }
                    }
                    // The new bitmap is set before the old one is recycled, so the button never
                    // draws a recycled bitmap.
                    captureButton.setImageBitmap(resultBmp);
                    if (shownBitmap != null) {
                        shownBitmap.recycle();
                    }

                    shownBitmap = resultBmp;
                    context.refreshView();
                    // Clearing the flag at the end allows the next call to post again.
                    posted.set(false);
                }
            });
        }
    }

    /**
     * Removes the shown image; the file is not touched.
     */
    public void clear() {
        setImageUrl(null);
    }

    /**
     * Erzeugt den OnClickListener für den {@link ImageButton}
     */
    private class ImageOnClickListener implements OnClickListener {
        public void onClick(View v) {
            // Without a picture there is nothing to show.
            if (StringUtil.isBlank(imageUrl)) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens the file as a file: Uri with a generic image type, leaving the choice of
            // viewer to the system.
            intent.setDataAndType(Uri.fromFile(new File(imageUrl)), "image/*");
            context.startActivity(intent);
        }
    }

    public void onDestroy() {
        if (shownBitmap != null) {
            shownBitmap.recycle();
        }
    }

}
