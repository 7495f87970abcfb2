/*
 * Stores alarms in one SQLite table and converts between rows and AlarmModel objects.
 * populateContent turns a model into ContentValues for createAlarm and updateAlarm. populateModel
 * turns the current cursor row back into a model for getAlarm and getAlarms. The two converters
 * must stay symmetric: a missing tone is written as an empty string and read back as null, and the
 * enabled flag is written as a boolean and read back as a nonzero integer. Each public method
 * opens the database through SQLiteOpenHelper when it runs.
 */
package com.dralevik.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.dralevik.alarm.AlarmContract.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmDBHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
	public static final int DATABASE_VERSION = 1;
	/**
	 * Changing this name makes the helper open a different file, and the alarms in the old file
	 * are no longer read.
	 */
	public static final String DATABASE_NAME = "alarmhbich123.db";

	public AlarmDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Reads look columns up by name, so the order of columns here matters only for the schema.
	 */
	private static final String SQL_CREATE_ALARM =
		"CREATE TABLE " + Alarm.TABLE_NAME + " (" +
		Alarm._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
		Alarm.COLUMN_NAME_ALARM_NAME + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR1 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR2 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR3 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR4 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR5 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR6 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR7 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_HOUR8 + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TIME_CMT + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_TONE + " TEXT," +
		Alarm.COLUMN_NAME_ALARM_ENABLED + " BOOLEAN" +
		" )";

	private static final String SQL_DELETE_ALARM =
		"DROP TABLE IF EXISTS " + Alarm.TABLE_NAME;

	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ALARM);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrade policy is to simply discard the data and start over
		db.execSQL(SQL_DELETE_ALARM);
		// Recreating through onCreate gives the rebuilt table exactly the schema of a fresh
		// install.
		onCreate(db);
	}

	private AlarmModel populateModel(Cursor c) {
		AlarmModel model = new AlarmModel();
	    model.id = c.getLong(c.getColumnIndex(Alarm._ID));

		model.name = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_NAME));
		model.timeHour1 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR1));
		model.timeHour2 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR2));
		model.timeHour3 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR3));
		model.timeHour4 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR4));
		model.timeHour5 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR5));
		model.timeHour6 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR6));
		model.timeHour7 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR7));
		model.timeHour8 = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_HOUR8));

		model.cmt = c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TIME_CMT));
		// Reverses populateContent: an empty tone string means no tone was chosen and becomes
		// null, and any other value is parsed back into a Uri.
		model.alarmTone = (!"".equals(c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TONE)))) ? Uri.parse(c.getString(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_TONE))) : null;
		// SQLite has no boolean type, so the flag comes back as 0 or 1.
		model.isEnabled = c.getInt(c.getColumnIndex(Alarm.COLUMN_NAME_ALARM_ENABLED)) != 0;
		return model;
	}

	private ContentValues populateContent(AlarmModel model) {
		ContentValues values = new ContentValues();
		values.put(Alarm.COLUMN_NAME_ALARM_NAME, model.name);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR1, model.timeHour1);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR2, model.timeHour2);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR3, model.timeHour3);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR4, model.timeHour4);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR5, model.timeHour5);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR6, model.timeHour6);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR7, model.timeHour7);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_HOUR8, model.timeHour8);
		values.put(Alarm.COLUMN_NAME_ALARM_TIME_CMT, model.cmt);
		// Stores "" rather than null when there is no tone, which populateModel maps back to null.
		values.put(Alarm.COLUMN_NAME_ALARM_TONE, (model.alarmTone != null ? model.alarmTone.toString() : ""));
		values.put(Alarm.COLUMN_NAME_ALARM_ENABLED, model.isEnabled);
		return values;
	}

	/**
	 * Returns the new row id, or -1 if the insert fails; the id is not written back into the
	 * model.
	 */
	public long createAlarm(AlarmModel model) {
		ContentValues values = populateContent(model);
		return getWritableDatabase().insert(Alarm.TABLE_NAME, null, values);
	}

	public long updateAlarm(AlarmModel model) {
		ContentValues values = populateContent(model);
		// Matches the row by model.id and returns how many rows changed, so 0 means no row had
		// that id.
		return getWritableDatabase().update(Alarm.TABLE_NAME, values, Alarm._ID + " = ?", new String[]{String.valueOf(model.id)});
	}

	public AlarmModel getAlarm(long id) {
		SQLiteDatabase db = getReadableDatabase();
		// At most one row can match, because _ID is the primary key.
		String selectQuery = "SELECT * FROM " + Alarm.TABLE_NAME + " WHERE " + Alarm._ID + " = " + id;
		Cursor c = db.rawQuery(selectQuery, null);
		try {
			if (c.moveToNext()) {
				return populateModel(c);
			}
			// When no row has that id, the method returns null.
			return null;
		} finally {
			c.close();
		}
	}

	//get list alarm
	public List<AlarmModel> getAlarms() {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT * FROM " + Alarm.TABLE_NAME;
		Cursor c = db.rawQuery(selectQuery, null);
		List<AlarmModel> alarmList = new ArrayList<AlarmModel>();
		while (c.moveToNext()) {
			alarmList.add(populateModel(c));
		}
		c.close();
		// An empty table yields null rather than an empty list, so every caller must check for
		// null before iterating.
		if (alarmList.isEmpty()) {
			alarmList = null;
		}
			return alarmList;
	}

	public int deleteAlarm(long id) {
		SQLiteDatabase db = getWritableDatabase();
		// Returns the number of rows removed, which is 0 if the id was not present.
		return db.delete(Alarm.TABLE_NAME, Alarm._ID + " = ?", new String[]{String.valueOf(id)});
	}
}
