/*
 * Shows the order screen, with the current cart on tab 1 and the user's past orders on tab 2. Cart
 * rows come from the local database, but bindCurrentOrder may first post the cart to an
 * offer-check service; the reply comes back through setBackApiResponse, which adds per-item
 * discounts, stores them and then calls BindCurrentOrderFinal to draw the tables. Every HttpHelper
 * reply uses that one callback, so strRequest must be set to the expected request name before each
 * call. Launch extras pick the first tab, refresh prices or the whole catalogue in background
 * tasks, or report a returned payment status. Deleting a row runs from its delete icon through
 * ChkRemoveMessage's dialog to getEvent, which acts on _delId and isDelOffer.
 */
package com.elbetor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpHistory;
import com.elbetor.utils.adpOfferList;
import com.elbetor.utils.adpOrderList;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsCategory;
import com.elbetor.utils.clsHistoryOrder;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsLocationTime;
import com.elbetor.utils.clsMenuItem;
import com.elbetor.utils.clsPriceToppings;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.clsShopCart;
import com.elbetor.utils.clsShopcartOffer;
import com.elbetor.utils.clsStatus;
import com.elbetor.utils.constants;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;
import com.elbetor.utils.webapi;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class orderActivity extends commonActivity {
	
	Databasehelper dbHelper;
	private SharedPreferences prefs;
	Dialog dialog;
	ArrayList<clsPriceToppings> objPr = null;
	/**
	 * Orders parsed from the last successful history reply. It stays null until then, and
	 * GetHistoryOrder skips the network call while it holds any entries, so switching back to tab
	 * 2 redraws from this list.
	 */
	ArrayList<clsHistoryOrder> objHistory = null;
	/**
	 * Loader and alert dialog shared by every flow on this screen; most binders call hide first,
	 * so whatever was showing is closed before the next view appears.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	Typeface font = null;
	Typeface font1 = null;
	Typeface font2 = null;
	Typeface fontshoptotal = null;
	/**
	 * Rows drawn in the order table: offer-menu rows first, then plain cart rows. Row i of
	 * layOrderList is built from element i, and mlist and getEvent both index back into it, so its
	 * order must match the table.
	 */
	ArrayList<clsShopCart> listCart = new ArrayList<clsShopCart>();
	/**
	 * Cart offers for the stored location, reloaded on every final bind; it stays null until the
	 * first bind, and the delete loops check for that.
	 */
	ArrayList<clsShopcartOffer> listCartOffer = null;
	
	/**
	 * Tab last passed to setTab. A history reply is only drawn while this is 2, so a reply that
	 * arrives after the user has moved to tab 1 is stored but not shown.
	 */
	int currTab = 2;
	/**
	 * Value parsed from the hidden cart-id text of the row whose delete icon was tapped; getEvent
	 * reads it as a position in listCart or listCartOffer, and -1 means no row was chosen.
	 */
	int _delId = -1;
	/**
	 * Set by a delete tap on an offer row so that getEvent removes from listCartOffer rather than
	 * listCart; both dialog answers clear it.
	 */
	boolean isDelOffer = false;
	/** SyncData failed on DownloadUpdate's background thread. */
	boolean isSyncFailed = false;
	/**
	 * Name of the request in flight, one of "Offer", "OHistory" or "OfferOnMenuItem".
	 * setBackApiResponse compares it with == against the same literals, which match because Java
	 * interns string literals.
	 */
	String strRequest = "";
	/**
	 * Guards the tab taps. False means tab 1 is showing: relTab1 acts only when this is true and
	 * relTab2 only when it is false, and each flips it, so tapping the tab already shown does
	 * nothing.
	 */
	private boolean tabSelection = false;
	int canShowDetail = 0;
		
    /**
     * Runs when the user comes back from another screen, such as item details, where the cart may
     * have changed, so the footer total is read again.
     */
    @Override
    protected void onRestart() {
    	super.onRestart();
    	Footer();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any thread without its own handler now reports uncaught exceptions to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.orderlayout);
        Log.d("System out", "onCreate...of order......");
        // Records "orderActivity" as the current screen in the "currentActivity" preferences.
        SharedPreferences currentActivityPref = getSharedPreferences("currentActivity", Context.MODE_PRIVATE);
        PrefUtils.SaveCurrentActivityName(currentActivityPref, "orderActivity");
        dbHelper = new Databasehelper(this);
        prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
        font = Utils.AvenirNextLTPro_DemiCn(this);
		font1 = Utils.AvenirNextLTPro_Medium(this);
		font2 = Utils.AvenirNext_Condensed(this);
		fontshoptotal = Utils.AvenirNext(this);
		Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
		// While constants.isOfferAdded is 1 the button reads "Checkout"; otherwise it shows the
		// place-order string resource.
		if(constants.isOfferAdded == 1){
			btnPlaceOrder.setText("Checkout");
		}else{
			btnPlaceOrder.setText(getResources().getString(R.string.PLACEORDER));
		}
		
	  if (btnPlaceOrder != null) {
		  btnPlaceOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						globalfunction.ButtonClickEffect(arg0);
						// Placing an order needs a connection and a stored user id above 0.
						// Offline users get an alert, and guests are sent to login, after which
						// this screen is finished.
						if(globalfunction.isOnline()){
							if(PrefUtils.getUser(prefs) > 0){
								// Set before execute, because the reply is dispatched on this
								// name; the "Offer" branch then chooses between the offers screen
								// and order verification.
								strRequest = "Offer";
								String getOfferList = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=newoffer&restaurantid=%d1&locationid=%d2";
								// The fixed value 96 replaces %d1 and the stored location replaces
								// %d2; with location 5 the query ends in
								// "restaurantid=96&locationid=5". %d1 is replaced first, so the
								// "%d" inside "%d2" is never touched.
								getOfferList = getOfferList.replace("%d1", String.valueOf(96));
								getOfferList = getOfferList.replace("%d2", String.valueOf(PrefUtils.getLocation(prefs)));
								HttpHelper httpHelper = new HttpHelper(orderActivity.this,"",null,true);
								httpHelper.execute("GET", getOfferList);
							}else{
								// The login screen gets "frommyaccount" set to 2, and this
								// activity finishes right after starting it.
								Intent myIntent = new Intent(orderActivity.this, loginActivity.class);
									myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									try
									{
										// The flags go in a try block whose catch falls back to
										// CLEAR_TOP alone; backEvent builds its intent the same
										// way.
										myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
										myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
									}
									catch(Exception ex)
									{
										ex.printStackTrace();
										myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									}
								myIntent.putExtra("frommyaccount", 2);
								startActivityForResult(myIntent, 100); 
									overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
									finish();
							}
						}else{
			  				cm.showAlert("Internet connection is not available.");
			  			}
						
					}
				});
	  }
	  	// The "flg" extra picks the first tab. "VO" opens history and flips tabSelection to true
	  	// to match, while "Change", "ChangeWhole" or any other value opens tab 1, where setTab
	  	// reads flg again to choose how to refresh.
	  	Bundle b = this.getIntent().getExtras();
	  	try{
			if(b != null){
				if(b.getString("flg") != null){
					if(b.getString("flg").equals("VO")){
						tabSelection = !tabSelection;
					    setTab(2);	
					}else if(b.getString("flg").equals("Change")){
						  setTab(1);
						 } else if(b.getString("flg").equals("ChangeWhole")){
						  setTab(1);
					  }
					  else{
						  setTab(1);
					  }
				}
			}else{
				  setTab(1);	
			  }
			// A "status" extra carries a payment result. It is reported only when the stored
			// payment detail has a non-empty orderID and its ispaypal flag is true.
			String status = b != null ? b.getString("status") : null;
			Log.d("System out", "status:"+status);
			if(status != null && status.length()>0){
				SharedPreferences prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
				JSONObject jobj =PrefUtils.getPaymentDetail(prefs) ;
				String orderId = jobj.getString("orderID");
				if(jobj!= null && orderId!= null && orderId.length() >0){
					boolean ispaypal = jobj.getBoolean("ispaypal");
					Log.d("System out", "status!null:"+status);
					if(ispaypal){
						JSONObject jobjRequest;
						JSONObject transactionInfo = new JSONObject();
						transactionInfo.put("orderId", orderId);
						transactionInfo.put("paymentstatus", status);
						transactionInfo.put("transactionID", "");
						transactionInfo.put("response", "");
						transactionInfo.put("transactionfrom", "2");
						jobjRequest = new JSONObject();
						jobjRequest.put("TransactionInfo", transactionInfo);
						// The stored payment detail is cleared before the post goes out, so
						// returning to this screen later does not report the same status again.
						PrefUtils.clearPaymentDetail(prefs);
						Log.d("System out", "request:"+jobjRequest.toString());
						// The id 146 sends this reply to the two-argument setBackApiResponse,
						// which only logs it; strRequest is left unchanged.
						HttpHelper httpHelper = new HttpHelper(this,146,"Loading..",null);
						httpHelper.execute("POST", "http://api.foodorder.example/restaurantapi.asmx/addPaymentDetail",jobjRequest.toString());
					}
				}
			}
	  }catch (Exception e1){
		 		e1.printStackTrace();
		 		setTab(1);
	  }
	  TextView txtTitle = (TextView)findViewById(R.id.txtTitle);
	  txtTitle.setTypeface(font2);
	  Button btnEdit = (Button)findViewById(R.id.btnEdit);
	  btnEdit.setTypeface(font2,Typeface.BOLD);
	  
	  // Edit toggles the delete mode on the cart rows; getDeleteOrderItem swaps the label between
	  // "Edit" and "Done".
	  if (btnEdit != null) {
		  btnEdit.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					globalfunction.ButtonClickEffect(arg0);
					getDeleteOrderItem();
				}
			});
	  }
	  
		// Footer is called before the lists are bound, so the total shows at once even while an
		// offer check or sync is still running.
		Footer();
		
		init();
		setupUI(findViewById(R.id.mainOrderlayout));
		
    }
    
    /**
     * Sets the typeface on the two empty-state labels, one for the cart and one for history.
     */
    private void init(){
    	TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
  	  	txtNoRecord.setTypeface(font);
		
		TextView txtNoRecordHistory = (TextView)findViewById(R.id.txtNoRecordHistory);
		txtNoRecordHistory.setTypeface(font);
    }
    
	/**
	 * Shows the cart total from the database, formatted as currency by globalfunction. The back,
	 * total and cart-icon listeners are set on every call, each replacing the one set before, so
	 * calling it again after a change does not stack handlers.
	 */
	public void Footer() {
		   float totalAmt = dbHelper.RetriveCartTotal();
		   TextView txtOrderAmt = (TextView)findViewById(R.id.txtOrderAmt);
		   	txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,dbHelper));
		
		   txtOrderAmt.setTypeface(fontshoptotal);
		   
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
	 * Click on the order total or the cart icon; nothing to do on this screen
	 */
	private void orderEvent(){
		
	}
	/**
	 * This function work click of btn back
	 */

	private void backEvent(){
		// Back always goes to the navigation screen in a cleared task without history, and this
		// screen is finished rather than kept on the stack.
		Intent myIntent = new Intent(getApplicationContext(), navigationActivity.class);
		try
		{
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivityForResult(myIntent, 100); 
		finish();
		// The transition is set after finish and still applies to this exit, sliding the other way
		// from the forward transitions used elsewhere.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs backEvent, and every key, back included, returns false, so none is
        // reported as handled.
        if(keyCode==KeyEvent.KEYCODE_BACK){
        	backEvent();
		}
		return false;
    }
    
    @Override
    public void MessageBoxClick(View v) {
    	// Any click inside the shared alert closes it.
    	globalfunction.ButtonClickEffect(v);
    	cm.hide();
    	if (v.getId() == R.id.btnOkPopup) cm.hide();
    }
    
    
   
	/**
	 * Shows one of the two tabs. Tab 1 shows the order list and the place-order button, and tab 2
	 * shows history and hides that button. The Edit button is left invisible on both tabs.
	 */
	public void setTab(int tabid){
		try{
			Log.d("System out", "setTab:tabid: " +tabid);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relTab1);
		RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.relTab2);
		LinearLayout layTop = (LinearLayout)findViewById(R.id.layTop);
		LinearLayout layTopMenu = (LinearLayout)findViewById(R.id.layTopMenu);	
		LinearLayout layBottomMenu = (LinearLayout)findViewById(R.id.layBottomMenu);	
		LinearLayout layHistory = (LinearLayout)findViewById(R.id.layHistory);
		LinearLayout layOrder = (LinearLayout)findViewById(R.id.layOrder);
		Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
		Button btnEdit = (Button)findViewById(R.id.btnEdit);
		ImageView img1 = (ImageView)findViewById(R.id.img1);
		ImageView img2 = (ImageView)findViewById(R.id.img2);
		TextView tab1 = (TextView)findViewById(R.id.tab1);
		TextView tab2 = (TextView)findViewById(R.id.tab2);
		tab1.setTypeface(font1);
		tab2.setTypeface(font1);
		
		// A 0.2 to 0.2 alpha with zero duration and fillAfter holds the unselected label at 20%
		// opacity.
		AlphaAnimation alphaDim = new AlphaAnimation(0.2f,0.2f);
		alphaDim.setDuration(0); 
		alphaDim.setFillAfter(true); 

		
		// The selected label jumps straight to full opacity, since the duration is zero and
		// fillAfter keeps the end value.
		AlphaAnimation alphaFull = new AlphaAnimation(0.0f, 1.0f);
		alphaFull.setDuration(0); 
		alphaFull.setFillAfter(true);
		
		// currTab is set before any request starts, so the history reply sees the tab that is
		// showing now.
		currTab = tabid;
		
		
		
		if(tabid == 1){
			
			tab1.setTextColor(getResources().getColor(R.color.white));
			tab2.setTextColor(getResources().getColor(R.color.white));
			
			layTop.setVisibility(View.VISIBLE);
			layTopMenu.setVisibility(View.GONE);	
			layBottomMenu.setVisibility(View.GONE);
			layHistory.setVisibility(View.GONE);
			layOrder.setVisibility(View.VISIBLE);
			btnPlaceOrder.setVisibility(View.VISIBLE);
			btnEdit.setVisibility(View.INVISIBLE);
			
			tab1.startAnimation(alphaFull);	
			tab2.startAnimation(alphaDim);
			img1.setVisibility(View.VISIBLE);
			img2.setVisibility(View.INVISIBLE);
			
			// The intent's extras are read on every visit to tab 1. With flg "Change", each return
			// to this tab re-runs DownloadFilesTask on the "Data" extra; with "ChangeWhole" it
			// re-runs the full DownloadUpdate sync; otherwise the cart is bound from the database.
			Bundle b = this.getIntent().getExtras();
			if(b != null){
				if(b.getString("flg") !=null && b.getString("flg").equals("Change"))
	  		   {
	  			  Log.d("System out", "single item update.......");
	 			  new DownloadFilesTask().execute(b.getString("Data"));
	  		   }else if(b.getString("flg") !=null && b.getString("flg").equals("ChangeWhole")){
	  			   new DownloadUpdate().execute("");
	  		   }
	  		   else{
	  			   bindCurrentOrder();
	  		   }
			}else{
				 bindCurrentOrder();
			}
		} else{
			tab2.setTextColor(getResources().getColor(R.color.white));
			tab1.setTextColor(getResources().getColor(R.color.white));
			
			layTop.setVisibility(View.VISIBLE);
			layTopMenu.setVisibility(View.GONE);	
			layBottomMenu.setVisibility(View.GONE);
			layHistory.setVisibility(View.VISIBLE);
			layOrder.setVisibility(View.GONE);
			btnPlaceOrder.setVisibility(View.GONE);
			btnEdit.setVisibility(View.INVISIBLE);
			
			tab1.startAnimation(alphaDim);	
			tab2.startAnimation(alphaFull);
			img1.setVisibility(View.INVISIBLE);
			img2.setVisibility(View.VISIBLE);
			
			// History is fetched only for a logged-in user and only while no history is cached.
			GetHistoryOrder();
		}
		
		
		}catch(Exception e){
			e.printStackTrace();
			}
	}	
	
	
	public void bindCurrentOrder(){
		
		// Reads the cart for the stored location and user. When an offer check is sent, the reply
		// binds the tables later; otherwise they are bound now, and a null cart goes straight to
		// the final bind.
		ArrayList<clsShopCart> listcartTemp = dbHelper.RetriveCart(PrefUtils.getLocation(prefs),PrefUtils.getUser(prefs));
		
		// when an offer request is sent, its response binds the order
		if(listcartTemp != null)
		{
			if(makeOfferRequest(listcartTemp))
				return;
		}
		
		BindCurrentOrderFinal(listcartTemp);
	}
	
	/**
	 * Sends the cart to the offer-check service when it holds more than one row or one row with
	 * qty above 1. One row with qty 1 returns false and is bound at once; one row with qty 3 sends
	 * a single entry. Returns true only after the POST has started, and any exception returns
	 * false so the caller still binds.
	 */
	private boolean makeOfferRequest(ArrayList<clsShopCart> listcartTemp) {
		try
		{
			// The saved discount request is cleared even when no request follows, so a stale body
			// is never left behind for a cart that no longer qualifies.
			PrefUtils.clearOfferDiscountReq(prefs);
			int locationId = PrefUtils.getLocation(prefs);
			JSONArray jsonRequstArray = new JSONArray();
			JSONObject jOrder;
			
			if(listcartTemp.size() >1 ||(listcartTemp.size() == 1 && listcartTemp.get(0).qty >1))
			{
				for (int i = 0; i < listcartTemp.size(); i++) {
					clsShopCart cart = listcartTemp.get(i);
					try
					{
						JSONObject json = new JSONObject();
						json.put("menuitemId", cart.MenuItemId);
						json.put("subparameterid", cart.typeid);
						json.put("qty", cart.qty);
						jsonRequstArray.put(json);
					}
					catch(Exception ex)
					{
						ex.printStackTrace();	
					}
				}
			}
			else
				return false;
			
			Log.i("System out", "reqString: "+jsonRequstArray.toString());
			
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("restaurantId", 96);
			jsonObject.put("locationId", locationId);
			
			// The body is {"CartInfo": {restaurantId, locationId, CustomeOfferMenuItem: [...]}}.
			// Only the inner object is saved to preferences.
			jsonObject.put("CustomeOfferMenuItem",jsonRequstArray );
			jOrder = new JSONObject();
			jOrder.put("CartInfo", jsonObject);
			
			PrefUtils.saveOfferDiscountReq(prefs, jsonObject);
			Log.i("System out", "req: jOrder: "+jOrder.toString());
			
			// Must be set before execute so that setBackApiResponse sends the reply to the
			// discount-matching branch.
			strRequest ="OfferOnMenuItem";
	
			HttpHelper httpHelper = new HttpHelper(orderActivity.this,"Loading..",null);
			httpHelper.execute("POST","http://api.foodorder.example/restaurantapi.asmx/checkCustomeOffer", jOrder.toString());
		
			return true;
		}
		catch (Exception e) {
				e.printStackTrace();
		} 
		
		return false;
	}

	private void BindCurrentOrderFinal(ArrayList<clsShopCart> listcartTemp) {
		// listCart is emptied in place and refilled with offer-menu rows first, then cart rows.
		// Table row i matches listCart element i.
		listCart.clear();
		// get cart offer menu
		ArrayList<clsShopCart> listcartOfferTemp = dbHelper.RetriveCartOfferMenu(PrefUtils.getLocation(prefs),PrefUtils.getUser(prefs),prefs);
		if(listcartOfferTemp != null && listcartOfferTemp.size() > 0)
		{
			if(listCart == null)
				listCart = new ArrayList<clsShopCart>();
			listCart.addAll(listcartOfferTemp);
		}
			
		if(listcartTemp != null){
			if(listCart == null)
				listCart = new ArrayList<clsShopCart>();
			listCart.addAll(listcartTemp);
		}
		// The screen counts as empty only when both lists are empty. With no cart rows but one
		// cart offer, the order table is hidden and the offer table is still shown.
		boolean flgEmptyCart = false;
		if(listCart == null || listCart.size() <= 0 ){
			flgEmptyCart = true; 
			// With no rows, only the order table is hidden here; HideView(3) below handles the
			// rest when offers are empty too.
			TableLayout layOrderList = (TableLayout)findViewById(R.id.layOrderList);	
			layOrderList.setVisibility(View.GONE);
			
		}else{ 
				flgEmptyCart =false;
				BindCartList(listCart);
			}
			
		// Cart offers are read by location only, unlike the cart rows, which also use the user id.
		listCartOffer = dbHelper.RetriveCartOffer(PrefUtils.getLocation(prefs) );
		if(listCartOffer == null || listCartOffer.size() <= 0 ){
			TextView txtOfferTitle = (TextView)findViewById(R.id.txtOfferTitle);
			txtOfferTitle.setVisibility(View.GONE);
			
			TableLayout layOfferList = (TableLayout)findViewById(R.id.layOfferList);	
			layOfferList.setVisibility(View.GONE);
			
		}else{
				flgEmptyCart = false;
				BindCartOfferList(listCartOffer);
			}
		if(flgEmptyCart)
			HideView(3); //if cart is empty
	}
	
	//Bind Tab Item Order List
		public void BindCartList(ArrayList<clsShopCart> listCart){
			// Closes the loader left by the request or task that led to this bind.
			cm.hide();
			boolean flgNoRecord = false;
			ScrollView scrLayout = (ScrollView)findViewById(R.id.scrLayout);	
			TableLayout layTable = (TableLayout)findViewById(R.id.layOrderList);
			TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
			Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
			Button btnEdit = (Button)findViewById(R.id.btnEdit);
			btnEdit.setVisibility(View.INVISIBLE);
	         
			if(listCart!= null && listCart.size() > 0){
				btnPlaceOrder.setVisibility(View.VISIBLE);
				txtNoRecord.setVisibility(View.GONE);
				scrLayout.setVisibility(View.VISIBLE);
				layTable.setVisibility(View.VISIBLE);
				// Rows go into a TableLayout instead of a list view. Each adapter view is wrapped
				// in a TableRow tagged with its index, and mlist reads that tag back to find the
				// clsShopCart.
				adpOrderList adapter = new adpOrderList(this, R.layout.listorderitem, listCart); 
				
				if(adapter != null){
				
					// Old rows are removed first, because this runs again after every delete, Edit
					// toggle and offer reply.
					layTable.removeAllViews();
					 try{
					     for (int i = 0; i < adapter.getCount(); i++) { 
					  
					    	 TableRow tr = new TableRow(this); 
					    	 					    	 
						    tr.addView(adapter.getView(i, null, null)); 
						    tr.setTag(i);
						    ImageView imgOptionDel = (ImageView)tr.findViewById(R.id.imgOptionDel);
						    imgOptionDel.setVisibility(View.VISIBLE);
						    
						    // The row and icon listeners are cleared before new ones are set, so a
						    // reused view keeps only the current handler.
						    tr.setOnClickListener(null);
						    imgOptionDel.setOnClickListener(null);
						    imgOptionDel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									globalfunction.ButtonClickEffect(v);
									// The delete icon sits three levels below the RelativeLayout
									// that holds the hidden txtCartId, so the listorderitem layout
									// must keep that nesting or this cast fails.
									RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
									TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
									 if(txtCartId.getText()!=""){
										 _delId = Integer.parseInt(txtCartId.getText().toString());
									 }
									ChkRemoveMessage();
								}
							});
						    
						    tr.setOnClickListener(mlist);
						    
						    layTable.addView(tr); 
						    
						                              
					  
					     } 
					  }catch(Exception e){
					  e.printStackTrace();
					  } 
				}else{
					flgNoRecord = true;
				}
			}else{
				flgNoRecord = true;
			}
			
			if(flgNoRecord)
				HideView(1);
			
			// If the list is rebuilt while the button reads "Done", delete handlers are wired onto
			// the new rows 500 ms later on the main thread through getDeleteOrderItem_.
			if(btnEdit.getText().toString().contains("Done")){
				
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	getDeleteOrderItem_();
	                }
	            }, 500);
				
			}
		}
		
		/**
		 * Opens the detail screen for a tapped cart row. isOffer 1 opens offer details and isOffer
		 * 0 opens menu-item details, both with request code 100 and the row object; any other
		 * isOffer value does nothing.
		 */
		OnClickListener mlist = new OnClickListener() { 
			 @Override
			 public void onClick(View view) {
				 int position = Integer.parseInt(view.getTag().toString()) ;
				 clsShopCart objShopcart = listCart.get(position);
				Log.d("System out", "objShopcart.isOffer: "+objShopcart.isOffer);
				if (objShopcart.isOffer == 1){
					
					Intent myIntent = new Intent(orderActivity.this, offerdtlsActivity.class);
					myIntent.putExtra("itemId", objShopcart.MenuItemId);
					myIntent.putExtra("objShopcart", objShopcart);
					myIntent.putExtra("isFromOrder", true);
					
					try {
						// The offer's stored details are found by matching cartid in the saved
						// cart-offer-menu JSON. If several entries match, the last one wins, and a
						// parse failure just sends no "offerdtls".
						JSONArray jsonArray = new JSONArray(PrefUtils.getCartOfferMenu(prefs));
						Log.d("System out", "order click: "+jsonArray.toString());
						for (int t = 0; t < jsonArray.length(); t++) {
							JSONObject jsonObject = jsonArray.getJSONObject(t);
							int cartid = jsonObject.getInt("cartid");
							Log.d("System out", "order click: cartid: " +cartid );
							Log.d("System out", "order click: objShopcart.cartid: "+objShopcart.cartid );
							if(objShopcart.cartid == cartid){
								myIntent.putExtra("offerdtls", jsonObject.getString("offerdtls"));
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					myIntent.putExtra("isFromFav", objShopcart.isMyFav);
					startActivityForResult(myIntent, 100); 
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else if(objShopcart.isOffer == 0 ){
					Intent myIntent = new Intent(orderActivity.this, menuitemdtlsActivity.class);
					myIntent.putExtra("itemId", objShopcart.MenuItemId);
					myIntent.putExtra("objShopcart", objShopcart);
					myIntent.putExtra("isFromOrder", true);
					myIntent.putExtra("isFromFav", objShopcart.isMyFav);
					startActivityForResult(myIntent, 100); 
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			 }
		};
		
		
		//Bind CartOffer List
				public void BindCartOfferList(ArrayList<clsShopcartOffer> listCartOffer){
					// Draws the cart-offer table the same way as BindCartList, but uses mlistoffer
					// for row taps and sets isDelOffer on delete.
					cm.hide();
					boolean flgNoRecord = false;
					ScrollView scrLayout = (ScrollView)findViewById(R.id.scrLayout);	
					TableLayout layTable = (TableLayout)findViewById(R.id.layOfferList);
					TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
					Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
					Button btnEdit = (Button)findViewById(R.id.btnEdit);
					btnEdit.setVisibility(View.INVISIBLE);
					 
					// The number of rows already in the order table is passed to adpOfferList as
					// its last argument; it stays 0 when that table is empty.
					int count = 0;
					TableLayout layOrderTable = (TableLayout)findViewById(R.id.layOrderList);
					if(layOrderTable.getChildCount() > 0){
						count = layOrderTable.getChildCount();
					}
					
					if(listCartOffer!= null && listCartOffer.size() > 0){
						btnPlaceOrder.setVisibility(View.VISIBLE);
						txtNoRecord.setVisibility(View.GONE);
						scrLayout.setVisibility(View.VISIBLE);
						
						adpOfferList adapter = new adpOfferList(this, R.layout.listofferitem, listCartOffer,count); 
						
						if(adapter != null){
							layTable.removeAllViews();
							
						     for (int i = 0; i < adapter.getCount(); i++) { 
						    	 TableRow tr = new TableRow(this); 
								 tr.addView(adapter.getView(i, null, null)); 
								tr.setTag(i);
							    tr.setOnClickListener(null);
							    ImageView imgOptionDel = (ImageView)tr.findViewById(R.id.imgOptionDel);
							    imgOptionDel.setOnClickListener(null);
							    
							    imgOptionDel.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										globalfunction.ButtonClickEffect(v);
										// Set before the dialog opens so that getEvent looks the
										// id up in listCartOffer instead of listCart.
										isDelOffer = true;
										RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
										TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
										 if(txtCartId.getText()!=""){
											 _delId = Integer.parseInt(txtCartId.getText().toString());
										 }
										ChkRemoveMessage();
									}
								});
							    tr.setOnClickListener(mlistoffer);
							    layTable.addView(tr); 
						     } 
						 
						}else{
							flgNoRecord = true;
						}
					}else{
						flgNoRecord = true;
					}
					
					if(flgNoRecord)
						HideView(2);
					
				}
				
				/**
				 * Any offer-row tap opens the offers screen with flgOffer "RO", whichever offer
				 * was tapped.
				 */
				OnClickListener mlistoffer = new OnClickListener() { 
			        @Override
			        public void onClick(View view) {
			        	Intent myIntent5 = new Intent(orderActivity.this, offersActivity.class);
						Bundle extras = new Bundle();
						extras.putString("flgOffer", "RO");
						myIntent5.putExtras(extras);
						startActivityForResult(myIntent5, 100); 
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			        }
			      };
				
		/**
		 * Function to get history order
		 */
		public void GetHistoryOrder(){
			
			Log.d("System out", "PrefUtils.getUser(prefs): "+PrefUtils.getUser(prefs));
			
			// Guests, with a user id of 0 or less, get the no-history message at once. A logged-in
			// user with cached orders gets nothing here, because BindHistoryOrder already drew
			// them.
			if(PrefUtils.getUser(prefs) > 0){
				if(objHistory == null || (objHistory != null && objHistory.size() <=  0)){
					Log.d("System out", "11111111");
					if(globalfunction.isOnline()){
						// Set before execute so the reply goes to the "OHistory" branch, which
						// parses it and clears this name again.
						strRequest ="OHistory";
						String getOrderList = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=orderhistory&customerid=%d";
						// The single "%d" becomes the user id, so user 42 requests
						// "customerid=42".
						getOrderList = getOrderList.replace("%d", String.valueOf(PrefUtils.getUser(prefs)));
						Log.d("System out", "getOrderList: "+getOrderList);
						
						HttpHelper httpHelper = new HttpHelper(orderActivity.this,"Loading..",null);
						httpHelper.execute("GET", getOrderList);
						Log.d("System out", "333333333");
					}else{
		  				cm.showAlert("Internet connection is not available.");
		  			}
				}
			}else{
				noHistory();
			}
		}

		/**
		 * Shows the "order-history-error" message from the database when it is non-empty, else a
		 * default text, and hides both history tables and their headers.
		 */
		private void noHistory() {
			
			TextView txtNoRecordHistory = (TextView)findViewById(R.id.txtNoRecordHistory);	
			TableLayout layHistoryOrderListPending = (TableLayout)findViewById(R.id.layHistoryOrderListPending);
			TableLayout layHistoryOrderListCompleted = (TableLayout)findViewById(R.id.layHistoryOrderListCompleted);
			TextView txtPending = (TextView)findViewById(R.id.txtPending);
			TextView txtCompleted = (TextView)findViewById(R.id.txtCompleted);
			
			clsAlertMessage objAltMsg =  dbHelper.RetriveMessage("order-history-error");
			if(objAltMsg != null){
				if(!"".equals(objAltMsg.Message)){
					txtNoRecordHistory.setText(objAltMsg.Message);
				}else{
					txtNoRecordHistory.setText("Order history is not available.");	
				}
			}else{
				txtNoRecordHistory.setText("Order history is not available.");	
			}
			txtNoRecordHistory.setVisibility(View.VISIBLE);	
			layHistoryOrderListPending.setVisibility(View.GONE);
			layHistoryOrderListCompleted.setVisibility(View.GONE);
			txtPending.setVisibility(View.GONE);
			txtCompleted.setVisibility(View.GONE);
		}	
		
		/**
		 * Builds the pending and completed history tables from the same objHistory list. The
		 * adapter made with "P" fills the pending table and the one made with "C" fills the
		 * completed table. cntP and cntC count the rows actually added and decide which headers
		 * show.
		 */
		public void BindHistoryOrder(){
			int cntP = 0;
			int cntC = 0;
			TableLayout layHistoryOrderListPending = (TableLayout)findViewById(R.id.layHistoryOrderListPending);
			TableLayout layHistoryOrderListCompleted = (TableLayout)findViewById(R.id.layHistoryOrderListCompleted);
			TextView txtNoRecordHistory = (TextView)findViewById(R.id.txtNoRecordHistory);	
			TextView txtPending = (TextView)findViewById(R.id.txtPending);
			txtPending.setTypeface(font2);
			TextView txtCompleted = (TextView)findViewById(R.id.txtCompleted);
			txtCompleted.setTypeface(font2);
			
			Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
			// History has nothing to place, so the place-order button is hidden whatever the
			// result.
			btnPlaceOrder.setVisibility(View.GONE);
			txtNoRecordHistory.setVisibility(View.GONE);	
			
			
			Log.d("System out", "res: history: "+objHistory.toString());
			if(objHistory != null && objHistory.size() > 0){
				layHistoryOrderListPending.setVisibility(View.VISIBLE);
				layHistoryOrderListCompleted.setVisibility(View.VISIBLE);
				txtNoRecordHistory.setVisibility(View.GONE);	
				
				adpHistory adapter = new adpHistory(this, R.layout.listhistory, objHistory,"P"); 
				if(adapter != null && adapter.getCount() > 0){
				layHistoryOrderListPending.removeAllViews();  
					 for (int i = 0; i < adapter.getCount(); i++) { 
					  
					    	 TableRow tr = new TableRow(this); 
				          		
						        // The adapter may return null for an order, and then no row is
						        // added; only added rows raise cntP. Each row is tagged with its
						        // adapter position and uses mlistHistory.
						        if(adapter.getView(i, null, null)!=null){
						        	tr.addView(adapter.getView(i, null, null)); 
								    tr.setTag(i);
	   							    tr.setBackgroundColor(Color.TRANSPARENT);
								    tr.setOnClickListener(mlistHistory);
								    layHistoryOrderListPending.addView(tr); 
								    layHistoryOrderListPending.setBackgroundColor(Color.TRANSPARENT);
								    cntP++;
						        }
						     
					     }
					} 
				
				adpHistory adapterCompleted = new adpHistory(this, R.layout.listhistory, objHistory,"C"); 
				if(adapterCompleted != null && adapterCompleted.getCount() > 0){
					layHistoryOrderListCompleted.removeAllViews();  
						 for (int i = 0; i < adapterCompleted.getCount(); i++) { 
						  
						    	 TableRow tr = new TableRow(this); 
					          		
							        if(adapterCompleted.getView(i, null, null)!=null){
							        	tr.addView(adapterCompleted.getView(i, null, null)); 
									    tr.setTag(i);
		   							    tr.setBackgroundColor(Color.TRANSPARENT);
									    tr.setOnClickListener(mlistHistory);
									    layHistoryOrderListCompleted.addView(tr); 
									    layHistoryOrderListCompleted.setBackgroundColor(Color.TRANSPARENT);
									    cntC++;
							        }
						 }
						} 
			
				// Header rules by count: no rows shows the error message; pending only shows just
				// "Pending" (for example 2 and 0); completed only shows just "Completed"; both
				// non-zero show both headers.
				if(cntP == 0 && cntC == 0){
					clsAlertMessage objAltMsg =  dbHelper.RetriveMessage("order-history-error");
					if(objAltMsg != null){
						if(!"".equals(objAltMsg.Message)){
							txtNoRecordHistory.setText(globalfunction.ReplaceNewLine(objAltMsg.Message));
						}else{
							txtNoRecordHistory.setText(globalfunction.ReplaceNewLine("Order history is not available."));
						}
					}else{
						txtNoRecordHistory.setText(globalfunction.ReplaceNewLine("Order history is not available."));
					}
					txtNoRecordHistory.setVisibility(View.VISIBLE);	
					layHistoryOrderListPending.setVisibility(View.GONE);
					layHistoryOrderListCompleted.setVisibility(View.GONE);
					
					txtPending.setVisibility(View.GONE);
					txtCompleted.setVisibility(View.GONE);
				}else if(cntP > 0 && cntC == 0){
					//Hide Completed History 
					txtPending.setVisibility(View.VISIBLE);
					txtCompleted.setVisibility(View.GONE);
				}else if(cntP == 0 && cntC > 0){
					//Hide Pending History
					txtPending.setVisibility(View.GONE);
					txtCompleted.setVisibility(View.VISIBLE);
				}else if(cntP > 0 && cntC > 0){
					//Show Pending and Completed History
					txtPending.setVisibility(View.VISIBLE);
					txtCompleted.setVisibility(View.VISIBLE);
				}
				
			}else{
				// An empty or null history list shows the same message as a list whose rows were
				// all skipped.
				clsAlertMessage objAltMsg =  dbHelper.RetriveMessage("order-history-error");
				if(objAltMsg != null){
					if(!"".equals(objAltMsg.Message)){
						txtNoRecordHistory.setText(globalfunction.ReplaceNewLine(objAltMsg.Message));
					}else{
						txtNoRecordHistory.setText(globalfunction.ReplaceNewLine("Order history is not available."));
					}
				}else{
					txtNoRecordHistory.setText(globalfunction.ReplaceNewLine("Order history is not available."));
				}
				txtNoRecordHistory.setVisibility(View.VISIBLE);	
				layHistoryOrderListPending.setVisibility(View.GONE);
				layHistoryOrderListCompleted.setVisibility(View.GONE);
				
				txtPending.setVisibility(View.GONE);
				txtCompleted.setVisibility(View.GONE);
			}
		}
		
/**
 * Opens order details for a tapped history row, passing its id, number, date, type, amount and
 * location, with fromVerify set to -1, under request code 222.
 */
OnClickListener mlistHistory = new OnClickListener() { 
	 @Override
	 public void onClick(View view) {
		 	// The tag set in BindHistoryOrder is read back as a position in objHistory.
		 	int position = Integer.parseInt(view.getTag().toString()) ;
		 	clsHistoryOrder objHistOrd = objHistory.get(position);
		 	Intent myIntent = new Intent(orderActivity.this, orderdetailsActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("orderId", objHistOrd.orderId);
			extras.putString("orderNo", objHistOrd.orderNo);
			extras.putString("orderDate", objHistOrd.orderdate);
			extras.putString("orderType", objHistOrd.ordertype);
			extras.putDouble("orderAmt", objHistOrd.totalamount);
			extras.putInt("orderLocationId", objHistOrd.locationId);
			extras.putInt("fromVerify", -1);
			
			myIntent.putExtras(extras);
			startActivityForResult(myIntent, 222); 
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	 }
};
		
			 
			
		//Function to get remove current order item
		public void getDeleteOrderItem(){
			// Toggles delete mode. When the label contains "Edit", each row loses its tap-to-open
			// listener and its delete icon gets a handler, and the label becomes "Done". When it
			// contains "Done", every row's delete option is hidden, the label returns to "Edit"
			// and the cart is bound again, which restores the row listeners.
			Button btnEdit = (Button)findViewById(R.id.btnEdit);
			if(listCart!= null && listCart.size() > 0){
				for (int i=0;i<listCart.size();i++){
					TableLayout layTable = (TableLayout)findViewById(R.id.layOrderList);
					// Child i of the table is taken to be the row for list element i, which holds
					// because the binders add one TableRow per element in list order.
					View vp = (View)layTable.getChildAt(i);
					if(btnEdit.getText().toString().contains("Edit")){						
						// Clearing the row listener stops a tap from opening item details while
						// the user is deleting.
						vp.setOnClickListener(null);						
						ImageView imgOptionDel = (ImageView)vp.findViewById(R.id.imgOptionDel);
						imgOptionDel.setOnClickListener(null);
						imgOptionDel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								globalfunction.ButtonClickEffect(v);
								RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
								TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
								 if(txtCartId.getText()!=""){
									 _delId = Integer.parseInt(txtCartId.getText().toString());
								 }
								ChkRemoveMessage();
							}
						});
						
					}else if(btnEdit.getText().toString().contains("Done")){
						HideDeleteOption(i);
					}
				}
			}
			// Offer rows get the same treatment; their handler also sets isDelOffer so the delete
			// targets listCartOffer.
			if(listCartOffer!= null && listCartOffer.size() > 0){
				for (int i=0;i<listCartOffer.size();i++){
					TableLayout layTable = (TableLayout)findViewById(R.id.layOfferList);
					View vp = (View)layTable.getChildAt(i);
					if(btnEdit.getText().toString().contains("Edit")){						
						vp.setOnClickListener(null);						
						ImageView imgOptionDel = (ImageView)vp.findViewById(R.id.imgOptionDel);
						imgOptionDel.setOnClickListener(null);
						imgOptionDel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								globalfunction.ButtonClickEffect(v);
									isDelOffer = true;
									RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
									TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
									 if(txtCartId.getText()!=""){
										 _delId = Integer.parseInt(txtCartId.getText().toString());
									 }
									ChkRemoveMessage();
							
							}
						});
					}else if(btnEdit.getText().toString().contains("Done")){
							HideDeleteOption(i);
					}
				}
			}
				
				if(btnEdit.getText().toString().contains("Edit")){
					btnEdit.setText("Done");
				}else{
					btnEdit.setText("Edit");
					bindCurrentOrder();
			}
		}
		
		
		//Function to get remove current order item
				public void getDeleteOrderItem_(){
					// Same wiring as getDeleteOrderItem with the label tests swapped, and it
					// neither changes the label nor binds again. BindCartList calls it after a
					// rebuild in "Done" mode, so the new rows get delete handlers while the label
					// stays "Done".
					Button btnEdit = (Button)findViewById(R.id.btnEdit);
					if(listCart!= null && listCart.size() > 0){
						for (int i=0;i<listCart.size();i++){
							TableLayout layTable = (TableLayout)findViewById(R.id.layOrderList);
							View vp = (View)layTable.getChildAt(i);
							if(btnEdit.getText().toString().contains("Done")){						
								vp.setOnClickListener(null);						
								ImageView imgOptionDel = (ImageView)vp.findViewById(R.id.imgOptionDel);
								imgOptionDel.setOnClickListener(null);
								imgOptionDel.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										globalfunction.ButtonClickEffect(v);
										RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
										TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
										 if(txtCartId.getText()!=""){
											 _delId = Integer.parseInt(txtCartId.getText().toString());
										 }
										ChkRemoveMessage();
									}
								});
							}else if(btnEdit.getText().toString().contains("Edit")){
								HideDeleteOption(i);
							}
						}
					}
					if(listCartOffer!= null && listCartOffer.size() > 0){
						for (int i=0;i<listCartOffer.size();i++){
							TableLayout layTable = (TableLayout)findViewById(R.id.layOfferList);
							View vp = (View)layTable.getChildAt(i);
							if(btnEdit.getText().toString().contains("Done")){						
								vp.setOnClickListener(null);						
								ImageView imgOptionDel = (ImageView)vp.findViewById(R.id.imgOptionDel);
								imgOptionDel.setOnClickListener(null);
								imgOptionDel.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									globalfunction.ButtonClickEffect(v);
									isDelOffer = true;
										RelativeLayout relSideBar = (RelativeLayout)v.getParent().getParent().getParent();
										TextView txtCartId = (TextView)relSideBar.findViewById(R.id.txtCartId);									
										 if(txtCartId.getText()!=""){
											 _delId = Integer.parseInt(txtCartId.getText().toString());
										 }
										ChkRemoveMessage();
								
								}
								});
							}else if(btnEdit.getText().toString().contains("Edit")){
									HideDeleteOption(i);
							}
						}
					}				
				}
		
		
		//Function to hide delete option in current order list
		public void HideDeleteOption(int position){
			// Plays the closing animations for the row at the given position, always looked up in
			// the order table. The icon fades out over 200 ms, even positions get the green side
			// bar and odd ones the orange, so position 0 is green and 1 is orange. Any failure,
			// such as a missing row, is printed and ignored.
			try{
				Animation _animoption1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fromlefttorighttwintyreserve);				
		    	 Animation _animfont1 = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fromlefttorightsmallreserve);
		             		    	 
		    	 TableLayout layTable = (TableLayout)findViewById(R.id.layOrderList);
		    	 View vp = (View)layTable.getChildAt(position);
		    	 LinearLayout layContent = (LinearLayout)vp.findViewById(R.id.layContent);
					RelativeLayout relSideBar = (RelativeLayout)vp.findViewById(R.id.relSideBar);					
		         
					ImageView imgTick = (ImageView)relSideBar.findViewById(R.id.imgOptionDel);
					
					AlphaAnimation objalpha=new AlphaAnimation(1.0f,0.0f);
					objalpha.setDuration(200);  
					objalpha.setFillAfter(true); 
					
					imgTick.startAnimation(objalpha);		    	 
					
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(relSideBar.getWidth(),LayoutParams.MATCH_PARENT);
		    	 	if((position%2)==0){		    	 		 		    			    	 		
			    	 	relSideBar.setBackgroundResource(R.drawable.ordergreensidebarsmall);		    	 	
		    	 	}
			    	else{
			    		relSideBar.setBackgroundResource(R.drawable.orderorangesidebarsmall);
			    	}  
		    	 	relSideBar.startAnimation(_animoption1);
		    	 	layContent.startAnimation(_animfont1);
			}catch(Exception e)
		  	{
		  		e.printStackTrace();
		  	}
			
		}
		
		/*Function to show the message to remove the menu item*/
		public void ChkRemoveMessage(){
			// Fills the shared alert with a delete confirmation. The text is the stored
			// "current-order-confirm-delete" message when it is non-empty, else a default
			// question. The two buttons get typefaces only here, and getEvent tells their clicks
			// apart by id.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			cm.hide();
			Typeface font = Utils.AvenirNextLTPro_Medium(this);
			Typeface fontbtn = Utils.AvenirNext(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			View view = inflater.inflate(R.layout.chkremovecartitemlayout,null);
		    view.setLayoutParams(lp);
		    
		    
		    TextView txtMessage =(TextView)view.findViewById(R.id.txtMessage);		    
		    txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		    txtMessage.setTypeface(font);		
		    txtMessage.setLayoutParams(lp);
		    
		    clsAlertMessage objAltMsg =  dbHelper.RetriveMessage("current-order-confirm-delete");
			if(objAltMsg != null){
				if(!"".equals(objAltMsg.Message)){
					txtMessage.setText(objAltMsg.Message);
				}else{
						txtMessage.setText("Do you want to delete this item?");
				}
			}else{
				txtMessage.setText("Do you want to delete this item?");
			}
			
		    
		    Button btnCancel = (Button)view.findViewById(R.id.btnYes);
		    btnCancel.setTypeface(fontbtn);
		    
			Button btnOk = (Button)view.findViewById(R.id.btnNo);
		    
		    btnOk.setTypeface(fontbtn);
		    			
			cm.showAlert(view);
		}
		
		/*Handles the delete confirmation buttons and the tab clicks*/
		public void getEvent(View v){
			// Handles the confirmation buttons and the tab headers. Yes deletes the chosen row, No
			// closes the dialog and clears isDelOffer, and the tab taps only act when tabSelection
			// says the other tab is showing.
			Log.v("getEvent", "fired");
			if(v.getId() == R.id.btnYes)		{
				globalfunction.ButtonClickEffect(v);
				cm.hide();				
				// With _delId still -1 the dialog just closes and nothing is deleted.
				if(_delId >-1){
					if(!isDelOffer){
						clsShopCart objcart = listCart.get(_delId);
						// The row goes from the database first and then from the cart JSON copies
						// kept in preferences, so both sources drop the same cartid.
						dbHelper.DeleteCart(objcart.cartid);
						clearFromSharedPref(objcart.cartid);
						// The size is read before rebinding, so deleting the last remaining row
						// resets the saved category-type value to 0.
						if(listCart.size() == 1){
							SharedPreferences cartDetailPref = getSharedPreferences("cart_detail_for_category_type", Context.MODE_PRIVATE);
			                PrefUtils.saveCartDetailForCategoryType(cartDetailPref, 0);
						}
					}else{
						clsShopcartOffer objcart = listCartOffer.get(_delId);
						dbHelper.DeleteCart(objcart.cartId);
						clearFromSharedPref(objcart.cartId);
						isDelOffer = false;
						if(listCartOffer.size() == 1){
							SharedPreferences cartDetailPref = getSharedPreferences("cart_detail_for_category_type", Context.MODE_PRIVATE);
			                PrefUtils.saveCartDetailForCategoryType(cartDetailPref, 0);
						}
					}
					// Rebinding may start a new offer check, and Footer recomputes the total after
					// the delete.
					bindCurrentOrder();
					Footer();
					}
				
			}else if(v.getId() == R.id.btnNo){
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				isDelOffer = false;
			}
			else if(v.getId() == R.id.relTab1){
				// Tab 1 acts only when tabSelection is true, meaning tab 2 is showing; flipping it
				// first keeps the toggle in step with the tab drawn.
				if (tabSelection){
					tabSelection = !tabSelection;
					Log.v("getEvent", "relTab1");
				setTab(1);
			}
			}else if(v.getId() == R.id.relTab2){
				if(!tabSelection){
					tabSelection = !tabSelection;
					Log.v("getEvent", "relTab2");
					setTab(2);
				}
			} 
			}	
		
		
		
		
		/**
		 * Removes the first entry with this cartid from the saved cart-offer-menu array, then
		 * separately from the saved cart array. Each part has its own try, so a parse failure in
		 * the first still lets the second run, and a cartid found in neither leaves both
		 * unchanged.
		 */
		private void clearFromSharedPref(int cartid) {
			
			Log.d("System out", "remove from pref: cartid: "+cartid);
			
			//find in offer Menu
			try {
				JSONArray jsonArray = new JSONArray(PrefUtils.getCartOfferMenu(prefs));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject cartOffer = jsonArray.getJSONObject(i);
					int cartid_ = cartOffer.getInt("cartid");
					if(cartid == cartid_) {
						
						JSONArray jsonArrayNew = remove(i, jsonArray);
						PrefUtils.saveCartOfferMenu(prefs, jsonArrayNew);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();			}
			
			try {
				JSONArray jsonArray = new JSONArray(PrefUtils.getCart(prefs));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					int cartid_ = jsonObject.getInt("cartid");
					if(cartid == cartid_) {
						JSONArray jsonArrayNew = remove(i, jsonArray);
						PrefUtils.saveCart(prefs, jsonArrayNew);
						
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();			}
			
		}
		
		
		/**
		 * Builds a new array without position idx. idx is applied after asList has dropped any
		 * entry that is not an object, so it matches the array position only when every entry is
		 * an object, as the callers' getJSONObject loops require.
		 */
		public static JSONArray remove(final int idx, final JSONArray from) {
		    final List<JSONObject> objs = asList(from);
		    objs.remove(idx);

		    final JSONArray ja = new JSONArray();
		    for (final JSONObject obj : objs) {
		        ja.put(obj);
		    }

		    return ja;
		}

		/**
		 * optJSONObject returns null for entries that are not objects, and those are skipped, so
		 * the list can be shorter than the array.
		 */
		public static List<JSONObject> asList(final JSONArray ja) {
		    final int len = ja.length();
		    final ArrayList<JSONObject> result = new ArrayList<>(len);
		    for (int i = 0; i < len; i++) {
		        final JSONObject obj = ja.optJSONObject(i);
		        if (obj != null) {
		            result.add(obj);
		        }
		    }
		    return result;
		}
		
		@Override
		public void setBackApiResponse(String strResult) {
			try{
				// This exact failure text, compared ignoring case, is shown as an alert and no
				// branch runs, so strRequest keeps its value.
				if(strResult.equalsIgnoreCase("Unable to connect server, Please try later.")){
					cm.showAlert(strResult);
				}else if (strRequest == "OHistory"){
					// A history reply whose status contains "success" replaces objHistory
					// completely. An entry that cannot be read as an object is skipped, and one
					// whose read fails on a later key is still added with the fields read so far.
					JSONObject objResult = new JSONObject(strResult);
					if (objResult.get("status").toString().contains("success")) {
						JSONArray jArrayList = objResult.getJSONArray("result");
						
						objHistory = new ArrayList<clsHistoryOrder>();
						
						for (int i = 0; i < jArrayList.length(); i++) {
							JSONObject c;
							clsHistoryOrder map = null;
							try {
								c = jArrayList.getJSONObject(i);
								map = new clsHistoryOrder();
								map.orderId = c.getInt("orderId");
								map.orderNo = c.getString("orderNo");
								map.orderdate = c.getString("orderdate");
								map.ordertype = c.getString("ordertype");
								// Amounts arrive as strings and are parsed to float; a value that
								// is not a number throws out to the outer catch and stops the
								// whole parse.
								map.totalamount = Float.parseFloat(c.getString("totalamount"));
								map.billamount = Float.parseFloat(c.getString("billamount"));
								map.orderstatus = c.getString("orderstatus");
								if(c.has("locationId"))
									map.locationId = c.getInt("locationId");
								if(c.has("isOffer"))
									map.isOffer = c.getInt("isOffer");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(map != null){
								objHistory.add(map);
							}
						}
						
						// Any other status shows the no-history message, and strRequest is cleared
						// in both cases.
						if(currTab == 2)
							BindHistoryOrder();
					} 
					else{
						noHistory();
					}
					strRequest = "";
				}
				else if (strRequest == "Offer"){
					JSONArray jAryTest = null;
					int iOffer = 0;
					boolean flgRedOffer = false;
	  			   
					// Looks for an offer whose offerType is 2. When one exists and the first-order
					// value in preferences is 0 or less, it goes to the offers screen if
					// isOfferAdded is -1, or to verification otherwise, and finishes this screen.
					// All other replies go to verification and keep this screen on the stack.
					JSONObject jObjectoffer = new JSONObject(strResult);
					if (jObjectoffer.get("status").toString().contains("success")) {
						// Offers sit under result.OfferLists, and the scan stops at the first
						// type-2 entry.
						jAryTest = jObjectoffer.getJSONObject("result").getJSONArray("OfferLists");  
						for (int i = 0; i < jAryTest.length(); i++) {
							JSONObject c;
							try {
								c = jAryTest.getJSONObject(i);
								iOffer = Integer.parseInt(c.getString("offerType"));
								if(iOffer == 2){
									flgRedOffer = true;
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if(flgRedOffer && PrefUtils.getFirstOrder(prefs) <= 0){
							if(constants.isOfferAdded == -1){
								Intent myIntent5 = new Intent(this, offersActivity.class);
								Bundle extras = new Bundle();
								extras.putString("flgOffer", "RO");
								extras.putString("flgParent", "ORDER");
								extras.putBoolean("isFromOrder", true);
								myIntent5.putExtras(extras);
								startActivityForResult(myIntent5, 100); 
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}else{
								Intent   myIntent5 = new Intent(this, verifyorderActivity.class);
								startActivityForResult(myIntent5, 100); 
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
								finish();
							}
						}else{
							Intent myIntent5 = new Intent(this, verifyorderActivity.class);
							startActivityForResult(myIntent5, 100); 
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
					else{
						Intent myIntent5 = new Intent(this, verifyorderActivity.class);
						startActivityForResult(myIntent5, 100); 
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
				else if (strRequest == "OfferOnMenuItem")
				{
					// Matches the reply's discounts to cart rows by menuitemId and subparameterid.
					// The reply is a JSON string under "d", and its "result" is itself a JSON
					// string holding the array.
					Log.d("System out", "offer on Menu Item:" + strResult);
					ArrayList<clsShopCart> listcartTemp = dbHelper.RetriveCart(PrefUtils.getLocation(prefs),PrefUtils.getUser(prefs));
					// The size is read before the try, so the loop bound stays fixed while matched
					// entries are removed.
					int size = listcartTemp.size();
					
					try
					{
						JSONObject object = new JSONObject(strResult);
						JSONObject object1 = new JSONObject(object.getString("d"));
						if(object1.has("status") && object1.getString("status").equalsIgnoreCase("success"))
						{
							JSONArray jsonArray = new JSONArray(object1.getString("result"));
							if(listcartTemp != null && size > 0){
								
								for (int i = 0; i < size; i++) {
									boolean flag = false;
									clsShopCart cart = listcartTemp.get(i);
									for (int j = 0; j < jsonArray.length(); j++) {
										JSONObject object2 = jsonArray.getJSONObject(j);
										if(cart.MenuItemId == object2.getInt("menuitemId") && cart.typeid == object2.getInt("subparameterid")){
											clsShopCart cart1 = listcartTemp.get(i);
											// Each matched discount is added to the row's stored
											// value, and that reply entry is removed so it cannot
											// be counted twice.
											cart1.offerDiscout = cart1.offerDiscout+(float)object2.getDouble("offerDiscount");
											jsonArray = removeItemFromJSONArray(jsonArray,j);										
											flag = true;
											break;
										}
									}
									// restart the scan after each matched discount
									if(flag){
										// Setting i to -1 makes the loop start again at row 0, so
										// one row can collect several entries. For example,
										// entries of 2.0 and 1.5 for the same item and type give
										// that row 3.5 after two passes. The loop ends after a
										// pass with no match, and since every match removes one
										// entry it always ends.
										i = -1;
									}
								}							
								
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// The database update and the bind run even when parsing failed, and then use
					// the discounts as read from the database.
					udpateCartTable(listcartTemp);
					BindCurrentOrderFinal(listcartTemp);
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Writes each row's offer discount back to the cart table, then recomputes the footer from
		 * the database after that write.
		 */
		private void udpateCartTable(ArrayList<clsShopCart> listcartTemp) {
			dbHelper.updateOfferDiscoutInCartTable( listcartTemp );
			Footer();
		}

		/**
		 * Copies every entry except position index. An entry that is not an object throws, the
		 * exception is printed, and the entries copied before it are returned.
		 */
		private JSONArray removeItemFromJSONArray(JSONArray jsonArray, int index) {
			JSONArray array = new JSONArray();
			try
			{
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if(i != index)
					{
						array.put(jsonObject);	
					}
				}
				
			}
			catch (Exception e) {e.printStackTrace();}
			return array;
		}

		@Override
		public void setBackApiResponse(String result, int APIID) {
			// Only the payment-status post uses 146, and its reply is logged, with no change to
			// the screen.
			if(APIID == 146){
				Log.i("System out", "order_fail response:"+result);
			}
		}
		
		 /**
		 * @param type 1: hide order list, 2: hide offer list, 3: cart is empty, hide all lists and show the empty message
		 */
	 	public void HideView(int type){
			// Any type other than 1, 2 or 3 changes nothing. Type 3 also hides the scroll area,
			// the place-order button and the Edit button before showing the empty text.
			TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
			TextView txtOfferTitle = (TextView)findViewById(R.id.txtOfferTitle);	
			Button btnPlaceOrder = (Button)findViewById(R.id.btnPlaceOrder);
			Button btnEdit = (Button)findViewById(R.id.btnEdit);
			ScrollView scrLayout = (ScrollView)findViewById(R.id.scrLayout);	
			TableLayout layTable = (TableLayout)findViewById(R.id.layOrderList);
			TableLayout layOfferList = (TableLayout)findViewById(R.id.layOfferList);
			
			if(type == 3){
				btnEdit.setVisibility(View.INVISIBLE);
				btnPlaceOrder.setVisibility(View.GONE);
				scrLayout.setVisibility(View.GONE);
				clsAlertMessage objAltMsg =  dbHelper.RetriveMessage("cart-empty");
				if(objAltMsg != null){
					if(!"".equals(objAltMsg.Message)){
						txtNoRecord.setText("No item(s) in your order.");							
					}else{
							txtNoRecord.setText("No item(s) in your order.");								
					}
				}else{
					txtNoRecord.setText("No item(s) in your order.");										
				}
				
				txtNoRecord.setVisibility(View.VISIBLE);
				layTable.setVisibility(View.GONE);
				layOfferList.setVisibility(View.GONE);
				txtOfferTitle.setVisibility(View.GONE);
			}else if(type == 2){
				layOfferList.setVisibility(View.GONE);
				txtOfferTitle.setVisibility(View.GONE);
			}else if(type == 1){
				layTable.setVisibility(View.GONE);
			}
			
		}

		/*Downloads all restaurant data and refreshes the local database*/
		public void SyncData(){
		 // a helper of its own, as DownloadFilesTask has: this runs on DownloadUpdate's background thread
		 Databasehelper dbHelper = new Databasehelper(this);
		 // All seven requests run before any table is touched, so a network or parse failure among
		 // them leaves the database unchanged. After that, each section clears and refills its
		 // tables only when that reply's status equals "success" exactly. Order: locations with
		 // opening times, categories, menu items, prices, statuses, messages, restaurant.
		 try{
			webapi objweb = new webapi();String s;
	 	    String url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=location&restaurantid=%d";		
			// The fixed value 96 replaces the single "%d" in each of these queries.
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectLocation = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=category&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectCategory = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=allmenu&restaurantid=%d";	
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectMenuItem = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=menuitemprice&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectPriceTopping = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=menustatus&restaurantid=%d";	
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectStatus = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=restaurantinfo&restaurantid=%d";	
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectRest = new JSONObject(s);
			
			url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=appmessage&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));			
			s= objweb.executeHttpGet(url);
			JSONObject jObjectMsg = new JSONObject(s);
			
			if (jObjectLocation.get("status").equals("success")) {
				// Opening times are cleared together with locations, because they are inserted
				// again below under their location id.
				dbHelper.DeleteLocation();
				dbHelper.DeleteLocationTime();
				JSONArray jArray = jObjectLocation.getJSONArray("result");
	        	
	        	for (int i = 0; i < jArray.length(); i++) {
					JSONObject objlocation = jArray.getJSONObject(i);
					//Add Location
					clsLocation objloc  = new clsLocation();
					objloc.LocationId = objlocation.getInt("locationId");
					objloc.Location_name = objlocation.getString("locationName");
					objloc.Address = objlocation.getString("address1");
					objloc.Country = objlocation.getString("countryname");
					objloc.State = objlocation.getString("statename");
					objloc.City =  objlocation.getString("cityname");
					objloc.Phone = objlocation.getString("phone");
					objloc.Mobile = objlocation.getString("mobile");
					objloc.Fax = objlocation.getString("fax");
					objloc.Zipcode = objlocation.getString("zipcode");
					objloc.Email =  objlocation.getString("email");
					objloc.Latitude = objlocation.getString("latitude");
					objloc.Longitude = objlocation.getString("longitude");
					// bookingtimelimit is set to 0 for every location, and minorder is copied only
					// when the reply has it.
					objloc.bookingtimelimit = 0;
					if(objlocation.has("minorder"))
					objloc.minorder = objlocation.getString("minorder");
					
					dbHelper.InsertLocation(objloc);
							
					// A JSON null list reads as the text "null", and such a location is stored
					// without opening times.
					String strTimeList = objlocation.getString("restaurantTimeList");
					if(strTimeList != null && !strTimeList.equals("null")){
						JSONArray jArrayRestTime = objlocation.getJSONArray("restaurantTimeList");
						for (int j = 0; j < jArrayRestTime.length(); j++) {
							JSONObject objRestTime = jArrayRestTime.getJSONObject(j);
							// Add Location Time
							clsLocationTime objloctime = new clsLocationTime();
							objloctime.LocationId = objlocation.getInt("locationId");
							objloctime.NameDay = objRestTime.getInt("nameday");
							objloctime.OpeningTime =  objRestTime.getString("openingtime");
							objloctime.OpeningTimeMeridian =  objRestTime.getString("openingtimemeridian");
							objloctime.ClosingTime = objRestTime.getString("closingtime");
							objloctime.ClosingTimeMeridian =  objRestTime.getString("closingtimemeridian");
							objloctime.WeekName =  objRestTime.getString("weekname");
							
							dbHelper.InsertLocationTime(objloctime);
						}
						Log.i("Location Time Inserted","Location Time Inserted");
					}
				}
			}
			
			if (jObjectCategory.get("status").equals("success")) {
				dbHelper.DeleteCategory();
				JSONArray jArrayCat = jObjectCategory.getJSONArray("result");
	        	
	        	for (int i = 0; i < jArrayCat.length(); i++) {
					JSONObject objjsoncat = jArrayCat.getJSONObject(i);
					clsCategory objcat  = new clsCategory();
					objcat.RowId =  dbHelper.GetCategoryCount();
					objcat.CategoryId = objjsoncat.getInt("catId");
					objcat.CategoryTitle = objjsoncat.getString("catName");
					objcat.CategoryDescription = objjsoncat.getString("description");
					objcat.CategoryParentId = objjsoncat.getInt("parenId");
					// hasitems 1 marks a category as IsLast; any other value clears it.
					if(objjsoncat.getInt("hasitems")== 1)
						objcat.IsLast = true;
					else{
						objcat.IsLast = false;
					}
					dbHelper.InsertCategory(objcat);
				}
				Log.i("Category Inserted","Category Inserted");
			}			
			if (jObjectMenuItem.get("status").equals("success")) {
				dbHelper.DeleteMenuItem();
				JSONArray jArrayMenuItem = jObjectMenuItem.getJSONArray("result");
	        	
	        	for (int i = 0; i < jArrayMenuItem.length(); i++) {
					JSONObject objjsonitem = jArrayMenuItem.getJSONObject(i);
					clsMenuItem objmenuitem  = new clsMenuItem();
					objmenuitem.RowId =  dbHelper.GetMenuItemCount();
					objmenuitem.MenuItemId = objjsonitem.getInt("menuitemId");
					objmenuitem.CategoryId = objjsonitem.getInt("catId");
					objmenuitem.Description = objjsonitem.getString("description");
					objmenuitem.ImgURL = objjsonitem.getString("imgurl");
					objmenuitem.MenuItemName = objjsonitem.getString("menuItemName");
					objmenuitem.ThumbimgURL = objjsonitem.getString("thumbimgurl");
					objmenuitem.Totaldislikes = 0;
					objmenuitem.Totallikes = Integer.parseInt(objjsonitem.getString("totallikes"));					
					dbHelper.InsertMenuItem(objmenuitem);
					Log.i("objjsonpricetopping", objjsonitem.toString());
				}
				Log.i("Menu Item Inserted","Menu Item Inserted");
			}			
			if (jObjectPriceTopping.get("status").equals("success")) {
				dbHelper.DeletePriceTopping();
				JSONArray jArrayPriceTopping = jObjectPriceTopping.getJSONArray("result");
	        	
	        	for (int i = 0; i < jArrayPriceTopping.length(); i++) {
					JSONObject objjsonpricetopping = jArrayPriceTopping.getJSONObject(i);
					clsPriceToppings objpricetopping = new clsPriceToppings();
					objpricetopping.rowId = dbHelper.GetPriceTopping();
					objpricetopping.menuitemId = objjsonpricetopping.getInt("menuitemid");
					// Rounds the price to two decimals with a "." separator whatever the device
					// locale, so Float.parseFloat can read it: 7.456 formats as "07.46" and is
					// stored as 7.46.
					DecimalFormat nf = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));					
					objpricetopping.price = Float.parseFloat(nf.format(objjsonpricetopping.getDouble("price")));
					objpricetopping.type = objjsonpricetopping.getString("type");
					objpricetopping.typeid = objjsonpricetopping.getInt("typeid");
					if(objjsonpricetopping.getInt("istoppings")== 1)
						objpricetopping.isToppings = true;
					else{
						objpricetopping.isToppings = false;
					}
					objpricetopping.LocationId = objjsonpricetopping.getInt("locationId");
					dbHelper.InsertPriceTopping(objpricetopping);
					Log.i("objjsonpricetopping", objjsonpricetopping.toString());
				}
				Log.i("Price Topping Inserted","Price Topping Inserted");
			}
			
			if (jObjectStatus.get("status").equals("success")) {
				dbHelper.DeleteStatus();
				JSONArray jArrayStatus = jObjectStatus.getJSONArray("result");
	        	
	        	for (int i = 0; i < jArrayStatus.length(); i++) {
					JSONObject objjsonstatus = jArrayStatus.getJSONObject(i);
					clsStatus objstatus = new clsStatus();
					objstatus.Title = objjsonstatus.getString("title");
					objstatus.MenuitemId = objjsonstatus.getInt("menuitemId");
					objstatus.Iconurl = objjsonstatus.getString("iconurl");
					dbHelper.InsertStatus(objstatus);
				}
				Log.i("Status Inserted","Status Inserted");
			}
			
			if (jObjectMsg.get("status").equals("success")) {
				dbHelper.DeleteMessage();
				JSONArray jArrayMsg = jObjectMsg.getJSONArray("result");
	        		        	
	        	for (int i = 0; i < jArrayMsg.length(); i++) {
					JSONObject objjsonstatus = jArrayMsg.getJSONObject(i);
					clsAlertMessage objmsg = new clsAlertMessage();
					objmsg.MessageId = objjsonstatus.getInt("messageId");
					objmsg.Title = objjsonstatus.getString("name");
					objmsg.Message = objjsonstatus.getString("message");
					dbHelper.InsertMessage(objmsg);
				}
				Log.i("Message Inserted","Message Inserted");
			}
					
				
			if (jObjectRest.get("status").equals("success")) {
				dbHelper.DeleteRestaurant();
				// Restaurant info is a single object under "result", unlike the arrays in the
				// other replies.
				JSONObject objjsonstatus = jObjectRest.getJSONObject("result");
								
					clsRestaurant objrest = new clsRestaurant();
					objrest.RestaurantId = objjsonstatus.getInt("restaurantId");
					objrest.OwnerId = objjsonstatus.getInt("ownerId");
					objrest.RestaurantName = objjsonstatus.getString("restaurantName");
					objrest.Logourl = objjsonstatus.getString("logourl");
					objrest.AboutUs = objjsonstatus.getString("AboutUs");
					objrest.Updateddate = objjsonstatus.getString("updateddate");
					objrest.Currencycode = objjsonstatus.getString("currencycode");
					objrest.Currencysymbol = objjsonstatus.getString("currencysymbol");
					objrest.Hasmultipleprice = objjsonstatus.getBoolean("hasmultipleprice");
					objrest.Iswaiting = objjsonstatus.getBoolean("iswaiting");
					objrest.Isdelivery = objjsonstatus.getBoolean("isdelivery");
					objrest.Istakeaway = objjsonstatus.getBoolean("istakeaway");
					objrest.CultureName = objjsonstatus.getString("cultureName");
					objrest.ISDCode = objjsonstatus.getString("ISDCode");
					objrest.Facebook = objjsonstatus.getString("FacebookURL");
					objrest.Twitter = objjsonstatus.getString("FacebookURL");
					objrest.Linkedin = objjsonstatus.getString("LinkinURL");
					dbHelper.InsertRestaurant(objrest);
				Log.i("Restaurant Inserted","Restaurant Inserted");
			}
			  
			 }catch (Exception e) {
					e.printStackTrace();			
					// An exception partway through leaves the sections already written in their
					// new state and the rest as they were.
					isSyncFailed = true; // DownloadUpdate's onPostExecute tells it on the main thread
			  }

		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);
		    Log.v("print", "requestCode:"+requestCode+", resultCode:"+resultCode);
		   // The check is on resultCode, not requestCode. A 222 result flips tabSelection and
		   // shows tab 1, which binds the cart again.
		   if(resultCode == 222){
			   Log.v("System out", "tabSelection:"+tabSelection);
			   tabSelection = !tabSelection;
			   setTab(1);
		   }
		}
		
		
		/**
		 * Hides any earlier update dialog and shows a new full-screen translucent one with a spoon
		 * and a fork spinning in opposite directions.
		 */
		public void showUpdateDialog() {
			cm.hide();
			if(dialog != null)
				dialog.hide();
			  dialog = new Dialog(this, android.R.style.Theme_Translucent);
			  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			  dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
			  dialog.setCancelable(true);
			 
			  dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
			  
			  dialog.setContentView(R.layout.update_dialog);
			  
			  DisplayMetrics metrics = new DisplayMetrics();
			  getWindowManager().getDefaultDisplay().getMetrics(metrics);
			  WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
			  
			  wmlp.x = 100;
			  // The offsets are set on the dialog's window attributes: x is 100 and y is half the
			  // screen height minus 100, so a 1920-pixel-high screen gives y = 860.
			  wmlp.y = ( metrics.heightPixels / 2 ) - 100;
			  
			  ImageView imgSpoon = (ImageView)dialog.findViewById(R.id.imgSpoon);
			  Animation animation = AnimationUtils.loadAnimation(this,R.anim.animloaderclock);
			  imgSpoon.startAnimation(animation);
			  
			  ImageView imgFork = (ImageView)dialog.findViewById(R.id.imgFork);
			  Animation animation1 = AnimationUtils.loadAnimation(this,R.anim.animloaderanticlock);
			  imgFork.startAnimation(animation1);
			   
			  TextView txtMsg = (TextView)dialog.findViewById(R.id.txtView);
			  txtMsg.setTypeface(Utils.AvenirNextLTPro_Medium(this));
			  
			  try
				{
					if(dialog != null)
					{
						dialog.show();
				    }
				}
				  catch(Exception ex){ex.printStackTrace();}
		 }

		/**
		 * Applies item changes passed as a JSON array string. An active item with isanychange gets
		 * its price row replaced from the nested "price" JSON string; an inactive item is deleted
		 * by orderitemId and its name is collected; an active item without changes is left alone.
		 * Returns the collected names for an alert.
		 */
		private class DownloadFilesTask extends AsyncTask<String, Integer, String> {
		     @Override
		     protected String doInBackground(String... params) {
		    	 String strResult = "";
		    	 // a helper of its own: the screen's, used meanwhile on the main thread, closes its connection
		    	 Databasehelper dbHelper = new Databasehelper(orderActivity.this);
		    	 	try{
		    	 		// A JSONException stops the loop, and the names collected up to that point
		    	 		// are still returned.
		    	 		JSONArray result = new JSONArray(params[0].toString());
		    	 		Log.d("System out", "result: "+result.toString());
		    	 	
				    	 for (int i = 0; i < result.length(); i++) {
							JSONObject objjsn = result.getJSONObject(i);
							if(objjsn.getBoolean("isactive")){
								Log.d("System out", "isactive: "+objjsn.getBoolean("isactive"));
								if(objjsn.getBoolean("isanychange")){
									Log.d("System out", "isanychange: "+objjsn.getBoolean("isanychange"));
									  String strPr = objjsn.getString("price");
									  JSONObject objPrice = new JSONObject(strPr);
									  
									  clsPriceToppings objPTop = new clsPriceToppings();
									  objPTop.menuitemId = objjsn.getInt("orderitemId");
									  objPTop.price = (float)objPrice.getDouble("price");
									  objPTop.type = objPrice.getString("type");
									  objPTop.typeid = objPrice.getInt("typeid");
									  
									  if(objPrice.getInt("istoppings")== 1)
										  objPTop.isToppings = true;
									  else{
										  objPTop.isToppings = false;
									  }
									  
									  objPTop.LocationId = objPrice.getInt("locationId");
									  Log.d("System out", "objPTop.LocationId: "+objPTop.LocationId);
									  dbHelper.UpdatePriceTopping(objPTop);
								
								}
							}else{
								
								// Names are joined with " <br /> ", so removing "Soup" and "Tea"
								// gives "Soup <br /> Tea".
								if(strResult != ""){
									strResult = strResult + " <br /> " + objjsn.getString("itemname");
								}else{
									strResult = objjsn.getString("itemname");
								}
								
								Log.d("System out", "ELSE strResult: "+strResult);
								dbHelper.DeleteMenuItemById(objjsn.getInt("orderitemId"));
							}
						}	    	 		
		    	 	
		    	 		
		    	 	}catch(JSONException e){
		    	 		e.printStackTrace();
		    	 	}
					return strResult;
					
		     }
		     @Override
		     protected void onPreExecute() { 
		    	 // Runs on the main thread before the background work, so the loader is showing
		    	 // while prices are updated.
		    	 cm.show();
		     }
		   
		     @Override
		     protected void onPostExecute(String result){
					cm.hide();
					bindCurrentOrder();
					// When nothing was removed the result is the same "" literal set at the start,
					// so no alert is shown and only the rebind happens.
					if(result != "")
						cm.showAlert(result);
		     }
		 }

		/**
		 * Runs SyncData off the main thread and afterwards binds the cart again from the refreshed
		 * tables.
		 */
		private class DownloadUpdate extends AsyncTask<String, Integer, Long> {
		     @Override
		     protected Long doInBackground(String... urls) {
		    	 SyncData();
		    	 return null;
		                 
		     }
		     
		     @Override
		     protected void onPreExecute() { 
		    	 // The failure flag is reset before each run, so a failed earlier sync does not
		    	 // raise an alert for a later one that succeeds.
		    	 isSyncFailed = false;
		    	 cm.show();
		     }
		   
		     @Override
		     protected void onProgressUpdate(Integer... progress) {            
		     }
		     @Override
		     protected void onPostExecute(Long result) {
		    	 cm.hide();
		    	 // Rebinding may post an offer check, whose reply redraws the tables again; any
		    	 // failure alert appears after the loader is hidden.
		    	 bindCurrentOrder();
		    	 if(isSyncFailed)
		    		 cm.showAlert("It appears there is a problem with your request. Please try again.");
		     }
		 }

}
