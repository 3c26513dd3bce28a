/*
 * Alarm screen for reaching the maximum working time, turning the screen on and showing itself
 * over the lock screen. It reads a minute count from the intent, shows it as HH:MM and posts a
 * notification with vibration, a red light and the alarm ringtone that opens TourListActivity when
 * tapped.
 */
package de.alrevio.peppergis.android.mobileclient.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import de.alrevio.peppergis.android.mobileclient.R;

import org.apache.commons.lang.StringUtils;

public class PauseAlarmActivity extends AbstractLayoutSchemeActivity<Object> {

	public static final String PAUSE_TIME_KEY = "pauseTime";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window flags are added before super.onCreate and setContentView, so the window
		// already has them when its content is created.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setContentView(getContentId());
		Bundle intentBundle = getIntent().getExtras();
		// The intent must carry extras, otherwise getExtras returns null and this call fails; a
		// missing key gives 0, shown as "00:00".
		int pauseTime = intentBundle.getInt(PAUSE_TIME_KEY );
		TextView textView = (TextView) findViewById(R.id.message);
		String formattedTime = getFormattedTime(pauseTime);
		textView.setText(formattedTime);
		showNotification("Maximale Arbeitszeit erreicht", "Arbeitszeit von " + formattedTime + " erreicht");
	}

	private String getFormattedTime(int pauseTime) {
		// Splits minutes into hours and remaining minutes, each padded to two digits, e.g. 135
		// gives "02:15"; hours above 99 are not cut, so 6000 gives "100:00".
		int hours = pauseTime/60;
		int minutes = pauseTime%60;
		return StringUtils.leftPad(Integer.toString(hours), 2, '0') + ":" + StringUtils.leftPad(Integer.toString(minutes), 2, '0');
	}

	private void showNotification(String title, String msg)
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(this, TourListActivity.class);
		PendingIntent pendingResultIntent = PendingIntent
				.getActivity(this, 0, resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentIntent(pendingResultIntent).setSmallIcon(R.drawable.pepper_small).setWhen(System.currentTimeMillis())
		.setAutoCancel(true).setContentTitle(title).setContentText(msg);
		// Waits 500 ms, then alternates 500 ms of vibration and 500 ms of pause.
		builder.setVibrate(new long[]{500,500,500,500,500,500,500,500,500});
		// The LED is on for 5000 ms and off for 5000 ms.
		builder.setLights(0xffff0000, 5000, 5000); // red
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)); // alarm ringtone
		Notification notification = builder.getNotification();
		// Id 0 is used each time, so a newer alarm replaces the earlier notification from this
		// screen.
		notificationManager.notify(0, notification);
	}

	@Override
	protected int getContentId() {
		return R.layout.pause_alarm;
	}
}
