/*
 * Shows an order's payment page in a WebView and routes the user onward according to the page's
 * URLs and JavaScript dialogs. onCreate reads the "orderid" extra. init builds the page URL, wires
 * the cancel button to a YES/NO confirmation built by insertMessage, and installs myWebClient plus
 * a chrome client for alert and confirm. myWebClient shows the loader while a page loads and
 * leaves for navigationActivity or orderActivity when a URL matches. MessageBoxClick handles the
 * confirmation buttons. isRunning is set in onResume and cleared in onPause, and it decides
 * whether the loader appears when a page starts.
 */
package com.elbetor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.Utils;
import com.elbetor.utils.globalfunction;

public class PaypalActivity extends commonActivity 
{
	String orderid;
	Typeface font=null;
	private boolean isRunning;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Installed before the layout so that crashes during setup also reach ExceptionHandler; it
		// replaces the default handler for every thread.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		
		setContentView(R.layout.paypallayout);
		
		// The "orderid" extra must be present, because a null value makes the replace call in init
		// throw a NullPointerException.
		orderid=getIntent().getStringExtra("orderid");
		font=Utils.AvenirNextLTPro_DemiCn(this);
		init();
		
	}
	
	private void init()
	{
		
		TextView txtTitle=(TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(font);
		
		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				insertMessage();
			}
		});
		
		String url="http://restaurant-api.example/paypal.aspx?orderid=%d1&rid=%d2";
		
		// For example, orderid "1234" gives ...paypal.aspx?orderid=1234&rid=96; rid is always 96.
		url=url.replace("%d1", orderid).replace("%d2", "96");
		
		Log.d("System out", "paypal url: "+url);
		
		final WebView wvpaypal = (WebView) findViewById(R.id.wvpaypal);
		
		// Clears the cache (false keeps disk files), history, form data and content before
		// loading, so no earlier page state shows through.
		wvpaypal.clearCache(false);
		wvpaypal.clearHistory();
		wvpaypal.clearFormData();
		wvpaypal.clearView();
		
		// The client is set before loadUrl so that navigation from the first page already passes
		// through myWebClient.
		wvpaypal.setWebViewClient(new myWebClient());
		wvpaypal.getSettings().setJavaScriptEnabled(true);
		wvpaypal.loadUrl(url);
		
		wvpaypal.setWebChromeClient(new WebChromeClient()
		{
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
              {
            	
            	// Returning true makes the app own the dialog, and the page's script waits until
            	// result.confirm. Because the dialog can't be cancelled, OK is the only way out
            	// and the result is always resolved.
            	new AlertDialog.Builder(PaypalActivity.this)
                .setTitle("Message")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        	Log.d("System out", "click jsalert ok");
                        	
                        	result.confirm();
                        	
                        }
                    })
                .setCancelable(false)
                .create()
                .show();
            	
                return true;
            };
            
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
            {
            	
            	new AlertDialog.Builder(PaypalActivity.this)
                .setTitle("Message")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	
                        	Log.d("System out", "click js confirm ok");
                        	
                        	// Confirms first so the page's confirm() returns true, then clears the
                        	// WebView before leaving for navigationActivity.
                        	result.confirm();
                        	wvpaypal.clearCache(false);
            				wvpaypal.clearHistory();
            				wvpaypal.clearFormData();
            				wvpaypal.clearView();
            				
                        	Intent myIntent = new Intent(PaypalActivity.this, navigationActivity.class);
	  						myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	  						myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	  						startActivityForResult(myIntent, 100);
	  						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	  						// finish removes this screen, so back can't reopen the payment page;
	  						// the same sequence appears in MessageBoxClick and in myWebClient.
	  						finish();
	  						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
		                        public void onClick(DialogInterface dialog, int which) {
		                        	Log.d("System out", "click js confirm   cancel");
		                        	result.cancel();
		                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        	// Dismissing the dialog with back also cancels the result, so the
                        	// page's confirm() returns false rather than hanging.
                        	result.cancel();
                        }
                    })
                .create()
                .show();
            	
                return true;
            };
        });
	}
	
	@Override
	public void MessageBoxClick(View v) {	
		globalfunction.ButtonClickEffect(v);
		// btnUpdate, labelled YES by insertMessage, leaves for navigationActivity; btnCancel (NO)
		// does nothing beyond the hide call.
		cm.hide();
		if(v.getId()==R.id.btnCancel)
		{
			cm.hide();
		}
		else if(v.getId()==R.id.btnUpdate)
		{	
			Intent myIntent = new Intent(PaypalActivity.this, navigationActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		
	}
	
	public void insertMessage() 
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// insertMessage builds the confirmation view, and its buttons reuse the btnCancel and
		// btnUpdate ids that MessageBoxClick switches on.
		cm.hide();
		
		Typeface font=Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn=Utils.AvenirNext(this);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.updatemessagelayout, null);
		view.setLayoutParams(lp);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText(globalfunction.ReplaceNewLine("Would you still like to cancel your order?"));
		
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText("" + getString(R.string.NO));
		
		
		Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText("" + getString(R.string.YES));
		
		cm.showAlert(view);
	}
	
	public class myWebClient extends WebViewClient 
	{
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Shows the loader only while the activity is resumed, so page starts in the
			// background don't show it.
			if(isRunning) setVisibilityLoader(true);
			
			
		}


		public boolean shouldOverrideUrlLoading(WebView view, final String url) 
		{
		  // metrics comes from the base class and is refreshed only in the first branch below.
		  final int deviceWidth= metrics.widthPixels;
		  final int deviceHeight= metrics.heightPixels;
		  
		  Log.d("System out", "shouldOverrideUrlLoading  webview: url: " + url);
		  
		  if (url.toLowerCase().matches(".*\\bok\\b.*") && !isLogin) // the word "ok", not the letters in e.g. "token"
		  {
			  
				Log.d("System out", "facebook: button is clicked");
				 
				 // This branch is tested first, so a URL holding both the word "ok" and
				 // "vieworder" goes to navigationActivity; the inherited isLogin flag must be
				 // false.
				 getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 
				 Intent myIntent = new Intent(PaypalActivity.this, navigationActivity.class);
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 startActivityForResult(myIntent, 100);
				 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				 finish();
				 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		  }
		  else if(url.toLowerCase().contains("vieworder")) {
				  
				// The match ignores case, so ".../ViewOrder.aspx" matches; orderActivity receives
				// flg "VO". Unlike the other exits, no second transition override follows finish.
				Log.d("System out", "twitter: button is clicked");
			  Intent myIntent = new Intent(PaypalActivity.this, orderActivity.class);
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 Bundle b = new Bundle();
                 b.putString("flg", "VO");
                 myIntent.putExtras(b);
			
				 startActivityForResult(myIntent, 100);
				 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				 finish();
		  } 
		  else 
		  {
				Log.d("System out", "else webview: url: " + url);
				// Returning false lets the WebView load the URL itself, while the true below stops
				// loading after another activity has been started.
				return false;
			}
			
			return true;
		}
		
		public void onPageFinished(WebView view, String url) {

			// Hides the loader on every finish, even when onPageStarted skipped showing it.
			setVisibilityLoader(false);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isRunning=true;
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isRunning=false;
		
	}
	
	private void setVisibilityLoader(boolean isVisible)
	{
		RelativeLayout LayoutPaypal1 = (RelativeLayout) findViewById(R.id.LayoutPaypal1);
		ImageView imgSpoon = (ImageView) findViewById(R.id.imgSpoon);
		// Both animations restart on every call, including calls that hide the loader.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.animloaderclock);
	    imgSpoon.startAnimation(animation);
	    
	    ImageView imgFork = (ImageView) findViewById(R.id.imgFork);
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.animloaderanticlock);
	    imgFork.startAnimation(animation1);
		if(isVisible)
			LayoutPaypal1.setVisibility(View.VISIBLE);
		else
			LayoutPaypal1.setVisibility(View.GONE);
		
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Reports every key as unhandled and never calls super, so the default back-key handling
		// doesn't run; the user leaves only through the page or the buttons.
		return false;
	}
}
