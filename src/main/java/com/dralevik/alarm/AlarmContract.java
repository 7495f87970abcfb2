/*
 * Names the SQLite table and the columns that hold each alarm. AlarmDBHelper builds its schema,
 * its cursor reads and its writes from these same strings. The nested class gets its row id column
 * from BaseColumns.
 */
package com.dralevik.alarm;

import android.provider.BaseColumns;

public final class AlarmContract {

	/* Inner class that defines the table contents */
	public static abstract class Alarm implements BaseColumns {
		public static final String TABLE_NAME = "alarm";
		public static final String COLUMN_NAME_ALARM_NAME = "name";
		/**
		 * hour1 through hour8 are eight separate time slots of one alarm. Each holds "HH:mm" text
		 * or is left empty.
		 */
		public static final String COLUMN_NAME_ALARM_TIME_HOUR1 = "hour1";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR2 = "hour2";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR3 = "hour3";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR4 = "hour4";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR5 = "hour5";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR6 = "hour6";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR7 = "hour7";
		public static final String COLUMN_NAME_ALARM_TIME_HOUR8 = "hour8";
		public static final String COLUMN_NAME_ALARM_TIME_CMT = "commentaire";

		public static final String COLUMN_NAME_ALARM_TONE = "tone";
		public static final String COLUMN_NAME_ALARM_ENABLED = "enabled";
	}
}
