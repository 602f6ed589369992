/*
 * Shows a restaurant's testimonials and lets the user submit one. onCreate fetches the list with a
 * GET request, and setBackApiResponse parses the reply into maps that bindTestimonial places in
 * the ListView; a row tap opens testimonialdtlsActivity. Write slides the list away and shows the
 * form (ShowForm), and Cancel reverses this (ShowListing). Submit validates the fields. With no
 * stored user id, the phone is first checked by an email-verification request; an unknown customer
 * then gets a password popup that registers them, and the testimonial is posted after that. Each
 * request sets strRequest beforehand so setBackApiResponse can pick the parser, and flgSTatus
 * tells MessageBoxClick what the alert's OK button should do next.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpTestimonial;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;
import com.elbetor.utils.webapi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the MessageBoxClick and setBackApiResponse hooks of commonActivity; getEvent
 * dispatches on the id of the view passed in.
 */
public class testimonialActivity extends commonActivity{
 
   Databasehelper dbHelper;
   Typeface font=null;
   Typeface font1=null;
   customLoaderDialog cm= new customLoaderDialog(this);
   webapi objweb=new webapi();
   private EditText txtName,txtComment, txtPhone,txtEmail;
    String pass="";
    /**
     * Set to "C" after a post succeeds and "R" after registration fails, and cleared by the Write
     * button; MessageBoxClick reads it when OK is pressed on an alert.
     */
    String flgSTatus="";
    /**
     * Read once in onCreate from the database for id 96, then shown on the form and again in the
     * password popup.
     */
    String strISDCode="";
    /**
     * Names the request in flight. It is set just before each HttpHelper call and matched with
     * contains() in setBackApiResponse, which is cleared after PostTest and after a successful
     * Register.
     */
    String strRequest="";
	private SharedPreferences prefs;
	/**
	 * Field that last failed validation. The email check does not update it, so after a bad email
	 * it still points at whichever field was set earlier.
	 */
	EditText selItem=null;
	globalfunction objglb= new globalfunction(this);
	/**
	 * Prompt text of the password popup. The popup's submit puts it in front of the "Please enter
	 * password" notice so the prompt stays readable. Submit resets it to empty.
	 */
	String registraionStr="";
	
	   @Override
	   protected void onRestart() {
	   
		   super.onRestart();
		   // Footer re-reads the cart total, so the amount is refreshed when the user comes back
		   // from another screen.
		   Footer();
	   }
	 	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the exception handler for the whole thread each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.testimoniallayout);
      
        // Records this screen's name in the "currentActivity" preferences.
        PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity",0), "testimonialActivity");
    	dbHelper=new Databasehelper(this);
    	  font=  Utils.AvenirNextLTPro_DemiCn(this);
    	  font1=  Utils.AvenirNext_Condensed(this);
    	
       	// The "restapp" preferences hold the stored user id and location, read and written through
       	// PrefUtils.
       	prefs = this.getSharedPreferences("restapp", Context.MODE_PRIVATE);
       	
    	TextView txtTitle= (TextView)findViewById(R.id.txtTitle);
    	txtTitle.setTypeface(font1);
    	// Online: fetch the testimonials. Offline: hide the list and show the no-record label, so
    	// no request is made.
    	if(globalfunction.isOnline())
    	{
	    	try
	    	{
	    		// Setting the tag before execute routes the reply to the GetTestimonial branch of
	    		// setBackApiResponse.
	    		strRequest="GetTestimonial";
	    		String Testimonial_URL= "https://api.example/AppRestaurantAPI.aspx?ref=testimonial&restaurantid=%d";
	    		// The %d placeholder becomes 96, so the query ends in restaurantid=96.
	    		Testimonial_URL=Testimonial_URL.replace("%d",String.valueOf(96));
	        	HttpHelper httpHelper = new HttpHelper(this, "Loading..",null);
		        // A plain GET with no body pairs.
		        httpHelper.execute("GET", Testimonial_URL);
	    	}
	    	catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}
    	}
    	else
    	{
    		ListView lstTestimonial=(ListView) findViewById(R.id.lstTestimonial);
    		
    		TextView lblNoRecord = (TextView) findViewById(R.id.lblNoRecord);
       		lblNoRecord.setText("No record(s) found");

    		// INVISIBLE keeps the list's space in the layout while the label is shown.
    		lstTestimonial.setVisibility(View.INVISIBLE);
    		lblNoRecord.setVisibility(View.VISIBLE);
    	}
        //Retrive ISD Code
        strISDCode=dbHelper.GetISDCode(96);
        TextView txtISDCode = (TextView) findViewById(R.id.txtISDCode);
        txtISDCode.setText(strISDCode);
    	
    	LinearLayout layTestimonialForm=(LinearLayout) findViewById(R.id.layTestimonialForm);
    	// The form starts hidden; only ShowForm makes it visible.
    	layTestimonialForm.setVisibility(View.GONE);
  
    	Button btnWrite=(Button) findViewById(R.id.btnWrite);
    	btnWrite.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		globalfunction.ButtonClickEffect(v);
	    		// Clearing the flag means OK on a later validation alert takes the keyboard branch
	    		// of MessageBoxClick, not the listing or password branch.
	    		flgSTatus="";
	    		ShowForm();
	    	}
    	});
    	
    	 Footer();
    	    
    	// init only styles the no-record label; the EditText lookups it makes are kept in locals.
    	init();
    }
    
    private void init()
    { 

    	 TextView lblNoRecord = (TextView) findViewById(R.id.lblNoRecord);
    	  lblNoRecord.setTypeface(font);
    	
		 EditText txtName = (EditText) findViewById(R.id.txtName);
		EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
		EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
		EditText txtComment = (EditText) findViewById(R.id.txtComment);
    	  

    }
    /**
     * Shows the database cart total as currency and wires the back button to backEvent, and both
     * the amount text and the shop icon to orderEvent. It runs from onCreate and from onRestart,
     * so listeners are set again on every call.
     */
    public void Footer()
    {
 	    float totalAmt=dbHelper.RetriveCartTotal();
 	    final TextView txtOrderAmt=(TextView) findViewById(R.id.txtOrderAmt);
 	    txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
 	   	txtOrderAmt.setTypeface(Utils.AvenirNext(testimonialActivity.this));
 		
 		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
 		btnBackCat.setOnClickListener(new View.OnClickListener() {
 	    	public void onClick(View v) {
 	    		globalfunction.ButtonClickEffect(v);
 	    		backEvent();
 	    	}
 	    });
 		
 		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
 	    	public void onClick(View v) {
 	    		globalfunction.ButtonClickEffect(v);
 	    		orderEvent();
 	    	}
 	    });
 		
 		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
 		btnShop.setOnClickListener(new View.OnClickListener() {
 	    	public void onClick(View v) {
 	    		globalfunction.ButtonClickEffect(v);
 	    		orderEvent();
 	    	}
 	    });
 		
 		setupUI(findViewById(R.id.maintestimoniallayout));
 		
 }

  
 
  /**
   * Opens orderActivity with NEW_TASK, CLEAR_TOP and NO_HISTORY, then finish() removes this screen
   * from the back stack. If setting the flags throws, only CLEAR_TOP is applied.
   */
  private void orderEvent() {
	  
	  Intent myIntent = new Intent(testimonialActivity.this,orderActivity.class);
      try  
      {
      	 myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	     myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      } 
      catch (Exception e)
      {
          e.printStackTrace();
          myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      startActivityForResult(myIntent, 100);
      // Right-to-left slide marks forward navigation, the reverse of backEvent.
      overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
   	  finish();
   	  
   }
  
  /**
   * Returns to navigationActivity with the same flag handling as orderEvent and the opposite slide
   * direction. finish() runs before the transition is overridden.
   */
  private void backEvent() {
	  Intent myIntent = new Intent(getApplicationContext(),navigationActivity.class);
      try  
      {
      	 myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
 	     myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      } 
      catch (Exception e)
      {
          e.printStackTrace();
          myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      }
      startActivityForResult(myIntent, 100);
   	  finish();
   	  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
   }
  
  /**
   * The back key leads to backEvent. The method returns false for every key, including back, so
   * the event is never reported as consumed.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	backEvent();
	    } 
	    return false;
	    }
  
  /**
   * Handles the alert dialog's buttons. On OK: "C" (post succeeded) returns to the listing; "R"
   * (registration failed) reopens the password popup with the phone field as username; otherwise
   * it acts on the field that failed validation.
   */
  @Override
  public void MessageBoxClick(View v)
  {
	  globalfunction.ButtonClickEffect(v);
	  cm.hide();
	  
		if(v.getId()==R.id.btnOkPopup)
		{
			  cm.hide();
			  //Show Testimonial listing after the testimonial was sent
			if(this.flgSTatus=="C")
			{
				ShowListing();
			}
			//Get Password Message
			else if(this.flgSTatus=="R")
			{
				  TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
				  
				  getPasswordMessage(txtPhone.getText().toString());
			  }
			else
			{
				//for hide the keyboard and moving the cursol on edittext
				
				if(selItem!=null)
				{
					
				
				  // Runs only when the invalid field is visible, 200 ms after this click. It asks
				  // for the keyboard on that field, then hides the keyboard using the OK button's
				  // window token.
				  if(selItem.getVisibility() ==View.VISIBLE)
				  	   selItem.postDelayed(new Runnable() {
				 	      public void run() {
				 	    	  
				 	    	 InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				            	 keyboard.showSoftInput(selItem,0);
				 	    	  
				 	    	 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				          	  mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
				 	      }
				 	      
				 	   }, 200);
				}
			  }
		}
		
  }
    /**
     * A null result shows the no-record label. Any non-null list, even an empty one, hides the
     * label and binds the adapter. A tapped row sends its day, month and name texts to
     * testimonialdtlsActivity, plus the "comment" entry of the map at that position; tapping row 2
     * sends result.get(2).get("comment").
     */
    public void bindTestimonial(final  ArrayList<HashMap<String, String>> result )
    {

    	TextView lblNoRecord = (TextView) findViewById(R.id.lblNoRecord);
    	if(result!=null){
	            lblNoRecord.setVisibility(View.GONE);
	         	adpTestimonial adapter = new adpTestimonial(this, R.layout.listtestimonial,  result );   
	   		    ListView listview=(ListView)findViewById(R.id.lstTestimonial);

	   		 // Assign adapter to ListView
	    	    listview.setAdapter(adapter);
	
		    	// ListView Item Click Listener
		    	listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    		
		    	@Override
				public void onItemClick(AdapterView<?> parent, View view,
		            final int position, long id) {
		    
		    	
		    		TextView txtDay = (TextView) view.findViewById(R.id.txtDay);
		    		TextView txtMonth= (TextView) view.findViewById(R.id.txtMonth);
		    		TextView txtName= (TextView) view.findViewById(R.id.txtName);
		    		
		    		
		    		
		    		HashMap<String, String> objdt= (HashMap<String, String>)result.get(position);
	

	    		
	    		
	    				Intent myIntent = new Intent(testimonialActivity.this,testimonialdtlsActivity.class);
	    				Bundle extras = new Bundle();
	    				extras.putString("day",txtDay.getText().toString());
	    				extras.putString("month",txtMonth.getText().toString());
	    				extras.putString("name",txtName.getText().toString());
	    				extras.putString("details",objdt.get("comment"));
	    				myIntent.putExtras(extras);
	    				startActivityForResult(myIntent, 100);
	    				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	    				
	    			}
	    	
	    		});
	    	}
	    	else
	    	{
	    		
	    	
	    	
	         lblNoRecord.setVisibility(View.VISIBLE);
	         lblNoRecord.setText("No record(s) found");
	    }
	 	
    }
    
    /**
     * Slides the list down by its own height over 700 ms. After 700-600 = 100 ms the form becomes
     * visible and slides in from one height above over 600 ms. The inner delay uses the inner 600
     * ms animation, so at about 700 ms the list's animation is cleared, it is pushed below the
     * form by the form's measured height, and it is hidden. Name, phone and email are then filled
     * from the stored customer if one is found.
     */
    private void ShowForm()
    {
    	final LinearLayout layTestimonialForm=(LinearLayout) findViewById(R.id.layTestimonialForm);
    	final LinearLayout layTestimonialList=(LinearLayout) findViewById(R.id.layTestimonialList);

    	 Animation slide = new TranslateAnimation( 
       		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
       		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.00f);

       	slide.setDuration(700);
       	// Fill-after holds the list at its moved position until clearAnimation runs in the inner
       	// runnable.
       	slide.setFillAfter(true);

       	slide.setFillEnabled(true);
       	layTestimonialList.startAnimation(slide);
       	
 		Handler h=new Handler();
 		h.postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				
 	                 layTestimonialForm.setVisibility(View.VISIBLE);
 	                
 	                 TranslateAnimation slide = new TranslateAnimation( 
 	                    		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
 	                    		 Animation.RELATIVE_TO_SELF, -1.00f, Animation.RELATIVE_TO_SELF, 0.00f);
 	                    	slide.setDuration(600);
 	                    	slide.setFillAfter(true);
 	                    	slide.setFillEnabled(true);
 	                    	layTestimonialForm.startAnimation(slide);
 	                      
 	                
 	                    	
 	                   		Handler h=new Handler();
 	                   		h.postDelayed(new Runnable() {
 	                   			@Override
 	                   			public void run() {
 	                   				
 	                   				layTestimonialList.clearAnimation();
 	                   			
 	                   			int hval = layTestimonialForm.getMeasuredHeight();
         	                	RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
								lp.topMargin = hval;
         	                	layTestimonialList.setLayoutParams(lp);
         	                	layTestimonialList.setVisibility(View.GONE);
         	                	
 								clsUser objuser= dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));
 								if(objuser!=null)
 								{

 	 								 EditText txtName = (EditText) findViewById(R.id.txtName);
 	               					EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
 	               					EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
 	               					EditText txtComment = (EditText) findViewById(R.id.txtComment);
 	               				// The name is built as first name, a space, then last name; a
 	               				// customer with lastname "" gets a trailing space.
 	               				txtName.setText(objuser.firstname + " " + objuser.lastname);
 	               				txtPhone.setText(objuser.phone);
 	               				txtEmail.setText(objuser.emailid);
 								}
 	                   			}
 	                    		},slide.getDuration());
 			}
    		},slide.getDuration()-600);

    }
    
    /**
     * The reverse of ShowForm. The form slides up over 700 ms. After 100 ms the list is shown with
     * a 10-pixel top margin and slides up from one height below over 600 ms. The inner delay is
     * 600-200 = 400 ms, so at about 500 ms the form's animation is cleared and the form is hidden.
     */
    private void ShowListing()
    {
    	final LinearLayout layTestimonialForm=(LinearLayout) findViewById(R.id.layTestimonialForm);
    	final LinearLayout layTestimonialList=(LinearLayout) findViewById(R.id.layTestimonialList);

    	 Animation slide = new TranslateAnimation( 
       		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
       		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

       	slide.setDuration(700);
       	slide.setFillAfter(true);

       	slide.setFillEnabled(true);
       	layTestimonialForm.startAnimation(slide);
       	
 		Handler h=new Handler();
 		h.postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				
 	                 layTestimonialList.setVisibility(View.VISIBLE);
 	              RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					lp.topMargin = 10;
					layTestimonialList.setLayoutParams(lp);
 	                	
 	                 TranslateAnimation slide = new TranslateAnimation( 
 	                    		 Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
 	                    		 Animation.RELATIVE_TO_SELF, 1.00f, Animation.RELATIVE_TO_SELF, 0.00f);
 	                    	slide.setDuration(600);
 	                    	slide.setFillAfter(true);
 	                    	slide.setFillEnabled(true);
 	                    	layTestimonialList.startAnimation(slide);
 	                      
 	                		Handler h=new Handler();
 	                   		h.postDelayed(new Runnable() {
 	                   			@Override
 	                   			public void run() {
 	                   				
 								   layTestimonialForm.clearAnimation();
 	                   			layTestimonialForm.setVisibility(View.GONE);
 	                                

 	                   			}
 	                    		},slide.getDuration()-200);
 			}
    		},slide.getDuration()-600);
    }
    
    /**
     * Dispatches on the clicked view's id. Submit validates name, phone, optional email and
     * comment in that order, and only the first failure is reported: an empty name with an empty
     * comment shows only the name alert. The EditText fields stored here are later read by
     * postTestimonial.
     */
    public void getEvent(View v) {
    	
    	if(v.getId()==R.id.btnSubmit)
    	{
    		globalfunction.ButtonClickEffect(v);
    		registraionStr="";
			try
	    	{
				 txtName = (EditText) findViewById(R.id.txtName);
				 txtComment = (EditText) findViewById(R.id.txtComment);
					txtPhone = (EditText) findViewById(R.id.txtPhone);
					txtEmail = (EditText) findViewById(R.id.txtEmail);
					
				if(this.txtName.getText().toString().trim().length()==0)
				{
					cm.showAlert("Please enter your name");
					txtName.requestFocus();
					selItem=txtName;
				}
				else if(this.txtPhone.getText().toString().trim().length()==0)
				{
					cm.showAlert("Please enter your phone number");
					txtPhone.requestFocus();
					selItem=txtPhone;
				}
				else if(this.txtEmail.getText().toString().trim().length()>0
						&& !isValidEmail(this.txtEmail.getText().toString().trim()))
				{
					cm.showAlert("Please enter valid email address");
					txtEmail.requestFocus();
				}
				else if(txtComment.getText().toString().trim().length()==0)	
				{
					cm.showAlert("Please enter comment");
					txtComment.requestFocus();
					selItem=txtComment;
				}
				else
				{
					try
		        	{
						int id=PrefUtils.getUser(prefs);
						// An id of 0 means no customer is stored in preferences, so the phone must
						// be checked on the server before posting.
						if(id==0) // New User
						{
							//call Email verification
							if(globalfunction.isOnline())
							{
								// Both checks must pass; each failure has its own message.
								if(globalfunction.chkInternet())
								{
								
							    	String emailVerificationURL= "https://api.example/AppPostingData.ashx?appref=emailverification&restaurantid=%d";
							    	emailVerificationURL=emailVerificationURL.replace("%d",String.valueOf(96));
					            	List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
					     	 		// The phone number is sent as the username for the
					     	 		// verification lookup.
					     	 		objvaluepair.add(new BasicNameValuePair("username", txtPhone.getText().toString()));
					     	 		strRequest="EmailVerification";
					     	 		HttpHelper httpHelper = new HttpHelper(this, "Loading..",objvaluepair);
					     	        httpHelper.execute("POSTPAIR", emailVerificationURL);
					     	    }
										
								else
					            {
									cm.showAlert("Unable to connect server, Please try later.");
					    	     }
								
							}
							else
							{
								cm.showAlert("Internet connection is not available.");
							}
						}
						else
						{
							// A stored customer skips verification and posts at once.
							postTestimonial(String.valueOf(id));
						}
		        	}
			    	catch(Exception ex)
			    	{
			    		ex.printStackTrace();
			    	}

				}
	    	}
			catch(Exception ex)
	    	{
	    		ex.printStackTrace();
	    	}

		}
    	else if(v.getId()==R.id.btnCancelPopup)
		{
		    globalfunction.ButtonClickEffect(v);
			cm.hide();
		}
    	else if(v.getId()==R.id.btnCancel)
		{
		    globalfunction.ButtonClickEffect(v);
		    // Returns to the listing and dismisses the keyboard.
		    ShowListing();
			InputMethodManager mgr = 
	          	  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	          	  mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
			
		}
		else if(v.getId()==R.id.btnSubmitPopup)
		{
		    // Submit inside the password popup. The button's parent, grandparent and
		    // great-grandparent are cast to LinearLayout to reach the popup's password and message
		    // views, so the casts depend on that nesting in the popup layout.
		    globalfunction.ButtonClickEffect(v);
		    
		    

			
			try{

	          LinearLayout layBtnParent = (LinearLayout) v.getParent();
	          LinearLayout layBtnParentParent = (LinearLayout) layBtnParent.getParent();
	          LinearLayout layMainParent = (LinearLayout) layBtnParentParent.getParent();
	          
		    EditText txtName = (EditText) findViewById(R.id.txtName);
	        EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
			EditText txtComment = (EditText) findViewById(R.id.txtComment);
		    EditText txtPhone = (EditText) findViewById(R.id.txtPhone);
		    
		    EditText txtPassword  = (EditText) layBtnParentParent.findViewById(R.id.txtPassword);
		    // An empty password is reported inside the popup, after the stored prompt, instead of
		    // in a new alert.
		    if(txtPassword.getText().toString().length()==0)
		    {
		    	TextView txtMessage = (TextView) layMainParent.findViewById(R.id.txtMessage);
		    	txtMessage.setText(registraionStr + "\n" + "Please enter password");
		    	txtPassword.requestFocus();
		    	selItem=txtPassword;
		    
		    }

		     else if(txtEmail.getText().toString().trim().length()>0
						&& !isValidEmail(txtEmail.getText().toString().trim()))
				{
					cm.showAlert("Please enter valid email address");
					txtEmail.requestFocus();
				}
				     else
		    {
		    	//When customer is not exist then need to register the customer
		    	String registrationURL= "https://api.example/AppPostingData.ashx?appref=registration&restaurantid=%d";
		    	registrationURL=registrationURL.replace("%d",String.valueOf(96));
            	List<NameValuePair> objRegValuepair = new ArrayList<NameValuePair>();
            	
            	 // Registration sends the form's name, email and phone plus the password.
            	 // lastname, mobile and fax are sent empty and type is "0".
            	 objRegValuepair.add(new BasicNameValuePair("firstname", txtName.getText().toString()));
				 objRegValuepair.add(new BasicNameValuePair("lastname", ""));
     	 		 objRegValuepair.add(new BasicNameValuePair("emailid", txtEmail.getText().toString()));
     	 		 objRegValuepair.add(new BasicNameValuePair("phone", txtPhone.getText().toString()));
     	 		 objRegValuepair.add(new BasicNameValuePair("mobile", ""));
	 			 objRegValuepair.add(new BasicNameValuePair("fax", ""));
	 			 objRegValuepair.add(new BasicNameValuePair("pass", txtPassword.getText().toString()));
	 			 objRegValuepair.add(new BasicNameValuePair("type", "0"));
     	 		  strRequest="Register";
		    	// The popup and keyboard are dismissed before the request, whether or not the
		    	// device is online.
		    	cm.hide();
				InputMethodManager mgr = 
	              	  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	              	  mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
	              	  
	              	  if(globalfunction.isOnline())
	              	  {
		            	HttpHelper httpHelper = new HttpHelper(this, "Loading..",objRegValuepair);
		     	        httpHelper.execute("POSTPAIR", registrationURL);
	              	  }
	              	else
	              	{
	              		cm.showAlert("Internet connection is not available.");				
	              	}
		    }
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

		}
		
    }
    
    /**
     * Builds and shows the password popup. The prompt comes from the database message
     * "Enter_Desired_Password"; the default text is used when there is no such row or its text is
     * empty. The prompt is saved in registraionStr for the popup's submit. The username field is
     * set to uname, and the ISD code from onCreate is shown.
     */
    public void getPasswordMessage(String uname) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        cm.hide();
        
       	 Typeface font = Utils.AvenirNextLTPro_Medium(this);
       	 Typeface fontbtn =  Utils.AvenirNext(this);
       	 
	     View view = ((LayoutInflater) this
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	            .inflate(R.layout.getpasswordlayout, null);
		        view.setLayoutParams(lp);
		        
				TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
				txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
				txtMessage.setTypeface(font);
				txtMessage.setLayoutParams(lp);
				 clsAlertMessage objAltMsg= dbHelper.RetriveMessage("Enter_Desired_Password");
				if(objAltMsg!=null)
				{
					if(!"".equals(objAltMsg.Message))
					{
						registraionStr=objAltMsg.Message;
						txtMessage.setText("" + registraionStr);
					}
		    		else
		    		{
		    			registraionStr="Please enter your desired password to complete registration";
		    			txtMessage.setText("" + registraionStr);
		    		}
					}
				else
				{
					registraionStr="Please enter your desired password to complete registration";
					txtMessage.setText("" + registraionStr);
				}
				
		
  		EditText txtUsername  = (EditText) view.findViewById(R.id.txtUsername);
  		txtUsername.setText(uname);
				
		   //Set ISD Code
		    TextView txtISDCode = (TextView) view.findViewById(R.id.txtISDCode);
		    txtISDCode.setText(strISDCode);
				
			
			Button btnCancel=(Button) view.findViewById(R.id.btnCancelPopup);
			btnCancel.setTypeface(fontbtn);
			

			Button btnUpdate=(Button) view.findViewById(R.id.btnSubmitPopup);
			btnUpdate.setTypeface(fontbtn);
	 	    cm.showAlert(view);

	 }
    
    public void postTestimonial(String customerid)
    {
    	try
    	{
			 InputMethodManager keyboard = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				
			    // Hides the keyboard using the window token of the currently focused view.
			    keyboard.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);                
				                
    		EditText txtComment = (EditText) findViewById(R.id.txtComment);
    		EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
		    
    		 		
	    	String testimonialURL= "https://api.example/RestaurantAPI.asmx/addTestimonial";
	    	testimonialURL=testimonialURL.replace("%d",String.valueOf(96));
		    // Body shape: {"TestimonialInfo":{"restaurantId":"96","locationId":...,
		    // "customerId":"42",...}}. Every value is put as a string. Name and phone come from
		    // the fields set in getEvent, and comment and email from fresh lookups.
		    JSONObject testInfo = new JSONObject();
		    testInfo.put("restaurantId", String.valueOf(96));
		    testInfo.put("locationId", String.valueOf(PrefUtils.getLocation(prefs)));
		    testInfo.put("name", txtName.getText().toString());
		    testInfo.put("phone", txtPhone.getText().toString());
		    testInfo.put("customerId", customerid);
		    testInfo.put("comment", txtComment.getText().toString());
		    testInfo.put("email", txtEmail.getText().toString());
		    JSONObject testobj = new JSONObject();
		    testobj.put("TestimonialInfo", testInfo);
         
            strRequest="PostTest";
            	
            if(globalfunction.isOnline())
            {
            	HttpHelper httpHelper = new HttpHelper(this, "Loading..",null);
        	    // Sent as a raw JSON POST, unlike the name-value pairs used for verification and
        	    // registration.
        	    httpHelper.execute("POST", testimonialURL, testobj.toString());
            }
        	else
        	{
        		cm.showAlert("Internet connection is not available.");				
        	}
    	}
			catch(JSONException e)
			{
				e.printStackTrace();
			}

		catch(Exception ex)
		{
			ex.printStackTrace();

		}
    	

	}

    /**
     * Picks a parser by strRequest. Each branch reads a "status" string and matches it with
     * contains() or equalsIgnoreCase. A JSONException anywhere is only printed and leaves the
     * screen unchanged.
     */
    @Override
    public void setBackApiResponse(String strResult) {
    	
    	try
    	{
    		if(strRequest.contains("EmailVerification"))
        	{		
    	 	    JSONObject emailVerResponse = new JSONObject(strResult);   
     	 	    String status=emailVerResponse.get("status").toString();
         		// Only a status containing "success" is handled; any other verification reply does
         		// nothing.
         		if(status.contains("success"))                			
         		{
         			// "result" is read as text and parsed again as JSON, so it may arrive either
         			// as an object or as a JSON string.
         			JSONObject emailVerResponse1 = new JSONObject(emailVerResponse.get("result").toString());
         	 	    int custId=Integer.parseInt(emailVerResponse1.get("customerId").toString());
	 				
         	 	   //if Customer Id = 0 then Get Password Message . Other wise post testimonial
         	 	   if(custId==0)
         	 	   {
         	 		   TextView txtPhone = (TextView) findViewById(R.id.txtPhone);
         	 		   getPasswordMessage(txtPhone.getText().toString());
         	 	   }
         	 	   else
         	 	   {
         	 		   Log.v("Post Testimonial", "cust ID: " + custId);
         	 		  postTestimonial(String.valueOf(custId));
         	 	   }
         		}
        	}//Post Testimonial
    		else if(strRequest.contains("PostTest"))
        	{
    			
    			 JSONObject testimonialResponse = new JSONObject(strResult);   
    			 // This reply wraps the payload as a JSON string under "d", so it is parsed a
    			 // second time before "status" is read.
    			 String jsonstr=testimonialResponse.getString("d");
    		    JSONObject testimonialResponse1=new JSONObject(jsonstr); 
    	 			String status=testimonialResponse1.get("status").toString();
    	     		if(status.contains("success"))                			
    	     		{
    	     			EditText txtComment = (EditText) findViewById(R.id.txtComment);
    	     			
	    	     	    //Reset textbox
	    	     		txtComment.setText("");
	    	     		
	    	     		// The "C" flag makes OK on the following alert return to the listing.
	    	     		flgSTatus="C";
	    	     		clsAlertMessage objAltMsg= dbHelper.RetriveMessage("testimonial_send");
						if(objAltMsg!=null)
						{
							if(!"".equals(objAltMsg.Message))
								cm.showAlert(objAltMsg.Message);
							else 
								cm.showAlert("Your testimonial has been sent successfully");
							}
						else
						{
							cm.showAlert("Your testimonial has been sent successfully");	
						}
	 	    	   
    	     			
    	     		}
    	     	 else if(status.contains("fail"))                			
        		{
    	     		  // Uses the "testimonial_fail" database message, or the default text when
    	     		  // there is none or it is empty.
    	     		  clsAlertMessage objAltMsg= dbHelper.RetriveMessage("testimonial_fail");
  					if(objAltMsg!=null)
 					    	  	{
 					    	  		if(!"".equals(objAltMsg.Message))
 								    	cm.showAlert(objAltMsg.Message);
									else 
										cm.showAlert("Testimonial send fail");
									}
						else
						{
		                	cm.showAlert("Testimonial send fail");	
						}	
            			
        		}
    	     		// Cleared for both outcomes, including a status that matches neither "success"
    	     		// nor "fail".
    	     		strRequest="";	
        	}
	    	else if(strRequest.contains("Register"))
	    	{
	    		
	    		 JSONObject registerResponse = new JSONObject(strResult);   
	         	 	String status=registerResponse.get("status").toString();
	         	  // On success the returned fields are copied into a clsUser with isGuest false
	         	  // and an empty password, stored in the database, and its id saved in
	         	  // preferences, so later submits skip verification.
	         	  if(status.contains("success"))                			
	          		{
	          			
	     	   	    JSONObject registerResponse1 = new JSONObject(registerResponse.get("result").toString());
	    	     	 	clsUser objuser=new clsUser();
	    	     	    objuser.customerId =   registerResponse1.getInt("customerId");
	    	     	 	objuser.firstname = registerResponse1.getString("firstname");
	    				objuser.lastname = registerResponse1.getString("lastname");
	       	 			objuser.deliveryaddress = registerResponse1.getString("deliveryaddress");
	       	 			objuser.totalrewardpoints = registerResponse1.getInt("totalrewardpoints");
	       	 			objuser.emailid = registerResponse1.getString("emailid");
	       	 			objuser.mobile = registerResponse1.getString("mobile");
	       	 			objuser.phone = registerResponse1.getString("phone");
	       	 			objuser.fax = registerResponse1.getString("fax");
	       	 			objuser.isGuest =  false;
	       	 			objuser.password = "";
	       	 			objuser.isActive = registerResponse1.getBoolean("isactive");    
	       	 			dbHelper.InsertCustomer(objuser);
	       	 			PrefUtils.saveUser(prefs, objuser.customerId);
	         	 		// Cleared before postTestimonial, which sets its own "PostTest" tag.
	         	 		strRequest="";
	         	 		postTestimonial(String.valueOf(registerResponse1.getInt("customerId")));
	         	 		
	          		}
	          	  else if(status.contains("fail"))                			
	              {
	          		  // The server's result text is shown as the alert. With the "R" flag, OK on
	          		  // that alert reopens the password popup.
	          		  flgSTatus="R";
	          			cm.showAlert(registerResponse.get("result").toString());	 	                			
	              }
	    	}
	    	else if(strRequest.contains("GetTestimonial"))
	    	{
	    		Log.d("System out","testimonials: strResult: " + strResult);	
	    		
	    		JSONObject jObjecttestimonial=new JSONObject(strResult);
	        	String status=jObjecttestimonial.getString("status");
	        	// Any status other than "fail", in any letter case, is parsed as a list.
	        	if(!status.equalsIgnoreCase("fail"))
	        	{
	        		JSONArray jAryTest= jObjecttestimonial.getJSONArray("result");
			    		
			    			ArrayList<HashMap<String, String>> lstTestimonial = new ArrayList<HashMap<String, String>>();
			        		if (jAryTest.length() > 0) 
			        		{ 
					     		 for(int i = 0; i < jAryTest.length(); i++) 
					     		 {
					     			HashMap<String, String> map = null;
					     			try 
				     			   	{
				     			   		// The map exists before the item is read, so an item that
				     			   		// throws partway is still added with the keys already put.
				     			   		// An item missing "name" keeps only creationdate and
				     			   		// comment.
				     			   		map = new HashMap<String, String>();
				    			 		JSONObject c = jAryTest.getJSONObject(i);
					    			
					    			
					    			map.put("creationdate", c.getString("creationdate"));
					    			map.put("comment", c.getString("comment"));
					    			map.put("name", c.getString("name"));
					    	  	  	
				     			   	} 
					     			catch (JSONException e) 
				     			   	{
				     			   		e.printStackTrace();
				     			   	}
				     			   	if (map != null)
				     			   		lstTestimonial.add(map);
		    	            	 }
	    				    }
			    				 // The list passed here is never null, so an empty result hides
			    				 // the no-record label and binds an empty adapter.
			    				 bindTestimonial(lstTestimonial );
	        		}           		
	    	}						

    	}
    	catch(JSONException e) 
    	{
          e.printStackTrace();
    	}
    	
     }
}
