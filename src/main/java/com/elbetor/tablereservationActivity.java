/*
 * Runs a table-booking screen: it loads the chosen location's bookable time slots from a web API,
 * fills a time spinner for the picked date's weekday, and sizes a guest-count spinner from the
 * chosen slot's limit. Submitting checks the form and then either posts the booking at once for a
 * saved customer, or first checks the phone number with the server and walks the user through
 * registration, login or activation popups before posting. Each HttpHelper request sets strRequest
 * just before it starts, and setBackApiResponse branches on that tag to parse the reply, so the
 * single field assumes one tagged request at a time. Popup buttons are dispatched by id in
 * getEvent and alert dismissals in MessageBoxClick, which uses strFlgOrder to reopen the next
 * popup.
 */
package com.elbetor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;
import com.elbetor.utils.webapi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends commonActivity and overrides its setBackApiResponse and MessageBoxClick hooks.
 */
public class tablereservationActivity extends commonActivity  {

	Databasehelper dbHelper;
	/**
	 * Popup and alert helper shared by every validation message and by the registration, login and
	 * activation popups; most popup builders call cm.hide() before cm.showAlert so the previous
	 * popup is closed first.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	/**
	 * Tag naming the pending HttpHelper request; setBackApiResponse matches it with contains() and
	 * takes the first match, so no tag may contain another, and most branches reset it to empty
	 * once handled.
	 */
	String strRequest = "";
	private SharedPreferences prefs;
	private Spinner sp,sp2;
	/**
	 * Header template for the guest spinner; spElements1 overwrites this field with the header
	 * actually shown, and the submit check compares the selected item with it to tell the header
	 * row from a real count.
	 */
	String sptitle="No. of people(Max ##No##)";
	String strISDCode = "";
	/**
	 * Follow-up marker read by MessageBoxClick after an alert closes: Login reopens the login
	 * popup and FailActivation the activation popup, while PostOrder is set but not matched there.
	 */
	String strFlgOrder = "";
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog.
	 */
	static final int DATE_DIALOG=0;
	static final int TIME_DIALOG=1;
	/**
	 * Raw slots from the GetTime reply, kept so spElements can filter them; listTime and
	 * listPeople below hold the filtered, index-aligned spinner data.
	 */
	JSONArray ListTime = null;
	List<String> listTime = null;
	List<String> listPeople=null;
	/**
	 * Field to refocus with the soft keyboard after the alert closes, recorded by the validation
	 * branches of getEvent.
	 */
	EditText selItem = null;
	webapi objweb = new webapi();
	Typeface font = null;
	Typeface fontTitle = null;
	
	globalfunction glb = new globalfunction(this);
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablereservationlayout);

		font = Utils.AvenirNextLTPro_DemiCn(this);
		fontTitle = Utils.AvenirNext_Condensed(this);
		prefs = getSharedPreferences("restapp", 0);
		dbHelper = new Databasehelper(this);
		
		// ISD code shown beside the phone field and copied into the registration popup.
		strISDCode = dbHelper.GetISDCode(96);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(fontTitle);
		
		TextView txtISDCode = (TextView) findViewById(R.id.txtISDCode);
		txtISDCode.setText(strISDCode);
		
		// Location saved in preferences; its mobile and phone numbers make up the contact line
		// below.
		final clsLocation objLoc = dbHelper.RetriveLocationsById(PrefUtils.getLocation(prefs));
		
		// Joins whichever of mobile and phone are non-empty, putting both on separate lines when
		// both exist; if both are empty the contact line stays blank.
		String no="";
		if(!"".equals(objLoc.Mobile) && !"".equals(objLoc.Phone))
		{
			no = objLoc.Mobile + " \n " + objLoc.Phone;
		}
		else if(!"".equals(objLoc.Mobile) && "".equals(objLoc.Phone))
		{
			no = objLoc.Mobile;
		}
		else if("".equals(objLoc.Mobile) && !"".equals(objLoc.Phone))
		{
			no = objLoc.Phone;
		}
		
		TextView txtMsg = (TextView) findViewById(R.id.txtMsg);
		txtMsg.setText("If you have any queries please contact us on");
		txtMsg.setTypeface(font);
		
		TextView txtMsgPh = (TextView) findViewById(R.id.txtMsgPh);
		txtMsgPh.setText(no);
		txtMsgPh.setTypeface(font);


		// Prefills the contact fields from the locally stored customer whose id is saved in
		// preferences; with no stored customer the fields keep the layout's text.
		clsUser objuser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
		if(objuser != null)
		{
			EditText txtName = (EditText) findViewById(R.id.txtName);
			EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
			EditText txtEmail = (EditText) findViewById(R.id.txtEmail);

			txtName.setText(objuser.firstname + " " + objuser.lastname);
			txtPhone.setText(objuser.phone);
			txtEmail.setText(objuser.emailid);
		}


        // getready wires the date picker and starts the first time-slot request; Footer shows the
        // cart total and the navigation buttons.
        getready();
        Footer();
        
   	   try {
		    	// Set up touch listener for non-text box views to hide keyboard.
		    	setupUI(findViewById(R.id.maintableReslay));

		    } catch (Exception e) {
					e.printStackTrace();
			}
	} 
	
	
	/**
	 * Shows the cart total from the local database as formatted currency; the amount and the shop
	 * icon both open orderActivity sliding in from the right, while the back button opens
	 * navigationActivity sliding in from the left.
	 */
	public void Footer()
	{
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this));
		
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				Intent myIntent = new Intent(v.getContext(), navigationActivity.class);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});

		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				Intent myIntent = new Intent(v.getContext(), orderActivity.class);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		ImageView btnShop=(ImageView) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
						globalfunction.ButtonClickEffect(v);		
						Intent myIntent = new Intent(v.getContext(), orderActivity.class);
						startActivityForResult(myIntent, 100);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
		});
		}

	/**
	 * Resets the date field to today and requests the location's slots; the reply is handled in
	 * the GetTime branch of setBackApiResponse, which reads the weekday back from txtDate, so that
	 * field must hold the date before the reply is handled.
	 */
	public void getready()
	{
		TextView txtDate = (TextView) findViewById(R.id.txtDate);
		txtDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				showDialog(DATE_DIALOG);
				
			}
		});
		
		sp = (Spinner) findViewById(R.id.spinner1);
		sp2=(Spinner) findViewById(R.id.spinner2);

		// Formatting now as dd-MMM-yyyy and parsing it back drops the time of day, giving today at
		// midnight, which is then shown in the device's date format that postTableReservation and
		// setBackApiResponse parse again.
		Date dt= new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
    	String dateInString = formatter.format(dt);
		try {

			Date date = formatter.parse(dateInString);
			txtDate.setText(android.text.format.DateFormat.getDateFormat(this).format(date));

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(globalfunction.isOnline())
    	{
			strRequest = "GetTime";
			// The placeholders are swapped with String.replace, not formatted, so %d1 and %d2 are
			// plain text markers, filled here with the saved location id and the fixed
			// restaurantid.
			String TableTimeURL = "http://booking-api.example/AppRestaurantAPI.aspx?ref=tablereservationtime&locationid=%d1&restaurantid=%d2";
	        TableTimeURL =  TableTimeURL.replace("%d1", String.valueOf(PrefUtils.getLocation(prefs)));
	        TableTimeURL =  TableTimeURL.replace("%d2", String.valueOf(96));
	        
	        HttpHelper httpHelper = new HttpHelper(this, "Loading..",null,true);
			httpHelper.execute("GET", TableTimeURL);
    	}
		else
		{
			// Offline, the time spinner is never filled, so a later submit stops at the time check
			// because nothing is selected.
			cm.showAlert("Internet connection is not available.");
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
	Calendar cal = Calendar.getInstance();
	Dialog dialog;
	switch(id){
	case DATE_DIALOG:
	     dialog = new DatePickerDialog(this,mDateSetListener,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
	     ((DatePickerDialog)dialog).getDatePicker().setMinDate(System.currentTimeMillis()-1000);
	     break;
	case TIME_DIALOG:
		 dialog = new TimePickerDialog(this,mTimeSetListener,0,0,false);
		 break;
	default:
	    dialog = null;
	    break;  
	  }
	return dialog;
	}
	
	
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		    new TimePickerDialog.OnTimeSetListener() {
		        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		        	String am_pm;
		        	int mHour;
		        	if(hourOfDay > 12)
			        {	
			        	am_pm = "PM";
			        	mHour = hourOfDay - 12;
			        }
			         else
			        {
			        	am_pm = "AM";
			        	mHour = hourOfDay;
			        }
		        	
		        	 TextView txtTime = (TextView) findViewById(R.id.txtTime);
			        if(mHour == 0 && minute == 0)
			        	txtTime.setText("12 : " + minute +" " + am_pm);
			        else
		            	txtTime.setText(mHour+" : " + minute + " " + am_pm);
		        }
		    };

		    /**
		     * Handles a picked date: monthOfYear counts from 0, so day 5 of month index 2 is
		     * rebuilt as "5/3/" plus the year and parsed with dd/MM/yyyy, which accepts
		     * single-digit parts when parsing.
		     */
		    private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		      
		        public void onDateSet(DatePicker view, int year, int monthOfYear,
		                int dayOfMonth) {
		            
		        	if(globalfunction.isOnline())
		        	{
		        		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
				    	String dateInString =	dayOfMonth +"/"+ (monthOfYear+1)+"/"+ year;
				    	java.util.Date date = null;
						java.text.DateFormat dateFormat = null;
						
				    		try {
						
				    		 date = formatter.parse(dateInString);
		
		  					dateFormat = android.text.format.DateFormat.getDateFormat(tablereservationActivity.this);
				    			} catch (ParseException e) {
				    				e.printStackTrace();
							}
				    		// A date before now, such as today at midnight, is replaced by the
				    		// current moment; only the date part is shown, so picking today still
				    		// shows today.
				    		Date  currentDate = new Date();
				    		if(date.before(currentDate))
				    		{
				    			date = currentDate;    			
				    		}		
						
							// Slots are fetched again for the new date and filtered by its weekday
							// when the reply is handled; offline, the pick is ignored and the date
							// field keeps its old value.
							strRequest = "GetTime";
							String TableTimeURL = "http://booking-api.example/AppRestaurantAPI.aspx?ref=tablereservationtime&locationid=%d1&restaurantid=%d2";
					        TableTimeURL =  TableTimeURL.replace("%d1", String.valueOf(PrefUtils.getLocation(prefs)));
					        TableTimeURL =  TableTimeURL.replace("%d2", String.valueOf(96));
					        
					        HttpHelper httpHelper = new HttpHelper(tablereservationActivity.this, "Loading..",null);
							httpHelper.execute("GET", TableTimeURL);
							
		
							// The date text must already hold the new date when the GetTime reply
							// is handled, since the weekday is read from it there.
							TextView txtDate = (TextView) findViewById(R.id.txtDate);
							txtDate.setText(dateFormat.format(date));
		        	}
		        }
		       
		    };
		    
		    /**
		     * Choosing a time rebuilds the guest spinner for that slot.
		     */
		    AdapterView.OnItemSelectedListener mlist1 =new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		            spElements1(position);
		        }
			 	@Override
		       public void onNothingSelected(AdapterView<?> arg0) {  
		       }
			 
		    };
		    	
		    /**
		     * The guest count needs no reaction here; its value is read at submit time.
		     */
		    AdapterView.OnItemSelectedListener mlist2 =new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
		            
		        }
			 	@Override
		       public void onNothingSelected(AdapterView<?> arg0) {  
		       }
			 
		    };
		    
	/**
	 * Keeps only slots whose weekdays field equals dayno, appending each bookingtime to listTime
	 * after its Time header and each maxpersonlimit to listPeople, so slot k sits at listTime
	 * index k+1 and listPeople index k. For example, two matching slots with limits 4 and 6 give
	 * listTime [Time, t1, t2] and listPeople [4, 6]. An entry whose weekdays field can't be read
	 * is skipped by the catch.
	 */
	public void spElements(int dayno) {
		listTime = new ArrayList<String>();
		listPeople = new ArrayList<String>();
		listTime.add("Time");
		for (int i = 0; i < ListTime.length(); i++) {
			try {
				JSONObject c;
				c = ListTime.getJSONObject(i);
				
				if(dayno == c.getInt("weekdays"))
				{	
					listTime.add(c.getString("bookingtime"));
					listPeople.add(String.valueOf(c.getInt("maxpersonlimit")));
				}
			} catch (JSONException e) {
					e.printStackTrace();
			}
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listTime);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(dataAdapter);
		sp.setOnItemSelectedListener(mlist1);

	}
	
	/**
	 * Position 0 is the Time header, so the guest spinner then shows only a hint and is disabled.
	 * Any other position looks up that slot's limit and offers 1 up to it under a header naming
	 * the limit: a limit of 3 gives [No. of people(Max 3), 1, 2, 3]. A limit of 0 leaves only the
	 * header, which the submit check still refuses.
	 */
	public void spElements1(int position){
		List<String> listPeoplefinal=new ArrayList<String>();
		sp2.setEnabled(true);
		if(position != 0){
			int c=0;
			sptitle="No. of people(Max ##No##)";
			 c = Integer.parseInt(listPeople.get(position - 1)); // listTime starts with "Time", listPeople does not
			// replaceAll takes a regex, but ##No## has no special characters, so it matches
			// literally.
			sptitle=sptitle.replaceAll("##No##", String.valueOf(c));
			listPeoplefinal.add(sptitle);
			 for(int i=1;i <= c;i++){
				 listPeoplefinal.add(String.valueOf(i));
			 }
			
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listPeoplefinal);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp2.setAdapter(dataAdapter);
			sp2.setOnItemSelectedListener(mlist2);
			
		}
		else{
			sptitle="Choose time to know available people limit";
			listPeoplefinal.add(sptitle);
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, listPeoplefinal);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp2.setAdapter(dataAdapter);
			sp2.setEnabled(false);		
		}
	}
	
	/**
	 * Dispatches clicks by view id, covering the main submit button and the buttons of the login,
	 * password, activation and message popups; each popup branch finds its fields by walking up a
	 * fixed number of parents from the clicked button.
	 */
	public void getEvent(View v)
	{
		globalfunction.ButtonClickEffect(v);
				
		if (v.getId()==R.id.btnSubmit) 
		{
			try {
			     		
		     		 EditText txtName = (EditText) findViewById(R.id.txtName);
		     		 EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
		     		 
		     		TextView txtDate = (TextView) findViewById(R.id.txtDate);
		     		// Checks run in form order and stop at the first failure: date, time (header
		     		// or empty spinner), guest count (header, compared with the current sptitle),
		     		// name, then phone; only the name and phone checks record selItem for
		     		// refocusing.
		     		if(txtDate.getText().toString().equalsIgnoreCase("Date"))
		     		{
		     			cm.showAlert("Please select date for table booking");
		     			
		     		}
		     		else if (sp.getSelectedItem() == null || sp.getSelectedItem().toString().equals("Time")) {
							cm.showAlert("Please select time for table booking");
		             }
						else if (sp2.getSelectedItem() == null || sp2.getSelectedItem().toString().equals(sptitle)) {
							cm.showAlert("Please select number of guest");
						}
						 else if (txtName.getText().length() == 0) {
							cm.showAlert("Please enter your name");	
							selItem = txtName;
						}
						 else if (txtPhone.getText().length() == 0) {
							cm.showAlert("Please enter your phone number");
							selItem = txtPhone;
						}
		
						else {
							// The phone number doubles as the username checked with the server.
							ChkUser(txtPhone.getText().toString());
						}
		
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			
		else if (v.getId()==R.id.btnCancelLogin) 
		{
			cm.hide();
		}
		else if (v.getId()==R.id.btnSubmitLogin) 
		{
			try {
				        if (globalfunction.isOnline()) {
				        	// Four getParent steps reach the login popup's root layout, so this
				        	// depends on getloginlayout's nesting depth; a change there makes the
				        	// cast or the field lookups fail into the catch.
				        	LinearLayout layMainParent = (LinearLayout) v.getParent().getParent().getParent().getParent();
							
							EditText txtUsername = (EditText) layMainParent.findViewById(R.id.txtUsername);
							EditText txtPassword = (EditText) layMainParent.findViewById(R.id.txtPassword);
							
							TextView txtMessage = (TextView) layMainParent.findViewById(R.id.txtMessage);
							
							if(txtUsername.getText().toString().trim().length() == 0)
							{
								txtUsername.requestFocus();
								// replace swaps the two-character sequence backslash-n for a real
								// line break; these fixed messages contain none, so it changes
								// nothing here.
								txtMessage.setText("Please enter your Username".replace("\\n", System.getProperty("line.separator")));
							}
							else if ((txtPassword.getText().toString().trim().length() == 0)) {
								txtPassword.requestFocus();
								txtMessage.setText("Please enter password".replace("\\n", System.getProperty("line.separator")));
							} else {
								// Username and password go as form pairs; the popup is hidden
								// before the request, and the reply is handled in the
								// LoginVerification branch.
								String Login_URL = "https://booking-api.example/AppPostingData.ashx?appref=loginverification&restaurantid=%d";
								Login_URL = Login_URL.replace("%d", String.valueOf(96));
		
								List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
		
								objvaluepair.add(new BasicNameValuePair("username", txtUsername.getText().toString()));
								objvaluepair.add(new BasicNameValuePair("password", txtPassword.getText().toString()));
		
								cm.hide();
								strRequest = "LoginVerification";
								HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
								httpHelper.execute("POSTPAIR", Login_URL);
							}	
						}
						else
						{
							cm.showAlert("Internet connection is not available.");
						}	
	        		} catch (Exception e) {
						e.printStackTrace();
					}
		}
		
		else if (v.getId()==R.id.btnForgotPassword) 
		{
			try {
					if (globalfunction.isOnline()) {
						LinearLayout layMainParent = (LinearLayout) v.getParent().getParent().getParent().getParent();
						
						EditText txtUsername = (EditText) layMainParent.findViewById(R.id.txtUsername);
						EditText txtPassword = (EditText) layMainParent.findViewById(R.id.txtPassword);
						TextView txtMessage = (TextView) layMainParent.findViewById(R.id.txtMessage);
										
										if(txtUsername.getText().toString().trim().length() == 0)
										{
											txtUsername.requestFocus();
											txtMessage.setText("Please enter your Username".replace("\\n", System.getProperty("line.separator")));
										} else {
											// The reply, handled under ForgotPassword, shows the
											// server's message and on success sets strFlgOrder so
											// the login popup returns once that alert is
											// dismissed.
											String ForgotPasswordURL = "http://booking-api.example/AppPostingData.ashx?appref=forgotpassword&restaurantid=%d";
											ForgotPasswordURL = ForgotPasswordURL.replace("%d", String.valueOf(96));
		
											List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
		
											objvaluepair.add(new BasicNameValuePair("username", txtUsername.getText().toString()));
		
											cm.hide();
											strRequest = "ForgotPassword";
											HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
											httpHelper.execute("POSTPAIR", ForgotPasswordURL);
										}
									}
									else
									{
										cm.showAlert("Internet connection is not available.");
									}	
				} catch (Exception e) {
	
					e.printStackTrace();
				}
		}
		
		else if (v.getId()==R.id.btnSubmitPopup) 
		{
			try {
				cm.hide();

				// The password popup's buttons sit two levels below the container holding the
				// password field and three below the root holding txtMessage.
				LinearLayout layBtnParent = (LinearLayout) v.getParent();
				LinearLayout layBtnParentParent = (LinearLayout) layBtnParent.getParent();
				LinearLayout layMainParent = (LinearLayout) layBtnParentParent.getParent();
								
				EditText txtName = (EditText) findViewById(R.id.txtName);
				EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
				EditText txtComment = (EditText) findViewById(R.id.txtComment);
				EditText txtPhone = (EditText) findViewById(R.id.txtPhone);

				EditText txtPassword = (EditText) layBtnParentParent.findViewById(R.id.txtPassword);

			
			if(txtPassword.getText().toString().length() == 0)
			{
				 TextView txtMessage = (TextView) layMainParent.findViewById(R.id.txtMessage);
				 txtMessage.setText(txtMessage.getText() + "\nPlease enter password");
				 txtPassword.requestFocus();
				 selItem = txtPassword;
			}
			else
			{
			
				// Registration sends the main form's name as firstname, empty lastname, mobile and
				// fax, the form's email and phone, and the popup's password.
				String registrationURL = "http://booking-api.example/AppPostingData.ashx?appref=registration&restaurantid=%d";
				registrationURL = registrationURL.replace("%d", String.valueOf(96));
				
				List<NameValuePair> objRegValuepair = new ArrayList<NameValuePair>();
				objRegValuepair.add(new BasicNameValuePair("firstname", txtName.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("lastname", ""));
				objRegValuepair.add(new BasicNameValuePair("emailid", txtEmail.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("phone", txtPhone.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("mobile", ""));
				objRegValuepair.add(new BasicNameValuePair("fax", ""));
				objRegValuepair.add(new BasicNameValuePair("pass", txtPassword.getText().toString()));
				objRegValuepair.add(new BasicNameValuePair("type", "0"));
				
				// executeHttpPost is called directly and its reply parsed here, not through
				// setBackApiResponse, so strRequest is left untouched.
				String s1 = objweb.executeHttpPost(registrationURL, objRegValuepair);
				JSONObject registerResponse = null;
				registerResponse = new JSONObject(s1);
				// On success the returned customer is stored locally, its id saved as the current
				// user and the login flag set, then the booking is posted; postTableReservation
				// shows the activation popup instead if that customer is not active yet. A
				// non-success status shows nothing.
				if(registerResponse.get("status").toString().contains("success"))
				{
						
						JSONObject registerResponse1 = null;
						registerResponse1 = new JSONObject(registerResponse.get("result").toString());
						clsUser objuser = new clsUser();
						objuser.customerId = registerResponse1.getInt("customerId");
						objuser.firstname = registerResponse1.getString("firstname");
						objuser.lastname = registerResponse1.getString("lastname");
						objuser.deliveryaddress = registerResponse1.getString("deliveryaddress");
						objuser.totalrewardpoints = registerResponse1.getInt("totalrewardpoints");
						objuser.emailid = registerResponse1.getString("emailid");
						objuser.mobile = registerResponse1.getString("mobile");
						objuser.phone = registerResponse1.getString("phone");
						objuser.fax = registerResponse1.getString("fax");
						objuser.isGuest = false;
						objuser.password = txtPassword.getText().toString();
						objuser.isActive = registerResponse1.getBoolean("isactive");
						
						dbHelper.InsertCustomer(objuser);
						
						PrefUtils.saveUser(prefs,(objuser.customerId));
						
						SharedPreferences loginPref = getSharedPreferences("isLogin", 0);
						PrefUtils.SaveLogin(loginPref, "true");
					
						postTableReservation("");
	
						}
					
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		else if (v.getId()==R.id.btnCancelPopup) {
			cm.hide();
		}
		else if (v.getId()==R.id.btnSkip) 
		{
			cm.hide();
			// Posting with SKIP passes by the inactive-account check, so the booking goes ahead
			// without activation.
			postTableReservation("SKIP");
		}
		else if (v.getId()==R.id.btnActivate) 
		{
			try {
				
	        if (globalfunction.isOnline()) {
	        	 	// The key field is two parents up from the button; an empty key only moves
	        	 	// focus, with no message.
	        	 	LinearLayout layParent = (LinearLayout) v.getParent().getParent();
					LinearLayout parent = (LinearLayout) v.getParent().getParent().getParent();
					
					EditText txtACtivationKey = (EditText) layParent.findViewById(R.id.txtACtivationKey);
					
					if(txtACtivationKey.getText().toString().trim().length() == 0)
					{
						txtACtivationKey.requestFocus();
					}
									else
									{
										// The customer id comes from preferences, saved during
										// registration or login; the reply is handled under
										// SubmitActivation.
										String KeyVerification_URL = "http://booking-api.example/AppPostingData.ashx?appref=keyverification&restaurantid=%d1&customerId=%d2";
										KeyVerification_URL = KeyVerification_URL.replace("%d1", String.valueOf(96));
										KeyVerification_URL = KeyVerification_URL.replace("%d2", String.valueOf(PrefUtils.getUser(prefs)));
		
										List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
		
										objvaluepair.add(new BasicNameValuePair("key", txtACtivationKey.getText().toString()));
		
										cm.hide();
										strRequest = "SubmitActivation";
										HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
										httpHelper.execute("POSTPAIR", KeyVerification_URL);
									}
									}	
									else
										{
										cm.showAlert("Internet connection is not available.");
										}	
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
		else if (v.getId()==R.id.btnResendActivate) 
		{
			try {
			// Synchronous GET asking the server to resend the activation key; success replaces the
			// popup's message with the server's text, while failure appends it on a new line.
			LinearLayout layParent = (LinearLayout) v.getParent().getParent().getParent();
		
			String ResendKey_URL = "http://booking-api.example/AppRestaurantAPI.aspx?ref=resendverification&customerId=%d";
			ResendKey_URL = ResendKey_URL.replace("%d", String.valueOf(PrefUtils.getUser(prefs)));
			String s = objweb.executeHttpGet(ResendKey_URL);

			JSONObject activationKeyResponse = null;
			activationKeyResponse = new JSONObject(s);
	
			if(activationKeyResponse.get("status").toString().contains("success"))
			{
				TextView txtMessage = (TextView) layParent.findViewById(R.id.txtMessage);
				
				 txtMessage.setText(activationKeyResponse.get("result").toString());
			}
			else
			{
				 TextView txtMessage = (TextView) layParent.findViewById(R.id.txtMessage);
				 txtMessage.setText(txtMessage.getText() + " \n " + activationKeyResponse.get("result"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
			
	}
	
	/**
	 * A saved customer id of 0 means no customer is stored on this device, so the phone number is
	 * first checked with the server (reply under EmailVerification); any other id posts the
	 * booking at once.
	 */
	public void ChkUser(String username)
	{
		try {
			
			int custId = PrefUtils.getUser(prefs);
			
			if(custId == 0)
			{
				if(globalfunction.isOnline())
			{
				
				String emailVerificationURL = "http://booking-api.example/AppPostingData.ashx?appref=emailverification&restaurantid=%d";
				emailVerificationURL = emailVerificationURL.replace("%d", String.valueOf(96));
				
				List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
				
					objvaluepair.add(new BasicNameValuePair("username", username));
				
					strRequest = "EmailVerification";
					HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
					httpHelper.execute("POSTPAIR", emailVerificationURL);
				}
				else
				{
					cm.showAlert("Internet connection is not available.");
				}
				}
				else
				{
					postTableReservation("");
				}
		} catch (Exception e) {
	
			e.printStackTrace();
		}		
	}
	
	/**
	 * Posts the booking for the current form. Unless called with SKIP, a saved customer whose
	 * local record is inactive gets the activation popup instead, and nothing is posted.
	 */
	public void postTableReservation(String type)
	{
		try {
			if(type != "SKIP")
			{
				if(PrefUtils.getUser(prefs) > 0 )
				{
				clsUser objuser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
				if(objuser != null)
				{
					if(!objuser.isActive)
					{
						getActivationMessage();
						return;
					}
				}	
				}
			}
			if(globalfunction.isOnline())
	 		{

				//hide keyboard
				InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard only when some view has focus, since the window token comes
				// from that view.
				View focusedView = getCurrentFocus();
				if (focusedView != null) {
					keyboard.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				
				// get values.
				
				EditText txtName = (EditText) findViewById(R.id.txtName);
				EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
				EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
				EditText txtComment = (EditText) findViewById(R.id.txtComment);

				TextView txtDate = (TextView) findViewById(R.id.txtDate);

				Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
				Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);

				// The location id fills %d2 and the fixed id fills %d1; neither marker contains
				// the other, so the replacement order does not matter.
				String TableReservation_URL = "http://booking-api.example/AppPostingData.ashx?appref=tablereservation&restaurantid=%d1&locationid=%d2";
				TableReservation_URL =  TableReservation_URL.replace("%d2", String.valueOf(PrefUtils.getLocation(prefs)));
				TableReservation_URL =  TableReservation_URL.replace("%d1", String.valueOf(96));

		        //Date
				Date dt= new Date();
				// getTimezoneOffset gives the minutes to add to local time to reach UTC, so it is
				// negative east of UTC, for example -60 at UTC+1; convertMintoHour turns that
				// minute count into the suffix sent after the booking date.
				String timezone = globalfunction.convertMintoHour(String.valueOf(dt.getTimezoneOffset()));
				// the date field is shown in the device's date format, so it is read back with the same format
    			java.text.DateFormat formatter = android.text.format.DateFormat.getDateFormat(this);
    			String dateInString = txtDate.getText().toString();
    			java.util.Date date = null;
    			try {
    					date = formatter.parse(dateInString);
    			} catch (ParseException e) {
    				e.printStackTrace();
    				}
    			
    			// The date parsed from txtDate carries no time, so bookingdate's time part is
    			// 00:00:00 followed by the timezone; the chosen slot goes separately as
    			// bookingtime.
    			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
    			
    			objvaluepair.add(new BasicNameValuePair("name", txtName.getText().toString()));
    			objvaluepair.add(new BasicNameValuePair("phone", txtPhone.getText().toString()));
    			objvaluepair.add(new BasicNameValuePair("email", txtEmail.getText().toString()));
    			objvaluepair.add(new BasicNameValuePair("bookingdate",formatter1.format(date) + " " + timezone));
    			objvaluepair.add(new BasicNameValuePair("bookingtime", spinner1.getSelectedItem().toString()));
    			// noofperson is the guest spinner's selected text, a plain number once validation
    			// has passed.
    			objvaluepair.add(new BasicNameValuePair("noofperson", spinner2.getSelectedItem().toString()));
    			objvaluepair.add(new BasicNameValuePair("comment", txtComment.getText().toString()));
    			// customerid is whatever preferences hold; ChkUser treats 0 as no saved customer.
    			objvaluepair.add(new BasicNameValuePair("customerid", String.valueOf(PrefUtils.getUser(prefs))));
               
    			strRequest = "PostTableBook";
            	HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
				httpHelper.execute("POSTPAIR", TableReservation_URL);
		       }
		       else
		       {
		    	   cm.showAlert("Internet connection is not available.");
		       }
		
		        }
		        catch(Exception e)
		        {
        	
        	        e.printStackTrace();
        	
		        }
		
	}

	/**
	 * Parses the reply of the request named by strRequest. Each reply is a JSON object whose
	 * status contains success or not, with result holding either the payload or the message to
	 * show.
	 */
	@Override
	public void setBackApiResponse(String strResult) { 
	
		try { 
			 if (strRequest.contains("GetTime"))
			{

				
				JSONObject jObjectoffer = new JSONObject(strResult);
				if (jObjectoffer.get("status").toString().contains("success")) 
				{
					ListTime = jObjectoffer.getJSONArray("result");
					// the times of the date shown, its weekday numbered as the locations' hours: 0 to 6, Monday to Sunday
					Calendar day = Calendar.getInstance();
					try {
						day.setTime(android.text.format.DateFormat.getDateFormat(this).parse(((TextView) findViewById(R.id.txtDate)).getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A Monday gives DAY_OF_WEEK 2 and (2+5)%7 = 0, a Sunday gives (1+5)%7 = 6,
					// matching the slots' weekdays numbering; if txtDate can't be parsed, the
					// calendar stays on today.
					spElements((day.get(Calendar.DAY_OF_WEEK) + 5) % 7);
				}
				else
				{
					cm.showAlert(jObjectoffer.get("result").toString());
				}
				
				strRequest = "";
			}
			else if (strRequest.contains("PostTableBook"))
				{
			
				 // Cleared before parsing, so even a malformed reply leaves no stale tag behind.
				 strRequest = "";

					JSONObject jObjectoffer = new JSONObject(strResult);
		
					if (jObjectoffer.get("status").toString().contains("success")) 
					{
					
						cm.showAlert(jObjectoffer.get("result").toString());
						// After a successful booking, getready resets the date to today and
						// reloads its slots; the name, phone and other fields keep their values.
						getready();
					}
					else
					{
						cm.showAlert(jObjectoffer.get("result").toString());
					}
				}
			 
			 else if (strRequest.contains("EmailVerification"))
			 {
				 
				 JSONObject emailVerResponse = null;
				 emailVerResponse = new JSONObject(strResult);

					if (emailVerResponse.get("status").toString().contains("success"))
					{

						JSONObject emailVerResponse1 = null;
						emailVerResponse1 = new JSONObject(emailVerResponse.get("result").toString());
						
						// customerId 0 means the phone number is not registered, so the password
						// popup opens to register it; any other id opens the login popup.
						int custId = Integer.parseInt(emailVerResponse1.get("customerId").toString());
						
						if(custId == 0)
						{
							
							EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
							getPasswordMessage(txtPhone.getText().toString());
							
						}
						else
						{	getLoginMessage();}
					}
					else
					{
						cm.showAlert(emailVerResponse.get("result").toString());
					}
					
			 strRequest = "";
			 }
		
				else if (strRequest.contains("LoginVerification"))
				{
				 JSONObject loginResponse = null;
				 
			
				 loginResponse = new JSONObject(strResult);
				
				// On success the returned customer is added to or updated in the local database
				// and its id saved; a parse failure inside is only logged, and the booking is
				// posted anyway with whatever id preferences then hold.
				if (loginResponse.get("status").toString().contains("success")) {
					JSONObject resultResponse = loginResponse.getJSONObject("result");
					try {
						

					clsUser objuser = new clsUser();
					
					objuser.customerId = Integer.parseInt(resultResponse.get("customerId").toString());
					objuser.firstname = resultResponse.get("firstname").toString();
					objuser.lastname = resultResponse.get("lastname").toString();  
					objuser.totalrewardpoints = Integer.parseInt(resultResponse.get("totalrewardpoints").toString());
					objuser.emailid = resultResponse.get("emailid").toString();
					objuser.mobile = resultResponse.get("mobile").toString();
					objuser.phone = resultResponse.get("phone").toString();
					objuser.fax = resultResponse.get("fax").toString();
					objuser.isGuest = false;
					objuser.password = resultResponse.get("password").toString();
					objuser.isActive = Boolean.parseBoolean(resultResponse.get("isactive").toString());
					
					clsUser objExitUser = dbHelper.RetriveCustomerDtls(objuser.customerId);
					
					if(objExitUser != null)
					{
						
						dbHelper.UpdateCustomer(objuser);
					}
					else
					{
						dbHelper.InsertCustomer(objuser);
					}
					
					PrefUtils.saveUser(prefs, (objuser.customerId));			
					
					} catch (NumberFormatException e) {
						
						e.printStackTrace();
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					postTableReservation("");
					
				} else {
					// On failure the tag is cleared and the server's message replaces the popup.
					strRequest ="";
					cm.hide();
					cm.showAlert(loginResponse.get("result").toString());
				}
				}
				else if (strRequest.contains("ForgotPassword"))
				{
				 JSONObject forgotPasswordResponse = null;
				
				 forgotPasswordResponse = new JSONObject(strResult);
			
				if (forgotPasswordResponse.get("status").toString().contains("success")) {
	
					cm.showAlert(forgotPasswordResponse.get("result").toString());
					strFlgOrder = "Login";
				} else if (forgotPasswordResponse.get("status").toString().contains("fail")) {
	
					cm.showAlert(forgotPasswordResponse.get("result").toString());
				}
				 strRequest ="";
				}
				else if (strRequest.contains("SubmitActivation"))
				{
					strRequest ="";
					JSONObject activationKeyResponse = null;
					activationKeyResponse = new JSONObject(strResult);
					
					// A valid key marks the customer verified locally and posts the booking;
					// otherwise FailActivation makes the activation popup return after the alert
					// is dismissed.
					if(activationKeyResponse.get("status").toString().contains("success"))
					{
						dbHelper.UpdateCustomerVerification(PrefUtils.getUser(prefs));
						strFlgOrder = "PostOrder";
						postTableReservation("");
					}
					else
					{
						strFlgOrder = "FailActivation";
						cm.showAlert(activationKeyResponse.get("result").toString());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}


	@Override
	public void MessageBoxClick(View v) {


		globalfunction.ButtonClickEffect(v);
		cm.hide();
		if (v.getId() == R.id.btnOkPopup) {
				cm.hide();
		}
		if(selItem != null)
		{
			selItem.postDelayed(new Runnable() {
                public void run() {
                     InputMethodManager keyboard = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                     keyboard.showSoftInput(selItem, 0);                                                   
                }           
            }, 200);
			
		}
		if(strFlgOrder == "Login")
		{
			strFlgOrder = "";
			getLoginMessage();
		}
		else if(strFlgOrder == "FailActivation")
		{
			strFlgOrder = "";
			getActivationMessage();
		}
		
	}
	
	/**
	 * Builds the registration popup: the message is the locally stored Enter_Desired_Password
	 * text, or a default when that record is missing or empty, and the username field is prefilled
	 * with uname. Its buttons carry the btnCancelPopup and btnSubmitPopup ids that getEvent
	 * handles.
	 */
	public void getPasswordMessage(String uname)
	{
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-MediumCn.otf");
		Typeface fontbtn = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext.ttc");
		
		LayoutInflater inflater = (LayoutInflater) tablereservationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.getpasswordlayout, null);
		view.setLayoutParams(lp);
		
		 TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		 txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			txtMessage.setTypeface(font);
			txtMessage.setLayoutParams(lp);
			 clsAlertMessage objAltMsg = dbHelper.RetriveMessage("Enter_Desired_Password");
			 if(objAltMsg != null)
			 {
				if(!"".equals(objAltMsg.Message))
				{
					// Stored messages may hold a literal backslash-n, which is turned into a real
					// line break here.
					txtMessage.setText(objAltMsg.Message.replace("\\n", System.getProperty("line.separator")));
				}
				else
				{
					 txtMessage.setText("Please enter your desired password to complete registration".replace("\\n", System.getProperty("line.separator")));
				}
			 }
			 else
			 {
				 txtMessage.setText("Please enter your desired password to complete registration".replace("\\n", System.getProperty("line.separator"))); 
			 }
			 
			 EditText txtUsername = (EditText) view.findViewById(R.id.txtUsername);
			 txtUsername.setText(uname);
				
				TextView txtISDCode = (TextView) view.findViewById(R.id.txtISDCode);
				txtISDCode.setText(strISDCode);

			// Cancel
				Button btnCancel = (Button) view.findViewById(R.id.btnCancelPopup);
		 		btnCancel.setTypeface(fontbtn);
			// Update
				Button btnUpdate = (Button) view.findViewById(R.id.btnSubmitPopup);
				btnUpdate.setTypeface(fontbtn);
				
		cm.showAlert(view);	
	}

	
	/**
	 * Builds the activation popup from the login_activation message, with default text when it is
	 * missing or empty; its buttons carry the btnSkip, btnActivate and btnResendActivate ids that
	 * getEvent handles.
	 */
	public void getActivationMessage()
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-MediumCn.otf");
		Typeface fontbtn = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext.ttc");
		
		LayoutInflater inflater = (LayoutInflater) tablereservationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.getactivationlayout, null);
		view.setLayoutParams(lp);
		
		 TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		 txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		
		 txtMessage.setTypeface(font);
		 txtMessage.setLayoutParams(lp);
		 
		 clsAlertMessage objAltMsg = dbHelper.RetriveMessage("login_activation");
		 if(objAltMsg != null)
		 {
			if(!"".equals(objAltMsg.Message))
			{
				txtMessage.setText(objAltMsg.Message.replace("\\n", System.getProperty("line.separator")));
			}
			else
			{
				// The default text already has a real newline; the replace only matters for stored
				// text with escaped ones.
				txtMessage.setText("You have successfully registered.\nPlease check your text message and enter your activation key to complete activation.".replace("\\n", System.getProperty("line.separator")));
			}
		 }
		 else
		 {
			 txtMessage.setText("You have successfully registered.\nPlease check your text message and enter your activation key to complete activation.".replace("\\n", System.getProperty("line.separator"))); 
		 }
		 
		 Button btnSkip = (Button) view.findViewById(R.id.btnSkip);
		 btnSkip.setTypeface(fontbtn);
		 
		 Button btnActivate = (Button) view.findViewById(R.id.btnActivate);
			btnActivate.setTypeface(fontbtn);
			
		 Button btnResendActivate = (Button) view.findViewById(R.id.btnResendActivate);
		btnResendActivate.setTypeface(fontbtn);
		
		cm.showAlert(view);	
	}
	
	/**
	 * Builds the login popup from the Already_Registered message or its default, prefilling the
	 * username with the main form's phone number, the same value ChkUser checked; its buttons
	 * carry the login, cancel and forgot-password ids that getEvent handles.
	 */
	public void getLoginMessage()
	{
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-MediumCn.otf");
		Typeface fontbtn = Typeface.createFromAsset(getAssets(), "fonts/AvenirNext.ttc");
		
		LayoutInflater inflater = (LayoutInflater) tablereservationActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.getloginlayout, null);
		view.setLayoutParams(lp);
		
		 TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		 txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
			txtMessage.setTypeface(font);
			txtMessage.setLayoutParams(lp);
			 clsAlertMessage objAltMsg = dbHelper.RetriveMessage("Already_Registered");
			 if(objAltMsg != null)
			 {
				if(!"".equals(objAltMsg.Message))
				{
					txtMessage.setText(objAltMsg.Message.replace("\\n", System.getProperty("line.separator")));
				}
				else
				{
					 txtMessage.setText("It seems you are already registered user. Please enter login credentials.".replace("\\n", System.getProperty("line.separator")));
				}
			 }
			 else
			 {
				 txtMessage.setText("It seems you are already registered user. Please enter login credentials.".replace("\\n", System.getProperty("line.separator"))); 
			 }
			EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
			 EditText txtUsername = (EditText) view.findViewById(R.id.txtUsername);
			 txtUsername.setText(txtPhone.getText());

			// Cancel Login
			 Button btnCancelLogin = (Button) view.findViewById(R.id.btnCancelLogin);
			     btnCancelLogin.setTypeface(fontbtn);
			// Login
				 Button btnSubmitLogin = (Button) view.findViewById(R.id.btnSubmitLogin);
				 btnSubmitLogin.setTypeface(fontbtn);
		
				// Forgot Password
				 Button btnForgotPassword = (Button) view.findViewById(R.id.btnForgotPassword);
				 btnForgotPassword.setTypeface(fontbtn);
							
						
		cm.showAlert(view);	
	}
	
}
