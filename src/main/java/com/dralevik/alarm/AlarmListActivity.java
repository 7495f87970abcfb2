/*
 * Lists the name of each stored alarm and opens the edit screen with an "id" extra: -1 for a new
 * alarm, or the tapped row's database id. The alarms field and the adapter are rebuilt together in
 * loadAlarms, on create and whenever the edit screen returns RESULT_OK, so list position i always
 * matches alarms.get(i).
 */
package com.dralevik.alarm;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: lists the stored alarms by name, and opens AlarmDetailsActivity for a new
 * alarm or a listed one.
 */
public class AlarmListActivity extends ListActivity {
	private List<AlarmModel> alarms;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_list);
		findViewById(R.id.alarm_new).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// -1 is the id a fresh AlarmModel starts with, so the edit screen treats it as a
				// new alarm.
				startAlarmDetailsActivity(-1);
			}
		});
		loadAlarms();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		startAlarmDetailsActivity(alarms.get(position).id);
	}

	private void startAlarmDetailsActivity(long id) {
		Intent intent = new Intent(this, AlarmDetailsActivity.class);
		intent.putExtra("id", id);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit leaves the list unchanged; only RESULT_OK reloads it from the database.
		if (resultCode == RESULT_OK) {
			loadAlarms();
		}
	}

	private void loadAlarms() {
		alarms = new AlarmDBHelper(this).getAlarms();
		// getAlarms returns null when no rows exist, so an empty list stands in.
		if (alarms == null) {
			alarms = new ArrayList<AlarmModel>();
		}
		List<String> names = new ArrayList<String>();
		for (AlarmModel alarm : alarms) {
			names.add(alarm.name);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
