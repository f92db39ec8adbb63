/*
 * Posts a notification when a broadcast arrives whose extras describe it. The receiver loads the
 * target activity class by name from the class extra and wraps it in a PendingIntent that opens it
 * on tap. The title, body and icon come from the other extras. The hash of the id extra becomes
 * the notification id.
 */
package com.ZalreNix.lib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class ZalreNixNotificationPublisher extends BroadcastReceiver
{
	/**
	 * Keys for the extras that the sender puts in the broadcast Intent.
	 */
	public static String NOTIFICATION_ID = "notif_id";
	public static String NOTIFICATION_TITLE = "notif_title";
	public static String NOTIFICATION_BODY = "notif_body";
	public static String NOTIFICATION_ICON = "notif_icon";
	public static String NOTIFICATION_CLASS = "notif_class";

	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent)
	{
		Class<?> intentClass = null;
		try
		{
			intentClass = Class.forName(intent.getStringExtra(NOTIFICATION_CLASS));
		}
		catch(ClassNotFoundException e) {
		}
		
		Intent intentToFire = new Intent(context, intentClass);
		// With CLEAR_TOP and SINGLE_TOP together, an existing instance of the target activity is
		// reused and brought to the top, instead of a new one being stacked.
		intentToFire.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent activity = PendingIntent.getActivity(context, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).
				setContentTitle(intent.getStringExtra(NOTIFICATION_TITLE)).
				setContentText(intent.getStringExtra(NOTIFICATION_BODY)).
				setWhen(System.currentTimeMillis()).
				setContentIntent(activity).
				setDefaults(Notification.DEFAULT_SOUND).
				setAutoCancel(true).
				setSmallIcon(intent.getIntExtra(NOTIFICATION_ICON, -1));
		
		Notification notification = builder.build();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Equal id strings give the same hash, so a new broadcast with the same id replaces the
		// notification already shown.
		nm.notify(intent.getStringExtra(NOTIFICATION_ID).hashCode(), notification);
	}
}
