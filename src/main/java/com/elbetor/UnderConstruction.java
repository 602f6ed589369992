/*
 * Shows a maintenance screen whose text comes from the optional "MaintenanceMsg" extra.
 */
package com.elbetor;

import android.os.Bundle;
import android.widget.TextView;

import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.Utils;

public class UnderConstruction extends commonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		
		setContentView(R.layout.under_construct);
		
		Bundle b = getIntent().getExtras();
		((TextView) findViewById(R.id.txtMsg)).setTypeface(Utils.AvenirNext(this));
		
		// Without extras the layout's own text stays; with extras but no such key, getString
		// returns null and the text is emptied.
		if(b!=null) 
		{
			((TextView) findViewById(R.id.txtMsg)).setText(b.getString("MaintenanceMsg"));
		}
	}
}
