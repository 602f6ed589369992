/*
 * Runs one screen that swaps between the login and registration layouts, checks the form fields
 * and posts them to the ordering API through callApi. strRequest records which call is in flight,
 * so setBackApiResponse knows how to read the reply. A successful login or registration stores the
 * customer in the local database and saves their id and a login flag to preferences. nextScreen
 * then picks the next screen from frommyaccount. The forgot-password form lives in a popup hosted
 * by cm, and its buttons come back through getEvent.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login, registration and forgot password. homeactivity, myaccountActivity (frommyaccount=1) and
 * orderActivity (frommyaccount=2) start it; after a login or registration it goes back to the screen
 * that asked, or to the main grid. My account shows the activation popup after a registration.
 */
public class loginActivity extends commonActivity {

	/**
	 * The "restapp" preferences, where PrefUtils.saveUser keeps the signed-in customer id.
	 */
	private SharedPreferences prefs;
	/**
	 * Set by callApi and cleared after every reply, in the finally block.
	 */
	String strRequest = "";
	/**
	 * Kept from the form because a registration reply's password field is never read.
	 */
	String strPassword = "";
	/**
	 * 1 means my account, 2 means the order screen, and anything else means the main grid. Both
	 * nextScreen and backEvent branch on it.
	 */
	int frommyaccount = 0;
	/**
	 * Tells backEvent whether cancel should fall back to the login layout.
	 */
	boolean isRegister = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
		dbHelper = new Databasehelper(this);
		frommyaccount = getIntent().getIntExtra("frommyaccount", 0);
		showScreen(false);
	}

	// Login and registration are two layouts of this one screen.
	public void showScreen(boolean register) {
		isRegister = register;
		// Each switch replaces the whole layout, so text typed in the other layout is lost and
		// every view is looked up again.
		setContentView(register ? R.layout.registerlayout : R.layout.loginlayout);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(Utils.AvenirNext_Condensed(this));
		if (register) {
			TextView txtISDCode = (TextView) findViewById(R.id.txtISDCode);
			// The same 96 that callApi writes into the request URL.
			txtISDCode.setText(dbHelper.GetISDCode(96));
		}
		setupUI(findViewById(register ? R.id.mainRegistrationlayout : R.id.mainLoginLayout));
	}

	/**
	 * Every button in both layouts and in the forgot popup lands here and is dispatched on its id.
	 * An id that matches no branch only gets the click effect.
	 */
	public void getEvent(View v) {
		globalfunction.ButtonClickEffect(v);
		if (v.getId() == R.id.btnSubmitLogin) {
			EditText txtUsername = (EditText) findViewById(R.id.txtUsername);
			EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
			// Whitespace-only input counts as empty.
			if (txtUsername.getText().toString().trim().length() == 0) {
				txtUsername.requestFocus();
				cm.showAlert("Please enter your phone number or email");
			} else if (txtPassword.getText().toString().trim().length() == 0) {
				txtPassword.requestFocus();
				cm.showAlert("Please enter password");
			} else {
				List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
				objvaluepair.add(new BasicNameValuePair("username", txtUsername.getText().toString().trim()));
				// Emptiness is judged after trimming, but the password is sent as typed, so spaces
				// around it are kept.
				objvaluepair.add(new BasicNameValuePair("password", txtPassword.getText().toString()));
				callApi("LoginVerification", "https://ordering-api.example/AppPostingData.ashx?appref=loginverification&restaurantid=%d1", objvaluepair);
			}
		}
		else if (v.getId() == R.id.btnSignup) {
			showScreen(true);
		}
		else if (v.getId() == R.id.btnRegister) {
			EditText txtName = (EditText) findViewById(R.id.txtName);
			EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
			EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
			EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
			if (txtName.getText().toString().trim().length() == 0) {
				txtName.requestFocus();
				cm.showAlert("Please enter your name");
			} else if (txtPhone.getText().toString().trim().length() == 0) {
				txtPhone.requestFocus();
				cm.showAlert("Please enter your phone number");
			} else if (txtEmail.getText().toString().trim().length() > 0 && !isValidEmail(txtEmail.getText().toString().trim())) {
				txtEmail.requestFocus();
				cm.showAlert("Please enter valid email address");
			} else if (txtPassword.getText().toString().length() == 0) {
				txtPassword.requestFocus();
				cm.showAlert("Please enter password");
			} else {
				// Stored before the call because setBackApiResponse puts it in the saved customer.
				strPassword = txtPassword.getText().toString();
				List<NameValuePair> objRegValuepair = new ArrayList<NameValuePair>();
				objRegValuepair.add(new BasicNameValuePair("firstname", txtName.getText().toString()));
				// The whole name goes in firstname; lastname, mobile and fax are sent empty.
				objRegValuepair.add(new BasicNameValuePair("lastname", ""));
				objRegValuepair.add(new BasicNameValuePair("emailid", txtEmail.getText().toString().trim()));
				objRegValuepair.add(new BasicNameValuePair("phone", txtPhone.getText().toString().trim()));
				objRegValuepair.add(new BasicNameValuePair("mobile", ""));
				objRegValuepair.add(new BasicNameValuePair("fax", ""));
				objRegValuepair.add(new BasicNameValuePair("pass", strPassword));
				objRegValuepair.add(new BasicNameValuePair("type", "0"));
				callApi("Registration", "http://ordering-api.example/AppPostingData.ashx?appref=registration&restaurantid=%d1", objRegValuepair);
			}
		}
		else if (v.getId() == R.id.btnForgot) {
			// Inflated without a parent, so layout params are set here before cm hosts the view.
			View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.getforgotpasswordlayout, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			EditText txtUsernameForgot = (EditText) view.findViewById(R.id.txtUsernameForgot);
			// Prefills the popup with whatever the login field holds.
			txtUsernameForgot.setText(((EditText) findViewById(R.id.txtUsername)).getText());
			cm.showAlert(view);
		}
		else if (v.getId() == R.id.btnSubmitForgot) {
			// The button row's parent is the popup, holding the field and the message.
			View layMainParent = (View) v.getParent().getParent();
			// The lookup is done inside the popup, since the popup's views are not in the
			// activity's own layout.
			EditText txtUsernameForgot = (EditText) layMainParent.findViewById(R.id.txtUsernameForgot);
			if (txtUsernameForgot.getText().toString().trim().length() == 0) {
				// The error is written inside the popup, because cm.showAlert would close the
				// popup first.
				txtUsernameForgot.requestFocus();
				((TextView) layMainParent.findViewById(R.id.txtMessage)).setText("Please enter your phone number or email");
			} else {
				List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
				objvaluepair.add(new BasicNameValuePair("username", txtUsernameForgot.getText().toString().trim()));
				callApi("ForgotPassword", "http://ordering-api.example/AppPostingData.ashx?appref=forgotpassword&restaurantid=%d1", objvaluepair);
			}
		}
		else if (v.getId() == R.id.btnCancelForgot) {
			cm.hide();
		}
		else if (v.getId() == R.id.btnCancelLogin || v.getId() == R.id.btnCancel) {
			backEvent();
		}
	}

	/**
	 * With no connection, only a message is shown and strRequest is left unchanged.
	 */
	public void callApi(String request, String url, List<NameValuePair> objvaluepair) {
		if (globalfunction.isOnline()) {
			hideKeyboard(this);
			// Closes any popup, such as the forgot-password one, before the request starts.
			cm.hide();
			// For example "...forgotpassword&restaurantid=%d1" becomes
			// "...forgotpassword&restaurantid=96".
			url = url.replace("%d1", String.valueOf(96));
			// Set before execute so the reply can be matched to this call.
			strRequest = request;
			HttpHelper httpHelper = new HttpHelper(this, "Loading..", objvaluepair);
			httpHelper.execute("POSTPAIR", url);
		} else {
			cm.showAlert("Internet connection is not available.");
		}
	}

	@Override
	public void setBackApiResponse(String strResult) {
		try {
			JSONObject response = new JSONObject(strResult);
			// Any status text containing "success" counts, such as "success" or "successfully".
			boolean success = response.get("status").toString().contains("success");
			// A ForgotPassword reply always goes to the else branch, even on success, and shows
			// the server's result text.
			if (success && (strRequest.contains("LoginVerification") || strRequest.contains("Registration"))) {
				// Parsed again from its string form, so result works both as a nested object and
				// as a JSON string.
				JSONObject resultResponse = new JSONObject(response.get("result").toString());
				clsUser objuser = new clsUser();
				objuser.customerId = Integer.parseInt(resultResponse.get("customerId").toString());
				objuser.firstname = resultResponse.get("firstname").toString();
				objuser.lastname = resultResponse.get("lastname").toString();
				// The only optional field, which is null when missing. A missing field read with
				// get throws JSONException and ends in the generic message.
				objuser.deliveryaddress = resultResponse.optString("deliveryaddress", null);
				objuser.totalrewardpoints = Integer.parseInt(resultResponse.get("totalrewardpoints").toString());
				objuser.emailid = resultResponse.get("emailid").toString();
				objuser.mobile = resultResponse.get("mobile").toString();
				objuser.phone = resultResponse.get("phone").toString();
				objuser.fax = resultResponse.get("fax").toString();
				objuser.isGuest = false;
				// Registration keeps the typed password; login takes the one in the reply.
				objuser.password = strRequest.contains("Registration") ? strPassword : resultResponse.get("password").toString();
				// Anything other than "true", ignoring case, gives an inactive account.
				objuser.isActive = Boolean.parseBoolean(resultResponse.get("isactive").toString());

				// Updates the customer if one with this customerId is already stored, otherwise
				// inserts a new one.
				if (dbHelper.RetriveCustomerDtls(objuser.customerId) != null) {
					dbHelper.UpdateCustomer(objuser);
				} else {
					dbHelper.InsertCustomer(objuser);
				}
				PrefUtils.saveUser(prefs, objuser.customerId);
				// The login flag lives in its own "isLogin" preferences, apart from prefs.
				PrefUtils.SaveLogin(getSharedPreferences("isLogin", Context.MODE_PRIVATE), "true");

				// The activation dialog is asked for only when an account was just registered and
				// is inactive. A login never asks for it.
				nextScreen(!objuser.isActive && strRequest.contains("Registration"));
			} else {
				// A refused login or registration, and the forgot-password reply: the server's message.
				cm.showAlert(response.get("result").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			cm.showAlert("Something went wrong. Please try again.");
		} finally {
			// Cleared even after a parse error, so a later reply is not read as an old request.
			strRequest = "";
		}
	}

	// Back to the screen that asked: my account, the order, else the main grid.
	public void nextScreen(boolean showactivationdialog) {
		// Used when frommyaccount is 0 or any value other than 1 and 2.
		Intent myIntent = new Intent(this, navigationActivity.class);
		if (frommyaccount == 1) {
			myIntent = new Intent(this, myaccountActivity.class);
			// Only my account reads the activation flag.
			myIntent.putExtra("showactivationdialog", showactivationdialog);
		} else if (frommyaccount == 2) {
			myIntent = new Intent(this, orderActivity.class);
		}
		// CLEAR_TOP closes any activities above an existing instance of the target, so returning
		// does not stack a second copy.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// Finishing keeps the login screen out of the back stack.
		finish();
	}

	// Cancel or back: registration goes back to login; the order screen finished itself, so it
	// is started again; otherwise the screen below (home, or the one that opened my account) shows.
	private void backEvent() {
		if (isRegister) {
			showScreen(false);
		} else if (frommyaccount == 2) {
			nextScreen(false);
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
			// Returning true consumes the key, so the default back handling does not finish the
			// screen as well.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
