/*
 * Turns a fired alarm intent's extras into one notification: the name as title, the TIME_HOUR slot
 * and description as text, and the tone string as sound. The ID extra, parsed as a decimal int, is
 * the notification id, so a repeat with the same id replaces the earlier notification. The service
 * then stops itself and asks not to be restarted.
 */
package com.dralevik.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

/**
 * Started by a scheduled alarm: tells the user of that alarm with a notification that rings its
 * tone, then stops.
 */
public class AlarmService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.medical_icon)
				.setContentTitle(intent.getStringExtra(AlarmManagerHelper.NAME))
				.setContentText(intent.getStringExtra("TIME_HOUR") + " " + intent.getStringExtra(AlarmManagerHelper.DSC))
				.setSound(Uri.parse(intent.getStringExtra(AlarmManagerHelper.TONE)))
				.build();
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.notify(Integer.parseInt(intent.getStringExtra(AlarmManagerHelper.ID)), notification);
		stopSelf();
		return START_NOT_STICKY;
	}
}
