/*
 * Shows one offer item described by the JSON string in the "offerdtls" extra, lets the user pick a
 * price type, toppings and grouped options, and saves the choice as a cart line. Parsing helpers
 * re-read that string to build a price table, a topping table and one option section per label,
 * and each row keeps a hidden "0"/"1" flag or a "k,i" tag that its click handler reads. Every
 * selection adds or removes a map in objListTopping or objListToppingExtraToppings, and the total
 * is recomputed as (itemPrice + sum of selected prices) × qty. addtocart writes the line to the
 * database through Databasehelper and mirrors it into a JSON cart and an offer-detail list kept in
 * SharedPreferences. When the screen is opened to edit a line (isFromOrder with objShopcart), the
 * saved choices are flagged during binding and replayed in onWindowFocusChanged. Like and dislike,
 * Facebook feed sharing and a reward-points request after a successful share are handled here as
 * well.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpItemPrice;
import com.elbetor.utils.adpItemToppings;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsCart;
import com.elbetor.utils.clsCartTopping;
import com.elbetor.utils.clsCategory;
import com.elbetor.utils.clsMenuItem;
import com.elbetor.utils.clsPriceToppings;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.clsShopCart;
import com.elbetor.utils.clsStatus;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class offerdtlsActivity extends commonActivity {
	
	/**
	 * Created in onCreate and used for cart totals, stored alert texts, cart inserts and deletes,
	 * likes and category lookups; most methods assume it is already set.
	 */
	Databasehelper dbHelper;
	/**
	 * Loaded once in onCreate; font1 is applied to the total line and font to section titles and
	 * selected option names.
	 */
	Typeface font=null,font1=null,fontshoptotal;
	/**
	 * First read from the "itemId" extra, then replaced in bindItem by "menuitemId" from the offer
	 * JSON; addtocart uses it to match existing cart entries.
	 */
	private int menuitemid =0;
	private String menuitemname ="";
	/**
	 * Price types parsed from "PriceList"; index i here is the same as row i of layTable, and the
	 * row tag holds that index.
	 */
	ArrayList<clsPriceToppings> objPr = new ArrayList<clsPriceToppings>(); 
	/**
	 * Toppings parsed from "ToppingsList"; index i matches row i of layTableTopping, which
	 * showToppingView relies on through the row tag.
	 */
	ArrayList<clsPriceToppings> objToppingPr = new ArrayList<clsPriceToppings>(); 
	/**
	 * Option groups from "OptionList": the outer index is the section index in ll_extratoppings
	 * and the first number of each row tag "k,i"; the inner index is the row within that section.
	 */
	ArrayList<ArrayList<clsPriceToppings>> allExtraToppings = new ArrayList<ArrayList<clsPriceToppings>>();
	/**
	 * _selLoc is the selected price row or -1 before any selection; it changes only after the
	 * selection animation delay in getItemPrice, and while it is -1 onWindowFocusChanged keeps
	 * choosing a default row.
	 */
	int _selLoc=-1,priceTypeId=0,_selTop=-1;
	String priceType="";
	String menuItemURL="";
	String shareName = "", shareDtls="", shareLink = "";
	SharedPreferences cartDetailPref;
	/**
	 * Base price of the chosen price type; every total formula in this class starts from it.
	 */
	float itemPrice =0;
	private SharedPreferences prefs;
	/**
	 * isFromFav and isFromOrder come from intent extras in onCreate; isFromOrder switches the
	 * screen into editing an existing cart line.
	 */
	boolean flgBtnShow = false, flgSel = false,isFromFav=false,isFromOrder;
	/**
	 * Hosts every alert of this screen through showAlert and hide; MessageBoxClick receives the
	 * clicks from the custom dialog views it shows.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	List<HashMap<String, String>> objOrderList = new ArrayList<HashMap<String, String>>();
	/**
	 * In-memory copy of the cart JSON from PrefUtils.getCart. Each entry holds string fields
	 * MenuItemId, PriceTypeId, Quantity, Topping and ExtraTopping (the last two are JSON array
	 * strings) plus an int cartid; the getCart…FromShared helpers reload it as a side effect.
	 */
	JSONArray objOrderList1 = new JSONArray();
	/**
	 * Chosen plain toppings, each a map of id, price, type and parameterId as strings; entries are
	 * compared with map equality when removed.
	 */
	List<HashMap<String, String>> objListTopping  = new ArrayList<HashMap<String, String>>();
	DisplayMetrics metrics = new DisplayMetrics();
	
	//--share click
	public Facebook mFacebook = null;
	public static final String mAPP_ID = "YOUR_FACEBOOK_APP_ID";
	
	/**
	 * Multiplier of every total; the quantity text watcher sets it, and an empty field counts as
	 * 0.
	 */
	int qty=1;
	Point p;
	
	/**
	 * The cart line being edited; it is read from the intent only when isFromOrder is true and
	 * stays null otherwise.
	 */
	clsShopCart objShopcart= null;
	/**
	 * Raw offer JSON; each parse helper builds a fresh JSONObject from it, and addtocart stores it
	 * next to the new cartid.
	 */
	String offerdtls="";
	
	int catIdForCart,catIdForOrder;
	/**
	 * One-shot flag: onWindowFocusChanged restores the saved quantity only on the first call, then
	 * flips it to false so later focus changes keep what the user typed.
	 */
	boolean tempIsFromOrder;
	/**
	 * Taken from objShopcart when editing, then overwritten by "isMultiplePrice" from the offer
	 * JSON when that key parses; it decides the button label and whether hideOfferView hides the
	 * price and topping sections.
	 */
	boolean isMultiplePrice=false;
	/**
	 * Footer runs from onCreate, onRestart and every focus change; this guard lets the global
	 * layout listener be registered only once.
	 */
	boolean isRootLayoutListenerAdded = false;
	
	
	/**
	 * The cart may have changed on the order screen, so the footer total is read again from the
	 * database on return.
	 */
	@Override
    protected void onRestart() {
        super.onRestart();
       	Footer();
     }

	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any view work so a crash during setup also reaches ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        
        setContentView(R.layout.offeritemdtlslayout);
        
        //register facebook share
 		mFacebook = new Facebook(this,mAPP_ID);
 		
 		isFromFav=getIntent().getBooleanExtra("isFromFav", false);
 		isFromOrder= getIntent().getBooleanExtra("isFromOrder", false);
 		
 		Log.d("System out", "isFromFav: "+isFromFav+", isFromOrder: "+isFromOrder);
 		// objShopcart is read only in edit mode; tempIsFromOrder is armed here so the saved
 		// quantity is put back once.
 		if(isFromOrder)
 		{
 			tempIsFromOrder=isFromOrder;
 			objShopcart=(clsShopCart)getIntent().getSerializableExtra("objShopcart");
 			isMultiplePrice = objShopcart.isMultiplePrice;
 		}

 		offerdtls = getIntent().getStringExtra("offerdtls");
 		
 		Log.d("System out", "offerdtls: "+offerdtls);
 		
 		// If the offer JSON is missing, unparsable or lacks "isMultiplePrice", the exception is
 		// swallowed and the value taken from objShopcart (or false) stays.
 		try
 		{
 			JSONObject objtopping = new JSONObject(offerdtls);
 			isMultiplePrice=objtopping.getBoolean("isMultiplePrice");
 		}catch(Exception ex)
 		{
 			
 		}
 		
 		// Records "menuitemdtlsActivity" as the current screen name in the "currentActivity"
 		// preferences.
 		PrefUtils.SaveCurrentActivityName(this.getSharedPreferences("currentActivity", Context.MODE_PRIVATE), "menuitemdtlsActivity");
 		ImageView ivmyfav = (ImageView)findViewById(R.id.ivmyfav);
 		
 		if(isFromFav){
	 		ivmyfav.setVisibility(View.VISIBLE);
 		}

        try
        {
        	dbHelper=new Databasehelper(offerdtlsActivity.this);
        	font=Utils.AvenirNext_Condensed(offerdtlsActivity.this);
			font1=Utils.AvenirNextLTPro_DemiCn(offerdtlsActivity.this);
			fontshoptotal=Utils.AvenirNext(offerdtlsActivity.this); 
			
			prefs = getSharedPreferences("restapp", MODE_PRIVATE);
			objListTopping.clear();
			// Loads the saved cart so addtocart can look for an identical line and the edit path
			// can drop the original one.
			String strjson=PrefUtils.getCart(prefs);
			
			if(strjson!=null && strjson!="")
			{
				objOrderList1= new JSONArray(strjson);
			}
			
			Log.d("System out", "cartDetail: objOrderList1: "+objOrderList1);
			
			TextView txtLblPrice = (TextView)findViewById(R.id.txtLblPrice);
			txtLblPrice.setTypeface(font);
			
			TextView txtLblToppings = (TextView)findViewById(R.id.txtLblToppings);
			txtLblToppings.setTypeface(font);
			
			// The "itemId" extra defaults to 0; bindItem replaces menuitemid with the id in the
			// offer JSON anyway.
			Bundle b = getIntent().getExtras();
			if(b != null)
			{
				menuitemid = b.getInt("itemId");
			}
			
			
			Log.i("menuitemid", String.valueOf(menuitemid));
			
			// bindItem builds the price, topping and option rows; hideOfferView and
			// onWindowFocusChanged read those rows, so it has to run before them.
			bindItem(menuitemid);
			
			Footer();
			Button btnAddtocart = (Button)findViewById(R.id.btnAddtocart);
			// In edit mode the label reads "update" only for multi-price offers; every other case
			// shows the add label.
			if(isFromOrder)
			{
				if(!isMultiplePrice)
				{
					btnAddtocart.setText(getString(R.string.ADDTOORDER));
				}else
				{
					btnAddtocart.setText(getString(R.string.UPDATEORDER));
				}
				
			}
			else {
				btnAddtocart.setText(getString(R.string.ADDTOORDER));
			}
					
			btnAddtocart.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					globalfunction.ButtonClickEffect(v);
				
					addtocart();
					
				}
			});
			final EditText txtQty = (EditText)findViewById(R.id.txtQty);
			try
			{
				 
				// Hides the soft keyboard as soon as the quantity field loses focus; a failure
				// there is ignored.
				txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						  if (!hasFocus) {
						    try {
						        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
						    } catch (Exception e) {
						    }
						  }
						
					}
				});
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// On Done, an empty field or exactly "0" is reset to "1"; other text stays as typed,
			// and addtocart later rejects values of zero or less.
			txtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if(actionId==EditorInfo.IME_ACTION_DONE) {
						
						if(txtQty.getText().toString().trim().length()>0)
						{
							Log.d("System out", "if txtQty.toString(): "+txtQty.getText().toString());
							if(txtQty.getText().toString().trim().equalsIgnoreCase("0") || txtQty.getText().toString().trim().equalsIgnoreCase("") )
							{
								Log.d("System out", "if if txtQty.toString(): "+txtQty.getText().toString());
								txtQty.setText("1");
							}
							 InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							 inputManager.hideSoftInputFromWindow(offerdtlsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
						else 
						{
							Log.d("System out", "else txtQty.toString(): "+txtQty.getText().toString());
							txtQty.setText("1");
							return true;
						}
						return true;
					}
					else
					{
						Log.d("System out", "no event of done");
						return false;
					}
				}
			});
			
			// Recomputes the total on every keystroke from the current selections. Example:
			// itemPrice 5, toppings 1.5 and 0.5, quantity 3 gives (5 + 2) × 3 = 21; clearing the
			// field makes qty 0 and the total 0.
			txtQty.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 String str = txtQty.getText().toString();
						if(str==null || str.equalsIgnoreCase(""))
						{
							str="0";
						}
					
					    qty = Integer.parseInt(str);
					    
						float toppingPrice = 0,totalPrice=0;
						if(objListTopping.size() > 0){
							 for(HashMap<String, String> map : objListTopping){
								toppingPrice+= Float.parseFloat(map.get("price"));
						}
					}
						
						if(objListToppingExtraToppings!=null && objListToppingExtraToppings.size() > 0){
							 for(HashMap<String, String> map : objListToppingExtraToppings){
								toppingPrice+= Float.parseFloat(map.get("price"));
						}
					}
						TextView txtTotalTitle = (TextView)findViewById(R.id.txttotaltitle);
						txtTotalTitle.setTypeface(font1);
						
						TextView txtPrice = (TextView)findViewById(R.id.txtTotal);
						
						totalPrice=(itemPrice+toppingPrice)*qty;
						txtPrice.setText(globalfunction.formatCurrency(totalPrice, dbHelper));
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
        
        hideOfferView();
        
        setupUI(findViewById(R.id.mainlayout));
    }
	
	/**
	 * Runs after bindItem, so the row counts it checks reflect the parsed offer. Single-price
	 * offers hide the price and topping sections and the total; multi-price offers show each
	 * section only when it has rows, and always show the total.
	 */
	private void hideOfferView() {
		Log.d("System out", "isMultiplePrice: "+isMultiplePrice);
		TextView txtLblPrice = (TextView)findViewById(R.id.txtLblPrice);
		TableLayout layTable  = (TableLayout)findViewById(R.id.layTable);
		TextView txtLblToppings = (TextView)findViewById(R.id.txtLblToppings);
		TableLayout layTableTopping = (TableLayout) findViewById(R.id.layTableTopping);
		RelativeLayout rltotal= (RelativeLayout)findViewById(R.id.rltotal);
		
		TextView tvtotaltitle = (TextView)findViewById(R.id.txttotaltitle);
		TextView txtTotal = (TextView)findViewById(R.id.txtTotal);
		tvtotaltitle.setTypeface(font1, Typeface.BOLD);
		txtTotal.setTypeface(font1, Typeface.BOLD); 
		
		if(isMultiplePrice==false){
			txtLblPrice.setVisibility(View.GONE);
			layTable.setVisibility(View.GONE);
			txtLblToppings.setVisibility(View.GONE);
			layTableTopping.setVisibility(View.GONE);

			rltotal.setVisibility(View.GONE);
			tvtotaltitle.setVisibility(View.GONE);
			txtTotal.setVisibility(View.GONE);
		}
		else{
			if(layTable.getChildCount()>0){
				txtLblPrice.setVisibility(View.VISIBLE);
				layTable.setVisibility(View.VISIBLE);
			}

			if(layTableTopping.getChildCount()>0){
				txtLblToppings.setVisibility(View.VISIBLE);
				layTableTopping.setVisibility(View.VISIBLE);
			}

			rltotal.setVisibility(View.VISIBLE);
			tvtotaltitle.setVisibility(View.VISIBLE);
			txtTotal.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops the first entry with the given cartid from the offer-detail list and then from the
	 * cart list, saving each list back. The two blocks are separate, so a JSON error in one does
	 * not stop the other.
	 */
	private void clearFromSharedPref(int cartid)
	{
		Log.d("System out", "remove from pref: cartid: "+cartid);
		try {
			JSONArray jsonArray = new JSONArray(PrefUtils.getCartOfferMenu(prefs));
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject cartDetail1 = jsonArray.getJSONObject(i);
				int cartid_ = cartDetail1.getInt("cartid");  
				if (cartid == cartid_)
				{  

					JSONArray jsonArrayNew=remove(i,jsonArray);
					PrefUtils.saveCartOfferMenu(prefs, jsonArrayNew);

					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			JSONArray jsonArray = new JSONArray(PrefUtils.getCart(prefs));
			for (int i = 0; i < jsonArray.length(); i++) 
			{
				JSONObject cartDetail1 = jsonArray.getJSONObject(i);
				int cartid_ = cartDetail1.getInt("cartid");  
				if (cartid == cartid_)
				{  
					JSONArray jsonArrayNew=remove(i,jsonArray);
					PrefUtils.saveCart(prefs, jsonArrayNew);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a new array without element idx and leaves the input array unchanged. asList skips
	 * non-object elements, so idx equals the array index only when every element is an object.
	 */
	public static JSONArray remove(int idx, JSONArray from) {
	    final List<JSONObject> objs = asList(from);
	    objs.remove(idx);

	    final JSONArray ja = new JSONArray();
	    for (final JSONObject obj : objs) {
	        ja.put(obj);
	    }

	    return ja;
	}

	/**
	 * Uses optJSONObject, so null or non-object elements are silently left out instead of
	 * throwing.
	 */
	public static List<JSONObject> asList(final JSONArray ja) {
	    final int len = ja.length();
	    final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
	    for (int i = 0; i < len; i++) {
	        final JSONObject obj = ja.optJSONObject(i);
	        if (obj != null) {
	            result.add(obj);
	        }
	    }
	    return result;
	}
	/**
	 * Validates the quantity, looks for an identical line (same item, price type and topping set),
	 * writes the line to the database, and then appends or replaces the JSON cart entry. When
	 * editing, the original entry is dropped first so the new version can be added fresh.
	 */
	private void addtocart() {
		
		try
		{
			JSONObject objtbl = new JSONObject();
			boolean flg=false;
			// remove returns a new array, so this reference still holds the unedited cart and is
			// put back when the quantity check fails, which undoes the in-memory removal.
			JSONArray objOrderListBeforeEdit = objOrderList1;
			int editedCartId = 0;
			boolean isEditedRemoved = false;
			Log.d("System out", "before: objOrderList1.length(): "+objOrderList1.length() +"\n DETAIL: "+objOrderList1.toString());
				
			// Editing: the original line is dropped first from the in-memory list, and from the
			// database once the quantity is valid. The edited version is then added fresh and never matched as a duplicate of
			// itself. An entry without "cartid" counts as cartid 0. Only the first match is
			// removed.
			if(isFromOrder)
			{
					for(int i=0;i<objOrderList1.length();i++)
					{
						JSONObject entry = objOrderList1.getJSONObject(i);
						int cartid=0;
						if(entry.has("cartid"))
						{
							cartid=entry.getInt("cartid");
						}
						
						if(Integer.parseInt(entry.getString("MenuItemId"))==objShopcart.MenuItemId &&
								Integer.parseInt(entry.getString("PriceTypeId"))==objShopcart.typeid
								&& objShopcart.cartid== cartid)
						{
							Log.d("System out", "in remove");
							objOrderList1 = remove(i,objOrderList1); 
							Log.d("System out", "cartDetail: update remove: objOrderList1: "+objOrderList1);
							
							editedCartId = cartid;
							isEditedRemoved = true;
							
							break;
						}
						
					}
			}
			
			Log.d("System out", "AFTER: objOrderList1.length(): "+objOrderList1.length()+"\n DETAIL: "+objOrderList1.toString());
			
			EditText txtQty= (EditText)findViewById(R.id.txtQty);
			int defaultPosition =-1;
			
			// An empty field shows the stored "insert-qty-msg" text, or a fixed fallback when that
			// message is missing or blank; nothing is saved.
			if(txtQty.getText().length() == 0){
				objOrderList1 = objOrderListBeforeEdit;
				clsAlertMessage objAltMsg = dbHelper.RetriveMessage("insert-qty-msg");
				if(objAltMsg!=null){
					if(!"".equals(objAltMsg.Message)){
						cm.showAlert(objAltMsg.Message);
					}else{
						cm.showAlert("Please enter quantity");
					}
				}else{
					cm.showAlert("Please enter quantity");
				}
				
			}
			else if(Integer.parseInt(txtQty.getText().toString())<=0){
				objOrderList1 = objOrderListBeforeEdit;
				cm.showAlert("Quantity must be a greater then zero");
			}else{
				
				// Duplicate search: for an entry with the same item and price type, cnt counts
				// saved topping ids found in the current selection. The entry matches only when
				// cnt equals both list sizes, for plain and extra toppings alike. Example: saved
				// [3,7] and selected [7,3] give cnt 2, a match, so defaultPosition = k and flg =
				// false; selected [3] gives cnt 1 against 2, so flg = true.
				if(objOrderList1.length() > 0)
				{
				int cntMain=0;
				for(int k=0;k<objOrderList1.length();k++)
				{
					JSONObject entry = objOrderList1.getJSONObject(k);
					if(entry!=null && entry.toString()!="" && entry.has("MenuItemId") && entry.has("PriceTypeId"))
					{
						if(Integer.parseInt(entry.getString("MenuItemId"))==menuitemid &&
							Integer.parseInt(entry.getString("PriceTypeId"))==priceTypeId)
						{
							Log.d("System out", "entry.getString(\"Topping\"): "+entry.getString("Topping"));
							JSONArray ja = new JSONArray(entry.getString("Topping"));
							
							int cnt=0;
							for(int i=0;i<ja.length();i++)
							{
								JSONObject jobj = ja.getJSONObject(i);
								  
								for(HashMap<String, String> entryTop : objListTopping)
								{
									if(Integer.parseInt(jobj.get("id").toString()) == Integer.parseInt(entryTop.get("id").toString()) )
									{
										cnt=cnt+1;
									}
								} 						
							}	
							
							Log.d("System out", "entry.getString(\"ExtraTopping\"): "+entry.getString("ExtraTopping"));
							JSONArray ja1 = new JSONArray(entry.getString("ExtraTopping"));
							
							 
							int cnt1=0;
							for(int i=0;i<ja1.length();i++) 
							{
								JSONObject jobj = ja1.getJSONObject(i);
								
								for(HashMap<String, String> entryTop : objListToppingExtraToppings)
								{
									if(Integer.parseInt(jobj.get("id").toString())==Integer.parseInt(entryTop.get("id").toString()) )
									{
										cnt1=cnt1+1;
									}
								}
								 
								
							} 
							
							  
							if(cnt==objListTopping.size() && cnt==ja.length() && cnt1==objListToppingExtraToppings.size() && cnt1==ja1.length())
							{
								flg=false;
								defaultPosition = k;
								 
								Log.d("System out", "flg:false");
								break;
							}
							else
							{
								flg=true;
							}
						}
						else
						{
							cntMain=cntMain+1;
						}
					}
					
				}
				// When every entry belongs to another item or price type, the line is new; an
				// empty cart is also new.
				if(cntMain==objOrderList1.length())
				{
					flg=true;
					
				}
				
				}
				else
				{
					flg=true;
				}
				// CategoryId and TopTypeId are fixed at 0 for offer lines, and IsOffer marks the
				// row as an offer.
				clsCart objcart = new clsCart(); 

				objcart.CategoryId = 0;
				objcart.LocationId = PrefUtils.getLocation(prefs);
				objcart.MenuItemId = menuitemid;
				objcart.PriceTypeId = priceTypeId;
				objcart.Quantity = Integer.parseInt(txtQty.getText().toString());
				objcart.TopTypeId = 0;
				objcart.UserId = PrefUtils.getUser(prefs);
				 
				Date date = new Date();
				// The creation time in epoch milliseconds, stored as a string.
				objcart.date = String.valueOf(date.getTime());

				objcart.IsOffer=true;
				List<HashMap<String, String>> objListToppingTemp  = new ArrayList<HashMap<String, String>>();
				// Plain and extra toppings go to the database as one combined list.
				objListToppingTemp.addAll(objListTopping);
				objListToppingTemp.addAll(objListToppingExtraToppings);

				 // The original row is deleted from the database only here, after the quantity has
				 // passed validation, so a rejected quantity leaves both the database and the JSON
				 // cart untouched.
				 if(isEditedRemoved)
				 {
					 dbHelper.deleteCartItem(editedCartId);
				 }
				 String cartValue=dbHelper.InsertCart(objcart,objListToppingTemp,1);

				 
				 // InsertCart answers "cartid::flag", for example "42::false" gives cartid 42 and
				 // flag "false"; only "false" lets the save continue, and any other flag shows the
				 // 999-item limit alert.
				 String []catDetail = cartValue.split("::");
				 int cartid = Integer.parseInt(catDetail[0]);
				 

			        Log.i("System out","cartid: " +cartid+", flg: "+flg+", catAdd:"+catDetail[1]);
				 String canShow = catDetail[1];
				 if(canShow.equalsIgnoreCase("false"))
				 {
					 try 
					 {
						 // Appends {cartid, offerdtls} to the stored offer-detail list; if the
						 // stored value does not parse, the catch starts a new list holding only
						 // this record.
						 JSONArray jsonArray = new JSONArray(PrefUtils.getCartOfferMenu(prefs));
						 JSONObject jsonObject=new JSONObject();
						 jsonObject.put("cartid", cartid);
						 jsonObject.put("offerdtls", offerdtls.toString());
						 jsonArray.put(jsonObject);
						 PrefUtils.saveCartOfferMenu(prefs, jsonArray);
					 }
					 catch(Exception ex) 
					 {
						 ex.printStackTrace();
						 
						 JSONArray jsonArray=new JSONArray();
						 JSONObject jsonObject=new JSONObject();
						 jsonObject.put("cartid", cartid);
						 jsonObject.put("offerdtls", offerdtls.toString());
						 jsonArray.put(jsonObject);
						 PrefUtils.saveCartOfferMenu(prefs, jsonArray);
					 }
					 try 
					 {
						 // Copies imgurl and isMultiplePrice from the offer as strings; if either
						 // key is missing the exception is logged and the entry is saved without
						 // them.
						 JSONObject jsonObject=new JSONObject(offerdtls.toString());
						 objtbl.put("imgurl", ""+jsonObject.getString("imgurl"));
						 objtbl.put("isMultiplePrice", ""+jsonObject.getBoolean("isMultiplePrice"));
					 }
					 catch(Exception ex) {
						 ex.printStackTrace();
					 }
					 // flg true appends a new entry. flg false overwrites the matched entry at
					 // defaultPosition, so its Quantity becomes the value typed now instead of a
					 // sum.
					 if(flg==true)
					 {
						objtbl.put("MenuItemId", String.valueOf(menuitemid));  
						objtbl.put("MenuItemName", menuitemname);
						objtbl.put("PriceTypeId", String.valueOf(priceTypeId)); 
						objtbl.put("UserId","0");
						
						objtbl.put("LocationId", String.valueOf(PrefUtils.getLocation(prefs)));
						objtbl.put("Price", String.valueOf(itemPrice));
						objtbl.put("Quantity",txtQty.getText().toString()); 
						JSONArray toppings  = new JSONArray();
						for(HashMap<String, String> entry : objListTopping)
						{
							JSONObject object7 = new JSONObject();
							object7.put("id", entry.get("id"));
							object7.put("type", entry.get("type"));
							object7.put("price", entry.get("price"));
							toppings.put(object7);
						}
						
						objtbl.put("Topping", toppings.toString());
						
						Log.d("System out", "build:topping:  "+toppings.toString());
						
						JSONArray extratoppings  = new JSONArray();
						for(HashMap<String, String> entry : objListToppingExtraToppings)
						{
							JSONObject object7 = new JSONObject();
							object7.put("id", entry.get("id"));
							object7.put("type", entry.get("type"));
							object7.put("price", entry.get("price"));
							object7.put("labelText", entry.get("labelText"));
							object7.put("parameterId", entry.get("parameterId"));
							
							extratoppings.put(object7);
						}
						
						objtbl.put("ExtraTopping", extratoppings.toString());
						Log.d("System out", "if: build:extratoppings:  "+extratoppings.toString());
						objtbl.put("cartid",cartid);
						 
						objtbl.put("priceType", ""+priceType);
						objtbl.put("isOffer", 1);
						
					    objOrderList1.put(objtbl);
					 }
					 else
					 {
						 objtbl.put("MenuItemId", String.valueOf(menuitemid));  
							objtbl.put("MenuItemName", menuitemname);
							objtbl.put("PriceTypeId", String.valueOf(priceTypeId)); 
							objtbl.put("UserId","0");
							
							objtbl.put("LocationId", String.valueOf(PrefUtils.getLocation(prefs)));
							objtbl.put("Price", String.valueOf(itemPrice));
							objtbl.put("Quantity",txtQty.getText().toString()); 
							JSONArray toppings  = new JSONArray();
							for(HashMap<String, String> entry : objListTopping)
							{
								JSONObject object7 = new JSONObject();
								object7.put("id", entry.get("id"));
								object7.put("type", entry.get("type"));
								object7.put("price", entry.get("price"));
								toppings.put(object7);
							}
							
							objtbl.put("Topping", toppings.toString());
							
							Log.d("System out", "build:topping:  "+toppings.toString());
							
							JSONArray extratoppings  = new JSONArray();
							for(HashMap<String, String> entry : objListToppingExtraToppings)
							{
								JSONObject object7 = new JSONObject();
								object7.put("id", entry.get("id"));
								object7.put("type", entry.get("type"));
								object7.put("price", entry.get("price"));
								object7.put("labelText", entry.get("labelText"));
								object7.put("parameterId", entry.get("parameterId"));
								
								extratoppings.put(object7);
							}
							
							objtbl.put("ExtraTopping", extratoppings.toString());
							Log.d("System out", "else: build:extratoppings:  "+extratoppings.toString());
							objtbl.put("cartid",cartid);
							 
							objtbl.put("priceType", ""+priceType);
							objtbl.put("isOffer", 1);
							
							objOrderList1.put(defaultPosition,objtbl);
					 }

					 // The whole in-memory cart replaces the stored one, then the added or updated
					 // confirmation is shown.
					 PrefUtils.saveCart(prefs, objOrderList1);

					 Log.d("System out", "getCart: "+PrefUtils.getCart(prefs));

					 Log.d("System out", "getCart: "+PrefUtils.getCart(prefs));
					 
					insertMessage();
					
				 }
				 else
				 {
					 maxItemtalert();
				 }
				
				
			}
		
		 }catch(JSONException e)
		 {
			 e.printStackTrace(); 
		 }
		
	}
	
	/**
	 * Alert for the 999-item limit. OK reloads the cart from preferences and refreshes the footer
	 * total; the view-order button opens the order screen and closes this one.
	 */
	public void maxItemtalert()
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		
		Typeface fontbtn= Utils.AvenirNext(offerdtlsActivity.this);
		
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.additemtocartalertlayout, null);
		view.setLayoutParams(lp);
		
		TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText("Number of items should not be more than 999.");
		
		Button btnNo = (Button)view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText(""+getString(R.string.OK));
		
		Button btnYes = (Button)view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText(""+getString(R.string.VIEWORDER)); 
		
		btnNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				try
				{
					objListTopping.clear();
					String strjson=PrefUtils.getCart(prefs);
					
					if(strjson!=null && strjson!="")
					{
						objOrderList1= new JSONArray(strjson);
					}
				}catch(Exception ex){
					try
					{
						ex.printStackTrace();
					}catch(Exception ex1)
					{
						ex1.printStackTrace();
						return;
					}
				}
				try
				{
					float totalAmt = dbHelper.RetriveCartTotal();
					TextView txtOrderAmt = (TextView)findViewById(R.id.txtOrderAmt);
					txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
					
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			}
		});
		
		
		btnYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				try
				{
					Intent myIntent = new Intent(offerdtlsActivity.this, orderActivity.class);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 	
					finish();
					
				}catch(Exception e)
				{
					try
					{
						e.printStackTrace();
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
					
				}
				
				
			}
		});
		
		cm.showAlert(view);
		
	}
	
	public void Footer(){
		
		// The footer amount is the database cart total, and tapping it or the shop icon opens the
		// order screen.
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView)findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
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
		
		// The listener is added once per activity instance, so repeated Footer calls do not stack
		// listeners on the root view.
		if(!isRootLayoutListenerAdded)
		{
		isRootLayoutListenerAdded = true;
		final View activityRootView = findViewById(R.id.mainlayout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
		    new ViewTreeObserver.OnGlobalLayoutListener() 
		    {
		        @Override
		        public void onGlobalLayout() 
		        {
		            Rect r = new Rect();
		            activityRootView.getWindowVisibleDisplayFrame(r);
		            int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		            if (heightDiff <= 100)
		            {
		            	Button button = (Button)findViewById(R.id.btnAddtocart);
		            }
		         }
		    });
		}
		
		
	}

	/**
	 * Opens the order screen without finishing, so back returns here and onRestart refreshes the
	 * total.
	 */
	private void orderEvent() {
		Intent myIntent = new Intent(offerdtlsActivity.this, orderActivity.class);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 	
	}

	private void backEvent() {
		Log.d("System out", "back from offer detail menu");
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Back closes the screen through backEvent with the reverse slide; the method returns false
	 * for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			if(keyCode==KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return false;
	}
	
	/**
	 * Shared by all price rows; the row tag is the Integer index set in binItemPrice.
	 */
	View.OnClickListener mlist = new View.OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
				int position =Integer.parseInt(v.getTag().toString()); 
				getItemPrice(position,v);
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		// Runs once in edit mode: the saved quantity goes back into the field, which fires the
		// text watcher and sets qty.
		if(isFromOrder && tempIsFromOrder)
		{
			tempIsFromOrder=!tempIsFromOrder;
			EditText txtQty = (EditText)findViewById(R.id.txtQty);
			
			txtQty.setText(""+objShopcart.qty);
		}
		
		int defaultPositionOnUpdate =0;
 		// The default and replay work repeats on focus changes until a price row has been recorded
 		// in _selLoc.
 		if(_selLoc==-1)
 		{

			TableLayout layTable = (TableLayout)findViewById(R.id.layTable); //for main Menu 
			
			if(isFromOrder && objPr!=null)
			{
				// Picks the price row whose typeid and type name both equal the saved line; if
				// none match, row 0 stays the default.
				for(int i=0;i<objPr.size();i++)
				{
					if(objPr.get(i).typeid == objShopcart.typeid && 
							objPr.get(i).type.equalsIgnoreCase(""+objShopcart.type))
					{
						defaultPositionOnUpdate=i;
						break;
					}
				}
				
				
				//--for toppings
					TableLayout layTableTopping = (TableLayout) findViewById(R.id.layTableTopping); 
					// Replays the plain toppings: bindToppingPrice set flag "0" on saved rows and
					// "1" on the others, and one toggle each turns saved rows on (flag "1") and
					// others into the normal off state (flag "0").
					for(int i=0;i<layTableTopping.getChildCount();i++)
					{
						final TableRow tr = (TableRow) layTableTopping.getChildAt(i);
						showToppingView(tr, i);
					}
					
					
					LinearLayout ll_extratoppings = (LinearLayout)findViewById(R.id.ll_extratoppings);

					
					for(int j=0;j<ll_extratoppings.getChildCount();j++)
					{
						LinearLayout layout = (LinearLayout) ll_extratoppings.getChildAt(j);

						TableLayout tableLayout = (TableLayout) layout.findViewById(R.id.tblExtraTopping); 
						
												
						for(int i=0;i<tableLayout.getChildCount();i++)
						{
							final TableRow tableRow = (TableRow) tableLayout.getChildAt(i);
							Log.d("System out", "tableRow:tag: "+tableRow.getTag().toString()+", isMultiselect:"+allExtraToppings.get(j).get(i).isMultiselect);
							 
							
							//show default selected in case of radio button (single selection)
							String[] str=tableRow.getTag().toString().split(",");
							int position=Integer.parseInt(str[1]);
							int mainposition = Integer.parseInt(str[0]);
							final TableRow tr = (TableRow) tableLayout.getChildAt(i);
							// Multi-select rows are toggled by their hidden flag, like the plain
							// toppings above.
							if(allExtraToppings.get(j).get(i).isMultiselect)
							{
								showToppingViewExtraTopping(j, tr, i, allExtraToppings.get(j).get(i));
							}
							else
							{
								if(mainposition == -1 && position == -1)
								{
									toppingWithSingleSelection(j,i,tr,tableLayout);
									tableRow.setTag(j+","+i);
								}
							}
						}
					}
			}
			
			
			Log.d("System out", "onWindowFocusChanged: _selLoc: "+_selLoc);
			if(_selLoc==-1)
			{

				// Chooses the matched row in edit mode, otherwise row 0; getItemPrice sets
				// itemPrice and the total, and the null check covers an empty price table.
				final View v = layTable.getChildAt(defaultPositionOnUpdate);  //for main Menu 
				 
				if(v!= null)
				{
					getItemPrice(defaultPositionOnUpdate, v);
				}
			}
			else
			{
				final View v = layTable.getChildAt(_selLoc);
				
				if(v!=null)
				{
					getItemPrice(_selLoc, v);
				}
			}
 		}
		
		// Refreshes the footer total on every focus change.
		Footer();
	}
	/**
	 * flg 1 uses the already-liked text and any other value the liked-successfully text; each
	 * comes from the database message key or a fixed fallback. The cancel and login buttons are
	 * handled by MessageBoxClick through their ids.
	 */
	public void facebookMessage(int flg)
	{
		
		clsAlertMessage objmsg= dbHelper.RetriveMessage("items-added-to-cart");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		
		Typeface fontbtn= Utils.AvenirNext(offerdtlsActivity.this);
		
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.facebookmessagelayout, null);
		view.setLayoutParams(lp);
		
		TextView txtMessage = (TextView)view.findViewById(R.id.txtMessageFB);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		if(flg == 1)
		{
			
			clsAlertMessage objAltMsg = dbHelper.RetriveMessage("login_with_fb_to_share_already");
		if(objAltMsg!=null){
			if(!"".equals(objAltMsg.Message)){
				txtMessage.setText(globalfunction.ReplaceNewLine(objAltMsg.Message).toString());
			}else{
				txtMessage.setText(globalfunction.ReplaceNewLine("You have already liked this item today.\nLogin with facebook to earn reward points.").toString());
			}
		}else{
			txtMessage.setText(globalfunction.ReplaceNewLine("You have already liked this item today.\nLogin with facebook to earn reward points.").toString());
		}
		}
		else
		{
			clsAlertMessage objAltMsg = dbHelper.RetriveMessage("login_with_fb_to_share");
			if(objAltMsg!=null){
				if(!"".equals(objAltMsg.Message)){
					txtMessage.setText(globalfunction.ReplaceNewLine(objAltMsg.Message));
				}else{
					txtMessage.setText(globalfunction.ReplaceNewLine("Item liked successfully.\n Login with facebook to earn reward points."));
				}
			}else{
				txtMessage.setText(globalfunction.ReplaceNewLine("Item liked successfully.\n Login with facebook to earn reward points."));
			}
		}
		Button btnCancel = (Button)view.findViewById(R.id.btnCancelFB);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.cancel));
		
		Button btnUpdate = (Button)view.findViewById(R.id.btnUpdateFB);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.login)); 
		
		cm.showAlert(view);
			
	}
	
	/**
	 * Picks the updated or added message key by edit mode; when the key is missing the text keeps
	 * whatever the layout holds.
	 */
	public void insertMessage(){
		clsAlertMessage objmsg = null;
		if(isFromOrder){
			objmsg= dbHelper.RetriveMessage("items-updated-to-cart");	
		}else{
			objmsg= dbHelper.RetriveMessage("items-added-to-cart");
		}
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		
		Typeface fontbtn= Utils.AvenirNext(offerdtlsActivity.this);
		
		LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.updatemessagelayout, null);
		view.setLayoutParams(lp);
		
		TextView txtMessage = (TextView)view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		if(objmsg!=null){
			txtMessage.setText(globalfunction.ReplaceNewLine(objmsg.Message));
		}
		
		Button btnCancel = (Button)view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(""+getString(R.string.OK));
		
		Button btnUpdate = (Button)view.findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(""+getString(R.string.VIEWORDER)); 
		
		cm.showAlert(view);
	}
	
	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		cm.hide();
		if(v.getId() == R.id.btnCancel) // ok button 
		{
			cm.hide();
		}
		else if(v.getId() == R.id.btnUpdate) // view order button 
		{
			Intent myIntent = new Intent(offerdtlsActivity.this, orderActivity.class);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 	
			finish();
			cm.hide();
		}

		else if(v.getId() == R.id.btnCancelFB) // cancel button for facebook message
		{
			cm.hide();
			
		} 
		else if(v.getId() ==R.id.btnUpdateFB) // login button for facebook message
		{
			cm.hide();
			if(globalfunction.isOnline())
			{
				// Without a valid session the login dialog asks for "publish_stream" with request
				// code -1, and LoginDialogListener posts once login completes; with a session it
				// posts right away.
				if(!mFacebook.isSessionValid()) 
				{
					mFacebook.authorize(offerdtlsActivity.this, new String[]{"publish_stream"}, -1,new LoginDialogListener());
					
				}
				else
				{
					postWall();
				}
				
			}
			else
			{
				cm.showAlert("Internet connection is not available.");
			}
			
		}
		else if(v.getId() ==R.id.btnOkPopup) // ok button for public facebook post message
		{
			cm.hide();
		} 
	}
	//--share click
	public final class LoginDialogListener implements Facebook.DialogListener {
		
		/**
		 * Posts only if the session became valid; any exception logs out and shows the error as a
		 * toast. Error and cancel callbacks do nothing.
		 */
		@Override
		public void onComplete(Bundle values) {
			try {
				
				 if(mFacebook.isSessionValid())
				{
					 postWall();
				}	
			}
			catch(Exception error) { 
				clearCredentials();
				Toast.makeText(offerdtlsActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onFacebookError(FacebookError error) {
		}
		
		@Override
		public void onError(DialogError error) {
		}
		
		@Override
		public void onCancel(){
		}
		
		private void clearCredentials() {
			try { 
				mFacebook.logout(offerdtlsActivity.this);  
			} catch(MalformedURLException e) {
				e.printStackTrace();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public void postWall(){
		// With no item image, the logo URL of the restaurant returned by GetRestaurant(96) is
		// used; if that is also blank, the picture falls back to a string resource.
		if(shareLink.length() == 0){
			clsRestaurant objrest = dbHelper.GetRestaurant(96);
			shareLink = objrest.Logourl;
		}
	Bundle parameters = new Bundle(); 
		parameters.putString("description", shareName +" is my favourite at "+getString(R.string.app_name)); 
		
		if(shareLink!=null && !shareLink.trim().equalsIgnoreCase(""))
		{
			parameters.putString("picture", shareLink);
		} 
		else
		{
			parameters.putString("picture", ""+getString(R.string.fbpicturelink)); 
		}
		parameters.putString("link", ""+getString(R.string.fbwebsitelink));   
		
		parameters.putString("name",shareName);
		
		// The "actions" parameter is a JSON object string built by hand from the app name and the
		// website link.
		parameters.putString("actions", "{\"name\":\""+getString(R.string.app_name)+"\",\"link\":\""+getString(R.string.fbwebsitelink)+"\"}"); 

		mFacebook.dialog(offerdtlsActivity.this, "feed", parameters,
				new Facebook.DialogListener() {

			@Override
			public void onComplete(Bundle values) 
			{
				Log.d("System out", "menuitemdetail: values: "+values);
				if(!values.isEmpty())
				{
					
					// Only a result containing "post_id" counts as a real post; a cancelled or
					// empty dialog result does nothing.
					if (values.containsKey("post_id")==true)
					{   
						// A logged-in user (id above 0) triggers the reward request; guests only
						// see a success alert.
						if(PrefUtils.getUser(prefs)>0){ 
							try
							{
								String url = "http://backend.example/AppPostingData.ashx?appref=menuitemsharing&restaurantid=%d1&menuitemid=%d2&locationid=%d3";
								
								// Fills the three placeholders; each replace targets its own
								// token, so "%d1" never touches "%d2" or "%d3".
								url = url.replace("%d1", "96"); 
								url = url.replace("%d2", "" + menuitemid); 
								url = url.replace("%d3", "" + PrefUtils.getLocation(prefs));
								
								
								Log.d("System out", "url : " + url);
								List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
								objvaluepair.add(new BasicNameValuePair("customerId", String.valueOf(PrefUtils.getUser(prefs))));
								
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
								objvaluepair.add(new BasicNameValuePair("creationdate", simpleDateFormat.format(new Date())));
								
								
								// API id 31 sends the reply to setBackApiResponse case 31.
								HttpHelper httpHelper = new HttpHelper(offerdtlsActivity.this,31, "Loading..", objvaluepair); 
								
								httpHelper.execute("POSTPAIR", url, null);
								
							}
							catch(Exception ex){
								ex.printStackTrace();
								Toast.makeText(offerdtlsActivity.this, ex.toString(), Toast.LENGTH_SHORT).show();
							} 
							
						}else{
							try{
								clsAlertMessage objAltMsg = dbHelper.RetriveMessage("fb-share-success");
								if(objAltMsg!=null){
									if(!"".equals(objAltMsg.Message)){
										// Stored messages hold a literal backslash-n, which is
										// turned into the system line separator.
										cm.showAlert(objAltMsg.Message.replace("\\n", System.getProperty("line.separator")));
									}else{
										cm.showAlert("Post successfully shared on facebook".replace("\\n", System.getProperty("line.separator")));
									}
								}else{
									cm.showAlert("Post successfully shared on facebook".replace("\\n", System.getProperty("line.separator")));
								}
							}catch(Exception e){e.printStackTrace();}
						}
					}
				}
			}

			@Override
			public void onFacebookError(FacebookError e) {
				cm.showAlert(e.getMessage());
				
			}

			@Override
			public void onError(DialogError e) {
				cm.showAlert(e.getMessage());
				
			}

			@Override
			public void onCancel() {
				
				
			}

		});
	}
	
	@Override
	public void setBackApiResponse(String strResult, int APIID) {
		Log.d("System out", "in api response");
		switch(APIID)
		{
		case 31:
			JSONObject jsonObject;
			try {
				//--update user points on server
				Log.d("System out", "user detail: " + strResult.toString());
					
				jsonObject = new JSONObject(strResult);
				if(jsonObject.has("status"))
				{
					if(jsonObject.getString("status").equalsIgnoreCase("success"))
					{
						
						if(jsonObject.has("result"))
						{
							JSONObject object = jsonObject.getJSONObject("result");
							cm.showAlert("Thanks for sharing, you have earned %d reward point(s).".replace("%d", ""+object.getString("points")));
						}
					}
					else
					{
						cm.showAlert(jsonObject.getString("result"));
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	
	
	private clsMenuItem getclsMenuItem() {
		// Returns null if offerdtls does not parse; if a later key is missing, the object created
		// before the failing read is returned with only the fields read so far.
		clsMenuItem clsMenuItem = null;
		try {
			JSONObject jsonObject = new JSONObject(offerdtls);
			Log.d("System out", "jsonObject: " + jsonObject.toString());
			clsMenuItem = new clsMenuItem();
			clsMenuItem.MenuItemId = jsonObject.getInt("menuitemId");
			clsMenuItem.MenuItemName = jsonObject.getString("menuItemName");
			clsMenuItem.ImgURL = jsonObject.getString("imgurl");
			clsMenuItem.ThumbimgURL = jsonObject.getString("thumbimgurl");
			clsMenuItem.Description = jsonObject.getString("description");
			clsMenuItem.Totallikes = jsonObject.getInt("totallikes");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clsMenuItem;
	}
	//--
	public void bindItem(int iid)
	{
		try
	 	{
			// Every field comes from the offer JSON; the iid argument is only passed on to the
			// bind helpers.
			clsMenuItem objmenuitem = getclsMenuItem();
			if(objmenuitem!=null)
			{
				menuitemid = objmenuitem.MenuItemId;
				menuitemname = objmenuitem.MenuItemName;
				Log.d("System out", "after bind menuitemid: " + menuitemid);
				
				shareName = objmenuitem.MenuItemName;
				// The share text is the description with HTML markup converted to plain text.
				shareDtls = Html.fromHtml(String.valueOf(objmenuitem.Description)).toString();
				shareLink = objmenuitem.ThumbimgURL;
				menuItemURL=objmenuitem.ThumbimgURL;
				
				TextView txtLblPrice = (TextView)findViewById(R.id.txtLblPrice);
				
				txtLblPrice.setTypeface(font);
				
				
				Button btnAddtocart = (Button)findViewById(R.id.btnAddtocart);
				btnAddtocart.setTypeface(font1);
				
				TextView txtItemname = (TextView)findViewById(R.id.txtItemname);
				txtItemname.setTypeface(font, Typeface.BOLD);
				 
	            txtItemname.setText(objmenuitem.MenuItemName);
	            
				TextView txtLike = (TextView)findViewById(R.id.txtLike); 
				if(txtLike != null)
				{
					txtLike.setText(String.valueOf(objmenuitem.Totallikes));
				}
	            
	           // An empty or blank description hides the whole details block.
	           if(objmenuitem.Description.toString().trim().length() > 0)
				{
					TextView txtDtls = (TextView)findViewById(R.id.txtDtls); 
					if(txtDtls != null)
					{
						txtDtls.setText(String.valueOf(Html.fromHtml(objmenuitem.Description)));
					}
					txtDtls.setTypeface(font1); 
					TextView txtLblDtls = (TextView)findViewById(R.id.txtLblDtls);
					txtLblDtls.setTypeface(font);
					
					
				}
				else
				{
					LinearLayout layDtls = (LinearLayout)findViewById(R.id.layDtls);
					layDtls.setVisibility(View.GONE);
				}
				
				ImageView view1 =(ImageView)findViewById(R.id.imgDislike);
				 
				ImageView imgItem = (ImageView)findViewById(R.id.imgItem);

				// Offline, or with no image URL, the image view is hidden; otherwise the loader
				// caches in memory and on disk and shows a placeholder on an empty URL or failure.
				if(globalfunction.isOnline())
				{
						imgItem.setVisibility(View.VISIBLE);
					 if(imgItem!=null && objmenuitem.ImgURL!=null && !objmenuitem.ImgURL.equalsIgnoreCase(""))
					 {
						 DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.noimage)
							.showImageOnFail(R.drawable.noimage)
							.cacheInMemory(true)
							.cacheOnDisc(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.displayer(new RoundedBitmapDisplayer(0))
							.build();
							
							ImageLoader imageLoader1 = ImageLoader.getInstance();
		                    imageLoader1.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		                    
						 imageLoader1.displayImage(objmenuitem.ImgURL,imgItem,options);
					 }
					 else
					 {
						 imgItem.setVisibility(View.GONE);
					 }
				}
				else
				{
					 imgItem.setVisibility(View.GONE);
				}
				
				prefs = getSharedPreferences("restapp", MODE_PRIVATE);
				// Builds the price rows, the topping rows and the option sections, then the status
				// icons; onWindowFocusChanged depends on these rows existing.
				binItemPrice(iid);
				bindToppingPrice(iid);	
				bindExtraToppingPrice(iid);

				bindStatus(iid);
				
				ImageView imgDislike = (ImageView)findViewById(R.id.imgDislike);
				imgDislike.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						globalfunction.ButtonClickEffect(v);
						SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
					    String format = s.format(new Date());
						
						try {
							// The record uses flag 0 for a dislike; it is inserted only if
							// ExistLikeDislike reports none yet, but the thank-you alert appears
							// either way.
							JSONObject objj = new JSONObject("{\"menuItemId\":\""+menuitemid+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"date\":\""+format+"\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
							if(!dbHelper.ExistLikeDislike(objj, 0))
							dbHelper.InsertLikeDislike(objj);
							clsAlertMessage objAltMsg = dbHelper.RetriveMessage("dislike-successful");
							if(objAltMsg!=null){
								if(!"".equals(objAltMsg.Message)){
									cm.showAlert(globalfunction.ReplaceNewLine(objAltMsg.Message));
								}else{
									cm.showAlert(globalfunction.ReplaceNewLine("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback."));
								}
							}else{
								cm.showAlert(globalfunction.ReplaceNewLine("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback."));
							}
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
				
				ImageView imgbgLikeDis = (ImageView)findViewById(R.id.imgbgLikeDis);
				imgbgLikeDis.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						globalfunction.ButtonClickEffect(v);
						
						SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
						String format = s.format(new Date());
						 
						try
						{
							ImageView imgHeart =(ImageView)findViewById(R.id.imgHeart);
								
								// Grows the heart to 1.5 times around its centre for 400, then
								// snaps back because fill-after is false.
								ScaleAnimation ani = new ScaleAnimation(1.0f, 1.5f,1.0f, 1.5f, Animation.RELATIVE_TO_SELF,0.5f,  Animation.RELATIVE_TO_SELF, 0.5f ); 
								ani.setDuration(400);
								ani.setFillAfter(false);

								imgHeart.startAnimation(ani);
							
							JSONObject objj = new JSONObject("{\"menuItemId\":\""+menuitemid+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"1\",\"dislikes\":\"0\",\"date\":\""+format+"\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
							
							// A new like shows the favourite icon, stores the record, updates the
							// menu item and adds 1 to the shown count, then asks to log in or
							// posts; a repeat like only asks to log in (flg 1) or posts.
							if(!dbHelper.ExistLikeDislike(objj, 1)){
								ImageView ivmyfav = (ImageView)findViewById(R.id.ivmyfav);
								ivmyfav.setVisibility(View.VISIBLE);
								
								dbHelper.InsertLikeDislike(objj);
								dbHelper.UpdateMenuItem(menuitemid, true);
								TextView txtLike= (TextView)findViewById(R.id.txtLike);
								txtLike.setText(String.valueOf(Integer.parseInt(txtLike.getText().toString())+1));

								if(!mFacebook.isSessionValid()) 
								{ 
									facebookMessage(0);
								}
								else
								{
									postWall();
								}
							}
							else
							{
								if(!mFacebook.isSessionValid()) 
								{
									facebookMessage(1);
								}
								else
								{
									postWall();
								}
							}
							
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
				});
				 
				 
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private ArrayList<clsPriceToppings> clsPriceToppings()
	{
		// Returns null when "PriceList" cannot be read, and a partial list when an element fails
		// after some were parsed.
		ArrayList<clsPriceToppings> clsPriceToppings = null;
		try {
			JSONObject jsonObjectMain = new JSONObject(offerdtls);
			Log.d("System out", "clsPriceToppings: jsonObject: " + jsonObjectMain.toString());
			
			JSONArray jsonArray = jsonObjectMain.getJSONArray("PriceList");
			
			clsPriceToppings = new ArrayList<clsPriceToppings>();
			 
			for (int k = 0; k < jsonArray.length(); k++) 
			{
				clsPriceToppings clsPriceToppings1 = new clsPriceToppings();
				
				JSONObject jsonObject = jsonArray.getJSONObject(k);

				clsPriceToppings1.typeid = jsonObject.getInt("typeid");
				clsPriceToppings1.type = jsonObject.getString("type");
				clsPriceToppings1.price = (float) jsonObject.getDouble("price");
				
				clsPriceToppings.add(clsPriceToppings1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clsPriceToppings;
	}
	public void binItemPrice(int iid)
	{
		PrefUtils.getLocation(prefs);
		
		objPr = clsPriceToppings();
		Log.d("System out", "bindprice: "+objPr.toString());
		// Each row is tagged with its index and shares the mlist listener; with no prices the
		// price section, the add-to-cart button and the total box are hidden.
		adpItemPrice adapter =  new adpItemPrice(this,R.layout.listmenuitemprice,objPr);
 		
		//hide price section if no price available
		if(adapter.getCount() > 0)
		 {
			 TextView txtLblPrice = (TextView)findViewById(R.id.txtLblPrice); 
			 txtLblPrice.setVisibility(View.VISIBLE);
			 
			 TableLayout layTable = (TableLayout)findViewById(R.id.layTable);
			 layTable.setVisibility(View.VISIBLE); 
			 
			 for(int i =0;i<adapter.getCount();i++)
			 { 
				 TableRow tr = new TableRow(this);
				 tr.addView(adapter.getView(i, null, null));
				 tr.setTag(Integer.valueOf(i));
				 tr.setOnClickListener(mlist);
				 layTable.addView(tr);
			 }
		 } 
		 else
		 { 
			 TextView txtLblPrice = (TextView)findViewById(R.id.txtLblPrice); 
			 txtLblPrice.setVisibility(View.GONE);
			 
			 TableLayout layTable = (TableLayout)findViewById(R.id.layTable);
			 layTable.setVisibility(View.GONE);
			 Button btnAddtocart = (Button)findViewById(R.id.btnAddtocart);
			 btnAddtocart.setVisibility(View.GONE);
			 RelativeLayout rltotal= (RelativeLayout)findViewById(R.id.rltotal);
			 rltotal.setVisibility(View.GONE);
		 }
	}	
	
	public void getItemPrice(final int position,View view)
	{
		final TableRow tr = (TableRow) view;
		float toppingPrice = 0,totalPrice=0;
		// A tap on the already selected row does nothing.
		if(position != _selLoc)
		{
			// The listener is detached during the animation so repeated taps cannot start it
			// twice; the delayed task attaches it again.
			tr.setOnClickListener(null);
			clsPriceToppings objcls = objPr.get(position);
			
				if(objcls!=null)
				{
					itemPrice = objcls.price;
					priceTypeId = objcls.typeid;
					priceType=objcls.type;
					
					if(objListTopping.size() > 0){
						 for(HashMap<String, String> map : objListTopping){
							toppingPrice+= Float.parseFloat(map.get("price"));
						}
					}
					
					if(objListToppingExtraToppings!=null && objListToppingExtraToppings.size() > 0){
						 for(HashMap<String, String> map : objListToppingExtraToppings){
							toppingPrice+= Float.parseFloat(map.get("price"));
						}
					}
					
					TextView txtTotalTitle = (TextView)findViewById(R.id.txttotaltitle);
					txtTotalTitle.setTypeface(font1);
					
					TextView txtPrice = (TextView)findViewById(R.id.txtTotal);
					
					// Same formula as elsewhere: (base price + selected toppings) × qty.
					totalPrice=(itemPrice+toppingPrice)*qty;
					txtPrice.setText(globalfunction.formatCurrency(totalPrice, dbHelper));
					
				}	
			showView(view, position);
			
			
			// -- animation over
			TimerTask task = new TimerTask() { 
				   @Override
				   public void run() { 
					   runOnUiThread(new Runnable() {
				       @Override
				       public void run() {
				    	   // hideView reads _selLoc, so the old row must be unselected before
				    	   // _selLoc moves to the new position.
				    	   if(_selLoc >-1)
							{
								hideView();
							}
							
							_selLoc= position; 
				    	   tr.setOnClickListener(mlist);
				       }
				    });
				  }
				};

				// The task runs once after the 700 passed to scheduleOnce, and its body posts the
				// view changes back with runOnUiThread.
				scheduleOnce(task, 700);
			
			
		}
		
	}
	
	 public void showView(View v,int position)
	 {
		 //get animation properties from xml
		 Animation _animoption = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwinty);
		 Animation _animfont = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmall);
		 
		 //individual menu
		   RelativeLayout relMast = (RelativeLayout) v.findViewById(R.id.relMaster);
		   View viewBackColor = (View)relMast.getChildAt(0); 
		   LinearLayout objLinLay = (LinearLayout)relMast.getChildAt(1);
		   TextView txtLoc = (TextView)objLinLay.getChildAt(0);
		   TextView txtPrice = (TextView)objLinLay.getChildAt(1);
		   RelativeLayout relOptionimv1 = (RelativeLayout)relMast.getChildAt(2);
		   ImageView imgTick=(ImageView)relOptionimv1.getChildAt(1);
		   //set option background
		   
		   if(position%2 !=0)
		   {
			   relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);
			   viewBackColor.setBackgroundColor( Color.parseColor("#7BC1BF"));
		   }
		   else
		   {
			   relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
			   viewBackColor.setBackgroundColor( Color.parseColor("#DF644F"));
		   } 
		   
		   relOptionimv1.startAnimation(_animoption);
		   
		   imgTick.setVisibility(View.VISIBLE);
		   
		   AlphaAnimation objalpha= new AlphaAnimation(0.0f, 1.0f); 
		   
		   objalpha.setDuration(200);
		   objalpha.setFillAfter(true);
		   imgTick.startAnimation(objalpha);
		   
		 //scale bar
		   ScaleAnimation objScale= new ScaleAnimation(0.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
		   objScale.setDuration(600); 
		   objScale.setFillAfter(true);
		   
		   viewBackColor.setVisibility(View.VISIBLE);
		   viewBackColor.startAnimation(objScale);
		   txtLoc.setTextColor(Color.WHITE);
		   txtLoc.startAnimation(_animfont);
		   
		   txtPrice.setTextColor(Color.WHITE);
		   
	 }
	 public void hideView()
	 {
		//get animation properties from xml
		 Animation _animoption1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwintyreserve);
		 Animation _animfont1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmallreserve);
		 
		 TableLayout layTable = (TableLayout)findViewById(R.id.layTable);
		 // Works on the row at _selLoc, so it is called only when _selLoc is above -1.
		 View vp =layTable.getChildAt(_selLoc);
		 //individual menu
		   RelativeLayout relMast1 = (RelativeLayout) vp.findViewById(R.id.relMaster);
		   View viewBackColor = (View)relMast1.getChildAt(0); 
		   LinearLayout objLinLay1 = (LinearLayout)relMast1.getChildAt(1);
		   TextView txtLoc1 = (TextView)objLinLay1.getChildAt(0);
		   TextView txtPrice1 = (TextView)objLinLay1.getChildAt(1);
		   RelativeLayout relOptionimv11 = (RelativeLayout)relMast1.getChildAt(2);
		   ImageView imgTick1=(ImageView)relOptionimv11.getChildAt(1);
		   
		   ScaleAnimation objScale= new ScaleAnimation(1.0f,0.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
		   objScale.setDuration(600); 
		   objScale.setFillAfter(true);
		   
		   
		   viewBackColor.startAnimation(objScale); 
		   
		   AlphaAnimation objalpha= new AlphaAnimation(1.0f, 0.0f);
		   objalpha.setDuration(200);
		   objalpha.setFillAfter(true);
		   imgTick1.startAnimation(objalpha); 
		   
		   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relOptionimv11.getWidth(), relOptionimv11.getHeight());
		   
		   // Rows fall back to their unselected backgrounds by parity of _selLoc.
		   if(_selLoc%2 ==0)
		   {
			   relOptionimv11.setBackgroundResource(R.drawable.curvg);
		   }
		   else
		   {
			   relOptionimv11.setBackgroundResource(R.drawable.curvo);
		   }
		   relOptionimv11.startAnimation(_animoption1);
		   txtLoc1.setTextColor(Color.BLACK);
		   txtLoc1.startAnimation(_animfont1);
		   
		   txtPrice1.setTextColor(Color.BLACK);
	 }
	//show topping price
	private ArrayList<clsPriceToppings> priceToppings()
	{
		ArrayList<clsPriceToppings> clsPriceToppings = null;
		try {
			// Same parsing as the price list, but from "ToppingsList"; null when that array cannot
			// be read.
			JSONObject jsonObjectMain = new JSONObject(offerdtls);
			
			JSONArray jsonArray = jsonObjectMain.getJSONArray("ToppingsList");
			clsPriceToppings = new ArrayList<clsPriceToppings>();
			for (int k = 0; k < jsonArray.length(); k++) 
			{
				clsPriceToppings clsPriceToppings1 = new clsPriceToppings();
				
				JSONObject jsonObject = jsonArray.getJSONObject(k);

				clsPriceToppings1.typeid = jsonObject.getInt("typeid");
				clsPriceToppings1.type = jsonObject.getString("type");
				clsPriceToppings1.price = (float) jsonObject.getDouble("price");
				
				clsPriceToppings.add(clsPriceToppings1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return clsPriceToppings;
	}

	private ArrayList<clsCartTopping> getCartToppingsFromShared(int cartid)
	{
		// Also reloads objOrderList1 from preferences. Toppings of every entry whose cartid, read
		// as a string, equals the given id are collected; an entry without "cartid" throws and
		// ends the scan with what was collected so far.
		ArrayList<clsCartTopping> objcarttop=new ArrayList<clsCartTopping>();
		try
		{
			String strjson=PrefUtils.getCart(prefs);

			if(strjson!=null && strjson!="")
			{
				objOrderList1= new JSONArray(strjson);
					
	            for(int i=0;i<objOrderList1.length();i++)
				{
					JSONObject object = objOrderList1.getJSONObject(i);
					if(object.getString("cartid").equalsIgnoreCase(""+cartid) && object.has("Topping"))
					{
						String toppingarray = object.getString("Topping");
						Log.d("System out", "toppingarray:"+toppingarray);
						JSONArray toppings = new JSONArray(toppingarray);
						for(int j=0;j<toppings.length();j++)
					    {
							JSONObject tops = toppings.getJSONObject(j);
							
							clsCartTopping objCart = new clsCartTopping();
							objCart.top_typeId = tops.getInt("id");
							objCart.price = (float)Float.parseFloat(tops.getString("price"));
							objCart.cartid = cartid;
							objCart.toptypename = tops.getString("type");
							
							objcarttop.add(objCart);
					    }
						
						 
					}
					
				}
				
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return objcarttop;
	}
	
	public void bindToppingPrice(int iid)
	{
		ArrayList<clsCartTopping> objcarttop = new ArrayList<clsCartTopping>();
		// Outside edit mode the list stays empty and no saved state is marked.
		if(objShopcart!=null)
		{
			objcarttop=getCartToppingsFromShared(objShopcart.cartid);
		}
		
		PrefUtils.getLocation(prefs);
		
		objToppingPr = priceToppings();
		adpItemToppings adapterTopping =  new adpItemToppings(this,R.layout.listmenuitemtoppingprice,objToppingPr);
 		
		Log.d("System out", "objToppingPr: " + objToppingPr + ", adapterTopping.getCount(): " + adapterTopping.getCount());
		//hide topping section if no topping available
		
		if(adapterTopping.getCount() > 0)
		 {
			 TableLayout layTableTopping = (TableLayout)findViewById(R.id.layTableTopping);
			 layTableTopping.setVisibility(View.VISIBLE); 
			 
			 for(int i =0;i<adapterTopping.getCount();i++)
			 { 
				 TableRow tr = new TableRow(this);
				 tr.addView(adapterTopping.getView(i, null, null));
				 tr.setTag(Integer.valueOf(i));
				 tr.setOnClickListener(mlistTopping);
				 layTableTopping.addView(tr);

				 // Marks each row for the replay in onWindowFocusChanged: "0" for toppings saved
				 // on the line, "1" for the rest, so one toggle ends with saved rows selected and
				 // the others cleared.
				 if(isFromOrder)
				 {
					boolean flag=false;
					 if(objcarttop!=null)
					 {
						 for(int j=0;j<objcarttop.size();j++)
						 {
							 if(objToppingPr.get(i).typeid == objcarttop.get(j).top_typeId)
							 {
								 Log.d("System out", "i m in");
								 flag=true;
								 break;
							 }
						 }
					 }

					 if(flag)
					 {
						 setSelectedToppingOnUpdate(layTableTopping.getChildAt(i),"0");
					 }
					 else
					 {
						 setSelectedToppingOnUpdate(layTableTopping.getChildAt(i),"1");
					 }
				 }
				 
			 }
		 	
		 }else
		 {
			 TextView txtLblToppings = (TextView)findViewById(R.id.txtLblToppings);
			 txtLblToppings.setVisibility(View.GONE);
			 TableLayout layTableTopping = (TableLayout)findViewById(R.id.layTableTopping);
			 layTableTopping.setVisibility(View.GONE);
		 }
	}
	
	
	private void setSelectedToppingOnUpdate(View v,String val)
	{
		RelativeLayout relMast = (RelativeLayout) v.findViewById(R.id.relMaster);
		RelativeLayout relParentMast=(RelativeLayout)relMast.getParent();
		TextView txtHiddenFlg = (TextView)relParentMast.getChildAt(2);
		txtHiddenFlg.setText(""+val); //0 for hide // 1 for show
	}
	
	OnClickListener mlistTopping = new OnClickListener() {
		
		
		@Override
		public void onClick(View v) {
			// Toggles the tapped topping, detaches the listener for 700, then records the row in
			// _selTop and attaches it again.
			final TableRow tr = (TableRow) v;
			final int position =Integer.parseInt(v.getTag().toString()); 
			
			 
		   tr.setOnClickListener(null); 
		   
		   showToppingView(v,position);
		   
		// -- animation over
			TimerTask task = new TimerTask() { 
				   @Override
				   public void run() { 
					   runOnUiThread(new Runnable() {
				       @Override
				       public void run() {
				    	  
							
							_selTop= position; 
							tr.setOnClickListener(mlistTopping);
				       }
				    });
				  }
				};

				scheduleOnce(task, 700);
		   
		
		}
	};
	/**
	 * Shared by showToppingView and showViewExtraTopping: the first animated selection of either
	 * kind runs with a duration of 1, so replayed choices appear at once; later ones animate
	 * normally.
	 */
	boolean isPriceAnimate = false;

	public void showToppingView(View v,int position)
	 { 
		int scaleAnimationDuration = 600;
		if(isPriceAnimate == false){
			scaleAnimationDuration=1;
			isPriceAnimate=true;
		}

		 try
		 {
			 float toppingPrice = 0,totalPrice=0;
			 
			 //individual menu
			   RelativeLayout relMast = (RelativeLayout) v.findViewById(R.id.relMaster);
			   View viewBackColor = (View)relMast.getChildAt(0); 
			   LinearLayout objLinLay = (LinearLayout)relMast.getChildAt(1);
			   TextView txtLoc = (TextView)objLinLay.getChildAt(0);
			   TextView txtPrice = (TextView)objLinLay.getChildAt(1);
			   RelativeLayout relOptionimv1 = (RelativeLayout)relMast.getChildAt(2);
			   ImageView imgTick=(ImageView)relOptionimv1.getChildAt(1);
			   RelativeLayout relParentMast=(RelativeLayout)relMast.getParent();
			   TextView txtHiddenFlg = (TextView)relParentMast.getChildAt(2);
			   
			   clsPriceToppings objcls = objToppingPr.get(position);
			   Log.d("System out", "txtHiddenFlg.getText().toString(): "+txtHiddenFlg.getText().toString());
			   
			   // Flag "0" adds the topping and marks the row "1"; flag "1" takes the else branch,
			   // removes it and marks "0".
			   if(Integer.parseInt(txtHiddenFlg.getText().toString()) == 0) // show toppings
			   { 
			   if(objcls!=null)
			   { 
				   HashMap<String, String> objtopping = new HashMap<String, String>();
				   objtopping.put("id", String.valueOf(objcls.typeid));
				   // Prices are stored as String.valueOf(float), for example 1.5f becomes "1.5",
				   // which removal and Float.parseFloat read back.
				   objtopping.put("price", String.valueOf(objcls.price));
				   
				   objtopping.put("type", objcls.type);
				   objtopping.put("parameterId", String.valueOf(objcls.parameterId));
				   
					
				   objListTopping.add(objtopping);
				   
				   //---------calculate price
				    for(HashMap<String, String> entry : objListTopping)
				    {
						toppingPrice+= Float.parseFloat(entry.get("price"));
					}	
				    
				    if(objListToppingExtraToppings!=null && objListToppingExtraToppings.size() > 0){
						 for(HashMap<String, String> entry : objListToppingExtraToppings){
							toppingPrice+= Float.parseFloat(entry.get("price"));
						}
					}
					TextView txtTotalTitle = (TextView)findViewById(R.id.txttotaltitle);
					txtTotalTitle.setTypeface(font1);
					
					TextView txtTotal = (TextView)findViewById(R.id.txtTotal);
					
					totalPrice=(itemPrice+toppingPrice)*qty;
					txtTotal.setText(globalfunction.formatCurrency(totalPrice, dbHelper));
			   }
			   txtHiddenFlg.setText("1");
			   Animation _animoption = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwinty);
				 Animation _animfont = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmall);
			   // Selected toppings use the opposite parity-to-background mapping from the price
			   // rows in showView.
			   if(position%2 ==0)
			   {
				   relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);
			   }
			   else
			   {
				   relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
			   } 
			  
			   
			   
			   relOptionimv1.startAnimation(_animoption);

			   imgTick.setVisibility(View.VISIBLE);
			   
			   AlphaAnimation objalpha= new AlphaAnimation(0.0f, 1.0f);
			   objalpha.setDuration(200);
			   objalpha.setFillAfter(true);
			   imgTick.startAnimation(objalpha);
				 txtLoc.startAnimation(_animfont);
				 txtLoc.setTypeface(font); 
				 
				//scale bar
			   ScaleAnimation objScale= new ScaleAnimation(0.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
			   
			   // The first call after screen setup uses a duration of 1, so replayed toppings show
			   // their bar without the grow animation.
			   objScale.setDuration(scaleAnimationDuration);
			   objScale.setFillAfter(true);
			   
			   viewBackColor.setVisibility(View.VISIBLE);
			   viewBackColor.startAnimation(objScale);
			 
		   }
		   else // hide toppings
		   {
			   if(objcls!=null)
			   { 
				   // Removes the first map equal to this topping's id, price, type and parameterId.
				   // Nothing happens if none matches.
				   if(objListTopping.size()>0) // remove the unselected topping
				   {
					   HashMap<String, String> objtopping = new HashMap<String, String>();
					   objtopping.put("id", String.valueOf(objcls.typeid));
					   objtopping.put("price", String.valueOf(objcls.price));
					   objtopping.put("type", objcls.type);
					   objtopping.put("parameterId", String.valueOf(objcls.parameterId));
						 
					   boolean chkToppingExist=false;
					   for(HashMap<String, String> entry : objListTopping)
					   {
						 if(entry.equals(objtopping))
						 {
							 chkToppingExist=true;
						 }
					   }
					   
					   if(chkToppingExist)
					   {
						   objListTopping.remove(objtopping);
					   }
				   }
				   
			   //---------calculate price
			    for(HashMap<String, String> entry : objListTopping)
			    {
			    	toppingPrice+= Float.parseFloat(entry.get("price"));
				}	    
			    
			    if(objListToppingExtraToppings!=null && objListToppingExtraToppings.size() > 0){
					 for(HashMap<String, String> entry : objListToppingExtraToppings){
						toppingPrice+= Float.parseFloat(entry.get("price"));
					}
				}
			    
				TextView txtTotalTitle = (TextView)findViewById(R.id.txttotaltitle);
				txtTotalTitle.setTypeface(font1);
				
				TextView txtTotal = (TextView)findViewById(R.id.txtTotal);
				
				totalPrice=(itemPrice+toppingPrice)*qty;
			    txtTotal.setText(globalfunction.formatCurrency(totalPrice, dbHelper));
			   }
			   txtHiddenFlg.setText("0");
			   
			   //get animation properties from xml
				 Animation _animoption1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwintyreserve);
				 Animation _animfont1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmallreserve);
			   
			   AlphaAnimation objalpha= new AlphaAnimation(1.0f, 0.0f);
			   objalpha.setDuration(200);  
			   objalpha.setFillAfter(true);
			   imgTick.startAnimation(objalpha);
			   
			   ScaleAnimation objScale= new ScaleAnimation(1.0f,0.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
			   objScale.setDuration(600); 
			   objScale.setFillAfter(true);
			   
			   
			   viewBackColor.startAnimation(objScale); 
			   
			   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relOptionimv1.getWidth(), relOptionimv1.getHeight());
			   
			   // Restores the unselected background for the row's parity.
			   if(position%2 ==0)
			   {
				   relOptionimv1.setBackgroundResource(R.drawable.curvo);
			   }
			   else
			   {
				   relOptionimv1.setBackgroundResource(R.drawable.curvg);
			   }
			   relOptionimv1.startAnimation(_animoption1);
			   txtLoc.startAnimation(_animfont1);
			   
		   }
		 }
		 catch(Exception ex) 
		 {
			 ex.printStackTrace();
		 }
	}
	//
	public void BackBtn()
	{
		// From favourites it opens the favourites list; otherwise it opens the item list of the
		// item's category, and nothing happens when no category is found.
		if(isFromFav){ 
			Intent myIntent = new Intent(this, myfavoritesActivity.class);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		else{
			clsCategory objcat = dbHelper.RetriveCategoryByItemId(menuitemid);
			if(objcat != null)
			{
				Intent myIntent = new Intent(offerdtlsActivity.this, menuitemActivity.class);
				myIntent.putExtra("catid", objcat.CategoryId);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		}
	}
	
	private ArrayList<clsStatus> objListStatus()
	{
		ArrayList<clsStatus> objListStatus = null;
		try {
			// Reads only "iconurl" from each "MenuStatusList" element; null when the array cannot
			// be read.
			JSONObject jsonObjectMain = new JSONObject(offerdtls);
			
			JSONArray jsonArray = jsonObjectMain.getJSONArray("MenuStatusList");
			objListStatus = new ArrayList<clsStatus>();
			for (int k = 0; k < jsonArray.length(); k++) 
			{
				clsStatus clsStatus = new clsStatus();
				
				JSONObject jsonObject = jsonArray.getJSONObject(k);

				clsStatus.Iconurl = jsonObject.getString("iconurl");
				
				objListStatus.add(clsStatus);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return objListStatus;
	}
	public void bindStatus(int iid)
	{
		globalfunction.convertStaticValue(40);
		globalfunction.convertStaticValue(40);
		
		 // Up to four icons are shown, one per status in list order, and missing image views are
		 // skipped.
		 ArrayList<clsStatus> objListStatus = objListStatus(); 
		 
		 
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.noimage)
			.showImageOnFail(R.drawable.noimage)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
			
			ImageLoader imageLoader1 = ImageLoader.getInstance();
		   imageLoader1.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		   
		  try {
			   
			   ImageView imgIc1 = (ImageView)findViewById(R.id.imgIc1);
				
				if(objListStatus!=null)
				{
				if(objListStatus.size()>0){
					clsStatus objStatus = objListStatus.get(0);
			
		
					if(imgIc1!=null){
						imageLoader1.displayImage(objStatus.Iconurl, imgIc1);
					}
		  }	
		   
				ImageView imgIc2 = (ImageView)findViewById(R.id.imgIc2);
				if(objListStatus.size()>1){
					clsStatus objStatus = objListStatus.get(1);
			
		
					if(imgIc2!=null){
						imageLoader1.displayImage(objStatus.Iconurl, imgIc2);
					}
				}
				
				ImageView imgIc3 = (ImageView)findViewById(R.id.imgIc3);
				if(objListStatus.size()>2){
					clsStatus objStatus = objListStatus.get(2);
			
		
					if(imgIc3!=null){
						imageLoader1.displayImage(objStatus.Iconurl, imgIc3);
					}
				}
				
				ImageView imgIc4 = (ImageView)findViewById(R.id.imgIc4);
				if(objListStatus.size()>3){
					clsStatus objStatus = objListStatus.get(3);
			
		
					if(imgIc4!=null){
						imageLoader1.displayImage(objStatus.Iconurl, imgIc4);
					}
				}
				}
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  ImageView imgDiv1 = (ImageView)findViewById(R.id.imgDiv1);
			ImageView imgDiv2 = (ImageView)findViewById(R.id.imgDiv2);
			ImageView imgDiv3 = (ImageView)findViewById(R.id.imgDiv3);
			
			// Divider rules by count: 0 or 1 status hides the whole bar, 2 hides dividers 2 and 3,
			// 3 hides divider 3, and 4 or more keeps all three.
			if(objListStatus == null || objListStatus.size()==0 || objListStatus.size()==1){
				LinearLayout layStatus = (LinearLayout)findViewById(R.id.layStatus);
				layStatus.setVisibility(View.GONE);
				imgDiv1.setVisibility(View.GONE);
				imgDiv2.setVisibility(View.GONE);
				imgDiv3.setVisibility(View.GONE);
				
			}else if(objListStatus.size()==2){
				imgDiv2.setVisibility(View.GONE);
				imgDiv3.setVisibility(View.GONE);
				
			}else if(objListStatus.size()==3){
				imgDiv3.setVisibility(View.GONE);
			}
	}
	
	public void showAlertDialog(int catId)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		
		Typeface fontbtn = Utils.AvenirNext(offerdtlsActivity.this)	;
		
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(
				R.layout.clear_old_order_dialog, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view
				.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		
		 clsAlertMessage objmsg = new clsAlertMessage();
			
		 String msg="";
		 // A catId of 409 picks the takeaway text, every other value the restaurant text; the NO
		 // and YES buttons come from the inflated layout.
		 if(catId == 409)
		 {
			 objmsg = dbHelper.RetriveMessage("order-exists-takeaway");
			 msg = objmsg.Message;
		 }
		 else
		 {
			 objmsg = dbHelper.RetriveMessage("order-exists-restaurant");
			 msg = objmsg.Message;
		 }
		 
		 txtMessage.setText(msg);

		Button btnCancel = (Button) view
				.findViewById(R.id.btnNo);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.NO));

		Button btnUpdate = (Button) view
				.findViewById(R.id.btnYes);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.YES));

		cm.showAlert(view);
	}
	
	
	//extra toppings
	//------------
	
	String _selTopExtraTopping="-1,-1";
	/**
	 * The last single-choice option as "k,i", or "-1,-1" when none; each section keeps its own
	 * current choice in its table's tag.
	 */
	String _selLocExtraTopping="-1,-1";
	
	/**
	 * Chosen options, each a map of id, price, type, labelText and parameterId as strings; it is
	 * added to the total together with objListTopping.
	 */
	ArrayList<HashMap<String, String>> objListToppingExtraToppings  = new ArrayList<HashMap<String, String>>();
	
		// groups the offer's options by their label text
		private ArrayList<ArrayList<clsPriceToppings>> priceExtraToppings()
		{
			// Groups are collected in a HashMap, so section order follows the map's iteration and
			// not the JSON order; the same list drives both the views and the lookups, so indexes
			// stay consistent. Any exception while reading returns an empty list.
			HashMap<String, ArrayList<clsPriceToppings>> hashMaps = new HashMap<String,ArrayList<clsPriceToppings>>();
			ArrayList<ArrayList<clsPriceToppings>> allExtraToppings = new ArrayList<ArrayList<clsPriceToppings>>();
			try {
				JSONObject jsonObjectMain = new JSONObject(offerdtls);
				
				JSONArray jsonArray = jsonObjectMain.getJSONArray("OptionList");
				
				
				for (int k = 0; k < jsonArray.length(); k++) 
				{
					clsPriceToppings clsPriceToppings1 = new clsPriceToppings();
					
					JSONObject jsonObject = jsonArray.getJSONObject(k);

					clsPriceToppings1.typeid = jsonObject.getInt("typeid");
					clsPriceToppings1.type = jsonObject.getString("type");
					clsPriceToppings1.price = (float) jsonObject.getDouble("price");
					
					if(jsonObject.has("isMultiselect"))
					{
						clsPriceToppings1.isMultiselect= jsonObject.getBoolean("isMultiselect");
					}
					if(jsonObject.has("isSelectAll"))
					{
						clsPriceToppings1.isSelectAll= jsonObject.getBoolean("isSelectAll");
					}

					try
					{
						if(jsonObject.has("selectallmsg"))
						{
							clsPriceToppings1.selectallmsg= jsonObject.getString("selectallmsg");
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
					
					clsPriceToppings1.labelText = jsonObject.getString("labelText"); 
					clsPriceToppings1.parameterId = jsonObject.getInt("parameterId"); 
					
					ArrayList<clsPriceToppings> toppings = hashMaps.get(jsonObject.getString("labelText"));
					if(toppings == null){
						toppings = new ArrayList<clsPriceToppings>();
					}
					toppings.add(clsPriceToppings1);
					
					hashMaps.put(jsonObject.getString("labelText"), toppings);
				}

				Set<String> sets = hashMaps.keySet();
			    for (String set : sets) {
			      ArrayList<clsPriceToppings> arrayList = hashMaps.get(set);
			      allExtraToppings.add(arrayList);	
			    }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return allExtraToppings;
		}
		//
		private ArrayList<clsCartTopping> getCartExtraToppingsFromShared(int cartid)
		{
			// Same as the plain topping lookup, but it also reads parameterId and labelText; it
			// likewise reloads objOrderList1 from preferences.
			ArrayList<clsCartTopping> objcarttop = new ArrayList<clsCartTopping>();
			try
			{
				String strjson=PrefUtils.getCart(prefs);

				if(strjson!=null && strjson!="")
				{
					objOrderList1= new JSONArray(strjson);
						
		            for(int i=0;i<objOrderList1.length();i++)
					{
						JSONObject object = objOrderList1.getJSONObject(i);
						if(object.getString("cartid").equalsIgnoreCase(""+cartid) && object.has("ExtraTopping"))
						{
							String toppingarray = object.getString("ExtraTopping");
							Log.d("System out", "ExtraToppingarray:"+toppingarray);
							JSONArray toppings = new JSONArray(toppingarray);
							for(int j=0;j<toppings.length();j++)
						    {
								JSONObject tops = toppings.getJSONObject(j);
								
								clsCartTopping objCart = new clsCartTopping();
								objCart.top_typeId = tops.getInt("id");
								objCart.price = (float)Float.parseFloat(tops.getString("price"));
								objCart.cartid = cartid;
								objCart.toptypename = tops.getString("type");
								objCart.parameterId =tops.getInt("parameterId");
								objCart.labelText = tops.getString("labelText");
								
								objcarttop.add(objCart);
						    }
							
							 
						}
						
					}
					
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return objcarttop;
		}
		
		public void bindExtraToppingPrice(int iid)
		{
			ArrayList<clsCartTopping> objcarttop = new ArrayList<clsCartTopping>();
			if(objShopcart!=null)
			{
				objcarttop=getCartExtraToppingsFromShared(objShopcart.cartid);
			}

			
			PrefUtils.getLocation(prefs);
			

			// Stored in the field so the click handlers can look options up by the "k,i" tags.
			allExtraToppings= priceExtraToppings();
			Log.d("System out", "allExtraToppings: "+allExtraToppings);
			
			LinearLayout ll_extratoppings=(LinearLayout)findViewById(R.id.ll_extratoppings);
			
			for(int k=0;k<allExtraToppings.size();k++)
			{
				ArrayList<clsPriceToppings> objToppingPr = allExtraToppings.get(k);
				adpItemToppings adapterTopping =  new adpItemToppings(this,R.layout.listmenuitemtoppingprice,objToppingPr);
		 		
				if(adapterTopping.getCount() > 0)
				 {
					 LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
					 View sectionView = layoutInflater.inflate(R.layout.sectionlayout, null);
					 
					 TextView extraToppingTitle=(TextView)sectionView.findViewById(R.id.lblExtraTitle);
					 extraToppingTitle.setTypeface(font);
					 
					 Log.d("System out", "allExtraToppings.get(k).get(0).labelText: "+allExtraToppings.get(k).get(0).labelText);
					 
					 // The section title is the labelText of the group's first option; all options
					 // in a group share it.
					 extraToppingTitle.setText(""+allExtraToppings.get(k).get(0).labelText);
					 
					 TableLayout tblExtraTopping = (TableLayout)sectionView.findViewById(R.id.tblExtraTopping);

					 // Rows are tagged "k,i" and each table starts with tag "-1,-1", meaning no
					 // single choice yet; mlistExtraTopping later finds this table as child 2 of
					 // the section layout.
					 sectionView.setTag(k);
					 
					 for(int i =0;i<adapterTopping.getCount();i++)
					 { 
						 TableRow tr = new TableRow(this);
						 tr.addView(adapterTopping.getView(i, null, null));
						 tr.setTag(k+","+i);   
						 tblExtraTopping.setTag("-1,-1");
						 Log.d("System out", "objToppingPr.get(i).isMultiselect: "+objToppingPr.get(i).isMultiselect);
						 
						 //set multiselect or not setOnClickListener
						 if(objToppingPr.get(i).isMultiselect)
						 {
							 tr.setOnClickListener(mlistToppingExtraTopping);
							
							 //for set as select,Select all
							 try
							 {
								 if(objToppingPr.get(i).isSelectAll) 
								 { 
									 // The note shows the first option's selectallmsg when it is
									 // not null, and is hidden otherwise.
									 if(allExtraToppings.get(k).get(0).selectallmsg!=null)
									 {
										 TextView txtNote = ((TextView)sectionView.findViewById(R.id.lblExtraTitleNote));
										 txtNote.setVisibility(View.VISIBLE);
										 txtNote.setTypeface(font);
										 txtNote.setText(allExtraToppings.get(k).get(0).selectallmsg);
									 }
									 else
									 {
										 TextView txtNote = ((TextView)sectionView.findViewById(R.id.lblExtraTitleNote));
										 txtNote.setVisibility(View.GONE);
									 }

									 // an edited line's choices are replayed in onWindowFocusChanged, so
									 // they are not added twice
									 if(!isFromOrder)
									 showToppingViewExtraTopping(k, tr, i, allExtraToppings.get(k).get(i));
								 }
								 else
								 {
									 TextView txtNote = ((TextView)sectionView.findViewById(R.id.lblExtraTitleNote));
									 txtNote.setVisibility(View.GONE);
								 }
							 }catch(Exception ex){ 
								 ex.printStackTrace(); 
							 }
						 }
						 else
						 {
							 tr.setOnClickListener(mlistExtraTopping);
						 }
						 
						 tblExtraTopping.addView(tr); 

						 // Saved options get flag "0" for the replay; a saved single-choice row is
						 // also retagged "-1,-1" so onWindowFocusChanged can tell it apart from
						 // unsaved rows.
						 if(isFromOrder)
						 {
							boolean flag=false;
							 if(objcarttop!=null)
							 {
								 for(int j=0;j<objcarttop.size();j++)
								 {
									 if(objToppingPr.get(i).typeid == objcarttop.get(j).top_typeId)
									 {
										 Log.d("System out", "i m in");
										 flag=true;
										 break;
									 }
								 }
							 }
							 else
							 {
								 Log.d("System out", "i m in: objcarttop is null");
							 }

							 Log.d("System out", "i m in: flag: "+flag);
							 if(flag)
							 {
								 setSelectedToppingOnUpdate(tblExtraTopping.getChildAt(i),"0");
								 
								 
								 
								 if(!allExtraToppings.get(k).get(i).isMultiselect)
									{
									 Log.d("System out", "single selection: "+k +","+i);
									 tr.setTag("-1,-1");
									}
								 
							 }
							 else
							 {
								 setSelectedToppingOnUpdate(tblExtraTopping.getChildAt(i),"1");
							 }
						 }
						 
					 }

					 ll_extratoppings.addView(sectionView);
				 }
			}

		}
		
		
		OnClickListener mlistToppingExtraTopping = new OnClickListener() {
			
			
		@Override
		public void onClick(View v) {
		
			// Toggles the tapped option, detaches the listener for 700, then records the "k,i" tag
			// in _selTopExtraTopping and attaches it again.
			final TableRow tr = (TableRow) v;
			
			final String[] str=v.getTag().toString().split(",");
			final int position =Integer.parseInt(str[1]); 
			 final int mainposition = Integer.parseInt(str[0]); 
			 
			 tr.setOnClickListener(null); 
			 
			showToppingViewExtraTopping(mainposition,v,position,allExtraToppings.get(mainposition).get(position));
			 
			// -- animation over
				TimerTask task = new TimerTask() { 
					   @Override
					   public void run() { 
						   runOnUiThread(new Runnable() {
					       @Override
					       public void run() {
								_selTopExtraTopping=mainposition+","+position;
								tr.setOnClickListener(mlistToppingExtraTopping);
					       }
					    });
					  }
				};

				scheduleOnce(task, 700);
			 
			}
		};                    	
		
		OnClickListener mlistExtraTopping = new OnClickListener() {
			
			
		@Override
		public void onClick(View v) {

			// The section's option table is child 2 of the section layout at index k; a different
			// sectionlayout structure breaks this cast.
			final LinearLayout ll_extratoppings=(LinearLayout)findViewById(R.id.ll_extratoppings);

			String []str=v.getTag().toString().split(",");
			
				int position=Integer.parseInt(str[1]);
				int mainposition = Integer.parseInt(str[0]);

				TableLayout tableLayout=(TableLayout) ((LinearLayout) ll_extratoppings.getChildAt(mainposition)).getChildAt(2);
			
				toppingWithSingleSelection(mainposition,position,v,tableLayout);
			}
		};
		
		public void showToppingViewExtraTopping(int mainposition,View v,int position,clsPriceToppings objcls)
		{
			 try
			 {
				
				   RelativeLayout relMast = (RelativeLayout) v.findViewById(R.id.relMaster);
				   View viewBackColor = (View)relMast.getChildAt(0); 
				   LinearLayout objLinLay = (LinearLayout)relMast.getChildAt(1);
				   TextView txtLoc = (TextView)objLinLay.getChildAt(0);
				   TextView txtPrice = (TextView)objLinLay.getChildAt(1);
				   RelativeLayout relOptionimv1 = (RelativeLayout)relMast.getChildAt(2);
				   ImageView imgTick=(ImageView)relOptionimv1.getChildAt(1);
				   RelativeLayout relParentMast=(RelativeLayout)relMast.getParent();
				   TextView txtHiddenFlg = (TextView)relParentMast.getChildAt(2);
				   
				   
				   Log.d("System out", "txtHiddenFlg.getText().toString(): "+txtHiddenFlg.getText().toString());
				   
				   // Same flag rule as showToppingView, but the price is recomputed through
				   // calculatePrice and the animations always run at full length.
				   if(Integer.parseInt(txtHiddenFlg.getText().toString()) == 0) // show toppings
				   { 
				   if(objcls!=null)
				   { 
					   HashMap<String, String> objtopping = new HashMap<String, String>();
					   objtopping.put("id", String.valueOf(objcls.typeid));
					   objtopping.put("price", String.valueOf(objcls.price));
					   objtopping.put("type", String.valueOf(objcls.type));
					   objtopping.put("labelText", ""+objcls.labelText);
					   
					   objtopping.put("parameterId", String.valueOf(objcls.parameterId));
							
					   objListToppingExtraToppings.add(objtopping);
					   
					   //---------calculate price
					   calculatePrice();
					   
				   }
				   txtHiddenFlg.setText("1");
				   Animation _animoption = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwinty);
					 Animation _animfont = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmall);
					   
				   relOptionimv1.getChildAt(0);

				   // The colour is replaced right away by the parity background resource below.
				   relOptionimv1.setBackgroundColor(Color.parseColor("#97486a"));

					
				   if(position%2 ==0)
				   {
					   relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);
				   }
				   else
				   {
					   relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
				   } 
				   
				   relOptionimv1.startAnimation(_animoption);
				   
				   ImageView tickMark = (ImageView)relOptionimv1.getChildAt(1);
				   
				   tickMark.setVisibility(View.VISIBLE);
				   
				   AlphaAnimation objalpha= new AlphaAnimation(0.0f, 1.0f);
				   objalpha.setDuration(200);
				   objalpha.setFillAfter(true);
				   imgTick.startAnimation(objalpha);
				   
				 //scale bar
				   ScaleAnimation objScale= new ScaleAnimation(0.0f,1.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
				   objScale.setDuration(600); 
				   objScale.setFillAfter(true);
				   
				   viewBackColor.setVisibility(View.VISIBLE);
				   viewBackColor.startAnimation(objScale);
				   
				   
					 txtLoc.startAnimation(_animfont);
					
					 txtLoc.setTypeface(font); 
			   }
			   else // hide toppings
			   {
				   if(objcls!=null)
				   { 
				
					   // Removes only a map equal to this option on all five keys.
					   removeExtraTopping(objcls);
					   calculatePrice();
				   } 
				   txtHiddenFlg.setText("0");
				   
				   //get animation properties from xml
					 Animation _animoption1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwintyreserve);
					 Animation _animfont1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmallreserve);
				   
					 AlphaAnimation objalpha= new AlphaAnimation(1.0f, 0.0f);
					   objalpha.setDuration(200); 
					   objalpha.setFillAfter(true);
					   imgTick.startAnimation(objalpha);
					   
					   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(relOptionimv1.getWidth(), relOptionimv1.getHeight());
					   
					   relOptionimv1.getChildAt(0);
					   
					   relOptionimv1.setBackgroundColor(Color.TRANSPARENT);
					   
					   if(position%2 ==0)
					   {
						   relOptionimv1.setBackgroundResource(R.drawable.curvo);
					   }
					   else
					   {
						   relOptionimv1.setBackgroundResource(R.drawable.curvg);
					   }
					   relOptionimv1.startAnimation(_animoption1);
					   
	
					   ScaleAnimation objScale= new ScaleAnimation(1.0f,0.0f,1.0f,1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.RELATIVE_TO_SELF,0.0f );
					   objScale.setDuration(600); 
					   objScale.setFillAfter(true);
					   
					   
					   viewBackColor.startAnimation(objScale); 
					   
					   txtLoc.startAnimation(_animfont1);
					  
			   }
			 
			 }catch(Exception ex){ 
				 ex.printStackTrace(); 
			 }
		}

		public void toppingWithSingleSelection(
				final int mainPosition,
				final int position,
				View v,
				TableLayout tableLayout) {

			// The table tag holds the group's current choice "k,i" or "-1,-1"; the replay starts
			// from "-1,-1" and so always takes the select path.
			String []str=tableLayout.getTag().toString().split(",");   
									
				Log.d("System out", "last selected: "+v.getTag().toString());
				Log.d("System out", "last selected:_selLocExtraTopping: "+_selLocExtraTopping);

			final int lastSelectedposition=Integer.parseInt(str[1]);
			final int lastSelectedmainposition = Integer.parseInt(str[0]);

			Log.d("System out", "lastSelectedmainposition: "+lastSelectedmainposition +", lastSelectedposition: "+lastSelectedposition);
			
			final TableRow tr = (TableRow) v;
			 // Tapping the selected option again clears the choice, takes its price out and resets
			 // the table tag.
			 if(lastSelectedmainposition == mainPosition && position == lastSelectedposition )
			 {
				 //tapping the selected option again clears the selection
				 final LinearLayout ll_extratoppings=(LinearLayout)findViewById(R.id.ll_extratoppings);
				 
				 View vp =((TableLayout) ((LinearLayout)ll_extratoppings.getChildAt(lastSelectedmainposition)).getChildAt(2)).getChildAt(lastSelectedposition);
				 
				 hideViewExtraTopping(vp,lastSelectedposition);
				 
				 //---------calc price
				 clsPriceToppings objcls = allExtraToppings.get(lastSelectedmainposition).get(lastSelectedposition);
				 removeExtraTopping(objcls);
				 calculatePrice();
				
				   _selLocExtraTopping="-1,-1";
				 tableLayout.setTag(_selLocExtraTopping);
				   
				 tr.setOnClickListener(mlistExtraTopping);
			 }
			 else
			 {
			final clsPriceToppings objcls = allExtraToppings.get(mainPosition).get(position);
	
			tr.setOnClickListener(null);
			
			
					if(objcls!=null)
					{
						float price = objcls.price;
						int typeid = objcls.typeid;
						String type = objcls.type;
						
						String labelText = objcls.labelText;
						 if(objcls!=null)
						   { 
							   HashMap<String, String> objtopping = new HashMap<String, String>();
							   objtopping.put("id", String.valueOf(objcls.typeid));
							   objtopping.put("price", String.valueOf(objcls.price));
							   objtopping.put("type", String.valueOf(objcls.type));
							   objtopping.put("labelText", ""+objcls.labelText);
							   
							   objtopping.put("parameterId", String.valueOf(objcls.parameterId));
									
							   objListToppingExtraToppings.add(objtopping);
							   
							   // The total is recomputed now only when nothing was selected
							   // before; otherwise it waits for the delayed task, so the old and
							   // new prices are never shown together. Example: A at 1.0 is
							   // selected and B at 2.0 is tapped; the list briefly holds both,
							   // then A is removed after the delay and the total counts only 2.0.
							   if(lastSelectedmainposition == -1 && lastSelectedposition == -1)
							   {
								   calculatePrice();
							   }
						   }
					}
					showViewExtraTopping(v,position);
					 
					 // Both the field and the table tag record the new choice before the delayed
					 // task runs, so a quick second tap compares against the new choice.
					 _selLocExtraTopping=mainPosition+","+position;
						tableLayout.setTag(_selLocExtraTopping);
						 
					 tr.setOnClickListener(mlistExtraTopping);
					// -- deselect the previous option once the animation is over
						TimerTask task = new TimerTask() { 
							   @Override
							   public void run() { 
								   runOnUiThread(new Runnable() {
							       @Override
							       public void run() {
							    	  
										
							    	   if(lastSelectedmainposition > -1 && lastSelectedposition > -1)
										{ 
							    		   LinearLayout ll_extratoppings=(LinearLayout)findViewById(R.id.ll_extratoppings);
										 View vp = ((TableLayout) ((LinearLayout) ll_extratoppings.getChildAt(lastSelectedmainposition)).getChildAt(2)).getChildAt(lastSelectedposition);
											
											hideViewExtraTopping(vp,lastSelectedposition);
											
											//---------calc price
											 clsPriceToppings objcls = allExtraToppings.get(lastSelectedmainposition).get(lastSelectedposition);
											 removeExtraTopping(objcls);
											 calculatePrice();
										}
							       }
							    });
							  }
							};
			
							// The old choice is unselected after the 300 passed to scheduleOnce,
							// and the UI work runs through runOnUiThread.
							scheduleOnce(task, 300);
					
				
			 }
		
		}

		private void removeExtraTopping(clsPriceToppings objcls)
		{
			// Builds a map equal to the stored one (same five string values) and removes the first
			// equal entry; nothing happens if none matches.
			if(objListToppingExtraToppings.size()>0) // remove the unselected topping
			   {
				   HashMap<String, String> objtopping = new HashMap<String, String>();
				   objtopping.put("id", String.valueOf(objcls.typeid));
				   objtopping.put("price", String.valueOf(objcls.price));
				   objtopping.put("type", String.valueOf(objcls.type));
				   objtopping.put("labelText", String.valueOf(objcls.labelText));
				   objtopping.put("parameterId", String.valueOf(objcls.parameterId));
					 
				   boolean chkToppingExist=false;
				   for(HashMap<String, String> entry : objListToppingExtraToppings)
				   {
					 if(entry.equals(objtopping))
					 {
						 chkToppingExist=true;
					 }
				   }
				   
				   if(chkToppingExist)
				   {
					   objListToppingExtraToppings.remove(objtopping);
				   }
			   }
		}

		private void calculatePrice() 
		{
			// Total = (itemPrice + all selected topping and option prices) × qty; for example base
			// 4, options 0.5 and 1.5 and qty 2 give 12.
			float toppingPrice = 0,totalPrice =0;
			
			//---------calculate price
			if(objListTopping !=null &&  objListTopping.size() > 0){
				 for(HashMap<String, String> map : objListTopping){
					toppingPrice+= Float.parseFloat(map.get("price"));
				}
			}
			
			   if(objListToppingExtraToppings!=null && objListToppingExtraToppings.size() > 0){
				 for(HashMap<String, String> map1 : objListToppingExtraToppings){
					toppingPrice+= Float.parseFloat(map1.get("price"));
				}
			}
				TextView txtTotalTitle = (TextView)findViewById(R.id.txttotaltitle);
				txtTotalTitle.setTypeface(font1);
				
				TextView txtTotal = (TextView)findViewById(R.id.txtTotal);
				txtTotal.setTypeface(font1);
				
				totalPrice=(itemPrice+toppingPrice)*qty;
				txtTotal.setText(globalfunction.formatCurrency(totalPrice, dbHelper));
		}
		
		public void showViewExtraTopping(View v, int position) {
			 // Used for single-choice options; the first animated selection after setup is
			 // instant, through the shared isPriceAnimate flag.
			 int alphaAnimatonDuration = 200;
			 int scaleAnimationDuration = 600;
			 
			 if(isPriceAnimate == false){
					alphaAnimatonDuration=1;
					scaleAnimationDuration=1;
					isPriceAnimate=true;
				}
			
			//get animation properties from xml
			Animation _animoption = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fromlefttorighttwinty);
			Animation _animfont = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fromlefttorightsmall);

			// individual menu
			RelativeLayout relMast = (RelativeLayout) v
					.findViewById(R.id.relMaster);
			View viewBackColor = (View) relMast.getChildAt(0);
			LinearLayout objLinLay = (LinearLayout) relMast.getChildAt(1);
			TextView txtLoc = (TextView) objLinLay.getChildAt(0);
			TextView txtPrice = (TextView) objLinLay.getChildAt(1);
			RelativeLayout relOptionimv1 = (RelativeLayout) relMast
					.getChildAt(2);
			ImageView imgTick = (ImageView) relOptionimv1.getChildAt(1);
			// set option background

			relOptionimv1.setBackgroundColor(Color.parseColor("#97486a"));

			// Chooses the parity colours of the single-choice options, which differ from the
			// multi-select mapping.
			if (position % 2 != 0) {
				relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
				viewBackColor.setBackgroundColor(Color.parseColor("#DF644F"));
			} else {
				relOptionimv1
						.setBackgroundResource(R.drawable.locationcurvorange);
				viewBackColor.setBackgroundColor(Color.parseColor("#7BC1BF"));
			}

			relOptionimv1.startAnimation(_animoption);

			imgTick.setVisibility(View.VISIBLE);

			AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);

			objalpha.setDuration(alphaAnimatonDuration);
			
			objalpha.setFillAfter(true);
			imgTick.startAnimation(objalpha);

			// scale bar
			ScaleAnimation objScale = new ScaleAnimation(0.0f, 1.0f, 1.0f,
					1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			objScale.setDuration(scaleAnimationDuration);
			objScale.setFillAfter(true);

			viewBackColor.setVisibility(View.VISIBLE);
			viewBackColor.startAnimation(objScale);
			txtLoc.setTextColor(Color.WHITE);
			txtLoc.startAnimation(_animfont);

			txtPrice.setTextColor(Color.WHITE);
		}

		public void hideViewExtraTopping(View vp, int lastSelectedposition)
		{
			// get animation properties from xml
					Animation _animoption1 = AnimationUtils.loadAnimation(
							getApplicationContext(),
							R.anim.fromlefttorighttwintyreserve);
					Animation _animfont1 = AnimationUtils.loadAnimation(
							getApplicationContext(),
							R.anim.fromlefttorightsmallreserve);

					// individual menu
					RelativeLayout relMast1 = (RelativeLayout) vp
							.findViewById(R.id.relMaster);
					View viewBackColor = (View) relMast1.getChildAt(0);
					LinearLayout objLinLay1 = (LinearLayout) relMast1
							.getChildAt(1);
					TextView txtLoc1 = (TextView) objLinLay1.getChildAt(0);
					TextView txtPrice1 = (TextView) objLinLay1.getChildAt(1);
					RelativeLayout relOptionimv11 = (RelativeLayout) relMast1
							.getChildAt(2);
					ImageView imgTick1 = (ImageView) relOptionimv11
							.getChildAt(1);

					// scale bar
					ScaleAnimation objScale = new ScaleAnimation(1.0f, 0.0f,
							1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					objScale.setDuration(600);
					objScale.setFillAfter(true);

					viewBackColor.startAnimation(objScale);

					AlphaAnimation objalpha = new AlphaAnimation(1.0f, 0.0f);
					objalpha.setDuration(200);
					objalpha.setFillAfter(true);
					imgTick1.startAnimation(objalpha);

					relOptionimv11.getChildAt(0);

					if (lastSelectedposition % 2 == 0) {
						relOptionimv11.setBackgroundResource(R.drawable.curvo);
					} else {
						relOptionimv11.setBackgroundResource(R.drawable.curvg);
					}
					relOptionimv11.startAnimation(_animoption1);
					txtLoc1.startAnimation(_animfont1);
					txtLoc1.setTextColor(Color.BLACK);

					txtPrice1.setTextColor(Color.BLACK);
		}
	
}
