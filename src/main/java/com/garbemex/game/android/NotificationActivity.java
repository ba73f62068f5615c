/*
 * Schedules and cancels a single local reminder notification. schedulePirateNotification first
 * cancels anything pending, builds the notification and wraps it in a broadcast to
 * NotificationPublisher. It then sets a wakeup alarm on the elapsed-realtime clock at the
 * requested wall-clock time. acknowledgeNotifications removes the shown notification with ID and
 * cancels that alarm. getUptime exposes SystemClock.uptimeMillis.
 */
package com.garbemex.game.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.Date;

public abstract class NotificationActivity extends HighScoreActivity {
	private final int ID = 1;
	
	@Override
	public void schedulePirateNotification(String msg, Date when) {
		this.acknowledgeNotifications();
		// Example: a when ten minutes ahead gives 600000 ms. A past date gives a negative delay,
		// so the alarm time is already past and the alarm fires at once.
		long delay = when.getTime() - Calendar.getInstance().getTimeInMillis();
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("Forever Pilot")
		.setContentText(msg);
		Notification notification = mBuilder.build();
		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		// Uses ID 1, the same ID that acknowledgeNotifications cancels.
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
		notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so at most one reminder alarm is pending.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		// Moves the delay onto the elapsed-realtime clock, so changes to wall-clock time do not
		// shift the alarm. ELAPSED_REALTIME_WAKEUP also fires while the device sleeps.
		long futureInMillis = SystemClock.elapsedRealtime() + delay;
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
		System.out.println("Notification scheduled: " + msg);
		
	}
	
	@Override
	public void acknowledgeNotifications() {
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.cancel(ID);
		
		Intent notificationIntent = new Intent(this, NotificationPublisher.class);
		// Matches the scheduled PendingIntent because intent matching ignores extras; the target
		// class and request code 0 are the same.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent , PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	@Override
	public long getUptime() {
		return SystemClock.uptimeMillis();
	}
	
	
}
