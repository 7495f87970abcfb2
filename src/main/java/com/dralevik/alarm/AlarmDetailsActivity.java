/*
 * Edits one alarm: its name, a comment, a tone and up to eight daily times. onCreate reads an "id"
 * extra: -1 starts a blank model, and any other id loads the stored row into the fields. Tapping a
 * time field opens a time picker, and tapping the tone label opens the system ringtone picker,
 * whose answer arrives in onActivityResult. Saving copies the fields into the model, cancels every
 * scheduled alarm, writes the row through AlarmDBHelper and schedules all alarms again, then
 * finishes with RESULT_OK.
 */
package com.dralevik.alarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;

public class AlarmDetailsActivity extends Activity {
	private EditText cmt;
	private EditText edtName;
	private Context ct;
	private EditText time1;
	private EditText time2;
	private EditText time3;
	private EditText time4;
	private EditText time5;
	private EditText time6;
	private EditText time7;
	private EditText time8;
	private TextView txtToneSelection;
	/**
	 * The model being edited. onCreate, onActivityResult and save all share it, and only save
	 * writes it to the database.
	 */
	private AlarmModel alarmDetails;
	private AlarmDBHelper dbHelper = new AlarmDBHelper(this);

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_details);
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.medical_icon);
		ct = this.getBaseContext();
		edtName =  findViewById(R.id.alarm_details_name);
		txtToneSelection = findViewById(R.id.alarm_label_tone_selection);
		
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/dig.ttf");
		time1 = findViewById(R.id.editText4);
		time1.setTypeface(tf);
		time2 = findViewById(R.id.editText41);
		time2.setTypeface(tf);
		time3 = findViewById(R.id.editText42);
		time3.setTypeface(tf);
		time4 =findViewById(R.id.editText43);
		time4.setTypeface(tf);
		time5 = findViewById(R.id.editText44);
		time5.setTypeface(tf);
		time6 = findViewById(R.id.editText45);
		time6.setTypeface(tf);
		time7 = findViewById(R.id.editText46);
		time7.setTypeface(tf);
		time8 = findViewById(R.id.editText47);
		time8.setTypeface(tf);
		cmt = findViewById(R.id.editText3);
		
		addFocustime(time1);
		addFocustime(time2);
		addFocustime(time3);
		addFocustime(time4);
		addFocustime(time5);
		addFocustime(time6);
		addFocustime(time7);
		addFocustime(time8);
		
		Button save = findViewById(R.id.button1);
		Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/flash.ttf");
		save.setTypeface(tf2);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();

			}
		});
		Intent intent = getIntent();
		
	    // The caller must pass an "id" extra; -1 means a new alarm.
	    long id = intent.getExtras().getLong("id");
		if (id == -1) {
			alarmDetails = new AlarmModel();
		} else {
			// Every field is filled from the stored row, so saving without edits writes the same
			// values back.
			alarmDetails = dbHelper.getAlarm(id);
			   time1.setText(alarmDetails.timeHour1);
			   time2.setText(alarmDetails.timeHour2);
			   time3.setText(alarmDetails.timeHour3);
			   time4.setText(alarmDetails.timeHour4);
			   time5.setText(alarmDetails.timeHour5);
			   time6.setText(alarmDetails.timeHour6);
			   time7.setText(alarmDetails.timeHour7);
			   time8.setText(alarmDetails.timeHour8);
			   cmt.setText(alarmDetails.cmt);
		      
			   edtName.setText(alarmDetails.name);
			
			// A tone that the device can't find, or none, shows the label's prompt.
			Ringtone ringtone = RingtoneManager.getRingtone(this, alarmDetails.alarmTone);
			txtToneSelection.setText(ringtone != null ? ringtone.getTitle(this) : getString(R.string.tone));
			
		}
		
		TextView ringToneContainer = findViewById(R.id.alarm_label_tone_selection);
		ringToneContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				// Request code 1 is the value onActivityResult checks to recognise the picker's
				// answer.
				startActivityForResult(intent, 1);
			}			
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // A cancelled picker leaves both the tone and its label unchanged.
	    if(resultCode == RESULT_OK){
	        switch(requestCode){
	            case 1:
					// The picked Uri only changes the model; it reaches the database when save
					// runs.
					alarmDetails.alarmTone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				    Ringtone ringtone = RingtoneManager.getRingtone(this,alarmDetails.alarmTone);
				    txtToneSelection.setText(ringtone != null ? ringtone.getTitle(this) : getString(R.string.tone));
	            break;
	        }
	    }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.alarm_list, menu);
		return true;
	}
	// button help
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Both items start another screen, and the superclass result is returned for every item.
		switch (item.getItemId()) {
		case R.id.menu_help:
			Intent intent = new Intent(AlarmDetailsActivity.this,
					about.class);
			startActivity(intent);
			break;
		case R.id.menu_about:
			Intent intent1 = new Intent(AlarmDetailsActivity.this,
					info.class);
			startActivity(intent1);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies the form into alarmDetails and returns true only when the name and at least one of
	 * the eight times are filled; otherwise the model is left untouched. For example, name "X"
	 * with only time3 set to "08:00" passes, and the model gets seven empty strings plus "08:00".
	 */
	private boolean updateModelFromLayout() {
		if (time1.getText().toString().length() > 0
				|| time2.getText().toString().length() > 0
				|| time3.getText().toString().length() > 0
				|| time4.getText().toString().length() > 0
				|| time5.getText().toString().length() > 0
				|| time6.getText().toString().length() > 0
				|| time7.getText().toString().length() > 0
				|| time8.getText().toString().length() > 0) {
			if (edtName.getText().toString().length() > 0) {
				   // Empty slots are saved as empty strings, which AlarmManagerHelper skips when
				   // scheduling and cancelling.
				   alarmDetails.timeHour1 = time1.getText().toString();
				   alarmDetails.timeHour2 = time2.getText().toString();
				   alarmDetails.timeHour3 = time3.getText().toString();
				   alarmDetails.timeHour4 = time4.getText().toString();
				   alarmDetails.timeHour5 = time5.getText().toString();
				   alarmDetails.timeHour6 = time6.getText().toString();
				   alarmDetails.timeHour7 = time7.getText().toString();
				   alarmDetails.timeHour8 = time8.getText().toString();
				   alarmDetails.cmt = cmt.getText().toString();
				   alarmDetails.name = edtName.getText().toString();
				   
				   // Every saved alarm is enabled, since cancelAlarms and setAlarms act only on
				   // enabled alarms.
				   alarmDetails.isEnabled = true;
				   
				   return true;
			}

		}

		return false;

	}


    //add listener 
    public void addFocustime(final EditText edt)
    { 
        // TYPE_NULL keeps the soft keyboard from typing into the field, so times are entered
        // through the picker.
        edt.setRawInputType(InputType.TYPE_NULL);
        edt.setFocusable(true);
        edt.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {           
                FragmentManager fm = getFragmentManager();
                 
                // Each click builds a new picker bound to this field.
                final TimePickerFragment picker = new TimePickerFragment(edt);
                 
                picker.show(fm, "time");
                 
                               
            }
        });
         
        
    }

	//save
	public void save() {

		if (updateModelFromLayout()) {
			// Cancelling before the write uses the stored times, so a slot the user just cleared
			// still gets its old alarm cancelled. Cancelling after the write would leave that old
			// alarm scheduled.
			AlarmManagerHelper.cancelAlarms(ct);
			// A negative id is treated as not yet stored and inserted; any other id updates its
			// row.
			if (alarmDetails.id < 0) {
				dbHelper.createAlarm(alarmDetails);
			} else {
				dbHelper.updateAlarm(alarmDetails);
			}

			try {
				// Reschedules every enabled alarm from the database, this one included.
				AlarmManagerHelper.setAlarms(ct);
			} catch (ParseException e) {
				// A ParseException from a time not in "HH:mm" form is only printed; the row is
				// already saved and the screen still closes.
				e.printStackTrace();
			}

			setResult(RESULT_OK);
			finish();
		} else {
			warning_save();
		}

	}

	// alert box
	public void warning_save() {
		// Inflates the custom toast layout that explains why the save was refused.
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.toast,
				findViewById(R.id.toastLayout));

		TextView text = layout.findViewById(R.id.text);
		text.setText("insert name and at less one time!");

		Toast toast = new Toast(getBaseContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}

}
