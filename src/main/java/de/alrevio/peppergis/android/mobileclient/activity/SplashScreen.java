package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import de.alrevio.peppergis.android.mobileclient.R;

/**
 * Splash shown over the app's screens while it starts. It does not block: show returns at once,
 * and the splash goes away when its time is up or when it is tapped.
 */
public final class SplashScreen {

	/**
	 * Intent extra that tells a started screen to carry the splash on; the launcher sets it.
	 */
	public static final String EXTRA = "showsplashscreen";

	/** Uptime in ms until which the splash is shown. */
	private static long visibleUntil = 0;

	private static Dialog dialog;

	private static Follower follower;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private static final Runnable END = new Runnable() {
		@Override
		public void run() {
			end();
		}
	};

	private SplashScreen() {
		//doNothing;
	}

	/**
	 * Shows the splash over activity at once and over every screen resumed later with the extra
	 * set, for at most millis.
	 */
	public static void show(Activity activity, int millis) {
		end();
		visibleUntil = SystemClock.uptimeMillis() + millis;
		follower = new Follower(activity.getApplication());
		activity.getApplication().registerActivityLifecycleCallbacks(follower);
		HANDLER.postDelayed(END, millis);
		cover(activity);
	}

	private static void cover(Activity activity) {
		if (SystemClock.uptimeMillis() >= visibleUntil) {
			return;
		}
		uncover();
		ImageView image = new ImageView(activity);
		image.setImageResource(R.drawable.pepper_small);
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		image.setBackgroundColor(Color.WHITE);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				end();
			}
		});
		dialog = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.setOwnerActivity(activity);
		dialog.setContentView(image);
		// Back ends the splash like a tap.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				end();
			}
		});
		dialog.show();
	}

	private static void uncover() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private static void end() {
		visibleUntil = 0;
		HANDLER.removeCallbacks(END);
		uncover();
		if (follower != null) {
			follower.application.unregisterActivityLifecycleCallbacks(follower);
			follower = null;
		}
	}

	/**
	 * Moves the splash to the screen in front, so it is not left behind in a paused one.
	 */
	private static class Follower implements Application.ActivityLifecycleCallbacks {
		private final Application application;

		Follower(Application application) {
			this.application = application;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (activity.getIntent().getBooleanExtra(EXTRA, false)) {
				cover(activity);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (dialog != null && dialog.getOwnerActivity() == activity) {
				uncover();
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
		}
	}
}
