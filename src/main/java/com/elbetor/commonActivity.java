/*
 * Supplies shared screen behaviour for an Android activity: a slide-in home menu that swaps the
 * top and bottom bars for inflated menu layouts, button handlers that open the app's other
 * screens, and full-screen WebView popups for a restaurant's Facebook and Twitter pages. Lifecycle
 * callbacks start and stop EasyTracker analytics, register a static receiver that shows pushed
 * messages as alerts, and write a one-letter state (R, P, S, D) into the "activity_flag"
 * preferences. The menu and popup code share state through fields. dbHelper is created when the
 * menu opens and is read by the popups, metrics is refreshed on resume and sizes the popups, and
 * isLogin and facebookUrl steer the Facebook WebView client. Animations are chained with
 * Handler.postDelayed, using each animation's own duration, so each view change happens when the
 * previous animation ends.
 */
package com.elbetor;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.EasyTracker;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.WakeLocker;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.clsShopcartOffer;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.constants;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lifecycle methods keep a pairing: onStart registers the receiver and starts tracking, and onStop
 * undoes both. onPause, onResume, onStop and onDestroy each overwrite the same preference with
 * their own letter, so it holds the step most recently reached by whichever activity wrote last.
 */
public class commonActivity extends Activity {

	/**
	 * Assigned only inside DisplayMenu's delayed runnable. showPopup and showPopupTwitter call
	 * GetRestaurant on it, so they depend on the menu having been displayed first in this
	 * instance.
	 */
	Databasehelper dbHelper;
	/**
	 * Filled by setFonttype from whichever view it was last given. A lookup that finds nothing
	 * leaves the field null.
	 */
	TextView txtMenu,txtOffer,txtFav,txtROffer,txtMyAccount,txtOrder,txtLoc,txtAbout,txtGallery,txtTest,txtLike,txtTweeter,txtRTable;
	Point p;
	/**
	 * Static, so it points at the activity most recently started in any instance. onStart sets it,
	 * and onResume reads preferences through it.
	 */
	public static Context context;
	/**
	 * Becomes true the first time the Facebook client sees a login.php URL. The close buttons
	 * reset it, so the next popup treats its first login URL as new again.
	 */
	boolean isLogin=false;
	WebView webView1;
	public Facebook mFacebook;
	/**
	 * Set by showPopup from the restaurant record. myWebClientFacebook reads it later to build the
	 * likebox URL when the home page redirect arrives.
	 */
	String facebookUrl="";
	/**
	 * Durations in milliseconds: 800 for the top and bottom bar slides, 200 for the navigation bar
	 * slide, and 500 for the top menu fade-in.
	 */
	int animationTime=800;
	int animationTimeNav=200;
	int animationAlphaTime=500;
	String strRequestCommon="";
	/**
	 * Filled from the default display in onResume and again on a Facebook click. Every popup uses
	 * its width and height as its own size, and the Facebook client also uses them as the likebox
	 * dimensions.
	 */
	DisplayMetrics metrics = new DisplayMetrics();


	 /**
	  * Kept so that onResume can refresh the welcome text when the user comes back. It stays null
	  * until DisplayMenu has inflated the top menu.
	  */
	 TextView txtTitle=null;

	/**
	 * One dialog object serves two uses: a loading indicator that the WebView clients show and
	 * hide, and a text alert for offline errors. MessageBoxClick hides it.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);


	//-- Push Notifications
	public static final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

		// The receiver is static and shared by every instance. It uses the Context passed to
		// onReceive rather than the activity field, so it never holds a particular screen.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Expects the broadcast to carry extras with a "message" string. If that key is
			// absent, the alert receives null.
			String newMessage= intent.getExtras().getString("message");

			// The wake lock is held only while the alert is being built and shown. It is released
			// immediately afterwards, while the dialog stays on screen.
			WakeLocker.acquire(context);

			customLoaderDialog cm1 = new customLoaderDialog(context);
			cm1.showAlertNotification(newMessage);

			// Releasing wake lock
			WakeLocker.release();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One Facebook client per activity instance. The Facebook button checks its session, and
		// LoginDialogListener shows the popup once authorization completes.
		mFacebook = new Facebook(this, "YOUR_FACEBOOK_APP_ID");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Paired with activityStop in onStop, so each visible period of the screen is reported as
		// one session.
		EasyTracker.getInstance(this).activityStart(this);
		context = this;

		// The receiver registered below listens only for the "com.elbetor.DISPLAY_MESSAGE" action,
		// so broadcasts must use exactly that string to reach it.
		Log.d("System out","onstart: for push reg");
		//--Push notifications start
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.elbetor.DISPLAY_MESSAGE"));

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		
		Log.v("commonActivity", "onStop");
		Log.v("commonActivity", "isFinishing: "+isFinishing());
		// "S" marks a stop. The same preference file receives "P" on pause, "R" on resume and "D"
		// on destroy.
		SharedPreferences myPrefs = getSharedPreferences("activity_flag", Context.MODE_PRIVATE);
		
		PrefUtils.SaveActivityFlag(myPrefs, "S");
		
		// This must balance the registerReceiver call in onStart. Unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(mHandleMessageReceiver);

	}
	/**
	 * Public and taking a View, so a layout can bind it as an onClick handler. It plays the click
	 * effect, then hides the shared dialog.
	 */
	public void MessageBoxClick(View v)
	{
		globalfunction.ButtonClickEffect(v);
		cm.hide();
	}

	/** Runs the task once after the delay, then stops the timer's thread. */
	protected void scheduleOnce(final TimerTask task, long delay)
	{
		// Each call starts a new Timer thread. The task runs on that background thread, not the UI
		// thread, so it cannot touch views directly.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				task.run();
				// Cancelling after the single run lets the timer's thread end instead of idling.
				timer.cancel();
			}
		}, delay);
	}


	@Override
	protected void onDestroy() 
	{
		// "D" is written before super.onDestroy. The log line reads it back to show what was
		// stored.
		SharedPreferences myPrefs = getSharedPreferences("activity_flag", Context.MODE_PRIVATE);
		
		PrefUtils.SaveActivityFlag(myPrefs, "D");
		Log.v("onDestroy", "Flag: "+PrefUtils.getActivityFlag(myPrefs));
		super.onDestroy();
		Log.v("commonActivity", "onDestroy");	
	
		
	}

	@Override
	protected void onPause() 
	{	
		super.onPause();
		Log.v("commonActivity", "onPause");	
		SharedPreferences myPrefs = getSharedPreferences("activity_flag", Context.MODE_PRIVATE);
		
		// "P" overwrites whatever the previous lifecycle step wrote.
		PrefUtils.SaveActivityFlag(myPrefs, "P");
	}

	/**
	 * Empty here, so a call has no effect unless an overriding class supplies a body.
	 */
	public void setBackApiResponse(String result)
	{

	}

	/**
	 * Overload that also receives an API identifier. It is empty here as well.
	 */
	public void setBackApiResponse(String result,int APIID)
	{

	}

	/**
	 * Click dispatcher keyed on the clicked view's id. Most buttons open another screen with
	 * CLEAR_TOP | NEW_TASK, request code 100 and a right-to-left slide. The menu button, close
	 * button and social buttons instead animate the menu or open popups. Unknown ids do nothing.
	 */
	public void getHomeMenu(View v) 
	{			
		globalfunction.ButtonClickEffect(v);

		

		switch (v.getId()) 
		{
		// The navigation bar must finish leaving before the menu appears. Its slide and the
		// delayed runnable both take animationTimeNav, so DisplayMenu starts 200 ms after the tap.
		// Without a layNav in the layout, the menu opens at once.
		case R.id.btnMenu:
			// Hide the navigation bar, then show the menu
			hideKeyboard(this);
			final LinearLayout layNav = (LinearLayout) findViewById(R.id.layNav);
			if(layNav!=null)
			{
				// Moves the bar down by its own height, so a 60 px bar ends 60 px lower, just
				// below its original position. setFillAfter keeps it there until the runnable sets
				// it GONE.
				TranslateAnimation slideDownNav = new TranslateAnimation(0,0,0,layNav.getHeight());
				slideDownNav.setDuration(animationTimeNav);
				slideDownNav.setFillAfter(true);
				layNav.startAnimation(slideDownNav);
				new Handler().postDelayed(new Runnable(){
					public void run() {
						layNav.clearAnimation();
						layNav.setVisibility(View.GONE);
						DisplayMenu();
					}
				}, slideDownNav.getDuration());
			}
			else
			{
				DisplayMenu();
			}
			break;
		case R.id.btnHomeMenu:

			// Home Menu
			Intent myIntent = new Intent(commonActivity.this, categoryActivity.class);
	        // setFlags replaces any flags on the intent. CLEAR_TOP removes screens stacked above
	        // an existing categoryActivity, so returning home does not pile up copies. If setting
	        // flags fails, only CLEAR_TOP is added.
	        try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        }  	
		   	// Every destination in this switch uses request code 100, so a result handler cannot
		   	// tell which button opened the screen.
		   	startActivityForResult(myIntent, 100);
		   	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		   	
			break;
		case R.id.btnOffer:
			Log.d("System out","common -->offer");
			// Offers			  
			Intent myIntent3 = new Intent(commonActivity.this, offersActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
	             
		         myIntent3.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        }  	
			  	startActivityForResult(myIntent3, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
			break;
		case R.id.btnMyfavorites:
			Intent myIntent9 = new Intent(commonActivity.this, myfavoritesActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		          f = f | Intent.FLAG_ACTIVITY_NEW_TASK;           
		        myIntent9.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	myIntent9.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        }
			  	startActivityForResult(myIntent9, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		// Opens the same offersActivity as btnOffer. The "flgOffer" extra set to "RO" is the only
		// difference between the two buttons.
		case R.id.btnROffer:
			// Reward 
			Intent myIntent5 = new Intent(commonActivity.this, offersActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent5.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent5.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	
			  	Bundle b = new Bundle();
				b.putString("flgOffer", "RO");
				myIntent5.putExtras(b);
			  	startActivityForResult(myIntent5, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			break;
		case R.id.btnMyaccount:
			// myaccount
			Intent myIntent7 = new Intent(commonActivity.this, myaccountActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent7.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent7.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	startActivityForResult(myIntent7, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			break;
		case R.id.btnOrder:
			// Order
			constants.isOfferAdded=-1;
			Intent myIntent6 = new Intent(commonActivity.this, orderActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
	            f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		        myIntent6.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent6.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        }  	
			  	startActivityForResult(myIntent6, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			break;
		case R.id.btnLocation:
			// location
			Intent myIntent4 = new Intent(commonActivity.this, locationActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent4.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	startActivityForResult(myIntent4, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
			
		case R.id.btnAboutus:
			// About us
			Intent myIntent1 = new Intent(commonActivity.this, aboutActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent1.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	startActivityForResult(myIntent1, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btnGallery:
			// Gallery
			Log.v("Comman Activity", "Clicked on: Gallery");
			Intent myIntentGellery = new Intent(commonActivity.this, galleryActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntentGellery.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntentGellery.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	startActivityForResult(myIntentGellery, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.btnTestimonial:
			// Testimonials
			Intent myIntent2= new Intent(commonActivity.this, testimonialActivity.class);
			try{
		         /*Basic Flags*/
		         int f = Intent.FLAG_ACTIVITY_CLEAR_TOP;
		         f = f | Intent.FLAG_ACTIVITY_NEW_TASK;  
		         myIntent2.setFlags(f);
	        }
	        catch(Exception ex){
	        	 ex.printStackTrace();
	        	 myIntent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	
	        }  	
			  	startActivityForResult(myIntent2, 100);
			  	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
			
		// Unlike the other destinations, no flags are set, so a new tablereservationActivity is
		// always pushed onto the current task.
		case R.id.btnReservertable:
			//reserve a table
			try{
				Intent myIntent8 = new Intent(commonActivity.this, tablereservationActivity.class);
					
				startActivityForResult(myIntent8, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		case R.id.btnFacebook:
			
			// Checks connectivity before any Facebook work. When offline, only the alert is shown.
			if(globalfunction.isOnline())
			{
				// Facebook		
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
		        
		        // Without a valid session, it asks for publish_stream permission through a forced
		        // dialog, and LoginDialogListener opens the popup afterwards. With a valid
		        // session, the popup opens directly.
		        if(!mFacebook.isSessionValid())
		        {
		        	Log.d("System out","in if");	
		        	Log.d("System out", "session is not valid");
		        	mFacebook.authorize((Activity) this, new String[] {  
							"publish_stream" }, 
							Facebook.FORCE_DIALOG_AUTH,
							new LoginDialogListener());
		        }
		        else
		        {
		        	Log.d("System out","in else");
		        	
		        	showPopup(this, p);
		        }
				
			}
			else
			{
				cm.showAlert("Internet connection is not available.");
			}
			break;

		// The Twitter page needs no login, so only connectivity is checked before opening its
		// popup.
		case R.id.btnTweeter:
			// Tweeter
			if(globalfunction.isOnline())
			{
				showPopupTwitter(this, p);
			}
			else
			{
				cm.showAlert("Internet connection is not available.");
			}
			break;
		case R.id.btnMenuClose:
			// on menu close click
			HideMenu();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only onComplete acts. The error and cancel callbacks are empty, so a failed or cancelled
	 * login leaves the screen unchanged with no message.
	 */
	public final class LoginDialogListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {

			try {
				// The session is checked again because onComplete does not itself guarantee a
				// usable session. If showing the popup throws, the catch logs out and shows the
				// error as a toast.
				if (mFacebook.isSessionValid()) {
					showPopup(commonActivity.this, p);
				}
			} catch (Exception error) {
				clearCredentials();
				
				Toast.makeText(commonActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}

		}

		public void onFacebookError(FacebookError error) {

		}

		public void onError(DialogError error) {

		}

		public void onCancel() {

		}

		/**
		 * logout declares MalformedURLException and IOException. Both are only printed, so a
		 * failed logout is silent to the user.
		 */
		private void clearCredentials() {
			try {
				mFacebook.logout(commonActivity.this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	
	/**
	 * Shows the shared loader for each page start and hides it on finish. shouldOverrideUrlLoading
	 * loads every link in the same WebView and returns true, so navigation never leaves the popup
	 * for an external browser.
	 */
	public class myWebClient extends WebViewClient
	{
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) 
	            {
	                //show progress bar
	                super.onPageStarted(view, url, favicon);
	                
	                cm.show();
	            }


	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {

	                view.loadUrl(url);
	                return true;
	            }

	            @Override
	            public void onPageFinished(WebView view, String url)
	            {
	             //hide progress bar here
	            	cm.hide();

	            }
	}
	
	/**
	 * Builds a full-screen popup from the mappopup layout, which holds webView4 and btnClose, and
	 * loads the Twitter URL of restaurant record 96 into it. Needs dbHelper and metrics to be set
	 * already.
	 */
	private void showPopupTwitter(final Activity context, Point p) {

		 dbHelper.GetRestaurant(96);
		 
        // Popup size: full screen
        int popupWidth =metrics.widthPixels;
        int popupHeight = metrics.heightPixels;
        

        // Linear layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

        // Layout inflater
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the view from a predefined XML layout
        View layout = layoutInflater.inflate(R.layout.mappopup,viewGroup);

        //initialize the web view
        webView1=(WebView) layout.findViewById(R.id.webView4);
       
         
              
       // The record supplies the Twitter field that is loaded into the WebView below.
       clsRestaurant restObj = dbHelper.GetRestaurant(96);
       
     //open twitter      
       webView1.setWebViewClient(new myWebClient());
     //clear cache
       webView1.clearCache(false);
       // Wiping the cache (memory only, since false keeps disk files), history, form data and the
       // current view means a page from an earlier popup does not show through or remain reachable
       // with back.
       webView1.clearHistory();
       webView1.clearFormData();
       webView1.clearView();
       webView1.setWebViewClient(new myWebClient());
       // JavaScript is enabled only for this Twitter WebView. The Facebook popup leaves the
       // default setting.
       webView1.getSettings().setJavaScriptEnabled(true);
   
       webView1.loadUrl(restObj.Twitter);  
       
        // The popup is sized from metrics and placed at 0,0 with no gravity, so it covers the
        // whole window.
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        
        // Focusable so the popup takes key input, including typing into fields in the web page.
        popup.setFocusable(true);
        
        // No offset: the popup covers the whole screen
        int OFFSET_X = 0;
        int OFFSET_Y = 0;
        
        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        
        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
        
        // Close button closes the popup
        ImageButton close = (ImageButton) layout.findViewById(R.id.btnClose);
        // Resetting isLogin here keeps the Facebook client's first-login handling consistent for
        // the next popup, whichever popup was closed.
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				webView1.clearView();
				isLogin=false;
				popup.dismiss();
			}
		});
		
    }

	/**
	 * Same full-screen popup for an arbitrary URL. It uses a local WebView rather than the field,
	 * the plain myWebClient, and no cache clearing. Closing it only dismisses it.
	 */
	private void showPopup(final Activity context, Point p,String url) {

       // Popup size: full screen
       int popupWidth =metrics.widthPixels;
       int popupHeight = metrics.heightPixels;
       

       // Linear layout
       LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

       // Layout inflater
       LayoutInflater layoutInflater = (LayoutInflater) context
               .getSystemService(LAYOUT_INFLATER_SERVICE);

       // Inflate the view from a predefined XML layout
       View layout = layoutInflater.inflate(R.layout.mappopup,viewGroup);

       //initialize the web view
       WebView webView1=(WebView) layout.findViewById(R.id.webView4);
      
      webView1.setWebViewClient(new myWebClient());
      webView1.loadUrl(url);

       final PopupWindow popup = new PopupWindow(context);
       popup.setContentView(layout);
       popup.setWidth(popupWidth);
       popup.setHeight(popupHeight);
       
       popup.setFocusable(true);
       
       // No offset: the popup covers the whole screen
       int OFFSET_X = 0;
       int OFFSET_Y = 0;
       
       // Clear the default translucent background
       popup.setBackgroundDrawable(new BitmapDrawable());
       
       // Displaying the popup at the specified location, + offsets.
       popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
       
       // Close button closes the popup
       ImageButton close = (ImageButton) layout.findViewById(R.id.btnClose);
       close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				popup.dismiss();
			}
		});
		
   }
	
	/**
	 * Chooses what to load by substring tests on each requested URL. The first login.php page is
	 * loaded and marks isLogin. A home.php or "facebook.com/?_rdr" redirect after login is swapped
	 * for the likebox plugin page of facebookUrl. Anything else, including later login.php URLs,
	 * is loaded unchanged.
	 */
	public class myWebClientFacebook extends WebViewClient
	{
	        	@Override
	            public void onReceivedLoginRequest(WebView view, String realm,
	                    String account, String args) {
	                super.onReceivedLoginRequest(view, realm, account, args);
	                Log.e("Facebook", " onReceivedLoginRequest: ");
	                Log.e("onReceivedLoginRequest", " realm: " + realm);
	                Log.e("onReceivedLoginRequest", " account: " + account);
	                Log.e("onReceivedLoginRequest", " args: " + args);
	            }
	        	
	            @Override
	            public void onPageStarted(WebView view, String url, Bitmap favicon) 
	            {
	                //show progress bar
	                super.onPageStarted(view, url, favicon);
	                
	                cm.show();
	            }


	            @Override
	            public boolean shouldOverrideUrlLoading(WebView view, String url)
	            {
	            	 // The screen size becomes the likebox size. For example, a 720 by 1280 px
	            	 // screen gives width=720 and a height of 1280 in the query.
	            	 int popupWidth =metrics.widthPixels;
    	             int popupHeight = metrics.heightPixels;
	            	// isLogin changes only which branch logs the URL. Every branch except the home
	            	// redirect loads the URL exactly as requested.
	            	if(url.contains("login.php") && !isLogin){
	            		Log.v("Facebook", "login URL: "+url);
	            		view.loadUrl(url);
	                    isLogin=true;
	            	}
	            	else if(url.contains("home.php") || url.contains("facebook.com/?_rdr")){
	            		// Creates the new URL that we send to facebook
	                    String s = "http://www.facebook.com/plugins/likebox.php?href=" +
	                            facebookUrl + "&width=" +popupWidth+"&height= " + popupHeight +
	                            "&show_faces=true&colorscheme=light&stream=false&show_border=false&header=false&scope=publish_stream";
	                    Log.v("Facebook", "home URL: "+s);
	                    view.loadUrl(s);
	            	}
	            	else if(url.contains("likebox.php")){	
	            		
	            		Log.v("Facebook", "likebox URL: "+url);
        	            view.loadUrl(url);
	            	}
	            	else
	            	{
	            		Log.e("Facebook", "else URL: "+url);
	            		view.loadUrl(url);
	            	}
	                // Always returns true after loading the URL itself, so the WebView never
	                // navigates on its own and every request passes through the branches above.
	                return true;
	            }

	            @Override
	            public void onPageFinished(WebView view, String url)
	            {
	            	//hide progress bar here
	            	cm.hide();
        	}
	        
	             
	  /**
	   * Hides the loader on a load error, so a failed page does not leave the indicator showing,
	   * since onPageFinished may not arrive.
	   */
	  @Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		  super.onReceivedError(view, errorCode, description, failingUrl);
		  cm.hide();
		}
	}
	
	/**
	 * Facebook counterpart of showPopupTwitter. It loads restaurant record 96's Facebook page with
	 * myWebClientFacebook, and the close button also clears the view and resets isLogin.
	 */
	private void showPopup(final Activity context, Point p) {
		clsRestaurant objrest=dbHelper.GetRestaurant(96);
		String s=objrest.Facebook;
        // Popup size: full screen
        int popupWidth =metrics.widthPixels;
        int popupHeight = metrics.heightPixels;
        

        // Linear layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);

        // Layout inflater
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the view from a predefined XML layout
        View layout = layoutInflater.inflate(R.layout.mappopup,viewGroup);

        //initialize the web view
        webView1=(WebView) layout.findViewById(R.id.webView4);
        
		clsRestaurant classRest = dbHelper.GetRestaurant(96);

		// The field must be set before loading, because the client's redirect branch reads it to
		// build the likebox address.
		facebookUrl = classRest.Facebook;
		
		//open fb page
		webView1.setWebViewClient(new myWebClientFacebook());
		
		webView1.loadUrl(facebookUrl);
       
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        
        popup.setFocusable(true);
        
        // No offset: the popup covers the whole screen
        int OFFSET_X = 0;
        int OFFSET_Y = 0;
        
        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());
        
        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);
        
        // Close button closes the popup
        ImageButton close = (ImageButton) layout.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				webView1.clearView();
				isLogin=false;
				popup.dismiss();
			}
		});
		
    }

	
	/**
	 * Runs two 800 ms slides at the same time. The top bar moves up off its place and is replaced
	 * by the homemenu layout in layTopMenu with a fade-in. The bottom bar moves down and is
	 * replaced by homemenubottom in layBottomMenu with the slide_up animation. Each replacement
	 * happens in a runnable delayed by its slide's duration.
	 */
	public void DisplayMenu() 
    {
		
			hideKeyboard(this);

			// set Animation
	        final Animation _animoptionup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
	        
	        final LinearLayout layTop = (LinearLayout) findViewById(R.id.layTop);
	        final LinearLayout layBottom = (LinearLayout) findViewById(R.id.layBottom);

	        // End offset of minus the bar's height. A 50 px bar slides exactly 50 px up.
	        TranslateAnimation slideUp = new TranslateAnimation(0,0,0,0 - layTop.getHeight());
	        slideUp.setDuration(animationTime);
	        slideUp.setFillAfter(true);
	        layTop.startAnimation(slideUp);
	        new Handler().postDelayed(new Runnable(){
	          public void run() {
	                  layTop.clearAnimation();
	                  
	                   layTop.setVisibility(View.GONE);
			              
			              // Display top menu
			               final LinearLayout layTopMenu = (LinearLayout) findViewById(R.id.layTopMenu);
			               // 0 is the value of View.VISIBLE.
			               layTopMenu.setVisibility(0);			              
			               
			               // Setting layout to top menu.
			               View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.homemenu, null);
			               
			               SharedPreferences prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
			           		
			               
			           		//set the font of the menu texts
			              
			               Typeface font= Utils.AvenirNext_Condensed(commonActivity.this);
			               	
			                // Stored in the field so that onResume can update the greeting later.
			                txtTitle=(TextView) view.findViewById(R.id.txtTitle);  	
			                // Greeting built from the saved location string, e.g. "Welcome to "
			                // followed by that name.
			                String str="Welcome to " + PrefUtils.getLocationStr(prefs);
			               	txtTitle.setText(str);			               		
			                txtTitle.setTypeface(font);
			                
			               // Only the top menu view gets the custom typeface. The bottom menu
			               // layout is added without setFonttype.
			               setFonttype(view);

			               // Clearing first prevents each menu opening from adding another copy of
			               // the menu view.
			               layTopMenu.removeAllViews();
			               layTopMenu.addView(view);
			               
			               AlphaAnimation fadein = new AlphaAnimation(0, 1);  
			               fadein.setDuration(animationAlphaTime);  
			               fadein.setFillAfter(true);  
			               layTopMenu.startAnimation(fadein);
			               
			               //hide facebook icon if not facebook available for that particular location
			               dbHelper = new Databasehelper(commonActivity.this);
			               			               
			               clsRestaurant classRest = dbHelper.GetRestaurant(96);

			               // INVISIBLE rather than GONE keeps the button's space, so the other
			               // menu icons do not shift when a location has no Facebook page.
			               if(classRest.Facebook == null || classRest.Facebook.equals(""))			               	
			            	   view.findViewById(R.id.btnFacebook).setVisibility(View.INVISIBLE);

	          }
	        }, slideUp.getDuration());
		    

		    TranslateAnimation slideDown = new TranslateAnimation(0,0,0,layBottom.getHeight());
		    slideDown.setDuration(animationTime);
		    slideDown.setFillAfter(true);
		    layBottom.startAnimation(slideDown);
		    new Handler().postDelayed(new Runnable(){
		          public void run() {                
		           layBottom.clearAnimation();
		                   layBottom.setVisibility(View.GONE);

				              // Display bottom menu
				               LinearLayout layBottomMenu = (LinearLayout) findViewById(R.id.layBottomMenu);
				               layBottomMenu.setVisibility(0);			              
				               
				               // Setting layout to bottom menu.
				               View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.homemenubottom, null);
				                
				              //Wrap the bottom menu to its content
				               RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				               
				                view.setLayoutParams(rllp);
	        		
				               layBottomMenu.removeAllViews();
				               layBottomMenu.addView(view);	
				               layBottomMenu.startAnimation(_animoptionup);
				              
		          }
		        }, slideDown.getDuration());

		    
	}

	/**
	 * Reverses DisplayMenu in two parallel chains. The bottom menu slides down by its height, is
	 * emptied and hidden, the bottom bar returns with slide_up, and then DisplayNav brings back
	 * the navigation bar. At the same time, the top menu fades out, is emptied and hidden, and the
	 * top bar returns with slide_downlay.
	 */
	public void HideMenu()
    {
	  

        final Animation _animoptiondownlay = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_downlay);
        final Animation _animoptionup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        Animation _animoptionfadeout = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadeout);
    	 
        final LinearLayout layTopMenu = (LinearLayout) findViewById(R.id.layTopMenu);
        final LinearLayout layTop = (LinearLayout) findViewById(R.id.layTop);
        final LinearLayout layBottom = (LinearLayout) findViewById(R.id.layBottom);
        final LinearLayout layBottomMenu = (LinearLayout) findViewById(R.id.layBottomMenu);
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Gives layTop a bottom margin equal to layBottom's height, replacing its previous layout
        // params with MATCH_PARENT by WRAP_CONTENT.
        lp.setMargins(0, 0, 0, layBottom.getHeight());
        layTop.setLayoutParams(lp);
  
        
        Log.i("System out","layBottomMenu.getHeight():"+layBottomMenu.getHeight());
        

    	TranslateAnimation slideDown = new TranslateAnimation(0,0,0,layBottomMenu.getHeight());
    	slideDown.setDuration(animationTime);
    	slideDown.setFillAfter(true);
    	layBottomMenu.startAnimation(slideDown);
    	// Each nested runnable waits for the animation just started, so the steps run one after
    	// another rather than at once.
    	new Handler().postDelayed(new Runnable(){
    	  public void run() {
              layBottomMenu.clearAnimation();
                      layBottomMenu.removeAllViews();
                      layBottomMenu.setVisibility(View.GONE);
    	       // Display bottom bar
    	        layBottom.setVisibility(View.VISIBLE);
    	        layBottom.startAnimation(_animoptionup);
    	        new Handler().postDelayed(new Runnable(){
    	              public void run() {
		    DisplayNav();
    	              }
    	        }, _animoptionup.getDuration());
    
    	}
    	}, slideDown.getDuration());
          
    
    
      // Starts at the same moment as the bottom slide, so the top and bottom transitions overlap.
      layTopMenu.startAnimation(_animoptionfadeout);            
      new Handler().postDelayed(new Runnable(){
           public void run() {
      				layTopMenu.clearAnimation();
      				layTopMenu.removeAllViews();
      				layTopMenu.setVisibility(View.GONE);
            // Display top bar
            layTop.startAnimation(_animoptiondownlay);
            new Handler().postDelayed(new Runnable(){
                  public void run() {
    					layTop.clearAnimation();
    					// layTop becomes visible only when slide_downlay's duration has passed.
    					layTop.setVisibility(View.VISIBLE);
              
              }
            }, _animoptiondownlay.getDuration());
    
      }
    }, _animoptionfadeout.getDuration());
   }

	/**
	 * Mirrors the slide in getHomeMenu: the bar starts one height below its place and moves to 0
	 * in 200 ms. Layouts without layNav are left untouched.
	 */
	public void DisplayNav() {
		
		LinearLayout layNav = (LinearLayout) findViewById(R.id.layNav);
		if(layNav!=null)
		{


			layNav.setVisibility(0);

			TranslateAnimation slideDownNav = new TranslateAnimation(0,0,layNav.getHeight(),0);
	    	slideDownNav.setDuration(animationTimeNav);
	    	slideDownNav.setFillAfter(true);
			layNav.startAnimation(slideDownNav);
		}
		
	}
	/**
	 * Applies the menu typeface to each known menu label that exists in the given view. Missing
	 * ids are skipped, so any layout holding some of them works.
	 */
	public void setFonttype(View view)
	{
		
		SharedPreferences prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
		//set the font of the menu texts
        Typeface font= Utils.AvenirNext_Condensed(commonActivity.this);
        
        txtMenu=(TextView) view.findViewById(R.id.txtMenu);
        if(txtMenu!= null)
        txtMenu.setTypeface(font);

        txtOffer=(TextView) view.findViewById(R.id.txtOffer);
        if(txtOffer!= null)
        txtOffer.setTypeface(font);
        
        txtFav=(TextView) view.findViewById(R.id.txtFav);
        if(txtFav!= null)
        txtFav.setTypeface(font);

        txtROffer=(TextView) view.findViewById(R.id.txtROffer);
        if(txtROffer!= null)
        txtROffer.setTypeface(font);

        txtMyAccount=(TextView) view.findViewById(R.id.txtMyAccount);	
        if(txtMyAccount!= null)
        txtMyAccount.setTypeface(font);

        txtOrder=(TextView) view.findViewById(R.id.txtOrder);
        if(txtOrder!= null)
        txtOrder.setTypeface(font);

        txtLoc=(TextView) view.findViewById(R.id.txtLoc);
        if(txtLoc!= null)
        txtLoc.setTypeface(font);
        
        txtAbout=(TextView) view.findViewById(R.id.txtAbout);
        if(txtAbout!= null)
        txtAbout.setTypeface(font);
        
        txtGallery=(TextView) view.findViewById(R.id.txtGallery);
        if(txtGallery!= null)
        txtGallery.setTypeface(font);
                
        txtTest=(TextView) view.findViewById(R.id.txtTest);
        if(txtTest!= null)
        txtTest.setTypeface(font);
        
        txtLike=(TextView) view.findViewById(R.id.txtLike);
        if(txtLike!= null)
        txtLike.setTypeface(font);

        txtTweeter=(TextView) view.findViewById(R.id.txtTweeter);
        if(txtTweeter!= null)
        txtTweeter.setTypeface(font);
        
        txtRTable=(TextView) view.findViewById(R.id.txtRTable);
        if(txtRTable!= null)
        txtRTable.setTypeface(font);
        
	}
	
	// Reward points of the user minus the points spent on offers in the cart
	public int RetriveRemain(int locId)
	{
		// diff is returned as 0 when no user is found or any lookup throws.
		int diff=0;
		int totalpoint=0;
		
		Databasehelper dbHelperCommon = new Databasehelper(this);
		SharedPreferences prefsCommon = getSharedPreferences("restapp", Context.MODE_PRIVATE);
		
		try
		{
			// The user key comes from the "restapp" preferences, and the cart offers are read for
			// the saved location.
			clsUser objusr=dbHelperCommon.RetriveCustomerDtls(PrefUtils.getUser(prefsCommon));
			if(objusr!=null)
			{
				totalpoint=objusr.totalrewardpoints;			
				diff=totalpoint;
				//need to remove offer reward in cart
				if(totalpoint > 0)
				{
					// Each cart offer costs rewardPoint times qty. For example, 500 points with
					// offers 100×2 and 50×1 removes 250 and returns 250. The result can go below
					// zero, e.g. 100 points against a 150-point cart gives -50.
					ArrayList<clsShopcartOffer> objShopOff=dbHelperCommon.RetriveCartOffer(PrefUtils.getLocation(prefsCommon));
					int rmvpoints=0;
					if((objShopOff!=null) && (objShopOff.size() > 0))
					{
						for(int i=0;i<objShopOff.size();i++)
						{
							clsShopcartOffer objsOffer=objShopOff.get(i);	
									rmvpoints=rmvpoints + (objsOffer.rewardPoint) * (objsOffer.qty);
						}
						diff=(objusr.totalrewardpoints)-rmvpoints;
					}
					else
					{
						diff=totalpoint;
					}
				}
					
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return diff;
	}
	
	/**
	 * null gives false. Otherwise the whole sequence must match Android's Patterns.EMAIL_ADDRESS,
	 * not just a part of it.
	 */
	public boolean isValidEmail(CharSequence target) {
    	return (target == null) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
	
	
	/**
	 * Uses the focused view's window token of the given activity. If nothing has focus or the
	 * token is null, it does nothing. Any exception is only printed.
	 */
	public void hideKeyboard(Activity activity) {
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			if(activity.getCurrentFocus()!=null && activity.getCurrentFocus().getWindowToken()!=null)
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/*
	 * hides the keyboard when a view other than a text box is touched
	 */
	public void setupUI(View view) 
	{
	    //Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText))
	    {
	        // Returns false, so the touch still reaches the view's own handling after the keyboard
	        // is hidden. The call replaces any touch listener already set on that view.
	        view.setOnTouchListener(new View.OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                hideKeyboard(commonActivity.this);
	                return false;
	            }

	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        // Recurses through every child, so calling it once on a root layout covers the whole
	        // tree.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
	
    @Override
    protected void onResume() 
	{

        super.onResume();

		// Reads through the static context that onStart just set to this activity.
		boolean isExit = context.getSharedPreferences("restapp", Context.MODE_PRIVATE).getBoolean("isExit", false);

    	if(isExit)
    	{
    		// finish() does not return early, so the rest of this method still runs on this pass.
    		finish();
		}		
        
        // Refreshed on each resume so that popups match the current display size, for example
        // after rotation.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

		Log.v("commonActivity", "onResume");	
		SharedPreferences myPrefs = getSharedPreferences("activity_flag", Context.MODE_PRIVATE);
		
		PrefUtils.SaveActivityFlag(myPrefs, "R");
		
		// The instance is not kept. Only what the constructor does with the application context
		// matters here.
		new globalfunction(getApplicationContext());

        //---- get the message from the intent and display in pop-up----
		Intent i = getIntent();
		// getIntent returns the intent that launched this activity, so a "msg" extra is shown
		// again on every resume while that intent still holds it.
		if(i.getExtras() != null){
			String message = i.getStringExtra("msg");
			if(message != null)
				globalfunction.displayMessage(context, message);
		}
		
		//set header title
		if (txtTitle!=null) {
			SharedPreferences prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
			String str="Welcome to " + PrefUtils.getLocationStr(prefs);
			
			txtTitle.setText(""+str);
		}
    }
    
	
}
