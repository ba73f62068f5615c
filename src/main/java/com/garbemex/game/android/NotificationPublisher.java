/*
 * Broadcast receiver fired by the alarm. It takes the prebuilt Notification from the intent extras
 * and makes a tap open AndroidLauncher. It then sets auto-cancel and posts the notification under
 * the ID from the extras.
 */
package com.garbemex.game.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent notificationIntent = new Intent(context, AndroidLauncher.class);
    	// CLEAR_TOP together with SINGLE_TOP brings a running launcher instance to the front
    	// instead of stacking a new one.
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
    	    Intent.FLAG_ACTIVITY_SINGLE_TOP);

    	PendingIntent pending = PendingIntent.getActivity(context, 0,
    	    notificationIntent, 0);
         Notification notification = intent.getParcelableExtra(NOTIFICATION);
         notification.contentIntent = pending;
         // Auto-cancel removes the notification when it is tapped.
         notification.flags |= Notification.FLAG_AUTO_CANCEL;
         // The default of 1 matches the ID that NotificationActivity uses to cancel it.
         int id = intent.getIntExtra(NOTIFICATION_ID, 1);
         NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.notify(id, notification);
    }
}
