/*
 * Shows the start screen where the user picks a dining location loaded from the local database,
 * then goes on to login or straight to the menu. onCreate builds one table row per location when
 * there are several, preselects the first and saves its id to the restapp preferences; with
 * exactly one location it shows only that location's text. Row taps go through onClickListener,
 * which animates the new row with showView and, after a short timer, animates the old row back
 * with hideView. Both share _selLoc as the index of the current row, and MessageBoxClick reads it
 * when the skip or login button is pressed.
 */
package com.elbetor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpLocation;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class homeactivity extends Activity {
    
    protected boolean mbActive; 
    protected ProgressBar mProgressBar;
    protected final static int TIMER_RUNTIME = 10000; 
    TextView staticTxt;
    TableLayout tllocation;
    private SharedPreferences prefs;
    /**
     * Index of the selected location in objListLoc and of its row in tllocation; -1 means nothing
     * is selected, and it stays -1 only when no locations load.
     */
    int _selLoc=-1;
    Typeface font=null;
    /**
     * Set once the location button bar has been animated in, so showView does not replay that
     * slide on later selections.
     */
    boolean flgBtnShow = false;
    /**
     * One dialog helper built in the field initializer and shared by the quit dialog, the
     * inactive-location popup and the alerts; each popup builder calls cm.hide first so only one
     * shows at a time.
     */
    customLoaderDialog cm = new customLoaderDialog(this);
    private ArrayList<clsLocation> objListLoc = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any view work so a crash during the rest of setup also reaches
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.homelayout);
        
        SharedPreferences currentActivityPref=getSharedPreferences("currentActivity",MODE_PRIVATE);
        PrefUtils.SaveCurrentActivityName(currentActivityPref, "homeactivity");
        
        // restapp holds the selected location id and name, the isExit flag and whatever
        // isBackFromNaviActivity reads in onResume.
        prefs = getSharedPreferences("restapp", MODE_PRIVATE);
        
        font= Utils.AvenirNextLTPro_DemiCn(this);
        
        TextView txtCopy=(TextView) findViewById(R.id.txtCopy);
        txtCopy.setText(Html.fromHtml("&copy; Sample Dining Co"));
        txtCopy.setTypeface(font);
        txtCopy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.websitelink)));
				startActivity(intent);
			}
		});
        
        Button btnLoginSkip=(Button) findViewById(R.id.btnLogin);
        btnLoginSkip.setTypeface(Utils.AvenirNext(this));
        
        Button btnSkip=(Button) findViewById(R.id.btnSkip);
        btnSkip.setTypeface(Utils.AvenirNext(this));
        
        staticTxt=(TextView) findViewById(R.id.staticTxt);
        staticTxt.setTypeface(font);
        
        Databasehelper objDb = new Databasehelper(homeactivity.this);
  		// A null result is replaced by an empty list so the adapter and size checks below still
  		// work; with zero locations neither branch runs and _selLoc stays -1.
  		objListLoc=objDb.RetriveLocationsHome();
  		if(objListLoc==null)
  			objListLoc=new ArrayList<clsLocation>();
  		
  		adpLocation adapter = new adpLocation(homeactivity.this,R.layout.listlocation, objListLoc);
  		
  		tllocation=(TableLayout) findViewById(R.id.tllocation);
  		
  		int size = adapter.getCount();
  		// More than one location: the user gets a table of rows to choose from.
  		if(size>1)
  		{
  			tllocation.removeAllViews();
  			final int adapterCount = adapter.getCount();
  	        for (int i = 0; i < adapterCount; i++) {
  	            TableRow tr = new TableRow(this);
  	            tr.addView(adapter.getView(i, null, null));
  	          // The tag holds the row index, which the click listener parses back to find the
  	          // clsLocation, so row order must match objListLoc order.
  	          tr.setTag(i);
  	          tr.setOnClickListener(onClickListener);
  	            tllocation.addView(tr);
  	        }
  			
  			View v = tllocation.getChildAt(0);
  			// showView runs while flgBtnShow is still false, so it also plays home_slide_up_button
  			// on the button bar before the flag is set below.
  			showView(v, 0);
  			
  			_selLoc=0;
  			// The first location is preselected and its id saved so the next screen has a location
  			// even if the user taps nothing.
  			PrefUtils.saveLocation(prefs, objListLoc.get(0).LocationId);
  			
  			staticTxt.setText("Menu based on "+objListLoc.get(0).Location_name);
  			
  			Animation _animbutton=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    	    // A 10 ms duration makes the slide effectively instant.
    	    _animbutton.setDuration(10);
    	    LinearLayout lay=(LinearLayout) findViewById(R.id.layLocation);
    	    lay.startAnimation(_animbutton);
  			
    	    flgBtnShow=true;
    	    
    	    LinearLayout layLocationbutton=(LinearLayout) findViewById(R.id.layLocationbutton);
    		// The bar is only animated in if the layout left it invisible, so repeated calls do
    		// not replay the slide.
    		if(layLocationbutton.getVisibility()==View.INVISIBLE)
    		{
	    		Animation _animoptionup=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		        _animoptionup.setDuration(200);
		        _animoptionup.setFillAfter(true);
		        layLocationbutton.startAnimation(_animoptionup);
		        
		        layLocationbutton.setVisibility(View.VISIBLE);
    		}
  		}
  	    else if(size>0){
  	    	tllocation.setVisibility(View.GONE);
  	    	staticTxt.setVisibility(View.VISIBLE);
  			
  			_selLoc=0;
  			PrefUtils.saveLocation(prefs, objListLoc.get(0).LocationId);
  			
  			staticTxt.setText("Menu based on "+objListLoc.get(0).Location_name);
  			
  			Animation _animbutton=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    	    _animbutton.setDuration(10);
    	    LinearLayout lay=(LinearLayout) findViewById(R.id.layLocation);
    	    lay.startAnimation(_animbutton);
    	    
    	    flgBtnShow=true;
    	    
    	    LinearLayout layLocationbutton=(LinearLayout) findViewById(R.id.layLocationbutton);
    		if(layLocationbutton.getVisibility()==View.INVISIBLE)
    		{
	    		Animation _animoptionup=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
		        _animoptionup.setDuration(200);
		        _animoptionup.setFillAfter(true);
		        layLocationbutton.startAnimation(_animoptionup);
		        
		        layLocationbutton.setVisibility(View.VISIBLE);
    		}
  		}
    }
    
    View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			final TableRow tr = (TableRow) v;
	        int position = Integer.parseInt(v.getTag().toString());
			clsLocation objLoc=objListLoc.get(position);
			
			Log.d("System out", "objLoc.isactivie:"+objLoc.islocationactive);
			// Only islocationactive equal to 1 can be selected; any other value shows a popup and
			// leaves the selection unchanged.
			if(objLoc.islocationactive==1)
			{
				// The id is saved even when the already selected row is tapped again; the
				// animations below run only for a different row.
				PrefUtils.saveLocation(prefs, objLoc.LocationId);
				if(position!=_selLoc)
				{
					String str="%d";
					// Replacing "%d" in a string that is only "%d" yields the name itself, so the
					// label is the menubasedon text, a space and the name; showView later
					// overwrites it with "Menu based on " and the row's label.
					str=str.replace("%d", objLoc.Location_name);
					
					str=getString(R.string.menubasedon)+" "+str;
					staticTxt.setText(str);
					
					
					LinearLayout layLocationbutton=(LinearLayout) findViewById(R.id.layLocationbutton);
		    		if(layLocationbutton.getVisibility()==View.INVISIBLE)
		    		{
			    		Animation _animoptionup=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
				        _animoptionup.setDuration(200);
				        _animoptionup.setFillAfter(true);
				        layLocationbutton.startAnimation(_animoptionup);
				        
				        layLocationbutton.setVisibility(View.VISIBLE);
		    		}
		    		
		    		tr.setOnClickListener(onClickListener);
					showView(tr, position);
					
					// Deselect the previously selected row once the selection animation has run
					final int pos = position;
					// The 310 ms delay lets the selection animation start first; the task cancels
					// its own timer, then switches to the UI thread because Timer runs tasks on a
					// background thread.
					final Timer timer = new Timer ();
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							timer.cancel();

							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// _selLoc still holds the old index here, so hideView
									// deselects the previously chosen row; moving from row 0 to
									// row 2 hides row 0, then _selLoc becomes 2.
									if(_selLoc>-1 && _selLoc!=pos)
									{
										hideView(tllocation);
									}
									else
									{
										tr.setOnClickListener(onClickListener);
									}
									// Must follow hideView, which reads the old value; setting it
									// first would make hideView undo the row just selected.
									_selLoc=pos;
								}
							});
						}
					};

					timer.schedule(task,310);
				}
			}
			else
			{
				showPopupForInActiveLocation(objLoc.Location_name);
			}
		}
	};
    
	/**
	 * Marks row v as selected; it relies on the listlocation row layout, where relMaster's child 0
	 * is the label TextView and child 1 is a RelativeLayout whose child 0 is the tick image, so
	 * that child order must be kept.
	 */
	public void showView(View v, int position)
    {
    	Animation _animoption=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwinty);
    	Animation _animfont=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmall);
    	
    	if(!flgBtnShow)
    	{
    		Animation _animbutton=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.home_slide_up_button);
    	    LinearLayout layLocation=(LinearLayout) findViewById(R.id.layLocationbutton);
    	    layLocation.startAnimation(_animbutton);
    	    flgBtnShow=true;
    	}
		
		RelativeLayout relMast =(RelativeLayout) v.findViewById(R.id.relMaster);
		
		RelativeLayout relOptionimv1=(RelativeLayout) relMast.getChildAt(1);
		
		// Backgrounds alternate by parity: even positions get locationcurv, odd ones
		// locationcurvorange, so position 3 is orange.
		if(position%2==0)
		{
			relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
		}
		else
		{
			relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);
		}
					
		relOptionimv1.startAnimation(_animoption);
	    
		ImageView imgTick=(ImageView) relOptionimv1.getChildAt(0);
		imgTick.setVisibility(View.VISIBLE);
		// The tick fades from 0 to 1 over 200 ms, and fillAfter keeps it opaque once the animation
		// ends.
		AlphaAnimation objalpha = new AlphaAnimation(0.0F, 1.0F);
		objalpha.setDuration(200);
		objalpha.setFillAfter(true);

		imgTick.startAnimation(objalpha);
	    
		TextView txtLoc=(TextView) relMast.getChildAt(0);
		txtLoc.startAnimation(_animfont);
		txtLoc.setTypeface(font);
		
		staticTxt.setText("Menu based on "+txtLoc.getText());
    }
	
	/**
	 * Reverses showView on the row at _selLoc, so callers must run it before _selLoc moves to the
	 * new row.
	 */
	public void hideView(TableLayout tableLayout)
	{
		Animation _animoption=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwintyreserve);
    	Animation _animfont=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmallreserve);
		
		View vp = tableLayout.getChildAt(_selLoc);
		
		RelativeLayout relMast =(RelativeLayout) vp.findViewById(R.id.relMaster);
		
		RelativeLayout relOptionimv1=(RelativeLayout) relMast.getChildAt(1);
		
		ImageView imgTick=(ImageView) relOptionimv1.getChildAt(0);
		// Fading to 0 with fillAfter keeps the tick invisible although its visibility stays
		// VISIBLE.
		AlphaAnimation objalpha = new AlphaAnimation(1.0F, 0.0F);
		objalpha.setDuration(200);
		objalpha.setFillAfter(true);
		imgTick.startAnimation(objalpha);
		
        Log.i("relOptionimv11", String.valueOf(relOptionimv1.getWidth()));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(relOptionimv1.getWidth(),relOptionimv1.getHeight());
        
		// Unselected backgrounds follow the same parity as showView: curvg for even rows, curvo
		// for odd.
		if(_selLoc%2==0)
		{
			relOptionimv1.setBackgroundResource(R.drawable.curvg);
		}
		else
		{
			relOptionimv1.setBackgroundResource(R.drawable.curvo);
		}
		relOptionimv1.startAnimation(_animoption);
	    // The listener is attached again so the row stays tappable after being deselected.
	    vp.setOnClickListener(onClickListener);
		TextView txtLoc=(TextView) relMast.getChildAt(0);
		txtLoc.startAnimation(_animfont);
	}
    
    @Override  
    protected void onStart()  
    {  
    	super.onStart();

    	// Registering in onStart and unregistering in onStop ties the receiver to the visible
    	// lifetime; the catches keep a failed register or unregister from stopping the lifecycle
    	// call.
    	try {
			registerReceiver(commonActivity.mHandleMessageReceiver, new IntentFilter(
					"com.elbetor.DISPLAY_MESSAGE"));
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Paired with activityStop in onStop so analytics sees each visible period of this screen.
    	EasyTracker.getInstance(this).activityStart(this);
    }  
    
    @Override  
    protected void onStop()  
    {  
    	super.onStop();
        
    	try {
			unregisterReceiver(commonActivity.mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

        EasyTracker.getInstance(this).activityStop(this);
    }  
    
    /**
     * Builds the quit confirmation with NO on btnCancel and YES on btnUpdate, the same ids
     * MessageBoxClick branches on.
     */
    public void quiteMessage()
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		
		Typeface font=Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn=Utils.AvenirNext(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.updatemessagelayout, null);
		
		view.setLayoutParams(lp);
		
		TextView txtMessage=(TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		
		txtMessage.setLayoutParams(lp);
		txtMessage.setText("Are you sure you want to quit?");
		
		Button btnCancel=(Button) view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.NO));
		
		Button btnUpdate=(Button) view.findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.YES));		
				
		cm.showAlert(view);
	}
    
    /**
     * Dispatches by the clicked view's id; the list size is read first, so with no locations the
     * skip and login buttons do nothing.
     */
    public void MessageBoxClick(View v)
    {
    	int size = objListLoc.size();
    	globalfunction.ButtonClickEffect(v);
    	if(v.getId()==R.id.btnCancel)
		{
			cm.hide();
		}
		else if(v.getId()==R.id.btnUpdate)
		{
			System.runFinalizersOnExit(true);
		    // YES ends the whole process with exit code 0 instead of only closing this screen.
		    System.exit(0);
			System.gc();
		}
		else if(v.getId()==R.id.btnOkPopup)
		{
			cm.hide();
		}
		else if(v.getId()==R.id.btnSkip)
		{
			if(size>0)
			{
				if(_selLoc!=-1)
				{
					// Skip goes straight to navigationActivity with reg set to "no" after storing
					// the selected location's name, and finish removes this screen from the back
					// stack.
					Intent myIntent = new Intent(this, navigationActivity.class);
					myIntent.putExtra("reg", "no"); 
					PrefUtils.saveLocationStr(prefs, ""+objListLoc.get(_selLoc).Location_name);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				}
				else
				{
					cm.showAlert(getString(R.string.pleaseselectlocation));
				}
			}
		}
		else if(v.getId()==R.id.btnLogin)
		{
			if(size>0)
			{
				if(_selLoc!=-1)
				{
					// Login uses the same extra and saved name but does not call finish, so this
					// screen stays underneath the login screen.
					Intent myIntent = new Intent(this, loginActivity.class);
					myIntent.putExtra("reg", "no");
					
					PrefUtils.saveLocationStr(prefs, ""+objListLoc.get(_selLoc).Location_name);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					cm.showAlert(getString(R.string.pleaseselectlocation));
				}
			}
		}
    }
    
    /**
     * Shows a popup for a location that is not open yet; replace swaps both "%d" markers, so a
     * location named Downtown appears twice in the message.
     */
    public void showPopupForInActiveLocation(String location)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		
		Typeface font=Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn=Utils.AvenirNext(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.additemtocartalertlayout, null);
		
		view.setLayoutParams(lp);
		
		TextView txtMessage=(TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		
		txtMessage.setLayoutParams(lp);
		String str="We have not launched the app at the %d yet. Register your details and we will send you a message once you can order at %d";
		str=str.replace("%d", location);
		txtMessage.setText(str);
		
		Button btnNo=(Button) view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
        btnNo.setText(""+getString(R.string.OK));
        
		Button btnYes=(Button) view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText(""+getString(R.string.VIEWORDER));
		// Only the OK button is shown; its listener just hides the dialog.
		btnYes.setVisibility(View.GONE);
        
        btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				
			}
		});
        
		cm.showAlert(view);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back writes isExit as true with commit, which saves synchronously before finish closes
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SharedPreferences preferences=getSharedPreferences("restapp",MODE_PRIVATE);
	        SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("isExit", true);
			editor.commit();
			finish();
			
		}
		// Returns false for every key and never calls super.onKeyDown.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// When PrefUtils reports a return from the navigation screen, this activity finishes
		// instead of showing again.
		if(PrefUtils.isBackFromNaviActivity(prefs))
		{
			finish();
		}
	}
}
