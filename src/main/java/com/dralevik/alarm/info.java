package com.dralevik.alarm;

import android.app.Activity;
import android.os.Bundle;

/**
 * The about screen, opened by the edit screen's About menu item: the app's name and version.
 */
public class info extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
	}
}
