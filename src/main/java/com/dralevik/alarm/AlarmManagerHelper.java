/*
 * Schedules and cancels the system alarms for the stored alarms. Each of an alarm's eight time
 * slots maps to a slot index from 3 through 10. createPendingIntent combines the alarm id and that
 * index into one request code, so createAlarm and deleteAlarm rebuild the same PendingIntent for
 * the same slot. createAlarm parses the "HH:mm" text and hands a Calendar to the private setAlarm,
 * which starts a daily repeat either later today or tomorrow. The bulk methods walk every enabled
 * alarm from AlarmDBHelper, and onReceive reschedules all of them whenever this receiver gets a
 * broadcast.
 */
package com.dralevik.alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmManagerHelper extends BroadcastReceiver {
	//extras
	public static final String ID = "id";
	/**
	 * Keys for the extras put on the intent sent to AlarmService; "index" and "TIME_HOUR" are
	 * written as literals in createPendingIntent.
	 */
	public static final String DSC = "dsc";
	public static final String NAME = "name";
	public static final String TIME_HOUR1 = "timeHour1";
	public static final String TONE = "alarmTone";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Setting a repeating alarm with an equal PendingIntent replaces the alarm already set
			// for it, so rescheduling does not duplicate slots.
			setAlarms(context);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public static void setAlarms(Context context) throws ParseException {
		AlarmDBHelper dbHelper = new AlarmDBHelper(context);
		List<AlarmModel> alarms = dbHelper.getAlarms();
		// getAlarms returns null for an empty table, and nothing is scheduled then.
		if (alarms != null) {
			for(AlarmModel alarm : alarms) {
				if (alarm.isEnabled) {
					// Slot n of an alarm uses index n + 2, which is the same index cancelAlarms
					// passes for that slot.
					if (alarm.timeHour1.length() > 0) {
					createAlarm(alarm,alarm.timeHour1, 3, context);}
					if (alarm.timeHour2.length() > 0) {
					createAlarm(alarm,alarm.timeHour2, 4, context);}
					if (alarm.timeHour3.length() > 0) {
					createAlarm(alarm,alarm.timeHour3, 5, context);}
					if (alarm.timeHour4.length() > 0) {
					createAlarm(alarm,alarm.timeHour4, 6, context);}
					if (alarm.timeHour5.length() > 0) {
					createAlarm(alarm,alarm.timeHour5, 7, context);}
					if (alarm.timeHour6.length() > 0) {
					createAlarm(alarm,alarm.timeHour6, 8, context);}
					if (alarm.timeHour7.length() > 0) {
					createAlarm(alarm,alarm.timeHour7, 9, context);}
					if (alarm.timeHour8.length() > 0) {
					createAlarm(alarm,alarm.timeHour8, 10, context);}
				}
			}
		}
	}

	/**
	 * Schedules the filled slots of one alarm regardless of its enabled flag.
	 */
	public static void setAlarm(Context context, AlarmModel alarm) throws ParseException {

					if (alarm.timeHour1.length() > 0) {
					createAlarm(alarm,alarm.timeHour1,3,context);}
					if (alarm.timeHour2.length() > 0) {
						createAlarm(alarm,alarm.timeHour2,4,context);}
					if (alarm.timeHour3.length() > 0) {
						createAlarm(alarm,alarm.timeHour3,5,context);}
					if (alarm.timeHour4.length() > 0) {
						createAlarm(alarm,alarm.timeHour4,6,context);}
					if (alarm.timeHour5.length() > 0) {
						createAlarm(alarm,alarm.timeHour5,7,context);}
					if (alarm.timeHour6.length() > 0) {
						createAlarm(alarm,alarm.timeHour6,8,context);}
					if (alarm.timeHour7.length() > 0) {
						createAlarm(alarm,alarm.timeHour7,9,context);}
					if (alarm.timeHour8.length() > 0) {
						createAlarm(alarm,alarm.timeHour8,10,context);}


	}

	@SuppressLint("NewApi")
	private static void setAlarm(Context context, Calendar calendar,PendingIntent pIntent) {
		// Only hour and minute are compared, so a time equal to the current minute counts as
		// already passed.
		int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int nowMinute = Calendar.getInstance().get(Calendar.MINUTE);
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Example: at 14:30, a 09:00 alarm is not later, so it first triggers at 09:00 tomorrow,
		// while an 18:00 alarm first fires today at 18:00. Both then repeat every INTERVAL_DAY.
		if((nowHour < calendar.get(Calendar.HOUR_OF_DAY)) || ((nowHour == calendar.get(Calendar.HOUR_OF_DAY)) && (nowMinute < calendar.get(Calendar.MINUTE))))
		{
		am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY, pIntent);
        }else{
    	am.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY,AlarmManager.INTERVAL_DAY, pIntent);
        }
		
	}

	public static void cancelAlarms(Context context) {
		AlarmDBHelper dbHelper = new AlarmDBHelper(context);
		List<AlarmModel> alarms = dbHelper.getAlarms();
		if (alarms != null) {
			for (AlarmModel alarm : alarms) {
				// Only enabled alarms with a filled slot are cancelled, mirroring what setAlarms
				// scheduled.
				if (alarm.isEnabled) {
					if (alarm.timeHour1.length() > 0) {
					deleteAlarm(alarm,3, context);}
					if (alarm.timeHour2.length() > 0) {
					deleteAlarm(alarm,4, context);}
					if (alarm.timeHour3.length() > 0) {
					deleteAlarm(alarm,5, context);}
					if (alarm.timeHour4.length() > 0) {
					deleteAlarm(alarm,6, context);}
					if (alarm.timeHour5.length() > 0) {
					deleteAlarm(alarm,7, context);}
					if (alarm.timeHour6.length() > 0) {
					deleteAlarm(alarm,8, context);}
					if (alarm.timeHour7.length() > 0) {
					deleteAlarm(alarm,9, context);}
					if (alarm.timeHour8.length() > 0) {
					deleteAlarm(alarm,10, context);}
				}
			}
		}
	}

	/**
	 * Cancels the filled slots of one alarm regardless of its enabled flag; it is the counterpart
	 * of the public setAlarm.
	 */
	public static void cancelAlarm(Context context, AlarmModel alarm) {

					if (alarm.timeHour1.length() > 0) {
					deleteAlarm(alarm,3, context);}
					if (alarm.timeHour2.length() > 0) {
						deleteAlarm(alarm,4, context);}
					if (alarm.timeHour3.length() > 0) {
						deleteAlarm(alarm,5, context);}
					if (alarm.timeHour4.length() > 0) {
						deleteAlarm(alarm,6, context);}
					if (alarm.timeHour5.length() > 0) {
						deleteAlarm(alarm,7, context);}
					if (alarm.timeHour6.length() > 0) {
						deleteAlarm(alarm,8, context);}
					if (alarm.timeHour7.length() > 0) {
						deleteAlarm(alarm,9, context);}
					if (alarm.timeHour8.length() > 0) {
						deleteAlarm(alarm,10, context);}


	}

	
	private static PendingIntent createPendingIntent(Context context, AlarmModel model,int index,String time) {
		Intent intent = new Intent(context, AlarmService.class);

		intent.putExtra(ID, "" + model.id);
		intent.putExtra(DSC, "" + model.cmt);
		intent.putExtra("index", "" + index);
		intent.putExtra(NAME, model.name);
		intent.putExtra("TIME_HOUR", time);
		intent.putExtra(TONE, (model.alarmTone != null ? model.alarmTone.toString() : ""));
		// request code built from the alarm id followed by the time slot index
		String ids=""+model.id+index;
		
		// Example: id 12 with index 3 gives "123", so the request code is 123. FLAG_UPDATE_CURRENT
		// replaces the extras of an existing matching PendingIntent with this intent's extras.
		return PendingIntent.getService(context, Integer.parseInt(ids), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
	}

	public static void createAlarm(AlarmModel alarm,String time,int index, Context context) throws ParseException {
        PendingIntent pIntent = createPendingIntent(context, alarm,index, time);
		
		Calendar calendar = Calendar.getInstance();

        // time must be "HH:mm", or parse throws ParseException to the caller.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date parsedTime = sdf.parse(time);
		calendar.set(Calendar.HOUR_OF_DAY, parsedTime.getHours());
		calendar.set(Calendar.MINUTE, parsedTime.getMinutes());
		// Seconds are cleared and the date stays today's; setAlarm decides whether the first
		// trigger moves a day later.
		calendar.set(Calendar.SECOND, 0);
		setAlarm(context, calendar, pIntent);
	}


	public static void deleteAlarm(AlarmModel alarm,int index, Context context) {
        // The empty time does not matter here: PendingIntent matching compares the component and
        // request code, not the extras.
        PendingIntent pIntent = createPendingIntent(context, alarm,index,"");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pIntent);
	}
}
