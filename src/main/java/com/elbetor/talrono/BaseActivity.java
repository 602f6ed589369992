/*
 * Base for the payment screens: onCreate shows a container layout, installs a default
 * uncaught-exception handler and adds the fragment that the subclass returns from createFragment.
 * The Back key is intercepted to show a Yes/No cancel prompt, built by PaymentCancleDialog inside
 * the shared customLoaderDialog, with its text read from Databasehelper. getEvent handles that
 * prompt's two buttons: Yes hides it and opens orderActivity with a failed status, and No only
 * hides it.
 */
package com.elbetor.talrono;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrono.android.library.utils.LatLon;
import com.elbetor.R;
import com.elbetor.orderActivity;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Shared dialog that both shows the cancel prompt and is hidden by getEvent; subclasses that
	 * declare their own cm do not change which one these methods use.
	 */
	customLoaderDialog cm = new customLoaderDialog(BaseActivity.this);
	Databasehelper dbHelper = new Databasehelper(BaseActivity.this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_container);

		// Replaces the handler for the whole process, not only for this activity, each time any
		// subclass is created.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(BaseActivity.this));
		
		// createFragment is called on every onCreate, including after recreation, so each call
		// adds a fresh fragment to fragContainer.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = createFragment();

		ft.add(R.id.fragContainer, fragment).commit();
		
	}
	
	/**
	 * Returns the same fixed coordinates every time; no device location is read.
	 */
	public LatLon getLocation() {
        return new LatLon(51.520989, -0.20082);
    }

	protected abstract Fragment createFragment();

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.d("System out", "on key down");
		// Back never leaves directly; it opens the cancel prompt instead. Other keys go to
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			
			// Prompt text comes from the stored payment_Cancel message, falling back to the
			// built-in question when no record is returned.
			clsAlertMessage objAltMsg = dbHelper.RetriveMessage("payment_Cancel");
			
			String msg = "";
			if (objAltMsg != null) {
				msg = objAltMsg.Message;
			} else {
				msg = "Are you sure you want to cancel payment process?";
			}
			
			PaymentCancleDialog(msg);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Expects clicks from the prompt's buttons; ids other than btnOrderOk and btnViewOrder only
	 * get the click effect.
	 */
	public void getEvent(View v) {
		globalfunction.ButtonClickEffect(v);
		try {
			if (v.getId() == R.id.btnOrderOk) {
				cm.hide();
				Intent myIntent = new Intent(BaseActivity.this, orderActivity.class);
				// NEW_TASK, CLEAR_TOP and NO_HISTORY are combined, and this activity then
				// finishes, so Back will not return to it.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				Bundle extras = new Bundle();
				// Extras flg=VO and status=fail tell orderActivity how the payment ended.
				extras.putString("flg", "VO");
				extras.putString("status", "fail");
				myIntent.putExtras(extras);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			} else if (v.getId() == R.id.btnViewOrder) {
				cm.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inflates getorderlayout, sets the message, fonts and button labels, then shows it through
	 * cm.
	 */
	public void PaymentCancleDialog(String msg){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Hides cm before showAlert reuses it for the prompt.
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(BaseActivity.this);
		Typeface fontbtn = Utils.AvenirNext(BaseActivity.this);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.getorderlayout, null);
		view.setLayoutParams(lp);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText(msg);
		
		Button btnOrderOk = (Button) view.findViewById(R.id.btnOrderOk);
		btnOrderOk.setTypeface(fontbtn);
		// btnOrderOk is Yes (cancel and leave) and btnViewOrder is No (stay), matching the
		// branches in getEvent.
		btnOrderOk.setText("Yes");
		
		Button btnViewOrder = (Button) view.findViewById(R.id.btnViewOrder);
		btnViewOrder.setTypeface(fontbtn);
		btnViewOrder.setText("No");
				
		cm.showAlert(view);
	}
	
}
