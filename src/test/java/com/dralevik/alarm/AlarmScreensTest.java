/*
 * Drives the screens the way a user would: the launcher list, the edit screen for new and stored
 * alarms, its time and tone pickers, and its menu. It then checks the database, the shadow
 * AlarmManager, the result handed back and the toasts shown. Rows come from
 * AlarmSchedulingTest.alarm. Fields are filled with setText rather than key events.
 */
package com.dralevik.alarm;

import static com.dralevik.alarm.AlarmSchedulingTest.alarm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final AlarmDBHelper db = new AlarmDBHelper(app);

	/**
	 * Runs the edit screen through create, start and resume with the given id extra; -1 opens it
	 * empty for a new alarm.
	 */
	private AlarmDetailsActivity details(long id) {
		Intent intent = new Intent(app, AlarmDetailsActivity.class).putExtra("id", id);
		return Robolectric.buildActivity(AlarmDetailsActivity.class, intent).setup().get();
	}

	/**
	 * Casting to TextView covers the EditText fields too.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** The host's media knows the tone, so its title can be read. */
	private static void registerTone(Uri tone) {
		// Only the title lookup needs this entry, so an empty MediaInfo is enough; it is
		// registered before a screen loads that tone.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void launcherListsAndOpensAlarms() {
		long id = db.createAlarm(alarm("Aspirin", true, "08:00"));
		AlarmListActivity list = Robolectric.setupActivity(AlarmListActivity.class);
		ListView view = list.getListView();
		// Adapter items are the plain name strings.
		assertEquals("Aspirin", view.getAdapter().getItem(0));
		list.findViewById(R.id.alarm_new).performClick();
		IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(AlarmDetailsActivity.class.getName(), started.intent.getComponent().getClassName());
		// getLongExtra defaults to 0 here, so -1 proves the New button really set the extra.
		assertEquals(-1, started.intent.getLongExtra("id", 0));
		view.performItemClick(null, 0, 0);
		started = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(id, started.intent.getLongExtra("id", 0));
		db.createAlarm(alarm("Ibuprofen", true, "09:00"));
		// The second row is added while the list stays open; only the RESULT_OK result makes it
		// reload and show the row at position 1.
		shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("Ibuprofen", view.getAdapter().getItem(1));
	}

	@Test
	public void newAlarmIsStoredScheduledAndReturned() {
		AlarmDetailsActivity activity = details(-1);
		type(activity, R.id.alarm_details_name, "Aspirin");
		type(activity, R.id.editText4, "08:00");
		// These fill timeHour1 and timeHour8, as the stored row shows; two times give two
		// scheduled alarms.
		type(activity, R.id.editText47, "20:30");
		type(activity, R.id.editText3, "after meal");
		activity.findViewById(R.id.button1).performClick();
		AlarmModel stored = db.getAlarms().get(0);
		assertEquals("Aspirin", stored.name);
		assertEquals("08:00", stored.timeHour1);
		assertEquals("20:30", stored.timeHour8);
		assertEquals("after meal", stored.cmt);
		assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// Saving finishes with RESULT_OK, which is what makes the launcher reload.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void editLoadsTheRowAndSaveUpdatesIt() throws Exception {
		AlarmModel model = alarm("Aspirin", true, "08:00", "12:00");
		registerTone(model.alarmTone);
		long id = db.createAlarm(model);
		// Both slots are scheduled before editing. After the second slot is cleared and saved,
		// only one alarm remains, so the save drops the cleared slot's alarm.
		AlarmManagerHelper.setAlarms(app);
		AlarmDetailsActivity activity = details(id);
		assertEquals("Aspirin", text(activity, R.id.alarm_details_name));
		assertEquals("12:00", text(activity, R.id.editText41));
		assertEquals("after meal", text(activity, R.id.editText3));
		// The tone label shows the ringtone's title, not its uri.
		assertEquals(RingtoneManager.getRingtone(app, model.alarmTone).getTitle(app), text(activity, R.id.alarm_label_tone_selection));
		type(activity, R.id.editText41, "");
		type(activity, R.id.alarm_details_name, "Ibuprofen");
		activity.findViewById(R.id.button1).performClick();
		assertEquals("Ibuprofen", db.getAlarm(id).name);
		assertEquals("", db.getAlarm(id).timeHour2);
		assertEquals(1, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
	}

	@Test
	public void saveWithoutNameOrTimeIsRefused() {
		// Each pair is a name and one time; either one left empty must block the save.
		for (String[] fields : new String[][] {{"", "08:00"}, {"Aspirin", ""}}) {
			AlarmDetailsActivity activity = details(-1);
			type(activity, R.id.alarm_details_name, fields[0]);
			type(activity, R.id.editText44, fields[1]);
			activity.findViewById(R.id.button1).performClick();
			// Nothing is stored, since getAlarms stays null, and the screen stays open.
			assertNull(db.getAlarms());
			assertFalse(activity.isFinishing());
			// The toast has a custom view whose text sits in R.id.text.
			TextView warning = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
			assertEquals("insert name and at less one time!", warning.getText().toString());
		}
	}

	@Test
	public void timeFieldOpensPickerThatWritesHHmm() {
		AlarmDetailsActivity activity = details(-1);
		activity.findViewById(R.id.editText42).performClick();
		// Idling lets the fragment transaction run so the dialog exists before it is looked up by
		// the tag "time".
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerFragment picker = (TimePickerFragment) activity.getFragmentManager().findFragmentByTag("time");
		TimePickerDialog dialog = (TimePickerDialog) picker.getDialog();
		// 7:05 checks the zero padding: the field must read "07:05".
		dialog.updateTime(7, 5);
		dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals("07:05", text(activity, R.id.editText42));
	}

	@Test
	public void tonePickerSetsTheToneUnlessCancelled() {
		AlarmDetailsActivity activity = details(-1);
		activity.findViewById(R.id.alarm_label_tone_selection).performClick();
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, started.intent.getAction());
		assertEquals(1, started.requestCode);
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		registerTone(tone);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		String title = text(activity, R.id.alarm_label_tone_selection);
		assertEquals(RingtoneManager.getRingtone(app, tone).getTitle(app), title);
		// A cancelled pick keeps the title chosen before.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		assertEquals(title, text(activity, R.id.alarm_label_tone_selection));
		type(activity, R.id.alarm_details_name, "Aspirin");
		type(activity, R.id.editText4, "08:00");
		activity.findViewById(R.id.button1).performClick();
		assertEquals(tone, db.getAlarms().get(0).alarmTone);
		// The picker's silent entry returns no uri: the alarm is saved without a tone and opens again.
		AlarmDetailsActivity silent = details(db.getAlarms().get(0).id);
		silent.findViewById(R.id.alarm_label_tone_selection).performClick();
		// An OK result with no picked-uri extra is the silent choice; the label falls back to the
		// R.string.tone text.
		shadowOf(silent).receiveResult(shadowOf(silent).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertEquals(app.getString(R.string.tone), text(silent, R.id.alarm_label_tone_selection));
		silent.findViewById(R.id.button1).performClick();
		assertNull(db.getAlarms().get(0).alarmTone);
		// Reopening the row shows the same fallback, so a null tone loads back as no tone.
		assertEquals(app.getString(R.string.tone), text(details(db.getAlarms().get(0).id), R.id.alarm_label_tone_selection));
	}

	@Test
	public void menuOpensHelpAndAbout() {
		AlarmDetailsActivity activity = details(-1);
		ShadowActivity shadow = shadowOf(activity);
		shadow.clickMenuItem(R.id.menu_help);
		Intent helpIntent = shadow.getNextStartedActivity();
		shadow.clickMenuItem(R.id.menu_about);
		Intent aboutIntent = shadow.getNextStartedActivity();
		// The started intents serve only as launch intents here; their target classes are not
		// asserted.
		Activity helpScreen = Robolectric.buildActivity(about.class, helpIntent).setup().get();
		Activity infoScreen = Robolectric.buildActivity(info.class, aboutIntent).setup().get();
		// In each screen the content frame's first child is a TextView holding the help or info
		// string.
		assertEquals(app.getString(R.string.about_text), ((TextView) ((ViewGroup) helpScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
		assertEquals(app.getString(R.string.info_text), ((TextView) ((ViewGroup) infoScreen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
	}
}
