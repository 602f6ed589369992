/*
 * Shows the signed-in customer's account screen, filled from the local database, and sends account
 * changes to the ordering server. Each request stores its kind in strRequest before HttpHelper
 * runs, and setBackApiResponse later uses that value to pick how to read the JSON reply. After a
 * reply, strflg records what to do next, and MessageBoxClick acts on it once the user presses OK
 * on the popup. Switching between the details panel and the profile or password forms runs timed
 * slide animations. Logout clears the saved session and cart, then opens the home screen as a
 * fresh task.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.facebook.android.Util;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.constants;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class myaccountActivity extends commonActivity{
	
	 Databasehelper dbHelper;
	  private SharedPreferences prefs;
	  /**
	   * Shared popup and loader helper. Each dialog method hides it before showing new content, so
	   * only one popup is on screen at a time.
	   */
	  customLoaderDialog cm = new customLoaderDialog(this);
	  /**
	   * Names the request in flight. getEvent sets it just before each HttpHelper.execute, and
	   * setBackApiResponse resets it to empty in its finally block.
	   */
	  String strRequest = "";
	  /**
	   * Next step to take after the result popup is dismissed. Set by setBackApiResponse and
	   * cleared by MessageBoxClick when it acts on it.
	   */
	  String strflg = "";
	  
	  /**
	   * The field that most recently failed validation. MessageBoxClick focuses it and opens the
	   * keyboard on it after the alert closes.
	   */
	  EditText selItem = null;
	  Typeface font = null;
	  Typeface font1 = null;
	  Typeface fontshoptotal = null;
	  /**
	   * Text of the activation dialog as last shown. Kept so a missing-key error can be appended
	   * to it instead of replacing it.
	   */
	  String activateMsg = "";
	  
	 

	  /**
	   * Redraws the footer when the user comes back to this screen, so the cart total reflects
	   * changes made on other screens.
	   */
	  @Override
	  protected void onRestart() {
		  super.onRestart();
		  Footer();
	  }
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Installs a process-wide handler for uncaught exceptions on every thread, not just for
	    // this activity.
	    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

	    setContentView(R.layout.myaccountlayout);
	    // Records this screen as the current activity in the "currentActivity" preferences file.
	    PrefUtils.SaveCurrentActivityName(this.getSharedPreferences("currentActivity", Context.MODE_PRIVATE), "myaccountActivity");
	   
	    dbHelper = new Databasehelper(this);
	    // All user, cart and Facebook session data used below is read from and cleared in this one
	    // "restapp" preferences file.
	    prefs = this.getSharedPreferences("restapp", Context.MODE_PRIVATE);

	    font = Utils.AvenirNext_Condensed(this);
		font1 = Utils.AvenirNext(this);
		fontshoptotal = Utils.AvenirNextLTPro_DemiCn(this);

	    Log.d("System out", "myaccount: PrefUtils.getUser(prefs): "+PrefUtils.getUser(prefs));

	    // A stored user id of zero or less means nobody is signed in. In that case this sends the
	    // user to login, with the frommyaccount extra set to 1, and closes this screen.
	    if (PrefUtils.getUser(prefs) <= 0) {
	      Intent myIntent = new Intent(myaccountActivity.this, loginActivity.class);
	      myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      try {
	          myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	          myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	      } catch (Exception evt) {
	          evt.printStackTrace();
	          myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      }
	      myIntent.putExtra("frommyaccount",1);
	      startActivityForResult(myIntent, 100);
	      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	      this.finish();
	    }

	    // Order matters: the activation buttons and user details are set before the footer and
	    // fonts, and the optional activation dialog opens last, on top of the finished screen.
	    chkActiveUser();
	    fillUserDtls();
	    Footer();
	    init();
	    // The showactivationdialog extra is read with a default of false, so the post-registration
	    // dialog opens only when the caller asks for it.
	    boolean showactivationdialog = getIntent().getBooleanExtra("showactivationdialog", false);
	    if (showactivationdialog == true){
	    	getActivationMessageAfterRegi();
	    }
	    
	    setupUI(findViewById(R.id.mainAccountlayout));
	    
	  }

	/**
	 * Applies fonts to the title and the three password fields. The button lookups here do nothing
	 * else, since their clicks are dispatched through getEvent.
	 */
	private void init() {
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(font1);
		
		
		Button btnEdit = (Button)findViewById(R.id.btnEdit);
		
		Button btnChangePass = (Button)findViewById(R.id.btnChangePass);
		Button btnAct = (Button)findViewById(R.id.btnAct);
		
		Button btnRActivationKey = (Button)findViewById(R.id.btnRActivationKey);
		Button btnLogout = (Button)findViewById(R.id.btnLogout);
		Button btnUpdatedtls = (Button)findViewById(R.id.btnUpdatedtls);
		
		Button btnCCancel = (Button)findViewById(R.id.btnCCancel);
		Button btnCReset = (Button)findViewById(R.id.btnCReset);
		
		EditText txtCPassword = (EditText)findViewById(R.id.txtCPassword);
		txtCPassword.setTypeface(font1);
		EditText txtNPassword = (EditText)findViewById(R.id.txtNPassword);
		txtNPassword.setTypeface(font1);
		EditText txtRNPassword = (EditText)findViewById(R.id.txtRNPassword);
		txtRNPassword.setTypeface(font1);
		
	}
	
	
	/**
	 * Shows the cart total from the database, formatted as currency, and wires the footer. The
	 * back button goes to navigation, and both the total text and the shop icon open the order
	 * screen.
	 */
	public void Footer() {

		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this));
		
		ImageButton btnBackCat = (ImageButton)findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}
		});
		      
		
		txtOrderAmt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
		
		ImageView btnShop = (ImageView)findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
		
		
	}
	
	
	/**
	 * Opens the order screen, asking for a cleared stack, a new task and no history, then finishes
	 * this activity so it is not returned to.
	 */
	private void orderEvent() {
		
		Intent myIntent = new Intent(myaccountActivity.this, orderActivity.class);
		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} catch (Exception evt) {
			evt.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
		
	}


	/**
	 * Returns to the navigation screen using the same flags as orderEvent. Here finish runs before
	 * the slide-left transition is set.
	 */
	private void backEvent() {
		
		
		Intent myIntent = new Intent(getApplicationContext(), navigationActivity.class);		
		
		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} catch (Exception evt) {
			evt.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		
		startActivityForResult(myIntent, 100);
		
		finish();		
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	

	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key goes through backEvent instead of the default back handling. The
		// method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return false;
	
	 }
	 
	 /**
	  * Copies the stored customer into both the read-only labels and the edit-form fields, so the
	  * edit form opens already filled in.
	  */
	 public void fillUserDtls(){
		
		 TextView txtName = (TextView)findViewById(R.id.txtName);
		 TextView txtEmail = (TextView)findViewById(R.id.txtEmail);
		 TextView txtPhone = (TextView)findViewById(R.id.txtPhone);
		 TextView txtRewardPoint = (TextView)findViewById(R.id.txtRewardPoint);
		 TextView txtRewardTitle = (TextView)findViewById(R.id.txtRewardTitle);
		 
		 txtRewardPoint.setTypeface(fontshoptotal);
		 txtRewardTitle.setTypeface(fontshoptotal);
		 
		 EditText txtNameF = (EditText)findViewById(R.id.txtNameF);
		 EditText txtPhoneF = (EditText)findViewById(R.id.txtPhoneF);
		 TextView txtISDCodeF = (TextView)findViewById(R.id.txtISDCodeF);
		 EditText txtEmailF = (EditText)findViewById(R.id.txtEmailF);
		 
		 // If the database returns no customer for the stored id, every field keeps its current
		 // text.
		 clsUser objExitUser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
		 if (objExitUser != null){
			 
			 // Joins first and last name with a space when both are present, and otherwise uses
			 // whichever one is present. When both are null, the name fields are left unchanged.
			 if (objExitUser.firstname != null && objExitUser.lastname != null){
				 txtName.setText(objExitUser.firstname+" "+objExitUser.lastname);
				 txtNameF.setText(objExitUser.firstname+" "+objExitUser.lastname);
			 }
			 else if (objExitUser.firstname != null && objExitUser.lastname == null){
				 txtName.setText(objExitUser.firstname);
				 txtNameF.setText(objExitUser.firstname);
			 }
			 else if (objExitUser.firstname == null && objExitUser.lastname != null){
				 txtName.setText(objExitUser.lastname);
				 txtNameF.setText(objExitUser.lastname);
			 }
			 
			 // A null or blank email hides the label entirely rather than showing an empty line.
			 if (objExitUser.emailid != null && !objExitUser.emailid.toString().trim().equalsIgnoreCase("")) {
				 txtEmail.setText(objExitUser.emailid);
				 txtEmailF.setText(objExitUser.emailid);
				 txtEmail.setVisibility(View.VISIBLE);
			 }
			 else {
				 txtEmail.setVisibility(View.GONE);
			 }
			 
			 if (objExitUser.phone != null) {
				 // The label shows the dialing code followed by the number, while the form keeps
				 // them in separate views so only the number can be edited.
				 txtPhone.setText(dbHelper.GetISDCode(96)+" "+objExitUser.phone);
				 
				 txtISDCodeF.setText(dbHelper.GetISDCode(96));
				 txtPhoneF.setText(objExitUser.phone);
			 }
			 
			 // Hides the reward row's whole parent layout, not just its text, when the customer
			 // has no reward points. When shown, the number comes from RetriveRemain for the saved
			 // location rather than from totalrewardpoints.
			 LinearLayout layMain = (LinearLayout)txtRewardPoint.getParent();
			 if(objExitUser.totalrewardpoints>0){
				 layMain.setVisibility(View.VISIBLE);
				 
				 txtRewardPoint.setText(String.valueOf(RetriveRemain(PrefUtils.getLocation(prefs))));
			 }
			 else {
				 layMain.setVisibility(View.GONE);
			 }
		 }		
	 }
	 
	 /**
	  * Shows the Activate and resend-key buttons only for an inactive customer and hides both for
	  * an active one. When no customer record exists, the layout's own visibility is left as it
	  * is.
	  */
	 public void chkActiveUser(){
			
			
			
			clsUser objuser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
			Button btnAct = (Button)findViewById(R.id.btnAct);
			Button btnRActivationKey = (Button)findViewById(R.id.btnRActivationKey);
			
			
			if (objuser != null){
				
				
				 if (objuser.isActive == false){
					 btnAct.setVisibility(View.VISIBLE);
					 btnRActivationKey.setVisibility(View.VISIBLE);
				 }
				 else if (objuser.isActive == true){
					 btnAct.setVisibility(View.GONE);
					 btnRActivationKey.setVisibility(View.GONE);
				 }
				 
				  
			}
			
		
	}
	 
	 /**
	  * Builds the activation dialog shown right after registration. Its Skip, Activate and Resend
	  * buttons are handled by getEvent through their ids.
	  */
	 public void getActivationMessageAfterRegi() {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			cm.hide();
			Typeface TypewriterSerialLightRegular = Utils.AvenirNextLTPro_Medium(this);
			Typeface TypewriterSerialBold = Utils.AvenirNext(this);

			LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.getactivationlayout, null);
			view.setLayoutParams(lp);
			
			EditText txtACtivationKey = (EditText) view.findViewById(R.id.txtACtivationKey);
			txtACtivationKey.setTypeface(TypewriterSerialLightRegular);

			TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
			txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			txtMessage.setTypeface(TypewriterSerialLightRegular);
			txtMessage.setLayoutParams(lp);
			
			// Saved to the field so that getEvent can append the missing-key prompt to this same
			// text.
			activateMsg = "";
			activateMsg = "You have successfully registered.\nPlease check your text message and enter your activation key to complete activation.";
			
			txtMessage.setText(activateMsg);
			Button btnSkip = (Button) view.findViewById(R.id.btnSkip);
			btnSkip.setTypeface(TypewriterSerialBold);
			Button btnActivate = (Button) view.findViewById(R.id.btnActivate);
			btnActivate.setTypeface(TypewriterSerialBold);
			Button btnResendActivate = (Button) view.findViewById(R.id.btnResendActivate);
			btnResendActivate.setTypeface(TypewriterSerialBold);

			cm.showAlert(view);
		}

/**
 * Same dialog as getActivationMessageAfterRegi, but with wording for an existing inactive user. It
 * is opened from the Activate button and again after a failed activation.
 */
public void getActivationMessage() {
	
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	cm.hide();
	Typeface font = Utils.AvenirNextLTPro_Medium(this);
	Typeface fontbtn = Utils.AvenirNext(this);

	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.getactivationlayout, null);
	view.setLayoutParams(lp);

	TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
	txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
	txtMessage.setTypeface(font);
	
	EditText txtACtivationKey = (EditText) view.findViewById(R.id.txtACtivationKey);
	txtACtivationKey.setTypeface(font1);
	
	txtMessage.setLayoutParams(lp);
	
	activateMsg = "";
	activateMsg = "It seems that you are not an active user.\nPlease enter activation key to complete activation";
	
	
	txtMessage.setText(activateMsg);
	
	Button btnSkip = (Button) view.findViewById(R.id.btnSkip);
	btnSkip.setTypeface(fontbtn);
	Button btnActivate = (Button) view.findViewById(R.id.btnActivate);
	btnActivate.setTypeface(fontbtn);

	Button btnResendActivate = (Button) view.findViewById(R.id.btnResendActivate);
	btnResendActivate.setTypeface(fontbtn);

	cm.showAlert(view);
}

/**
 * Central click handler, chosen by the clicked view's id. Network actions first check connectivity
 * and show an alert if the check fails. Otherwise they set strRequest and start HttpHelper, and
 * the reply arrives in setBackApiResponse.
 */
public void getEvent(View v) {
	globalfunction.ButtonClickEffect(v);
	if (v.getId() == R.id.btnAct) {
		getActivationMessage();
	}
	else if (v.getId() == R.id.btnSkip) {
		cm.hide();
	}
	else if (v.getId() == R.id.btnActivate) {
		try {
			// Finds the key field and message label by climbing the parent chain from the button:
			// two levels up for the key field and five for the message. Changing how the
			// activation layout is nested breaks these casts, and the resulting exception is only
			// logged.
			LinearLayout layParent = (LinearLayout) v.getParent().getParent();
			LinearLayout layMainParent = (LinearLayout) v.getParent().getParent().getParent().getParent().getParent();
			EditText txtACtivationKey = (EditText) layParent.findViewById(R.id.txtACtivationKey);

			if (txtACtivationKey.getText().toString().trim().length() == 0) {
				txtACtivationKey.requestFocus();
				TextView txtMessage = (TextView) layMainParent.findViewById(R.id.txtMessage);
				// Rewrites the message as the saved activateMsg plus the prompt, so pressing
				// Activate again with an empty key does not pile up repeated prompts.
				txtMessage.setText(activateMsg + " \n " + "Please enter activation key.");
			}
			else {
				if (globalfunction.isOnline()){
					
					if (globalfunction.chkInternet()){
					
						String KeyVerification_URL = "http://ordering-api.example/AppPostingData.ashx?appref=keyverification&restaurantid=%d1&customerId=%d2";
						// The %d1 and %d2 placeholders are replaced as literal text. %d1 becomes
						// the fixed restaurant id and %d2 becomes the stored customer id, for
						// example customerId=%d2 becomes customerId=57 for user 57.
						KeyVerification_URL = KeyVerification_URL.replace("%d1", String.valueOf(96));
						KeyVerification_URL = KeyVerification_URL.replace("%d2", String.valueOf(PrefUtils.getUser(prefs)));
						
						List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
						objvaluepair.add(new BasicNameValuePair("key", txtACtivationKey.getText().toString()));
						// The dialog is hidden before the request starts, so the result appears in
						// a fresh popup that MessageBoxClick later handles.
						cm.hide();
						strRequest = "Activation";
						HttpHelper httpHelper = new HttpHelper(myaccountActivity.this, "Loading..", objvaluepair);
						httpHelper.execute(new String[] { "POSTPAIR",KeyVerification_URL });
					}
					else {
						cm.showAlert("Unable to connect server, Please try later.");
					}
					
				}
				else {
					cm.showAlert("Internet connection is not available.");
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	else if (v.getId() == R.id.btnResendActivate) {
		// The dialog's resend button hides the dialog and checks both isOnline and chkInternet,
		// while the account-screen resend button below checks only isOnline.
		cm.hide();
		if (globalfunction.isOnline()){
			
			if (globalfunction.chkInternet()){
			
				String ResendKey_URL = "http://ordering-api.example/AppRestaurantAPI.aspx?ref=resendverification&customerId=%d";
				// The single %d placeholder is replaced with the customer id. Both resend paths
				// send a GET request with no body.
				ResendKey_URL = ResendKey_URL.replace("%d", String.valueOf(PrefUtils.getUser(prefs)));
				strRequest = "ResendKey";
				HttpHelper httpHelper = new HttpHelper(myaccountActivity.this, "Loading....", null);
				httpHelper.execute(new String[] { "GET",ResendKey_URL });
			}
			else {
				cm.showAlert("Unable to connect server, Please try later.");
			}
			
		}
		else {
			cm.showAlert("Internet connection is not available.");
		}
	}
	else if (v.getId() == R.id.btnRActivationKey) {
		
		if (globalfunction.isOnline()){
			String ResendKey_URL = "http://ordering-api.example/AppRestaurantAPI.aspx?ref=resendverification&customerId=%d";
			ResendKey_URL = ResendKey_URL.replace("%d", String.valueOf(PrefUtils.getUser(prefs)));
			strRequest = "ResendKey";
			HttpHelper httpHelper = new HttpHelper(myaccountActivity.this, "Loading....", null);
			httpHelper.execute(new String[] { "GET",ResendKey_URL });
		}
		else {
			cm.showAlert("Internet connection is not available.");
		}
	}
	else if (v.getId() == R.id.btnLogout) {
		showAlertDialogForLogout();
		
	}
	else if (v.getId() == R.id.btnEdit) {
		
		// The edit form is opened only when online, because saving it needs the server.
		if (globalfunction.isOnline()){
		
			LinearLayout layForm = (LinearLayout) findViewById(R.id.layForm);
			ShowForm(layForm);
		}
		else {
			cm.showAlert("Internet connection is not available.");
		}
	}
	else if (v.getId() == R.id.btnUpdatedtls) {
		
		if (globalfunction.isOnline()){
		
			EditText txtNameF = (EditText)findViewById(R.id.txtNameF);
			EditText txtPhoneF = (EditText)findViewById(R.id.txtPhoneF);
			EditText txtEmailF = (EditText)findViewById(R.id.txtEmailF);
			
			// Checks run in order: name, phone, email present, then email format, and only the
			// first failure is reported. The email-format check relies on isValidEmail, which is
			// not defined here.
			if (txtNameF.getText().toString().trim().length() == 0) {
				cm.showAlert("Please enter your name");
				txtNameF.requestFocus();
				selItem = txtNameF;
				
			}
			else if (txtPhoneF.getText().toString().trim().length() == 0) {
				cm.showAlert("Please enter your phone number");
				txtPhoneF.requestFocus();
				selItem = txtPhoneF;
				
			}
			else if (txtEmailF.getText().toString().trim().length() == 0) {
				cm.showAlert("Please enter email address");
				txtEmailF.requestFocus();
				
			}
			else if (txtEmailF.getText().toString().trim().length() > 0 && (!isValidEmail(txtEmailF.getText().toString().trim()))) {
				cm.showAlert("Please enter valid email address");
				txtEmailF.requestFocus();
				
			}
			else {
				
				
				String EditProfile_URL = "http://ordering-api.example/AppPostingData.ashx?appref=updateprofile&restaurantid=%d1&customerId=%d2";
				EditProfile_URL = EditProfile_URL.replace("%d1", String.valueOf(96));
				EditProfile_URL = EditProfile_URL.replace("%d2", String.valueOf(PrefUtils.getUser(prefs)));
							
				List<NameValuePair> objRegValuepair = new ArrayList<NameValuePair>();
				// The whole name box is sent as firstname with an empty lastname. Mobile and fax
				// are also sent empty, and type is "0".
				objRegValuepair.add(new BasicNameValuePair("firstname", txtNameF.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("lastname", ""));
				objRegValuepair.add(new BasicNameValuePair("emailid", txtEmailF.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("phone", txtPhoneF.getText().toString()));
				
				objRegValuepair.add(new BasicNameValuePair("mobile", ""));
				objRegValuepair.add(new BasicNameValuePair("fax", ""));
				objRegValuepair.add(new BasicNameValuePair("type", "0"));
				strRequest = "Update";
				cm.hide();
				HttpHelper httpHelper = new HttpHelper(myaccountActivity.this, "Loading..", objRegValuepair);
				httpHelper.execute(new String[] { "POSTPAIR",
						EditProfile_URL });
				
				
			}
		}
		else {
			cm.showAlert("Internet connection is not available.");
		}
	}
	else if (v.getId() == R.id.btnChangePass) {
		
		if (globalfunction.isOnline()){
			LinearLayout layCPForm = (LinearLayout) findViewById(R.id.layCPForm);
			ShowForm(layCPForm);
		}
		else {
			cm.showAlert("Internet connection is not available.");
		}
	}
	else if (v.getId() == R.id.btnCCancel) {
		// Cancel slides the password form away and brings the details back without contacting the
		// server.
		LinearLayout layCPForm = (LinearLayout) findViewById(R.id.layCPForm);
		ShowAccount(layCPForm);
		
	}
	else if (v.getId() == R.id.btnCReset) {
		EditText txtCPassword = (EditText)findViewById(R.id.txtCPassword);
		EditText txtNPassword = (EditText)findViewById(R.id.txtNPassword);
		EditText txtRNPassword = (EditText)findViewById(R.id.txtRNPassword);
		
		if (txtCPassword.getText().toString().trim().length() == 0) {
			cm.showAlert("Please enter current password");
			txtCPassword.requestFocus();
			selItem = txtCPassword;
			
		}
		else if (txtNPassword.getText().toString().trim().length() == 0) {
			cm.showAlert("Please enter new password");
			txtNPassword.requestFocus();
			selItem = txtNPassword;
			
		}
		else if (txtRNPassword.getText().toString().trim().length() == 0) {
			cm.showAlert("Please enter confirm password");
			txtRNPassword.requestFocus();
			selItem = txtRNPassword;
			
		} else if (!txtNPassword.getText().toString().equals(txtRNPassword.getText().toString())){
			cm.showAlert("The two password you entered did not match each other. Please try again.");
			txtRNPassword.requestFocus();
			selItem = txtRNPassword;
			
		} 
		else {
			
			if (globalfunction.isOnline()){
				
				String ChangePassword_URL = "http://ordering-api.example/AppPostingData.ashx?appref=changepassword&restaurantid=%d1&customerId=%d2";
				ChangePassword_URL = ChangePassword_URL.replace("%d1", String.valueOf(96));
				ChangePassword_URL = ChangePassword_URL.replace("%d2", String.valueOf(PrefUtils.getUser(prefs)));
			
				List<NameValuePair> objRegValuepair = new ArrayList<NameValuePair>();
				objRegValuepair.add(new BasicNameValuePair("oldpass", txtCPassword.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("password", txtNPassword.getText().toString()));
			
				strRequest = "ChangePassword";
				cm.hide();
				HttpHelper httpHelper = new HttpHelper(myaccountActivity.this, "Loading..", objRegValuepair);
				httpHelper.execute(new String[] { "POSTPAIR",ChangePassword_URL });
			}
			else {
				cm.showAlert("Internet connection is not available.");
			}
		}
	}

}

/**
 * Chooses how to read the reply from strRequest. Each branch expects a JSON object whose "status"
 * field contains "success" on success and whose "result" field holds either a message or data. A
 * JSON parse failure shows a generic connection alert, and strRequest is always cleared
 * afterwards.
 */
@Override
	public void setBackApiResponse(final String strResult) {

		try {

			// The request names do not contain one another, so each contains check matches only
			// the value its own request set.
			if (strRequest.contains("ResendKey")) {
				JSONObject activationKeyResponse = new JSONObject(strResult);
				if (activationKeyResponse.get("status").toString().contains("success")) {
					cm.showAlert(activationKeyResponse.get("result").toString());
				}
				else {
					cm.showAlert(activationKeyResponse.get("result").toString());
				}
			}
			else if (strRequest.contains("Activation")) {
				
				JSONObject activationKeyResponse = new JSONObject(strResult);
				if (activationKeyResponse.get("status").toString().contains("success")) {
					
					// Marks the customer verified locally, then re-runs chkActiveUser to hide the
					// activation buttons.
					dbHelper.UpdateCustomerVerification(PrefUtils.getUser(prefs));
					cm.showAlert(activationKeyResponse.get("result").toString());
					chkActiveUser();
					
				}
				else {
					// On failure, pressing OK on the error reopens the activation dialog so the
					// user can try another key.
					strflg = "ACTV";
					cm.showAlert(activationKeyResponse.get("result").toString());
				}
				
			}

			else if (strRequest.contains("Update")) {

				final JSONObject objuserresule = new JSONObject(strResult);
				if (objuserresule.get("status").toString().contains("success")) {

					// On success "result" is the full customer record. It is copied field by
					// field, with the id, points and isactive parsed from text, and then written
					// over the local copy or inserted if none exists.
					JSONObject objResult = (JSONObject) objuserresule.getJSONObject("result");
					clsUser objuser = new clsUser();
					objuser.customerId = Integer.parseInt(objResult.get("customerId").toString());
					objuser.firstname = objResult.get("firstname").toString();
					objuser.lastname = objResult.get("lastname").toString();
					objuser.totalrewardpoints = Integer.parseInt(objResult.get("totalrewardpoints").toString());
					objuser.emailid = objResult.get("emailid").toString();
					objuser.mobile = objResult.get("mobile").toString();
					objuser.phone = objResult.get("phone").toString();
					objuser.fax = objResult.get("fax").toString();
					objuser.isGuest = false;
					objuser.password = objResult.get("password").toString();
					objuser.isActive = Boolean.parseBoolean(objResult.get("isactive").toString());
					clsUser objExitUser = null;
					objExitUser = dbHelper.RetriveCustomerDtls(objuser.customerId);
					if (objExitUser != null) {
						dbHelper.UpdateCustomer(objuser);
					} else {
						dbHelper.InsertCustomer(objuser);
					}

					// Prefers the database text stored under "user_info_updated" and falls back to
					// the built-in message when that row is missing or its text is empty.
					clsAlertMessage objAltMsg = dbHelper.RetriveMessage("user_info_updated");
					if (objAltMsg != null){
						if (!"".equals(objAltMsg.Message)){
							cm.showAlert(objAltMsg.Message);
						}
						else {
							cm.showAlert("Your profile updated successfully.");
						}
					}
					else {
						cm.showAlert("Your profile updated successfully.");
					}					
				}
				else {					
					cm.showAlert(objuserresule.get("result").toString());
				}
				// Refreshes the labels from the newly saved record. The UPDATE flag then makes the
				// OK button slide the edit form away.
				if (objuserresule.get("status").toString().contains("success")) {
					fillUserDtls();
					strflg = "UPDATE";
				}
			}

			else if (strRequest.contains("ChangePassword")) {
				
				JSONObject objuserresule = new JSONObject(strResult);
				if (objuserresule.get("status").toString().contains("success")) {
					cm.showAlert("You have successfully modified your password");
					strflg = "ChangePassword";					
				}
				else {					
					strflg = "";
					cm.showAlert(objuserresule.get("result").toString());
				}
				
				// The labels are refreshed on success and on failure. A failure clears strflg so
				// that OK leaves the password form open.
				fillUserDtls();
				
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
			cm.showAlert("Unable to connect server, Please try later.");
		}
		finally {
			
			strRequest = "";
		}

	}

/**
 * Handles the shared popup's buttons. Pressing OK can reopen the keyboard on the last invalid
 * field and then carries out the follow-up step named by strflg, clearing the flag first so the
 * step runs only once.
 */
@Override
public void MessageBoxClick(View v) {
	globalfunction.ButtonClickEffect(v);
	cm.hide();
	
	if (v.getId() == R.id.btnOkPopup) {
		
		cm.hide();
		if(selItem != null){
            
            // Waits 200 ms before opening the soft keyboard, so the popup has time to close before
            // the keyboard request is made.
            selItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(selItem, 0);
                } 
            }, 200);
        }
		
		
        if (strflg == "ACTV"){
        	strflg = "";
        	getActivationMessage();
        }
        else if (strflg == "UPDATE"){
    		strflg = "";
    		LinearLayout layForm = (LinearLayout)findViewById(R.id.layForm);
    		ShowAccount(layForm);
    	}
    	else if (strflg == "ChangePassword"){
    		strflg = "";
    		LinearLayout layCPForm = (LinearLayout)findViewById(R.id.layCPForm);
    		ShowAccount(layCPForm);
    	}		
        
	}	
}

/**
 * Swaps the details panel for the given form. The details slide down by their own height over 700
 * ms. After 700 - 600 = 100 ms the form is made visible and drops in from one height above over
 * 600 ms, and 600 ms later the details are hidden, about 700 ms after the start.
 */
private void ShowForm(final LinearLayout layForm){
	
	// Always empties the password fields, so a form never reopens showing earlier password input.
	ResetForm();
	final LinearLayout layDtls = (LinearLayout)findViewById(R.id.layDtls);
	
	
	Animation slide = null;
	slide = new TranslateAnimation(
        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		slide.setDuration(700);
		// With fill-after enabled, the details stay in their moved position after the animation,
		// until clearAnimation resets them.
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		layDtls.startAnimation(slide);
		
		
		Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
			
                layForm.setVisibility(View.VISIBLE);
                
				
                Animation slide1 = null;
            	slide1 = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
            		slide1.setDuration(600);
            		slide1.setFillAfter(true);
            		slide1.setFillEnabled(true);
            		layForm.startAnimation(slide1);
						
					Handler h2 = new Handler();
		            h2.postDelayed(new Runnable() {
		                @Override
		                public void run() {
		                	layDtls.clearAnimation();
		                	
		                	// Offsets the details by the form's measured height before hiding
		                	// them. ShowAccount later sets this margin back to zero.
		                	int hval = layForm.getMeasuredHeight();
		                	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);	            	
		    				lp.topMargin = hval;
		                	layDtls.setLayoutParams(lp);

		                	layDtls.setVisibility(View.GONE);	
		                	
						}
					}, slide1.getDuration());
                
			}
		}, slide.getDuration()-600);
	
	
}

/**
 * Reverses ShowForm. The form slides up out of view over 700 ms. After 100 ms the details reappear
 * with a zero top margin and rise from one height below over 600 ms, and 600 - 200 = 400 ms after
 * that the form is hidden, about 500 ms after the start.
 */
private void ShowAccount(final LinearLayout layForm){
	
	ResetForm();
	final LinearLayout layDtls = (LinearLayout)findViewById(R.id.layDtls);
	
	Animation slide = null;
	slide = new TranslateAnimation(
     TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
     TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
	slide.setDuration(700);
	slide.setFillAfter(true);
	slide.setFillEnabled(true);
	layForm.startAnimation(slide);
	
	Handler h = new Handler();
    h.postDelayed(new Runnable() {
        @Override
        public void run() {
		
        	
        	layDtls.setVisibility(View.VISIBLE);

        	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    	
			lp.topMargin = 0;
        	layDtls.setLayoutParams(lp);
	    		
        	Animation slide1 = null;
        	slide1 = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        		slide1.setDuration(600);
        		slide1.setFillAfter(true);
        		slide1.setFillEnabled(true);
        		layDtls.startAnimation(slide1);
				
				Handler h2 = new Handler();
	            h2.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	layForm.clearAnimation();
	                	layForm.setVisibility(View.GONE);
	                	
					}
				}, slide1.getDuration() - 200);
            
		}
	}, slide.getDuration()-600);	
}

/**
 * Clears the three password fields. It is called by both ShowForm and ShowAccount.
 */
private void ResetForm() {
	
	EditText txtCPassword = (EditText)findViewById(R.id.txtCPassword);
	EditText txtNPassword = (EditText)findViewById(R.id.txtNPassword);
	EditText txtRNPassword = (EditText)findViewById(R.id.txtRNPassword);	
	txtCPassword.setText("");
	txtNPassword.setText("");
	txtRNPassword.setText("");
}

/**
 * Builds the logout confirmation from the logout layout, with its No and Yes buttons relabeled as
 * Cancel and Logout from string resources.
 */
@SuppressWarnings("deprecation")
public void showAlertDialogForLogout() {
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	cm.hide();
	Typeface font = Utils.AvenirNextLTPro_Medium(this);
	Typeface fontbtn = Utils.AvenirNext(this);

	LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view = inflater.inflate(R.layout.logout_layout, null);
	view.setLayoutParams(lp);

	TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
	txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
	txtMessage.setTypeface(font);
	txtMessage.setLayoutParams(lp);
	clsAlertMessage objAltMsg = new clsAlertMessage();
	
	txtMessage.setText("Are you sure you want to logout?");
	Button btnCancel = (Button) view.findViewById(R.id.btnNo);
	btnCancel.setTypeface(fontbtn);
	btnCancel.setText(getString(R.string.cancel));
	Button btnUpdate = (Button) view.findViewById(R.id.btnYes);
	btnUpdate.setTypeface(fontbtn);
	btnUpdate.setText(getString(R.string.LOGOUT));

	cm.showAlert(view);
}

/**
 * Only btnYes logs out, and any other view just hides the popup. The user id and login flag are
 * cleared only when a user is stored, while the Facebook token and expiry, cookies, cart, offer
 * menu, cart rows and first-order discount are cleared every time.
 */
public void logout(View v) {

	globalfunction.ButtonClickEffect(v);
	if (v.getId() == R.id.btnYes) {
		
		if(PrefUtils.getUser(prefs) > 0){
			PrefUtils.clearUser(prefs);
			
			PrefUtils.SaveLogin(this.getSharedPreferences("isLogin", Context.MODE_PRIVATE), "false");
		    SharedPreferences cartDetailPref = this.getSharedPreferences("cart_detail_for_category_type", Context.MODE_PRIVATE);
		    PrefUtils.saveCartDetailForCategoryType(cartDetailPref, 0);


		}
		
		Facebook.clearAccessToken(prefs);
		Facebook.clearExpires(prefs);
		Util.clearCookies(this);
		
		PrefUtils.clearCart(prefs);
		PrefUtils.clearCartOfferMenu(prefs);
		// Deletes the local cart rows through DeleteCart with an argument of 0, alongside clearing
		// the cart preferences above.
		dbHelper.DeleteCart(0);
		
		constants.FirstOrderDiscount = 0;
		PrefUtils.clearFirstOrder(prefs);
		
		cm.hide();
		Intent homeIntent = new Intent(getApplicationContext(), homeactivity.class);
		try {
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Adds CLEAR_TASK to the usual flags, so the home screen starts a new task with no
			// earlier screens left to return to.
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);			
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} catch (Exception evt) {
			evt.printStackTrace();
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivityForResult(homeIntent, 100);
		overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		finish();		
		
		
	} else {
		cm.hide();
	}
}

	 
}
