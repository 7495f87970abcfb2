package com.dralevik.alarm;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A 24-hour time picker that writes the picked time into its field as "HH:mm", the form that
 * AlarmManagerHelper.createAlarm parses.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
	private EditText edt;

	public TimePickerFragment(EditText edt) {
		this.edt = edt;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar now = Calendar.getInstance();
		return new TimePickerDialog(getActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
	}

	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		edt.setText(String.format("%02d:%02d", hourOfDay, minute));
	}
}
