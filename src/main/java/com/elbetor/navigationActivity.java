/*
 * Serves as the app's main menu. navigationClick starts a different screen for most tiles, each
 * with request code 100 and a right-to-left slide. The Facebook and Twitter tiles instead open a
 * full-screen PopupWindow that holds a WebView, after checking that the device is online. On the
 * Facebook path, a missing session first runs authorize, and LoginDialogListener opens the popup
 * once login completes. The shared myWebClient shows the loader while pages load and swaps the
 * Facebook home page for a like box built from facebookUrl and the display metrics. The isLogin
 * flag, shared by the client and both close buttons, lets the login page through once per popup.
 */
package com.elbetor;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.analytics.tracking.android.EasyTracker;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Plain Activity rather than commonActivity, so it registers commonActivity's receiver itself in
 * onStart and onStop.
 */
public class navigationActivity extends Activity {
    Typeface font=null;
    Typeface font1=null;
    Databasehelper dbHelper;
    /**
     * Filled from the default display in onCreate; both popups and the like box URL take their
     * width and height from it, so it must be filled before any popup opens.
     */
    DisplayMetrics metrics = new DisplayMetrics();
    Point p;
    /**
     * One loader dialog for the whole screen: myWebClient shows it on every page start and hides
     * it on finish or error, and MessageBoxClick also hides it.
     */
    customLoaderDialog cm = new customLoaderDialog(this);
    /**
     * Holds the WebView of the most recently opened popup; each close button clears this field's
     * view, not a captured one.
     */
    WebView webView1;
    public Facebook mFacebook;
    /**
     * False until the first login.php URL passes through shouldOverrideUrlLoading; both close
     * buttons reset it so the next popup starts over.
     */
    boolean isLogin=false;
    /**
     * Set by showPopup from record 96 and read later by shouldOverrideUrlLoading, so the like box
     * always uses the value from the latest Facebook popup.
     */
    String facebookUrl="";
    boolean frommyaccount;
    /**
     * The "restapp" store, read for the location string and written by backEvent.
     */
    private SharedPreferences prefs;
    String locationStr="";
    /*
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler applies to every thread in the process, so it stays in place after
        // this screen closes.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.navigationlayout);

        // Session checks and authorize in navigationClick, and logout in LoginDialogListener, all
        // go through this one client.
        mFacebook = new Facebook(this,"YOUR_FACEBOOK_APP_ID");

        prefs = getSharedPreferences("restapp", 0);
        locationStr = PrefUtils.getLocationStr(prefs);

        // Save Current Activity Name
        SharedPreferences currentActivity = getSharedPreferences("currentActivity", 0);
        // Written before it is read back on the next line, so the log always shows this screen's
        // name.
        PrefUtils.SaveCurrentActivityName(currentActivity, "navigationActivity");

        String CurrentActivityName = PrefUtils.getCurrentActivityName(currentActivity);
        Log.v("Current Activity", "Name: "+CurrentActivityName);
        // One font object loaded from assets and applied to the title and each menu label below.
        font=Typeface.createFromAsset(getAssets(), "fonts/Avenir_Next_Condensed.ttc");

        dbHelper=new Databasehelper(this);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(font);
        String strTitle = "Welcome to " + getString(R.string.app_name);
        txtTitle.setText(strTitle);
        TextView txtViewmenu=(TextView)findViewById(R.id.txtMenu);
        txtViewmenu.setTypeface(font);
        TextView txtOffer=(TextView)findViewById(R.id.txtOffer);
        txtOffer.setTypeface(font);
        TextView txtFav=(TextView)findViewById(R.id.txtFav);
        txtFav.setTypeface(font);
        TextView txtROffer=(TextView)findViewById(R.id.txtROffer);
        txtROffer.setTypeface(font);

        TextView txtMyAccount=(TextView)findViewById(R.id.txtMyAccount);
        txtMyAccount.setTypeface(font);

        TextView txtOrder=(TextView)findViewById(R.id.txtOrder);
        txtOrder.setTypeface(font);

        TextView txtLoc=(TextView)findViewById(R.id.txtLoc);
        txtLoc.setTypeface(font);

        TextView txtAbout=(TextView)findViewById(R.id.txtAbout);
        txtAbout.setTypeface(font);

        TextView txtGallery=(TextView)findViewById(R.id.txtGallery);
        txtGallery.setTypeface(font);

        TextView txtTest=(TextView)findViewById(R.id.txtTest);
        txtTest.setTypeface(font);

        TextView txtRTable=(TextView)findViewById(R.id.txtRTable);
        txtRTable.setTypeface(font);

        TextView txtLike=(TextView)findViewById(R.id.txtLike);
        txtLike.setTypeface(font);

        TextView txtTweeter=(TextView)findViewById(R.id.txtTweeter);
        txtTweeter.setTypeface(font);
        // Must run before any popup opens, since showPopup, showPopupTwitter and the like box URL
        // read widthPixels and heightPixels from these metrics.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // If record 96 is missing, this check is skipped and the Facebook button stays visible.
        clsRestaurant classRest = dbHelper.GetRestaurant(96);

        if (classRest != null){
            if (classRest.Facebook.equals("")) {
                // INVISIBLE rather than GONE keeps the button's space, so the other tiles do not
                // shift.
                findViewById(R.id.btnFacebook).setVisibility(View.INVISIBLE);
            }
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Registered here and unregistered in onStop, so DISPLAY_MESSAGE broadcasts reach this
            // screen only while it is visible; the catch keeps a failed registration from skipping
            // the Analytics start below.
            registerReceiver(commonActivity.mHandleMessageReceiver, new IntentFilter("com.elbetor.DISPLAY_MESSAGE"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Google Analytics activity tracking
        EasyTracker.getInstance(this).activityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // unregisterReceiver throws if the receiver is not registered, which the catch turns
            // into a logged stack trace.
            unregisterReceiver(commonActivity.mHandleMessageReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Google Analytics activity tracking
        EasyTracker.getInstance(this).activityStop(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads the location so any value saved while this screen was in the background is
        // picked up.
        locationStr = PrefUtils.getLocationStr(prefs);

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setTypeface(font);
        String strTitle = "Welcome to " + getString(R.string.app_name);
        txtTitle.setText(strTitle);
    }

    /**
     * Routes a click by view id; an id with no case does nothing except the click effect.
     */
    public void navigationClick(View v)
    {
        globalfunction.ButtonClickEffect(v);
        switch (v.getId()) {
            case R.id.btnMenu:
                Intent myIntent = new Intent(this, categoryActivity.class);
                // Every menu screen is started with the same request code 100.
                startActivityForResult(myIntent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnOffer:
                Log.d("System out", "start offer from navi");
                Intent myIntent4 = new Intent(this, offersActivity.class);
                startActivityForResult(myIntent4, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnMyfavorites:
                Intent myIntent8 = new Intent(this, myfavoritesActivity.class);
                startActivityForResult(myIntent8, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Opens the same offers screen as btnOffer, but with extra flgOffer set to "RO", while
            // btnOffer passes no extras.
            case R.id.btnROffer:
                Intent myIntent5 = new Intent(this, offersActivity.class);
                Bundle extrass = new Bundle();
                extrass.putString("flgOffer", "RO");
                myIntent5.putExtras(extrass);
                startActivityForResult(myIntent5, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnMyaccount:
                Intent myIntent7 = new Intent(this, myaccountActivity.class);
                startActivityForResult(myIntent7, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.btnOrder:
                Intent myIntent6 = new Intent(this, orderActivity.class);
                startActivityForResult(myIntent6, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.btnLocation:
                Intent myIntent3 = new Intent(this, locationActivity.class);
                startActivityForResult(myIntent3, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.btnAboutus:
                Intent myIntent1 = new Intent(this, aboutActivity.class);
                startActivityForResult(myIntent1, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnGallery:
                Intent myIntent9 = new Intent(this, galleryActivity.class);
                startActivityForResult(myIntent9, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            case R.id.btnTestimonial:
                Intent myIntent2 = new Intent(this, testimonialActivity.class);
                startActivityForResult(myIntent2, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.btnReservertable:
                Intent myIntent10 = new Intent(this, tablereservationActivity.class);
                startActivityForResult(myIntent10, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;

            case R.id.btnFacebook:
                // The online check runs before any Facebook call, so offline users only see the
                // alert.
                if(globalfunction.isOnline()){
                    if(!mFacebook.isSessionValid()){
                        Log.d("System out", "in if");
                        Log.d("System out", "session is not valid");
                        // FORCE_DIALOG_AUTH makes the SDK show its own login dialog; the popup
                        // opens later from LoginDialogListener.onComplete, not here.
                        mFacebook.authorize(this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH,
                                new LoginDialogListener());
                    }else{
                        Log.d("System out", "in else");
                        // A valid session skips login and opens the popup at once.
                        showPopup(this, p);
                    }


                }
                else{
                    cm.showAlert("Internet connection is not available.");
                }
                break;
            case R.id.btnTweeter:
                if(globalfunction.isOnline()){
                    // Twitter needs no session, so only connectivity is checked.
                    showPopupTwitter(this, p);
                }
                else{
                    cm.showAlert("Internet connection is not available.");
                }


                break;
        }
    }

    /**
     * Nothing opens when record 96 is missing, because its Facebook value is read directly. The popup covers the
     * full display and starts at the Facebook login page. myWebClient replaces the home page with
     * the like box.
     */
    private void showPopup(final Activity context, Point p) {

        final clsRestaurant objrest=dbHelper.GetRestaurant(96);
        if (objrest == null) return;
        String s=objrest.Facebook;
        // Popup size equals the full display, e.g. 720 by 1280 pixels on a 720x1280 screen.
        int popupWidth = metrics.widthPixels;
        int popupHeight = metrics.heightPixels;

        // Inflate the mappopup layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.mappopup, viewGroup);
        webView1 = (WebView) layout.findViewById(R.id.webView4);
        clsRestaurant classRest = dbHelper.GetRestaurant(96);

        // Stored in the field so myWebClient can build the like box URL once the login redirects
        // to the home page.
        facebookUrl=classRest.Facebook;
        webView1.setWebViewClient(new myWebClient());
        // Starting at login.php works with isLogin, which is false here, so the first login URL
        // loads inside the popup.
        webView1.loadUrl("https://www.facebook.com/login.php?");

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        // Focusable lets the popup take key input, such as typing into the login form.
        popup.setFocusable(true);

        // With NO_GRAVITY and zero offsets, the popup's top-left corner sits at the window's
        // top-left, so a display-sized popup covers the whole screen.
        int OFFSET_X = 0;
        int OFFSET_Y = 0;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

        // Getting a reference to Close button, and close the popup when clicked.
        ImageButton close = (ImageButton) layout.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                // Clearing isLogin before dismiss means a reopened popup treats the next login.php
                // URL as the first one again.
                webView1.clearView();
                isLogin =false;
                popup.dismiss();
            }
        });
    }
    /** View Twitter PopUp
     * @param context
     * @param p
     */
    private void showPopupTwitter(final Activity context, Point p) {

        // Nothing opens when record 96 is missing, because its Twitter value is loaded directly.
        final clsRestaurant objrest=dbHelper.GetRestaurant(96);
        if (objrest == null) return;

        // Sized from the same metrics as the Facebook popup, so both fill the display.
        int popupWidth = metrics.widthPixels;
        int popupHeight = metrics.heightPixels;

        // Inflate the mappopup layout
        LinearLayout viewGroup = (LinearLayout) context.findViewById(R.id.popup);
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.mappopup, viewGroup);
        webView1 = (WebView) layout.findViewById(R.id.webView4);
        clsRestaurant classRest = dbHelper.GetRestaurant(96);

        webView1.setWebViewClient(new myWebClient());
        // Passing false clears only the in-memory cache; history, form data and the view are also
        // cleared before the Twitter page loads.
        webView1.clearCache(false);
        webView1.clearHistory();
        webView1.clearFormData();
        webView1.clearView();
        webView1.setWebViewClient(new myWebClient());
        // JavaScript is enabled only on this path; showPopup leaves the WebView's default setting.
        webView1.getSettings().setJavaScriptEnabled(true);
        // Loads the record's Twitter value as the URL. With the shared client, links on the page
        // go through the else branch of shouldOverrideUrlLoading and load in the popup.
        webView1.loadUrl(classRest.Twitter);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setWidth(popupWidth);
        popup.setHeight(popupHeight);
        popup.setFocusable(true);

        int OFFSET_X = 0;
        int OFFSET_Y = 0;

        // Clear the default translucent background
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

        // Getting a reference to Close button, and close the popup when clicked.
        ImageButton close = (ImageButton) layout.findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                webView1.clearView();
                isLogin =false;
                popup.dismiss();


            }
        });
    }



    /**
     * One instance is attached per popup WebView; all of its callbacks reach the activity's cm,
     * metrics, isLogin and facebookUrl.
     */
    public class myWebClient extends WebViewClient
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            // Each page start shows the loader; onPageFinished or onReceivedError hides it again.
            cm.show();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            int popupWidth = metrics.widthPixels;
            int popupHeight = metrics.heightPixels;
            String loadurl="";
            // Only the first login.php URL takes this branch and sets isLogin. Later login URLs
            // fall through the checks below and are still loaded by the final else.
            if ((url.contains("login.php"))&&!isLogin) {
                Log.v("Facebook","login URL: "+url);
                view.loadUrl(url);
                isLogin = true;
            }

            else if ((url.contains("home.php"))||(url.contains("facebook.com/?_rdr"))) {

                // After login, show the restaurant's like box instead of the Facebook home page
                loadurl="http://www.facebook.com/plugins/likebox.php?href="+facebookUrl+"&width="+popupWidth+"&height= "+popupHeight+"&show_faces=true&colorscheme=light&stream=false&show_border=false&header=false";
                Log.v("Facebook","home URL: "+loadurl);
                view.loadUrl(loadurl);
            }

            else if(url.contains("likebox.php"))
            {
                Log.v("Facebook","likebox URL: "+url);
                view.loadUrl(url);
            }
            else{
                view.loadUrl(url);
                Log.e("Facebook", "else URL: "+url);
            }

            // Returning true after each branch has called loadUrl itself keeps every navigation
            // inside the popup's WebView.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            cm.hide();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Hiding here keeps the loader from staying up when a page fails and onPageFinished is
            // not relied on.
            cm.hide();
        }




    }
    /**
     * Saves the back-from-navigation flag in "restapp" before finishing, so the flag is stored
     * before this screen closes.
     */
    private void backEvent()
    {

        PrefUtils.setBackFromNaviActivity(prefs, true);
        Log.d("System out", "backEvent of navigation before finish:");
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back sends the user to the home screen and finishes this activity, rather than returning
        // to the previous screen.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            Log.d("System out", "onKeyDown back of navigation");
            // Go to the home screen instead of returning to the previous activity
            Intent mIntent = new Intent(Intent.ACTION_MAIN);
            mIntent.addCategory(Intent.CATEGORY_HOME);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            finish();

        }
        return false;
    }


    /**
     * Hides cm, including an alert shown by showAlert in navigationClick.
     */
    public void MessageBoxClick(View v) {
        globalfunction.ButtonClickEffect(v);
        cm.hide();
    }
    /**
     * Passed to authorize in navigationClick; only onComplete acts, while error and cancel
     * callbacks do nothing.
     */
    public final class LoginDialogListener implements
            com.facebook.android.Facebook.DialogListener {
        public void onComplete(Bundle values) {
            try{
                // The session is checked again before opening the popup, so a completed dialog
                // without a valid session opens nothing.
                if(mFacebook.isSessionValid()){

                    showPopup(navigationActivity.this,p);
                }
            }catch(Exception error) {
                // Any exception while opening the popup logs the user out of Facebook and shows
                // the exception text in a short toast.
                clearCredentials();
                Toast.makeText(navigationActivity.this, error.toString(),
                        Toast.LENGTH_SHORT).show();
            }

        }


        private void clearCredentials() {
            try {
                // logout declares both exceptions, and each is caught and printed.
                mFacebook.logout(navigationActivity.this);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public void onFacebookError(FacebookError error) {

        }

        public void onError(DialogError e) {

        }

        public void onCancel() {

        }

    }
}
