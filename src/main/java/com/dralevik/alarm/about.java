package com.dralevik.alarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * The help screen, opened by the edit screen's Help menu item.
 */
public class about extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
