/*
 * Robolectric checks of storage and scheduling. Rows go in through AlarmDBHelper, and then
 * AlarmManagerHelper or a boot broadcast schedules them on the shadow AlarmManager. Each scheduled
 * PendingIntent's saved intent is then read back to check its extras, or is used to start
 * AlarmService. The assertions rely on the database starting empty in each test.
 */
package com.dralevik.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmDBHelper db = new AlarmDBHelper(app);
	/**
	 * Shadow of the real alarm service; lists what was scheduled and exposes each PendingIntent.
	 */
	private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Builds a model with the comment "after meal" and up to eight times; unused slots stay ""
	 * rather than null. More than eight times overflows the arraycopy and throws. AlarmScreensTest
	 * also uses this.
	 */
	static AlarmModel alarm(String name, boolean enabled, String... times) {
		AlarmModel model = new AlarmModel();
		model.name = name;
		model.cmt = "after meal";
		model.isEnabled = enabled;
		String[] slots = {"", "", "", "", "", "", "", ""};
		System.arraycopy(times, 0, slots, 0, times.length);
		model.timeHour1 = slots[0];
		model.timeHour2 = slots[1];
		model.timeHour3 = slots[2];
		model.timeHour4 = slots[3];
		model.timeHour5 = slots[4];
		model.timeHour6 = slots[5];
		model.timeHour7 = slots[6];
		model.timeHour8 = slots[7];
		return model;
	}

	@Test
	public void bootReschedulesEnabledAlarmsDaily() {
		db.createAlarm(alarm("Aspirin", true, "08:00", "20:00"));
		// Aspirin has two times and Off is disabled, so two daily alarms, both Aspirin's, are
		// expected: one per non-empty slot of each enabled alarm.
		db.createAlarm(alarm("Off", false, "09:00"));
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is queued on the main looper; idling runs the boot receiver before the
		// shadow is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (ScheduledAlarm s : scheduled) {
			assertEquals(AlarmManager.INTERVAL_DAY, s.getIntervalMs());
			assertEquals("Aspirin", shadowOf(s.operation).getSavedIntent().getStringExtra(AlarmManagerHelper.NAME));
		}
	}

	@Test
	public void dueAlarmNotifiesWithNameTimeCommentAndTone() throws Exception {
		AlarmModel model = alarm("Aspirin", true, "08:00");
		model.id = db.createAlarm(model);
		AlarmManagerHelper.setAlarm(app, model);
		// Starts AlarmService directly with the intent the alarm would deliver, without waiting
		// for the trigger time.
		Intent fired = shadowOf(alarmManager.getNextScheduledAlarm().operation).getSavedIntent();
		Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Aspirin", shadowOf(posted.get(0)).getContentTitle());
		// The text joins the slot and the comment with one space: "08:00" + " " + "after meal".
		assertEquals("08:00 after meal", shadowOf(posted.get(0)).getContentText());
		// The default alarm tone goes through the intent as a string and comes back as an equal
		// Uri.
		assertEquals(model.alarmTone, posted.get(0).sound);
	}

	@Test
	public void schedulingRules() throws Exception {
		// A time not later than now first fires tomorrow, a later one today; both are the next occurrence.
		AlarmModel off = alarm("Off", false, "00:00", "23:59");
		off.id = db.createAlarm(off);
		long now = System.currentTimeMillis();
		AlarmManagerHelper.setAlarm(app, off);
		List<ScheduledAlarm> scheduled = alarmManager.getScheduledAlarms();
		// setAlarm schedules a disabled alarm too: both slots appear.
		assertEquals(2, scheduled.size());
		for (ScheduledAlarm s : scheduled) {
			// The window is one minute below now and one day above it. At 12:00, 00:00 fires
			// tomorrow, 12 h ahead, and 23:59 fires today, about 12 h ahead.
			assertTrue(s.getTriggerAtMs() > now - 60000 && s.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(s.getTriggerAtMs());
			String slot = shadowOf(s.operation).getSavedIntent().getStringExtra("TIME_HOUR");
			// The TIME_HOUR extra names the same hour and minute the alarm triggers at, in HH:mm
			// form.
			assertEquals(slot, String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
		}
		// setAlarms skips the disabled alarm; cancelAlarm cancels it anyway.
		AlarmManagerHelper.cancelAlarm(app, off);
		AlarmManagerHelper.setAlarms(app);
		assertNull(alarmManager.getNextScheduledAlarm());
		// cancelAlarms cancels what setAlarms scheduled.
		db.createAlarm(alarm("On", true, "12:00"));
		AlarmManagerHelper.setAlarms(app);
		// Only "On" is scheduled; the disabled "Off" row is still skipped.
		assertEquals(1, alarmManager.getScheduledAlarms().size());
		AlarmManagerHelper.cancelAlarms(app);
		assertNull(alarmManager.getNextScheduledAlarm());
	}

	@Test
	public void storageRules() {
		// The empty middle slot checks that "" is stored as "" and the later slot is not shifted.
		AlarmModel model = alarm("Aspirin", true, "08:00", "", "10:30");
		model.alarmTone = Uri.parse("content://media/internal/audio/media/7");
		long id = db.createAlarm(model);
		AlarmModel read = db.getAlarm(id);
		assertEquals(id, read.id);
		assertEquals("Aspirin", read.name);
		assertEquals("08:00", read.timeHour1);
		assertEquals("", read.timeHour2);
		assertEquals("10:30", read.timeHour3);
		assertEquals("after meal", read.cmt);
		assertEquals(model.alarmTone, read.alarmTone);
		assertTrue(read.isEnabled);
		read.name = "Ibuprofen";
		assertEquals(1, db.updateAlarm(read));
		assertEquals("Ibuprofen", db.getAlarms().get(0).name);
		// For an id with no row, update returns 0 and getAlarm returns null.
		read.id = id + 1;
		assertEquals(0, db.updateAlarm(read));
		assertNull(db.getAlarm(id + 1));
		assertEquals(1, db.deleteAlarm(id));
		assertNull(db.getAlarm(id));
		// With no rows left, getAlarms returns null rather than an empty list.
		assertNull(db.getAlarms());
		// An alarm without a tone is stored as an empty string and read back as none.
		model.alarmTone = null;
		assertNull(db.getAlarm(db.createAlarm(model)).alarmTone);
	}
}
