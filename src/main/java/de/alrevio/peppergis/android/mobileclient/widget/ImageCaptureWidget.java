/*
 * Lets the user take a photo with the device camera and shows it, scaled to the widget's width, in
 * place of a text button. A click on either button checks for a camera and asks for any missing
 * camera and storage permissions. It then starts the capture activity, with a file in a
 * "peppergis" folder on external storage as the output. The owning StopActionEditActivity must
 * pass onRequestPermissionsResult and onActivityResult on to the widget it was given through
 * setSelectedImageCaptureWidget, and a successful result stores the file path in imageUrl. Every
 * path change or size change goes through setImageToButton, which decodes the file in a posted
 * runnable and swaps the text button and the image button at the same child index.
 */
package de.alrevio.peppergis.android.mobileclient.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import de.alrevio.peppergis.android.mobileclient.activity.StopActionEditActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Button, der bei Klick ein Foto aufnimmt und das Ergebnis in einem ImageView anzeigt.
 */
@SuppressLint("SimpleDateFormat")
public class ImageCaptureWidget extends FrameLayout {
    /**
     * The owning activity, used for permission checks, for starting the camera, for routing
     * results back to this widget and for refreshView after each redraw.
     */
    private StopActionEditActivity context;
    /**
     * Shows the decoded photo and is a child of this layout only while a bitmap is shown;
     * otherwise the text button takes its place.
     */
    private ImageButton captureButton;
    private Button button;
    /**
     * File path of the photo; null means no picture, so the text button is shown.
     */
    private String imageUrl = null;

    /**
     * Erzeugt einen neuen ImageCaptureWidget
     *
     * @param context
     */
    public ImageCaptureWidget(final StopActionEditActivity context) {
        super(context);
        this.context = context;

        // Reruns setImageToButton whenever the image button itself is resized, because the decode
        // scale depends on the width it gets.
        captureButton = new AppCompatImageButton(context) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                setImageToButton();
            }
        };
        captureButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Both buttons share one listener, so tapping a shown photo starts a new capture just like
        // the text button does.
        ImageOnClickListener imageOnClickListener = new ImageOnClickListener();
        captureButton.setOnClickListener(imageOnClickListener);

        button = new Button(context);
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        button.setText("Bild erstellen");
        button.setOnClickListener(imageOnClickListener);
        // Only the text button is attached at first; captureButton is swapped in by
        // setImageToButton once a bitmap decodes.
        addView(button);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The widget's own first layout is usually when a nonzero width becomes known, so the
        // image is (re)decoded here.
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
        // The path is not checked here; if it does not decode to an image, the runnable leaves or
        // restores the text button.
        this.imageUrl = imageUrl;
        setImageToButton();
    }

    /**
     * Verarbeitet das Ergebnis der Aktivität, die das Bild tatsächlich schiesst.
     * Diese Methode muss aus der Methode {@link de.alrevio.peppergis.android.mobileclient.activity.StopActionEditActivity#onActivityResult(int, int, Intent)}
     * aufgerufen werden. Ferner muss {@link de.alrevio.peppergis.android.mobileclient.activity.StopActionEditActivity#setSelectedImageCaptureWidget(ImageCaptureWidget)}
     * *mit diesem Objekt* aufgerufen worden sein.
     *
     * @param requestCode Siehe {@link Activity#onActivityResult(int, int, Intent)}
     * @param resultCode  Siehe {@link Activity#onActivityResult(int, int, Intent)}
     * @param data        Siehe {@link Activity#onActivityResult(int, int, Intent)}
     */
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        // photoPath was set by takePicture on this same instance; a cancelled capture or another
        // request code keeps the previous image.
        if (requestCode == TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            imageUrl = photoPath.getPath();
            setImageToButton();
        }
    }

    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult respectively.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int PERMISSION_REQUEST = 2;
    /**
     * True while a redraw runnable is queued; calls in between are dropped, since the runnable
     * reads the current imageUrl and widths when it runs.
     */
    private AtomicBoolean posted = new AtomicBoolean(false);
    private Bitmap shownBitmap;

    /**
     * Setzt das auf dem Button angezeigte Bild
     */
    public void setImageToButton() {
        // getAndSet makes only the first of several quick calls post a runnable; run() clears the
        // flag at its end.
        if (posted.getAndSet(true) == false) {
            // The Handler is bound to the calling thread's looper, so the work runs after the
            // current layout pass and sees up-to-date widths.
            new Handler().post(new Runnable() {
                public void run() {
                    Bitmap resultBmp = null;
                    if (imageUrl != null) {
                        // Only one of the two buttons is attached, and the detached one reports
                        // width 0, so the largest of the three widths is used.
                        int w = Math.max(getWidth(), Math.max(captureButton.getWidth(), button.getWidth()));
                        Log.i("PEPPER", "W: " + w);

                        // Before the first layout w is 0, nothing is decoded and the text button
                        // stays; the later onSizeChanged call retries.
                        if (w > 0) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding happens on the UI thread, so the thread policy is relaxed
                            // to allow the disk reads, and the VM policy is replaced by one that
                            // detects nothing.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitDiskWrites().permitDiskReads().build();
                            StrictMode.setThreadPolicy(policy);
                            StrictMode.VmPolicy policyVm = new StrictMode.VmPolicy.Builder().build();
                            StrictMode.setVmPolicy(policyVm);
                            // A bounds-only decode fills outWidth/outHeight without allocating
                            // pixels, to work out the scale before the real decode.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(imageUrl, options);
                            int orgW = options.outWidth;
                            int orgH = options.outHeight;
                            // If the file is missing or not an image, the sizes are not positive
                            // and resultBmp stays null.
                            if (orgW > 0 && orgH > 0) {
                                double factor = (double)orgW / w;
                                Log.i("PEPPER", "Factor: " + factor);
                                BitmapFactory.Options resOptions = new BitmapFactory.Options();
                                // Example: a 4000 px wide photo in a 1000 px widget gives factor
                                // 4.0 and inSampleSize 4, decoding about 1000 px wide; a smaller
                                // photo gives at least 1.
                                resOptions.inSampleSize = Math.max(1, (int) Math.round(factor));
                                resultBmp = BitmapFactory.decodeFile(imageUrl, resOptions);
                            }
                        }

                        if (resultBmp != null) {
                            captureButton.setMinimumWidth(w);
                            captureButton.setMinimumHeight(0);
                        }
                    }
                    // The new bitmap (or null) is set before the old one is recycled, so the view
                    // never draws a recycled bitmap.
                    captureButton.setImageBitmap(resultBmp);
                    if (shownBitmap != null) {
                        shownBitmap.recycle();
                    }

                    // This widget owns shownBitmap and recycles it on replacement or in onDestroy.
                    shownBitmap = resultBmp;

                    // Wenn kein Bild vorhanden ist, dann wird der Button als - tja - als ein solcher angezeigt
                    // Ansonsten wird geschaut, ob das ImageView bereits im Layout ist
                    if (resultBmp == null) {
                        // No image: if captureButton is currently attached, the text button takes
                        // over its exact child position.
                        int idx = indexOfChild(captureButton);
                        Log.i("PEPPER", "Button " + idx);
                        if (idx >= 0) {
                            removeView(captureButton);
                            addView(button, idx);
                        }
                    } else {
                        // Image decoded: the reverse swap, again keeping the child index.
                        int idx = indexOfChild(button);
                        Log.i("PEPPER", "Capture " + idx);
                        if (idx >= 0) {
                            removeView(button);
                            addView(captureButton, idx);
                        }
                    }
                    // The activity is told to refresh because this widget's child and size may
                    // have changed.
                    context.refreshView();
                    posted.set(false);
                }
            });
        }
    }

    /**
     * Clears the shown picture and brings back the text button; the photo file itself is left on
     * disk.
     */
    public void clear() {
        setImageUrl(null);
    }

    /**
     * Verarbeitet die Berechtigungen
     *
     * @param requestCode  Siehe {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * @param permissions  Siehe {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     * @param grantResults Siehe {@link Activity#onRequestPermissionsResult(int, String[], int[])}
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array (the request was interrupted) starts no capture.
        if (requestCode == PERMISSION_REQUEST) {
            boolean allGranted = grantResults.length > 0;
            // A single non-granted entry is enough to skip the capture.
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                takePicture();
            }
        }
    }

    /**
     * Startet die Herstellung des Bildes
     */
    private void takePicture() {
        // Create the capture image intent
        final Intent captureIntent =
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go.
        // This is where we will store the taken photo.
        Date d = new Date();
        // The file name uses the current time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        File storageDir = new File(Environment.getExternalStorageDirectory(), "peppergis");
        // The return value of mkdirs is not checked; it is false when the folder already exists.
        storageDir.mkdirs();
        // The target Uri is kept in a field because onActivityResult reads the path from it rather
        // than from the returned Intent.
        photoPath = Uri.fromFile(new File(storageDir, "photo" + sdf.format(d) + ".jpg"));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                photoPath);

        // Registering again here makes sure the activity passes the camera result to this widget.
        context.setSelectedImageCaptureWidget(this);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitDiskWrites().permitDiskReads().build();
        StrictMode.setThreadPolicy(policy);
        // The default-built VM policy enables no detections, so handing a file: Uri to the camera
        // app is not flagged.
        StrictMode.VmPolicy policyVm = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policyVm);
        // The activity, not this view, receives the result, which is why it has to forward
        // onActivityResult here.
        context.startActivityForResult(captureIntent, TAKE_PICTURE);
    }

    private Uri photoPath = null;

    /**
     * Erzeugt den OnClickListener für den {@link ImageButton}
     */
    private class ImageOnClickListener implements OnClickListener {
        public void onClick(View v) {
            PackageManager pm = context.getPackageManager();
            // Without any camera feature the click does nothing.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {

                boolean cameraPermissionMissing = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED;
                boolean storagePermissionMissing = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED;
                List<String> permissons = new ArrayList<String>(2);
                if (cameraPermissionMissing) {
                    permissons.add(Manifest.permission.CAMERA);
                }
                if (storagePermissionMissing) {
                    permissons.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // With both permissions already granted the capture starts right away; otherwise
                // it starts from onRequestPermissionsResult.
                if (permissons.isEmpty()) {
                    takePicture();
                } else {
                    String perms[] = new String[permissons.size()];
                    perms = permissons.toArray(perms);
                    // Registered before requesting so the activity can route the permission answer
                    // to this widget.
                    context.setSelectedImageCaptureWidget(ImageCaptureWidget.this);
                    ActivityCompat.requestPermissions(context,
                            perms,
                            PERMISSION_REQUEST);
                }
            }
        }
    }

    /**
     * Must be called by the owner when it is destroyed, to free the last decoded bitmap.
     */
    public void onDestroy() {
        if (shownBitmap != null) {
            shownBitmap.recycle();
        }
    }

}
