package com.dralevik.alarm;

import android.media.RingtoneManager;
import android.net.Uri;

/**
 * One alarm row. A new model has id -1, so save() inserts it, and the default alarm sound as its
 * tone, so an alarm saved before any tone is picked still has one.
 */
public class AlarmModel {
	public long id = -1;
	public String name;
	public String timeHour1;
	public String timeHour2;
	public String timeHour3;
	public String timeHour4;
	public String timeHour5;
	public String timeHour6;
	public String timeHour7;
	public String timeHour8;
	public String cmt;
	public Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	public boolean isEnabled;
}
