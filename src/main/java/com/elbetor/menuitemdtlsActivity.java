/*
 * Shows one menu item and lets the user pick a size, toppings, extra toppings and a quantity, then
 * adds that choice to the cart or updates an existing cart line. onCreate reads the item id and
 * edit-mode extras. bindItem fills the screen from Databasehelper and builds the size, topping and
 * extra-topping rows, and onWindowFocusChanged then selects a size and, when editing, replays the
 * saved toppings. Row state lives in view tags and a hidden flag text; chosen toppings sit in two
 * lists of id/price/parameterId maps, and totals are (item price + topping prices) × quantity.
 * addtocart writes the database cart and mirrors it in a JSON array kept in the restapp
 * preferences.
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
import android.widget.LinearLayout.LayoutParams;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.ImageDownloaderTask;
import com.elbetor.utils.ImageViewCustom;
import com.elbetor.utils.MemoryCache;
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
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields shared by the listeners below: the selected size (_selLoc,
 * itemPrice, priceTypeId, priceType), the two topping selection lists, qty and the cart JSON.
 * Several row click handlers remove their own listener, play an animation and restore the listener
 * from a TimerTask passed to scheduleOnce, which posts back to the UI thread with runOnUiThread.
 */
public class menuitemdtlsActivity extends commonActivity {
	/**
	 * Set by the first call to showToppingView or showViewExtraTopping, whichever comes first;
	 * that one call shortens its background animation to 1 ms, so rows selected during setup
	 * appear at once.
	 */
	boolean isPriceAnimate = false;
	Typeface font = null;
	Typeface font1 = null;
	Typeface fontshoptotal = null;
	Typeface fontbtn = null;
	/**
	 * Application id handed to the Facebook client built in onCreate.
	 */
	public static final String mAPP_ID = "YOUR_FACEBOOK_APP_ID";

	private SharedPreferences prefs;

	/**
	 * Id of the shown item, read from the itemId extra; it stays 0 when the intent has no extras.
	 * It keys the database lookups, the cart line, like records and the share request.
	 */
	private int menuitemid = 0;

	/**
	 * Size prices from RetrivePrice; row i of layTable carries tag i and maps to objPr.get(i).
	 */
	ArrayList<clsPriceToppings> objPr = null;
	/**
	 * Topping prices from RetriveToppingPrice, indexed the same way as the rows of
	 * layTableTopping.
	 */
	ArrayList<clsPriceToppings> objToppingPr = null;

	/**
	 * Index of the size row shown as selected, -1 before any. getItemPrice sets it only inside its
	 * delayed task, and onWindowFocusChanged reads -1 as "initial selection still to do".
	 */
	int _selLoc = -1;
	int priceTypeId = 0;
	/**
	 * Last tapped topping row, written when that tap's 700 ms lock ends.
	 */
	int _selTop = -1;
	/**
	 * Section and row, as "k,i", of the last tapped multi-select extra-topping row; "-1,-1" means
	 * none yet.
	 */
	String _selTopExtraTopping = -1 + "," + -1;
	/**
	 * Last single-select extra topping chosen, as "section,row". The choice each section actually
	 * uses is kept in that section table's tag, which toppingWithSingleSelection reads.
	 */
	String _selLocExtraTopping = -1 + "," + -1;
	String priceType = "";
	String menuItemURL = "";
	String shareName = "";
	String shareDtls = "";
	String shareLink = "";
	/**
	 * Price of the selected size and the base of each total; 0 until getItemPrice runs.
	 */
	float itemPrice = 0;

	boolean flgBtnShow = false;
	boolean flgSel = false;
	/**
	 * Dialog helper that shows the alerts on this screen; the alert-building methods call hide
	 * first, so a new alert replaces an open one.
	 */
	customLoaderDialog cm = new customLoaderDialog(menuitemdtlsActivity.this);
	List<HashMap<String, String>> objOrderList = new ArrayList<HashMap<String, String>>();
	/**
	 * Cart lines as JSON objects, loaded from the restapp preferences in onCreate and saved back
	 * by addtocart. Each holds MenuItemId, PriceTypeId, UserId, LocationId, Price, Quantity,
	 * Topping, ExtraTopping, cartid, priceType and isOffer, with the two topping fields stored as
	 * the toString text of the selection lists.
	 */
	JSONArray objOrderList1 = new JSONArray();
	/**
	 * Selected plain toppings, one map per row with id, price and parameterId as strings; the
	 * prices are summed into each total.
	 */
	List<HashMap<String, String>> objListTopping = new ArrayList<HashMap<String, String>>();
	DisplayMetrics metrics = new DisplayMetrics();
	Point p;
	public Facebook mFacebook = null;

	Databasehelper dbHelper;
	/**
	 * Quantity kept by the text watcher on txtQty; empty text gives 0, and it starts at 1.
	 */
	int qty = 1;

	/**
	 * True when the intent opens an existing cart line for editing. tempIsFromOrder starts equal
	 * to it and is cleared by the first onWindowFocusChanged, so the saved quantity is put into
	 * txtQty once.
	 */
	boolean isFromOrder;
	boolean tempIsFromOrder;
	/**
	 * Cart line being edited; its cartid and typeid locate the old JSON entry and are moved to the
	 * new values after each save, so repeated updates keep finding the line.
	 */
	clsShopCart objShopcart = null;

	int catIdForCart;
	int catIdForOrder;

	SharedPreferences cartDetailPref;

	/**
	 * List position from the caller; backEvent returns it plus one as the result code after a
	 * like.
	 */
	int position = -1;
	/**
	 * Set once a new like is stored during this visit.
	 */
	boolean isLike = false;
	boolean isFromFav = false;

	/**
	 * Selected extra toppings from both single- and multi-select sections, in the same map shape
	 * as objListTopping and summed into the total the same way.
	 */
	ArrayList<HashMap<String, String>> objListToppingExtraToppings = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onRestart() {
		super.onRestart();

		// Refreshes the cart total and footer buttons when the user comes back to this screen, for
		// example from the order screen opened by orderEvent.
		Footer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uncaught exceptions on any thread go to ExceptionHandler, installed before the layout is
		// inflated.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(
				menuitemdtlsActivity.this));

		setContentView(R.layout.menuitemdtlslayout);

		// facebook code start
		mFacebook = new Facebook(menuitemdtlsActivity.this, mAPP_ID);
		// facebook code end
		isFromFav = getIntent().getBooleanExtra("isFromFav", false);
		// Without the extra, position stays -1, so backEvent returns 0 even after a like.
		position = getIntent().getIntExtra("position", -1);

		Log.d("System out", "isFromFav: " + isFromFav);

		isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);

		// Only edit mode reads the serialized cart line; in add mode objShopcart stays null, which
		// bindToppingPrice and setExtraTopping test before reading saved toppings.
		if (isFromOrder) {
			tempIsFromOrder = isFromOrder;
			objShopcart = (clsShopCart) getIntent().getSerializableExtra(
					"objShopcart");
		}
		PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity", MODE_PRIVATE), "menuitemdtlsActivity");

		ImageView ivmyfav = (ImageView) findViewById(R.id.ivmyfav);
		// The favourite marker starts visible when opened from favourites; a new like in this
		// visit shows it as well.
		if (isFromFav) {
			ivmyfav.setVisibility(View.VISIBLE);
		}
		try {

			dbHelper = new Databasehelper(menuitemdtlsActivity.this);

			font = Utils.AvenirNext_Condensed(menuitemdtlsActivity.this);
			font1 = Utils.AvenirNextLTPro_DemiCn(menuitemdtlsActivity.this);
			fontshoptotal = Utils
					.AvenirNextLTPro_DemiCn(menuitemdtlsActivity.this);
			fontbtn = Utils.AvenirNext_Condensed(menuitemdtlsActivity.this);

			prefs = getSharedPreferences("restapp", MODE_PRIVATE);

			objListTopping.clear();

			String strjson = PrefUtils.getCart(prefs);

			// A missing or empty saved cart keeps the empty array from the field initializer.
			if (strjson != null && !strjson.equals("")) {
				objOrderList1 = new JSONArray(strjson);
			}

			TextView txtLblPrice = (TextView) findViewById(R.id.txtLblPrice);
			txtLblPrice.setTypeface(font);

			TextView txtLblToppings = (TextView) findViewById(R.id.txtLblToppings);
			txtLblToppings.setTypeface(font);

			Bundle b = getIntent().getExtras();
			if (b != null) {
				menuitemid = b.getInt("itemId");
			}
			Log.i("menuitemid", String.valueOf(menuitemid));

			// bindItem builds every size and topping row; it has to run before
			// onWindowFocusChanged, which picks among those rows.
			bindItem(menuitemid);

			Footer();

			Button btnAddtocart = (Button) findViewById(R.id.btnAddtocart);

			if (isFromOrder) {
				btnAddtocart.setText(getString(R.string.UPDATEORDER));
			} else {
				btnAddtocart.setText(getString(R.string.ADDTOORDER));
			}
			btnAddtocart.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					globalfunction.ButtonClickEffect(v);
					addtocart();
				}
			});

			final EditText txtQty = (EditText) findViewById(R.id.txtQty);

			try {
				// Hides the soft keyboard whenever the quantity field loses focus; failures are
				// ignored.
				txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							try {
								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(),
										0);
							} catch (Exception ex) {
							}
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			txtQty.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,

				KeyEvent event) {

					boolean handled = false;
					// Done or Search normalises the quantity: empty text and the exact text 0 both
					// become 1, and the key is reported as handled. Other actions return false and
					// keep default handling.
					if (actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_SEARCH) {

						if (txtQty.getText().toString().trim().length() > 0) {
							Log.d("System out",
									"if txtQty.toString(): "
											+ txtQty.getText().toString());
							if (txtQty.getText().toString().trim()
									.equalsIgnoreCase("0")
									|| txtQty.getText().toString().trim()
											.equalsIgnoreCase("")) {
								Log.d("System out",
										"if if txtQty.toString(): "
												+ txtQty.getText().toString());
								// Setting the text fires the text watcher below, so qty and the
								// total follow the new value 1.
								txtQty.setText("1");

							}

							InputMethodManager inputManager = (InputMethodManager) menuitemdtlsActivity.this
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager
									.hideSoftInputFromWindow(
											menuitemdtlsActivity.this
													.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);

						} else {
							Log.d("System out",
									"else txtQty.toString(): "
											+ txtQty.getText().toString());
							txtQty.setText("1");
						}

						handled = true;
					} else {
						Log.d("System out", "no event of done");
					}
					return handled;
				}
			});

			txtQty.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Reads the whole field rather than s; empty text counts as 0, so the total
					// shows zero until a number is entered.
					String str = txtQty.getText().toString();

					if (str == null || str.equalsIgnoreCase("")) {
						str = "0";
					}
					qty = Integer.parseInt(str);

					float toppingPrice = 0;
					if (objListTopping.size() > 0) {
						for (HashMap<String, String> map : objListTopping) {
							toppingPrice += Float.parseFloat(map.get("price"));
						}
					}

					if (objListToppingExtraToppings != null
							&& objListToppingExtraToppings.size() > 0) {
						for (HashMap<String, String> map : objListToppingExtraToppings) {
							toppingPrice += Float.parseFloat(map.get("price"));
						}
					}

					TextView txtPrice = (TextView) findViewById(R.id.txtTotal);
					// Example: text 3, item price 4.50 and one topping at 1.00 give (4.50 + 1.00)
					// × 3 = 16.50 before formatting.
					float priceqtytotal = (itemPrice + toppingPrice) * qty;
					txtPrice.setText(globalfunction.formatCurrency(
							priceqtytotal, dbHelper));

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					// ignore
				}

				@Override
				public void afterTextChanged(Editable s) {
					// ignore
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// These run after the try block, so fonts and the touch setup are applied even when
		// binding threw.
		init();
		setupUI(findViewById(R.id.mainlayout));

	}

	private void init() {

		TextView txtPrice = (TextView) findViewById(R.id.txtTotal);
		TextView txttotaltitle = (TextView) findViewById(R.id.txttotaltitle);
		txtPrice.setTypeface(font1, Typeface.BOLD);
		txttotaltitle.setTypeface(font1, Typeface.BOLD);

		EditText txtQty = (EditText) findViewById(R.id.txtQty);
		txtQty.setTypeface(font);

		TextView txtLblPrice = (TextView) findViewById(R.id.txtLblPrice);
		txtLblPrice.setTypeface(font);

		TextView txtLblToppings = (TextView) findViewById(R.id.txtLblToppings);
		txtLblToppings.setTypeface(font);

		TextView txtTotalTitle = (TextView) findViewById(R.id.txttotaltitle);
		txtTotalTitle.setTypeface(fontbtn);

		// The total and its title got bold font1 above; the calls here set fontbtn on the same two
		// views, which replaces it.
		TextView txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtTotal.setTypeface(fontbtn);
	}

	/**
	 * Returns a new array without the object at idx; from is left unchanged. The index counts JSON
	 * objects only, since asList drops other entries, and an idx outside that range throws
	 * IndexOutOfBoundsException. Example: [A, B, C] with idx 1 gives [A, C].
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
	 * Copies the objects of ja into a list in order, skipping entries that optJSONObject returns
	 * as null because they are not objects.
	 */
	public static List<JSONObject> asList(JSONArray ja) {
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
	 * Adds the current choice to the cart or replaces the edited line, in this order: location
	 * check, removal of the old line when editing, quantity check, duplicate check against the
	 * JSON copy, database insert, JSON update and the result alert. Only JSONException is caught
	 * here.
	 */
	private void addtocart() {
		try {
			int prevLocationId = dbHelper.getCartLocation();

			// A cart already holding items from another location must be emptied first;
			// additemtocartalert asks and re-enters this method. A stored location of 0 or less
			// counts as no conflict.
			if (prevLocationId > 0
					&& prevLocationId != PrefUtils.getLocation(prefs)) {

				additemtocartalert(prevLocationId);
			} else {
				Log.d("System out", "before: objOrderList1.length(): "
						+ objOrderList1.length());

				// When editing an existing cart line, the old entry is removed from both the JSON
				// copy and the database before the edited line is added back. Otherwise the edit
				// would sit next to the original. A quantity the check below refuses (qty, kept by
				// the text watcher, is 0 for empty text) leaves the line in place.
				if (isFromOrder && qty > 0) {
					// An entry matches on item, size and cartid; an entry without cartid counts as
					// cartid 0.
					for (int i = 0; i < objOrderList1.length(); i++) {

						JSONObject entry = objOrderList1.getJSONObject(i);
						int cartid = 0;
						if (entry.has("cartid")) {
							cartid = entry.getInt("cartid");
						}

						if (Integer.parseInt(entry.getString("MenuItemId")) == objShopcart.MenuItemId
								&& Integer.parseInt(entry
										.getString("PriceTypeId")) == objShopcart.typeid
								&& objShopcart.cartid == cartid) {
							Log.d("System out", "in remove");

							objOrderList1 = remove(i, objOrderList1);

							// ALSO REMOVE DATA FROM CART DB

							dbHelper.deleteCartItem(cartid);

							// At most one entry is removed, and stopping here means the rebuilt,
							// shorter array is not walked with stale indexes.
							break;
						}
					}
				}

				Log.d("System out", "AFTER: objOrderList1.length(): "
						+ objOrderList1.length());

				EditText txtQty = (EditText) findViewById(R.id.txtQty);
				if (txtQty.getText().length() == 0) {

					// The prompt comes from the database key insert-qty-msg, with a fixed text
					// when the message is missing or empty.
					clsAlertMessage objAltMsg = dbHelper
							.RetriveMessage("insert-qty-msg");
					if (objAltMsg != null) {
						if (!"".equals(objAltMsg.Message)) {
							cm.showAlert(objAltMsg.Message);
						} else {
							cm.showAlert("Please enter quantity");
						}
					} else {
						cm.showAlert("Please enter quantity");
					}

				} else if (Integer.parseInt(txtQty.getText().toString()) <= 0) {
					cm.showAlert("Quantity must be a greater then zero");
				} else {

					// flg decides whether a new JSON entry is appended. It ends false when an
					// entry with the same item, size and the same plain and extra topping ids
					// already exists, so that combination is not listed twice in the JSON copy.
					boolean flg = false;

					if (objOrderList1.length() > 0) {
						int cntMain = 0;
						for (int k = 0; k < objOrderList1.length(); k++) {
							JSONObject entry = objOrderList1.getJSONObject(k);

							if (entry != null && entry.toString() != "")
								if (entry.has("MenuItemId")
										&& entry.has("PriceTypeId")) {

									if (Integer.parseInt(entry
											.getString("MenuItemId")) == menuitemid
											&& Integer.parseInt(entry
													.getString("PriceTypeId")) == priceTypeId) {

										// The stored Topping text is a list of map toString texts,
										// for example [{id=3, price=1.0, parameterId=2}];
										// Android's org.json accepts = as a key separator and
										// unquoted values, so it parses back into objects.
										JSONArray ja = new JSONArray(
												entry.getString("Topping"));

										int cnt = 0;

										// cnt counts id matches between stored and selected
										// toppings. Example: stored ids 3 and 7 with selected ids
										// 3 and 7 give cnt 2, equal to both sizes, so the sets
										// agree; selecting only 3 gives cnt 1 and no match.
										for (int j = 0; j < ja.length(); j++) {

											JSONObject jobj = ja
													.getJSONObject(j);

											for (HashMap<String, String> entryTop : objListTopping) {

												// Each selected map is turned into text and parsed
												// the same lenient way, so its id is read exactly
												// like the stored ones.
												JSONObject jb = new JSONObject(
														entryTop.toString());

												if (Integer
														.parseInt(jobj
																.get("id")
																.toString()) == Integer
														.parseInt(jb.get("id")
																.toString())) {
													cnt++;
												}
											}
										}

										JSONArray ja1 = new JSONArray(
												entry.getString("ExtraTopping"));

										int cnt1 = 0;

										for (int j = 0; j < ja1.length(); j++) {

											JSONObject jobj = ja1
													.getJSONObject(j);

											for (HashMap<String, String> entryTop : objListToppingExtraToppings) {

												JSONObject jb = new JSONObject(
														entryTop.toString());

												if (Integer
														.parseInt(jobj
																.get("id")
																.toString()) == Integer
														.parseInt(jb.get("id")
																.toString())) {
													cnt1++;
												}
											}
										}

										// Both lists must agree: the match count equals the
										// selection size and the stored size, for plain and for
										// extra toppings. A full match ends the search with flg
										// false.
										if ((cnt == objListTopping.size()
												&& cnt == ja.length() && cnt1 == objListToppingExtraToppings
												.size())
												&& cnt1 == ja1.length()) {

											flg = false;
											break;

										} else {
											flg = true;
										}

									} else {
										cntMain++;
									}
								}
						}
						// cntMain counts entries that have both keys but another item or size;
						// when it equals the array length, the choice is new and flg becomes true.
						if (cntMain == objOrderList1.length()) {
							flg = true;
						}
					} else {
						flg = true;
					}

					// The database row takes category 0, the current location and user from prefs,
					// the entered quantity and the current time in milliseconds as its date.
					clsCart objcart = new clsCart();
					objcart.CategoryId = 0;
					objcart.LocationId = PrefUtils.getLocation(prefs);
					objcart.MenuItemId = menuitemid;
					objcart.PriceTypeId = priceTypeId;
					objcart.Quantity = Integer
							.parseInt(txtQty.getText().toString());
					objcart.TopTypeId = 0;
					objcart.UserId = PrefUtils.getUser(prefs);
					Date date = new Date();
					objcart.date = String.valueOf(date.getTime());

					objcart.IsOffer = false;

					// Plain and extra toppings go to the database as one combined list.
					List<HashMap<String, String>> objListToppingTemp = new ArrayList<HashMap<String, String>>();
					objListToppingTemp.addAll(objListTopping);
					objListToppingTemp.addAll(objListToppingExtraToppings);

					String cartValue = dbHelper.InsertCart(objcart,
							objListToppingTemp, 1);

					// The result is read as "cartid::flag". Example: "42::false" gives cart id 42,
					// and the added message. Anything other than "false" (a quantity capped at 999)
					// leads to the max-item alert instead.
					String[] catDetail = cartValue.split("::");

					int cartid = Integer.parseInt(catDetail[0]);
					String canShow = catDetail[1];

					// The edited line now lives under the new cart id and size, so a later update
					// finds and replaces it.
					if (isFromOrder) {
						objShopcart.cartid = cartid;
						objShopcart.typeid = priceTypeId;
					}

					// The cart lives in two places, the database rows and the JSON array in prefs.
					// InsertCart has written the row even when it capped the quantity ("true"), so
					// prefs are written in both cases and the two change together.

						if (flg) {
							// The new entry mirrors the database row and keeps its cartid, so a
							// later edit can find and replace it.
							JSONObject objtbl = new JSONObject();
							objtbl.put("MenuItemId", String.valueOf(menuitemid));
							objtbl.put("PriceTypeId",
									String.valueOf(priceTypeId));
							objtbl.put("UserId", "" + PrefUtils.getUser(prefs));
							objtbl.put("LocationId",
									String.valueOf(PrefUtils
											.getLocation(prefs)));
							objtbl.put("Price", String.valueOf(itemPrice));
							objtbl.put("Quantity", txtQty.getText().toString());

							objtbl.put("Topping", objListTopping.toString());
							objtbl.put("ExtraTopping",
									objListToppingExtraToppings.toString());

							objtbl.put("cartid", cartid);
							objtbl.put("priceType", "" + priceType);
							objtbl.put("isOffer", 0);

							objOrderList1.put(objtbl);
						}

						PrefUtils.saveCart(prefs, objOrderList1);

					if (canShow.equalsIgnoreCase("false")) {
						insertMessage();
					} else {

						maxItemtalert();

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks whether to empty a cart filled at another location. The view with id btnNo carries the
	 * YES label and clears the cart before retrying addtocart; btnYes carries the NO label and
	 * only closes the alert.
	 */
	public void additemtocartalert(int prevLocationId) {

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		dbHelper.getLocationName(prevLocationId);

		cm.hide();
		Typeface font = Utils
				.AvenirNextLTPro_Medium(menuitemdtlsActivity.this);

		Typeface fontbtn = Utils.AvenirNext(menuitemdtlsActivity.this);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = vi.inflate(R.layout.additemtocartalertlayout, null);

		v.setLayoutParams(lp);

		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		txtMessage
				.setText("Can't order from this location as your cart already have item(s) from different location. Do you want to remove all the items from the previous location and continue with your order?");

		Button btnNo = (Button) v.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText(getString(R.string.YES) + "");

		Button btnYes = (Button) v.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText(getString(R.string.NO) + "");

		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				cm.hide();

				// The in-memory JSON copy, the saved preference and the database cart are all
				// emptied, so the retry starts from an empty cart everywhere.
				objOrderList1 = new JSONArray();

				PrefUtils.clearCart(prefs);
				dbHelper.DeleteCart(0);

				// The retry runs the location check again, now against the emptied cart.
				addtocart();

			}
		});

		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				cm.hide();
			}
		});

		cm.showAlert(v);

	}

	/**
	 * Shown when InsertCart's flag is anything other than false. OK (btnNo) reloads the cart and
	 * the footer total; View order (btnYes) opens the order screen and closes this one.
	 */
	public void maxItemtalert() {

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		cm.hide();
		Typeface font = Utils
				.AvenirNextLTPro_Medium(menuitemdtlsActivity.this);

		Typeface fontbtn = Utils.AvenirNext(menuitemdtlsActivity.this);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View v = vi.inflate(R.layout.additemtocartalertlayout, null);

		v.setLayoutParams(lp);

		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		txtMessage.setText("Number of items should not be more than 999.");

		Button btnNo = (Button) v.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText(getString(R.string.OK) + "");

		Button btnYes = (Button) v.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText(getString(R.string.VIEWORDER) + "");

		btnNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				cm.hide();
				try {
					// The plain-topping list is emptied and the JSON copy reread from preferences,
					// so it matches what addtocart saved.
					objListTopping.clear();

					String strjson = PrefUtils.getCart(prefs);

					if (strjson != null && !strjson.equals("")) {
						objOrderList1 = new JSONArray(strjson);
					}

				} catch (Exception ex) {
					try {
						ex.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}

				try {
					float totalAmt = dbHelper.RetriveCartTotal();
					TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);

					txtOrderAmt.setText(globalfunction.formatCurrency(
							totalAmt, dbHelper));
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
		});

		btnYes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				cm.hide();
				try {

					Intent myIntent = new Intent(menuitemdtlsActivity.this,
							orderActivity.class);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

					// finish removes this screen once the order screen has started, so back from
					// there does not land here.
					finish();

				} catch (Exception ex) {
					try {
						ex.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});

		cm.showAlert(v);

	}

	boolean isRootLayoutListenerAdded = false;

	/**
	 * Called from onCreate, onRestart, onWindowFocusChanged and clearOldOrder. Click listeners are
	 * simply replaced on each call, while the global layout listener is added once, guarded by
	 * isRootLayoutListenerAdded.
	 */
	public void Footer() {

		// The footer amount is read from the cart database, not from the JSON copy.
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(menuitemdtlsActivity.this));

		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				backEvent();

			}
		});

		// Both the amount text and the cart icon open the order screen.
		txtOrderAmt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				globalfunction.ButtonClickEffect(v);

				orderEvent();

			}
		});

		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);

		btnShop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				orderEvent();

			}
		});

		if (!isRootLayoutListenerAdded) {
		isRootLayoutListenerAdded = true;
		final View activityRootView = findViewById(R.id.mainlayout);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						activityRootView.getWindowVisibleDisplayFrame(r);
						// heightDiff is the root view height minus the visible window height; a
						// soft keyboard shrinking the window makes it large.
						int heightDiff = activityRootView.getRootView()
								.getHeight()
								- (r.bottom - r.top);
						if (heightDiff <= 100) { // more than 100 pixels is
													// probably a keyboard

							Button buttonaddtocard = (Button) findViewById(R.id.btnAddtocart);
						}
					}
				});
		}

	}

	/**
	 * Opens the order screen with request code 100 and leaves this screen alive below it, unlike
	 * the alert buttons that finish.
	 */
	private void orderEvent() {
		Intent myIntent = new Intent(menuitemdtlsActivity.this,
				orderActivity.class);

		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

	}

	private void backEvent() {

		// The position from the intent goes back, plus one, as the result only after a like in
		// this visit. Otherwise the caller gets 0, as from a screen that sets no result.
		if (!isLike) {
			position = -1;
		}

		// Edit mode answers 222 whatever the like state.
		if (isFromOrder) {
			setResult(222);
			finish();
		} else {
			setResult(position + 1);
			finish();
		}

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backEvent();

			break;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (isFromOrder && tempIsFromOrder) {
			tempIsFromOrder = !tempIsFromOrder;

			EditText txtQty = (EditText) findViewById(R.id.txtQty);
			// Setting the text fires the quantity watcher, so qty holds the saved value before any
			// price is computed below.
			txtQty.setText("" + objShopcart.qty);
		}

		TableLayout layTable = (TableLayout) findViewById(R.id.layTable);

		if (_selLoc == -1) {

			// SET SELECTED IN UPDATE ORDER

			int defaultPositionOnUpdate = 0;

			// In edit mode the size row is the one whose typeid and type match the saved line;
			// otherwise it stays row 0.
			if (isFromOrder && objPr != null) {
				for (int i = 0; i < objPr.size(); i++) {
					if ((objPr.get(i).typeid == objShopcart.typeid)
							&& (objPr.get(i).type.equalsIgnoreCase(""
									+ objShopcart.type))) {
						defaultPositionOnUpdate = i;
						break;
					}
				}

				// UPDATE TOPPING PRICE
				TableLayout layTableTopping = (TableLayout) findViewById(R.id.layTableTopping);

				int size = layTableTopping.getChildCount();

				// Replays the topping rows. bindToppingPrice set flag 0 on saved toppings and 1 on
				// the rest, so showToppingView selects the saved ones (flag becomes 1) and runs
				// its deselect branch on the others, which removes nothing and leaves flag 0.
				for (int i = 0; i < size; i++) {

					TableRow tr = (TableRow) layTableTopping.getChildAt(i);

					showToppingView(tr, i);
				}

				// NOW SAME AS EXTRATOPPING
				LinearLayout ll_extratoppings = (LinearLayout) findViewById(R.id.ll_extratoppings);

				// Child k of ll_extratoppings is read as section k of allExtraToppings, and child
				// i of its table as row i.
				for (int k = 0; k < ll_extratoppings.getChildCount(); k++) {
					LinearLayout layout = (LinearLayout) ll_extratoppings
							.getChildAt(k);
					TableLayout tableLayout = (TableLayout) layout
							.findViewById(R.id.tblExtraTopping);
					int size1 = tableLayout.getChildCount();
					for (int i = 0; i < size1; i++) {
						TableRow tableRow=((TableRow) tableLayout.getChildAt(i));
						Log.d("System out", "tableRow:tag: "+tableRow.getTag().toString()+", isMultiselect:"+allExtraToppings.get(k).get(i).isMultiselect);
						String str[] = tableRow.getTag().toString().split(",");
						int position = Integer.parseInt(str[1]);
						int mainposition = Integer.parseInt(str[0]);
						TableRow tr = (TableRow) tableLayout.getChildAt(i);
						// Multi-select rows use the same inverted-flag replay. Single-select rows
						// are replayed only when setExtraTopping tagged them "-1,-1" as saved
						// choices; toppingWithSingleSelection selects them, and the tag goes back
						// to "k,i" so later clicks can parse it.
						if (allExtraToppings.get(k).get(i).isMultiselect) {
							showToppingViewExtraTopping(k,tr, i,
									allExtraToppings.get(k).get(i));
						} else {
							if (mainposition == -1 && position == -1) {
								toppingWithSingleSelection(k, i, tr, tableLayout);
								tableRow.setTag(k + "," + i);
							}
						}
					}
				}
			}

			Log.d("System out", "onWindowFocusChanged: _selLoc: "
					+ _selLoc);

			if (_selLoc == -1) {
				// FINALLY UPDATE SELECTED SIZE AND THEIR PRICE
				View v = layTable.getChildAt(defaultPositionOnUpdate);
				// With no price rows there is no child, and no size is selected.
				if (v != null) {
					getItemPrice(defaultPositionOnUpdate, v);
				}
			} else {
				View v = layTable.getChildAt(_selLoc);
				if (v != null) {
					getItemPrice(_selLoc, v);
				}
			}

		}
		Footer();
	}

	/**
	 * flg 1 shows the already-liked text, any other value the liked text; each comes from a
	 * database message key with a fixed fallback. The Cancel and Login buttons are handled by id
	 * in MessageBoxClick.
	 */
	public void facebookMessage(int flg) {

		clsAlertMessage objmsg;

		objmsg = dbHelper.RetriveMessage("items-added-to-cart");

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		cm.hide();
		Typeface font = Utils
				.AvenirNextLTPro_Medium(menuitemdtlsActivity.this);

		Typeface fontbtn = Utils.AvenirNext(menuitemdtlsActivity.this);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.facebookmessagelayout, null);
		v.setLayoutParams(lp);
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessageFB);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		if (flg == 1) {
			objmsg = dbHelper.RetriveMessage("login_with_fb_to_share_already");

			if (objmsg != null) {
				if (!"".equals(objmsg.Message)) {
					txtMessage.setText(globalfunction.ReplaceNewLine(
							objmsg.Message).toString());
				} else {
					txtMessage
							.setText(globalfunction
									.ReplaceNewLine(
											"You have already liked this item today.\nLogin with facebook to earn reward points.")
									.toString());
				}
			} else {
				txtMessage
						.setText(globalfunction
								.ReplaceNewLine(
										"You have already liked this item today.\nLogin with facebook to earn reward points.")
								.toString());
			}
		} else {

			objmsg = dbHelper.RetriveMessage("login_with_fb_to_share");

			if (objmsg != null) {
				if (!"".equals(objmsg.Message)) {
					txtMessage.setText(globalfunction.ReplaceNewLine(objmsg.Message));
				} else {
					txtMessage
							.setText(globalfunction
									.ReplaceNewLine(
											"Item liked successfully.\n Login with facebook to earn reward points."));
				}

			} else {
				txtMessage
						.setText(globalfunction
								.ReplaceNewLine(
										"Item liked successfully.\n Login with facebook to earn reward points."));
			}
		}

		Button btnCancel = (Button) v.findViewById(R.id.btnCancelFB);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.cancel));

		Button btnUpdate = (Button) v.findViewById(R.id.btnUpdateFB);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.login));
		cm.showAlert(v);

	}

	/**
	 * Confirms an add or an update depending on isFromOrder. With no stored message the layout's
	 * own text stays. OK and View order are routed to MessageBoxClick by their ids.
	 */
	public void insertMessage() {

		clsAlertMessage objmsg;
		if (isFromOrder) {
			objmsg = dbHelper.RetriveMessage("items-updated-to-cart");
		} else {
			objmsg = dbHelper.RetriveMessage("items-added-to-cart");
		}

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		cm.hide();
		Typeface font = Utils
				.AvenirNextLTPro_Medium(menuitemdtlsActivity.this);

		Typeface fontbtn = Utils.AvenirNext(menuitemdtlsActivity.this);

		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.updatemessagelayout, null);
		v.setLayoutParams(lp);
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		if (objmsg != null) {
			txtMessage.setText(globalfunction.ReplaceNewLine(objmsg.Message));
		}

		Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.OK) + "");

		Button btnUpdate = (Button) v.findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.VIEWORDER) + "");
		cm.showAlert(v);

	}

	@Override
	public void MessageBoxClick(View v) {

		globalfunction.ButtonClickEffect(v);

		cm.hide();

		// OK refreshes the footer amount from the database.
		if (v.getId() == R.id.btnCancel) {

			cm.hide();
			float totalAmt = dbHelper.RetriveCartTotal();
			TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);

			txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,
					dbHelper));
		} else if (v.getId() == R.id.btnUpdate) {

			Intent myIntent = new Intent(menuitemdtlsActivity.this,
					orderActivity.class);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			finish();
			cm.hide();
		} else if (v.getId() == R.id.btnCancelFB) {
			cm.hide();

		} else if (v.getId() == R.id.btnUpdateFB) {
			cm.hide();

			// Login first checks connectivity. Without a valid session it authorizes with the
			// publish_stream permission and LoginDialogListener posts once login completes; with
			// one it posts at once.
			if (globalfunction.isOnline()) {
				if (!mFacebook.isSessionValid()) {

					mFacebook.authorize(menuitemdtlsActivity.this,
							new String[] { "publish_stream" }, -1,
							new LoginDialogListener());
				} else {
					postWall();

				}
			} else {
				cm.showAlert("Internet connection is not available.");
			}

		} else if (v.getId() == R.id.btnOkPopup) {
			cm.hide();
		}
	}

	// FB POST WALL CODE START

	public void postWall() {

		if (shareLink == null || shareLink.length() == 0) {
			clsRestaurant objrest = dbHelper.GetRestaurant(96);
			shareLink = objrest.Logourl;
		}
		Bundle parameters = new Bundle();
		parameters.putString("description", shareName + " is my favourite at "
				+ getString(R.string.app_name));

		if (shareLink == null || shareLink.trim().equalsIgnoreCase("")) {
			parameters.putString("picture",
					"" + getString(R.string.fbpicturelink));
		} else {
			parameters.putString("picture", shareLink);
		}

		parameters.putString("link", "" + getString(R.string.fbwebsitelink));
		parameters.putString("name", shareName);

		// actions is a JSON string holding the app name and the website link.
		parameters.putString("actions", "{\"name\":\""
				+ getString(R.string.app_name) + "\",\"link\":\""
				+ getString(R.string.fbwebsitelink) + "\"}");

		mFacebook.dialog(menuitemdtlsActivity.this, "feed", parameters,
				new Facebook.DialogListener() {

					@Override
					public void onFacebookError(FacebookError e) {
						cm.showAlert(e.getMessage());
					}

					@Override
					public void onError(DialogError e) {
						cm.showAlert(e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						Log.d("System out", "menuitemdetail: values: " + values);
						// Only a result holding post_id counts as a post; a dialog closed without
						// one changes nothing.
						if (!values.isEmpty() && values.containsKey("post_id")) {

							// call api for get point and earned rewards

							if (PrefUtils.getUser(prefs) > 0) {
								try {

									// url is a template whose %d1, %d2 and %d3 placeholders take
									// the restaurant, item and location ids.
									String url = "http://ordering.example/AppPostingData.ashx?appref=menuitemsharing&restaurantid=%d1&menuitemid=%d2&locationid=%d3";
									// Placeholders are replaced as plain text, not by
									// String.format. Example: menuitemid 12 and location 3 give
									// menuitemid=12&locationid=3.
									url = url.replace("%d1", "96");
									url = url.replace("%d2", ""
											+ menuitemid);
									url = url.replace("%d3", ""
											+ PrefUtils
													.getLocation(prefs));

									Log.d("System out", "url : " + url);

									List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();

									objvaluepair.add(new BasicNameValuePair(
											"customerId", ""
													+ PrefUtils
															.getUser(prefs)));

									// creationdate is sent as MM/dd/yyyy, unlike the dd/MM/yyyy
									// used in like records.
									SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
											"MM/dd/yyyy");

									objvaluepair
											.add(new BasicNameValuePair(
													"creationdate",
													""
															+ simpleDateFormat
																	.format(new Date())));

									// API id 31 routes the reply to setBackApiResponse.
									HttpHelper httpHelper = new HttpHelper(
											menuitemdtlsActivity.this,
											31,
											"Loading..", objvaluepair);

									httpHelper.execute("POSTPAIR", url, null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {

								try {

									clsAlertMessage objAltMsg = dbHelper
											.RetriveMessage("fb-share-success");
									if (objAltMsg != null) {
										if (!"".equals(objAltMsg.Message)) {
											// Stored messages may hold the two characters
											// backslash and n; they become real line breaks, so
											// Shared\nThanks shows on two lines.
											cm.showAlert(objAltMsg.Message
													.replace(
															"\\n",
															System.getProperty("line.separator")));
										} else {
											cm.showAlert("Post successfully shared on facebook"
													.replace(
															"\\n",
															System.getProperty("line.separator")));
										}

									} else {
										cm.showAlert("Post successfully shared on facebook"
												.replace(
														"\\n",
														System.getProperty("line.separator")));
									}
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}

						}
					}

					@Override
					public void onCancel() {
					}
				});
	}

	@Override
	public void setBackApiResponse(String strResult, int APIID) {

		Log.d("System out", "in api response");

		switch (APIID) {

		case 31:

			try {

				Log.d("System out", "user detail: " + strResult.toString());

				JSONObject jsonObject = new JSONObject(strResult);

				if (jsonObject.has("status")) {

					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {

						if (jsonObject.has("result")) {

							JSONObject resultObject = jsonObject.getJSONObject("result");

							if (Integer.parseInt(resultObject.getString("points")) > 0) {

								cm.showAlert("Thanks for sharing, you have earned %d reward point(s).".replace(
										"%d", "" + resultObject.getString("points")));

							} else {

								cm.showAlert("Thanks for sharing.");

							}
						}
					} else {
						cm.showAlert(jsonObject.getString("result"));
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;

		}
	}

	// FB POST WALL CODE END

	@SuppressWarnings("deprecation")
	public void bindItem(int iid) {

		try {

			clsMenuItem objmenuitem = dbHelper.RetriveMenuItemDtls(iid);
			if (objmenuitem != null) {
				// The share fields feed postWall; shareDtls holds the description as plain text
				// with the HTML removed.
				shareName = objmenuitem.MenuItemName;
				shareDtls = Html.fromHtml(String.valueOf(objmenuitem.Description))
						.toString();
				shareLink = objmenuitem.ThumbimgURL;

				menuItemURL = objmenuitem.ThumbimgURL;

				TextView txtLblPrice = (TextView) findViewById(R.id.txtLblPrice);
				txtLblPrice.setTypeface(font);

				TextView txtRewardPoints = (TextView) findViewById(R.id.txtRewardPoints);
				txtRewardPoints.setTypeface(font);
				if (objmenuitem.rewardpoints > 0) {
					txtRewardPoints.setText("Reward points: "
							+ objmenuitem.rewardpoints);
					txtRewardPoints.setVisibility(View.VISIBLE);
				} else {
					txtRewardPoints.setVisibility(View.GONE);
				}
				
				
				Button btnAddtocart = (Button) findViewById(R.id.btnAddtocart);
				btnAddtocart.setTypeface(fontbtn);

				TextView txtItemname = (TextView) findViewById(R.id.txtItemname);
				txtItemname.setTypeface(font, Typeface.BOLD);
				txtItemname.setText(objmenuitem.MenuItemName);

				TextView txtLike = (TextView) findViewById(R.id.txtLike);
				if (txtLike != null) {
					txtLike.setText(String.valueOf(objmenuitem.Totallikes));
				}

				// An empty description hides the whole details block.
				if (objmenuitem.Description.toString().trim().length() > 0) {
					TextView txtDtls = (TextView) findViewById(R.id.txtDtls);
					if (txtDtls != null) {
						txtDtls.setText(String.valueOf(Html.fromHtml(objmenuitem.Description)));
					}

					txtDtls.setTypeface(font1);

					TextView txtLblDtls = (TextView) findViewById(R.id.txtLblDtls);
					txtLblDtls.setTypeface(font);
				} else {
					LinearLayout layDtls = (LinearLayout) findViewById(R.id.layDtls);
					layDtls.setVisibility(LinearLayout.GONE);
				}

				final ImageViewCustom imgItem = (ImageViewCustom) findViewById(R.id.imgItem);

				imgItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d("System out", "click");

						Intent intent = new Intent(menuitemdtlsActivity.this,
								ZoomableImageViewActivity.class);
						// The zoom screen gets the full image URL, while sharing uses the
						// thumbnail.
						intent.putExtra("link", "" + objmenuitem.ImgURL);

						startActivity(intent);
					}
				});

				// Offline, or with no image URL, the picture is hidden.
				if (globalfunction.isOnline()) {

					imgItem.setVisibility(ImageViewCustom.VISIBLE);

					if (imgItem == null || objmenuitem.ImgURL == null
							|| objmenuitem.ImgURL.equalsIgnoreCase("")) {
						imgItem.setVisibility(ImageViewCustom.GONE);
					} else {

						// Missing or failed images show the noimage drawable; RGB_565 uses two
						// bytes per pixel instead of the four of ARGB_8888.
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageForEmptyUri(R.drawable.noimage)
								.showImageOnFail(R.drawable.noimage)
								.cacheInMemory(true).cacheOnDisc(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(50))
								.build();

						ImageLoader imageLoader = ImageLoader.getInstance();
						// ImageLoader is given a default configuration before the display call.
						imageLoader.init(ImageLoaderConfiguration
								.createDefault(getApplicationContext()));

						imageLoader.displayImage(objmenuitem.ImgURL, imgItem,
								options, new ImageLoadingListener() {

									// The view is hidden while loading and shown again when
									// loading fails or completes.
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
										imgItem.setVisibility(View.GONE);
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
										imgItem.setVisibility(View.VISIBLE);
									}

									@Override
									public void onLoadingComplete(
											String arg0,
											View arg1,
											Bitmap arg2) {

										imgItem.setVisibility(View.VISIBLE);

										imgItem.setImageBitmap(arg2);
									}

									@Override
									public void onLoadingCancelled(String arg0,
											View arg1) {
									}
								});
					}

				} else {
					imgItem.setVisibility(ImageViewCustom.GONE);
				}
				// Preferences are reread before the binders below read the current location from
				// them.
				prefs = getSharedPreferences("restapp", MODE_PRIVATE);

				binItemPrice(iid);

				bindToppingPrice(iid);

				setExtraTopping(iid);

				bindStatus(iid);

				// facebook like click

				RelativeLayout imgDislike = (RelativeLayout) findViewById(R.id.imgDislike);

				imgDislike.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						globalfunction.ButtonClickEffect(v);

						SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
						String format = s.format(new Date());

						try {

							// Like and dislike records are JSON text with likes and dislikes
							// flags, issend 0, the user, the location and the day as dd/MM/yyyy.
							String strMessage = "{ \"menuItemId\": \""
									+ menuitemid + "\", \"customerId\": \""
									+ PrefUtils.getUser(prefs)
									+ "\", \"likes\": \"0\", \"dislikes\": \"1\", \"date\": \""
									+ format + "\", \"issend\": \"0\","
									+ " \"locationid\": \""
									+ PrefUtils.getLocation(prefs) + "\",\"isFacebookShare\": \"0\"}";

							JSONObject objj = new JSONObject(strMessage);

							// A dislike is stored only when ExistLikeDislike finds none; the
							// thank-you message appears either way.
							if (!dbHelper.ExistLikeDislike(objj, 0)) {
								dbHelper.InsertLikeDislike(objj);
							}

							clsAlertMessage objAltMsg = dbHelper
									.RetriveMessage("dislike-successful");
							if (objAltMsg != null) {
								if (!"".equals(objAltMsg.Message)) {
									cm.showAlert(globalfunction
											.ReplaceNewLine(objAltMsg.Message));
								} else {
									cm.showAlert(globalfunction
											.ReplaceNewLine("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback."));

								}

							} else {
								cm.showAlert(globalfunction
										.ReplaceNewLine("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback."));

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				ImageView imgbgLikeDis = (ImageView) findViewById(R.id.imgbgLikeDis);
				imgbgLikeDis.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						globalfunction.ButtonClickEffect(v);

						SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy");
						String format = s.format(new Date());

						try {

							// start animation of heart
							ImageView imgHeart = (ImageView) findViewById(R.id.imgHeart);

							// The heart grows to 1.5 times around its centre over 400 ms and snaps
							// back, as fillAfter is false.
							ScaleAnimation ani = new ScaleAnimation(1.0f, 1.5f,
									1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF,
									(float) 0.5, ScaleAnimation.RELATIVE_TO_SELF,
									(float) 0.5);
							ani.setDuration(400);
							ani.setFillAfter(false);
							imgHeart.startAnimation(ani);
							// end animation

							String strMessage = "{ \"menuItemId\": \""
									+ menuitemid + "\", \"customerId\": \""
									+ PrefUtils.getUser(prefs)
									+ "\", \"likes\": \"1\", \"dislikes\": \"0\", \"date\": \""
									+ format + "\", \"issend\": \"0\","
									+ " \"locationid\": \""
									+ PrefUtils.getLocation(prefs) + "\",\"isFacebookShare\": \"0\"}";

							JSONObject objj = new JSONObject(strMessage);

							// see for already liked (like)

							if (!dbHelper.ExistLikeDislike(objj, 1)) {

								ImageView ivmyfav = (ImageView) findViewById(R.id.ivmyfav);
								ivmyfav.setVisibility(View.VISIBLE);

								dbHelper.InsertLikeDislike(objj);

								// UPDATE FLAG IN DATABASE FOR ISLIKE
								dbHelper.UpdateMenuItem(menuitemid, true);

								isLike = true;

								TextView txtLike = (TextView) findViewById(R.id.txtLike);
								txtLike.setText(String.valueOf(Integer
										.parseInt(txtLike.getText()
												.toString()) + 1));

								// not already like (this time it like)
								if (!mFacebook.isSessionValid()) {
									facebookMessage(0);
								} else {
									postWall();
								}

							} else {

								// already liked

								if (!mFacebook.isSessionValid()) {
									// Already liked: nothing is stored, only the message or the
									// post follows.
									facebookMessage(1);
								} else {

									postWall();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds one clickable row per size price at the current location, row tag i indexing objPr.
	 * Without prices the price label, table, add button and total bar are hidden, so the item
	 * cannot be added.
	 */
	public void binItemPrice(int iid) {

		int locid = PrefUtils.getLocation(prefs);
		objPr = dbHelper.RetrivePrice(iid, locid);
		Log.d("System out", "bindprice: " + objPr.toString());
		adpItemPrice adapter = new adpItemPrice(menuitemdtlsActivity.this,
				R.layout.listmenuitemprice, objPr);

		if (adapter.getCount() > 0) {

			TableLayout layTable = (TableLayout) findViewById(R.id.layTable);

			for (int i = 0; i < adapter.getCount(); i++) {
				TableRow tr = new TableRow(this);
				tr.addView(adapter.getView(i, null, null));
				tr.setTag(i);
				tr.setOnClickListener(mlist);
				layTable.addView(tr);
			}

		} else {
			TextView txtLblPrice = (TextView) findViewById(R.id.txtLblPrice);
			txtLblPrice.setVisibility(TextView.GONE);

			TableLayout layTable = (TableLayout) findViewById(R.id.layTable);
			layTable.setVisibility(TableLayout.GONE);

			Button btnAddtocart = (Button) findViewById(R.id.btnAddtocart);
			btnAddtocart.setVisibility(Button.GONE);

			RelativeLayout rltotal = (RelativeLayout) findViewById(R.id.rltotal);
			rltotal.setVisibility(RelativeLayout.GONE);

		}

	}

	OnClickListener mlist = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = Integer.parseInt(v.getTag().toString());
			getItemPrice(position, v);
		}
	};

	/**
	 * Selects size row position: sets itemPrice, priceTypeId and priceType, shows the total and
	 * animates the row in. Tapping the selected row again does nothing. The row's listener is
	 * removed until the delayed task restores it and records _selLoc.
	 */
	public void getItemPrice(final int position, View v) {

		float toppingPrice = 0;

		final TableRow tr = (TableRow) v;

		if (position != _selLoc) {
			tr.setOnClickListener(null);

			clsPriceToppings objcls = objPr.get(position);
			if (objcls != null) {
				itemPrice = objcls.price;
				priceTypeId = objcls.typeid;
				priceType = objcls.type;

				if (objListTopping.size() > 0) {
					for (HashMap<String, String> map : objListTopping) {
						toppingPrice += Float.parseFloat(map.get("price"));
					}
				}

				if (objListToppingExtraToppings != null
						&& objListToppingExtraToppings.size() > 0) {
					for (HashMap<String, String> map : objListToppingExtraToppings) {
						toppingPrice += Float.parseFloat(map.get("price"));
					}
				}

				TextView txtPrice = (TextView) findViewById(R.id.txtTotal);
				TextView view1 = (TextView) findViewById(R.id.txttotaltitle);

				// Example: size 8.00, toppings 1.00 and 0.50, qty 2 give (8.00 + 1.50) × 2 =
				// 19.00.
				float priceqtytotal = (itemPrice + toppingPrice) * qty;
				txtPrice.setText(globalfunction.formatCurrency(priceqtytotal,
						dbHelper));

			}

			showView(v, position);

			// hide the previous selection once the new one has animated in
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					menuitemdtlsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							// hideView reads _selLoc, so it has to run before _selLoc takes the
							// new position.
							if (_selLoc > -1) {
								hideView();
							}
							_selLoc = position;
							tr.setOnClickListener(mlist);

						}
					});
				}
			};
			scheduleOnce(task, 200);

		}
	}

	/**
	 * Animates a size row into its selected look. The row is read by child index: relMaster child
	 * 0 is the coloured strip, child 1 holds the name and price texts, child 2 is the option box
	 * with the tick as its child 1. Odd and even rows get different drawables and strip colours.
	 */
	public void showView(View v, int position) {

		// ........................location option start Animation..........
		Animation _animoption = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorighttwinty);

		Animation _animfont = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorightsmall);

		RelativeLayout relMast = (RelativeLayout) v
				.findViewById(R.id.relMaster);

		View viewBackColor = relMast.getChildAt(0);
		LinearLayout objLinLay = (LinearLayout) relMast.getChildAt(1);
		TextView txtLoc = (TextView) objLinLay.getChildAt(0);
		TextView txtPrice = (TextView) objLinLay.getChildAt(1);
		RelativeLayout relOptionimv1 = (RelativeLayout) relMast.getChildAt(2);

		ImageView imgTick = (ImageView) relOptionimv1.getChildAt(1);

		if (position % 2 != 0) {
			relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);
			viewBackColor.setBackgroundColor(Color.parseColor("#7BC1BF"));
		} else {
			relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
			viewBackColor.setBackgroundColor(Color.parseColor("#DF644F"));
		}

		relOptionimv1.startAnimation(_animoption);
		imgTick.setVisibility(ImageView.VISIBLE);

		AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);
		objalpha.setDuration(200);
		objalpha.setFillAfter(true);
		imgTick.startAnimation(objalpha);
		// The strip grows horizontally from its left edge over 600 ms and stays, as fillAfter is
		// true; the tick fades in over 200 ms.
		ScaleAnimation objScale = new ScaleAnimation(0.0f, 1f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		objScale.setDuration(600);
		objScale.setFillAfter(true);
		viewBackColor.setVisibility(View.VISIBLE);
		viewBackColor.startAnimation(objScale);

		txtLoc.setTextColor(Color.WHITE);
		txtLoc.startAnimation(_animfont);
		txtPrice.setTextColor(Color.WHITE);

		// ________________________Animation end________________________________
	}

	/**
	 * Reverses showView on row _selLoc: the strip shrinks to its left edge, the tick fades out and
	 * the texts turn black, with the box drawable again chosen by parity.
	 */
	public void hideView() {

		// ........................location option second hide Animation........
		Animation _animoption1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorighttwintyreserve);

		Animation _animfont1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorightsmallreserve);

		TableLayout layTable = (TableLayout) findViewById(R.id.layTable);

		View vp = layTable.getChildAt(_selLoc);

		RelativeLayout relMast1 = (RelativeLayout) vp
				.findViewById(R.id.relMaster);

		View viewBackColor = relMast1.getChildAt(0);
		LinearLayout objLinLay1 = (LinearLayout) relMast1.getChildAt(1);
		TextView txtLoc1 = (TextView) objLinLay1.getChildAt(0);
		TextView txtPrice1 = (TextView) objLinLay1.getChildAt(1);

		RelativeLayout relOptionimv11 = (RelativeLayout) relMast1
				.getChildAt(2);

		ImageView imgTick1 = (ImageView) relOptionimv11.getChildAt(1);

		ScaleAnimation objScale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		objScale.setDuration(600);
		objScale.setFillAfter(true);
		viewBackColor.startAnimation(objScale);

		AlphaAnimation objalpha = new AlphaAnimation(1.0f, 0.0f);
		objalpha.setDuration(200);
		objalpha.setFillAfter(true);
		imgTick1.startAnimation(objalpha);

		RelativeLayout.LayoutParams lpnewcurv = new RelativeLayout.LayoutParams(
				relOptionimv11.getWidth(), relOptionimv11.getHeight());

		if (_selLoc % 2 == 0) {
			relOptionimv11.setBackgroundResource(R.drawable.curvg);
		} else {
			relOptionimv11.setBackgroundResource(R.drawable.curvo);
		}

		relOptionimv11.startAnimation(_animoption1);

		txtLoc1.setTextColor(Color.BLACK);
		txtLoc1.startAnimation(_animfont1);
		txtPrice1.setTextColor(Color.BLACK);

		// ......................animation end...................................

	}

	/**
	 * Builds one row per topping price, tag i, toggled by mlistTopping. In edit mode the saved
	 * toppings are read by cartid and each row's hidden flag is inverted: 0 for toppings in the
	 * line, 1 for the rest, ready for the replay in onWindowFocusChanged. No toppings hides the
	 * label and table.
	 */
	public void bindToppingPrice(int iid) {

		ArrayList<clsCartTopping> objcarttop = new ArrayList<clsCartTopping>();

		if (objShopcart != null) {
			objcarttop = dbHelper.RetriveCartTopping(objShopcart.cartid);
		}

		int locid = PrefUtils.getLocation(prefs);

		objToppingPr = dbHelper.RetriveToppingPrice(iid, locid);
		adpItemToppings adapterTopping = new adpItemToppings(
				menuitemdtlsActivity.this, R.layout.listmenuitemtoppingprice,
				objToppingPr);
		if (adapterTopping.getCount() > 0) {
			TableLayout layTable = (TableLayout) findViewById(R.id.layTableTopping);

			for (int i = 0; i < adapterTopping.getCount(); i++) {
				TableRow tr = new TableRow(this);
				tr.addView(adapterTopping.getView(i, null, null));
				tr.setTag(i);
				tr.setOnClickListener(mlistTopping);
				layTable.addView(tr);
				if (isFromOrder) {

					boolean flag = false;

					if (objcarttop != null) {

						for (int j = 0; j < objcarttop.size(); j++) {

							// A topping counts as saved when its typeid equals a saved cart
							// topping's top_typeId.
							if (objToppingPr.get(i).typeid == objcarttop.get(j).top_typeId) { // true
																								// if
																								// topping
																								// exist
								flag = true;
								break;
							}
						}
					}

					if (flag) { // Preselect
						// getChildAt(i) is the row just added as long as the table held no other
						// children.
						setSelectedToppingOnUpdate(layTable.getChildAt(i), "0");
					} else { // NOT preselect
						setSelectedToppingOnUpdate(layTable.getChildAt(i), "1");
					}

				}
			}
		} else {
			TextView txtLblToppings = (TextView) findViewById(R.id.txtLblToppings);
			txtLblToppings.setVisibility(TextView.GONE);

			TableLayout layTable = (TableLayout) findViewById(R.id.layTableTopping);
			layTable.setVisibility(TableLayout.GONE);

		}
	}

	/**
	 * Writes the hidden selection flag, child 2 of the parent of relMaster; the toggle methods
	 * read 0 as "select on this toggle".
	 */
	private void setSelectedToppingOnUpdate(View v, String val) {
		RelativeLayout relMast = (RelativeLayout) v
				.findViewById(R.id.relMaster);

		RelativeLayout relParentMast = ((RelativeLayout) relMast.getParent());

		TextView txtHiddenFlg = (TextView) relParentMast.getChildAt(2);
		txtHiddenFlg.setText("" + val);
	}

	/**
	 * Toggles a topping row and blocks further taps on it until the 700 ms task, longer than the
	 * 600 ms background animation, restores the listener.
	 */
	OnClickListener mlistTopping = new OnClickListener() {

		@Override
		public void onClick(View v) {

			final TableRow tr = (TableRow) v;

			final int position = Integer.parseInt(v.getTag().toString());

			tr.setOnClickListener(null);

			showToppingView(v, position);

			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					menuitemdtlsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							_selTop = position;
							tr.setOnClickListener(mlistTopping);

						}
					});
				}
			};
			scheduleOnce(task, 700);

		}
	};

	/**
	 * Toggles one topping row on its hidden flag. Select adds the topping map and recomputes the
	 * total; deselect removes the map equal to this topping in all three fields and recomputes.
	 * The flag is flipped and the row animates to match.
	 */
	public void showToppingView(View v, int position) {
		// hidden flag "0" = not selected (select on click), otherwise deselect

		// the first call animates the background instantly
		int scaleAnimationDuration = 600;

		if (!isPriceAnimate) {
			scaleAnimationDuration = 1;
			isPriceAnimate = true;
		}

		try {
			float toppingPrice = 0;

			RelativeLayout relMast = (RelativeLayout) v
					.findViewById(R.id.relMaster);

			View viewBackColor = relMast.getChildAt(0);
			LinearLayout objLinLay = (LinearLayout) relMast.getChildAt(1);
			TextView txtLoc = (TextView) objLinLay.getChildAt(0);
			TextView childAt = (TextView) objLinLay.getChildAt(1);
			RelativeLayout relOptionimv1 = (RelativeLayout) relMast.getChildAt(2);
			ImageView imgTick = (ImageView) relOptionimv1.getChildAt(1);
			RelativeLayout relParentMast = ((RelativeLayout) relMast.getParent());
			TextView txtHiddenFlg = (TextView) relParentMast.getChildAt(2);

			clsPriceToppings objcls = objToppingPr.get(position);

			Log.d("System out",
					"txtHiddenFlg.getText().toString(): "
							+ txtHiddenFlg.getText().toString());

			if (Integer.parseInt(txtHiddenFlg.getText().toString()) == 0) { // select
				if (objcls != null) {

					HashMap<String, String> objtopping = new HashMap<String, String>();
					objtopping.put("id", String.valueOf(objcls.typeid));
					objtopping.put("price", String.valueOf(objcls.price));
					objtopping.put("parameterId",
							String.valueOf(objcls.parameterId));

					objListTopping.add(objtopping);

					// Example: item 5.00, qty 2, selecting a 0.75 topping with nothing else chosen
					// gives (5.00 + 0.75) × 2 = 11.50.
					for (HashMap<String, String> entry : objListTopping) {

						toppingPrice += Float
								.parseFloat(entry.get("price"));

					}

					if (objListToppingExtraToppings != null
							&& objListToppingExtraToppings.size() > 0) {
						for (HashMap<String, String> entry : objListToppingExtraToppings) {
							toppingPrice += Float.parseFloat(entry
									.get("price"));
						}
					}

					TextView txtTotalTitle = (TextView) findViewById(R.id.txttotaltitle);
					txtTotalTitle.setTypeface(fontbtn);

					TextView txtTotal = (TextView) findViewById(R.id.txtTotal);

					float priceqtytotal = (itemPrice + toppingPrice) * qty;

					txtTotal.setText(globalfunction.formatCurrency(
							priceqtytotal, dbHelper));

				}

				txtHiddenFlg.setText("1");
				// Animation for show checkbox on selection psition
				Animation _animoption = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fromlefttorighttwinty);

				Animation _animfont = AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.fromlefttorightsmall);

				// Selected boxes alternate by parity, even rows locationcurvorange and odd rows
				// locationcurv; deselect uses curvo and curvg.
				if (position % 2 == 0) {
					relOptionimv1
							.setBackgroundResource(R.drawable.locationcurvorange);
				} else {
					relOptionimv1
							.setBackgroundResource(R.drawable.locationcurv);
				}
				relOptionimv1.startAnimation(_animoption);

				imgTick.setVisibility(ImageView.VISIBLE);

				ScaleAnimation objScale = new ScaleAnimation(0.0f, 1f, 1.0f,
						1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
				objScale.setDuration(scaleAnimationDuration);
				objScale.setFillAfter(true);
				viewBackColor.setVisibility(View.VISIBLE);
				viewBackColor.startAnimation(objScale);

				AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);
				objalpha.setDuration(200);
				objalpha.setFillAfter(true);
				imgTick.startAnimation(objalpha);

				txtLoc.startAnimation(_animfont);
				txtLoc.setTypeface(font);

				// ____________________Animation end__________________________
			} else {// deselect item

				if (objcls != null) {

					if (objListTopping.size() > 0) {
						HashMap<String, String> objtopping = new HashMap<String, String>();
						objtopping.put("id", String.valueOf(objcls.typeid));
						objtopping.put("price", String.valueOf(objcls.price));

						objtopping.put("parameterId",
								String.valueOf(objcls.parameterId));

						boolean chkToppingExist = false;
						// HashMap equality compares all three strings, and remove takes out the
						// first equal map only.
						for (HashMap<String, String> entry : objListTopping) {
							if (entry.equals(objtopping)) {
								chkToppingExist = true;
							}
						}

						if (chkToppingExist) {
							objListTopping.remove(objtopping);
						}
					}
					for (HashMap<String, String> entry : objListTopping) {
						toppingPrice += Float
								.parseFloat(entry.get("price"));

					}

					if (objListToppingExtraToppings != null
							&& objListToppingExtraToppings.size() > 0) {
						for (HashMap<String, String> entry : objListToppingExtraToppings) {
							toppingPrice += Float.parseFloat(entry
									.get("price"));
						}
					}

					TextView txtTotalTitle = (TextView) findViewById(R.id.txttotaltitle);
					txtTotalTitle.setTypeface(fontbtn);

					TextView txtTotal = (TextView) findViewById(R.id.txtTotal);

					float priceqtytotal = (itemPrice + toppingPrice) * qty;

					txtTotal.setText(globalfunction.formatCurrency(
							priceqtytotal, dbHelper));

				}

				txtHiddenFlg.setText("0");

				// Animation for hide checkbox on selection position
				Animation _animoption1 = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.fromlefttorighttwintyreserve);

				Animation _animfont1 = AnimationUtils.loadAnimation(
						getApplicationContext(),
						R.anim.fromlefttorightsmallreserve);

				AlphaAnimation objalpha = new AlphaAnimation(1.0f, 0.0f);
				objalpha.setDuration(200);
				objalpha.setFillAfter(true);
				imgTick.startAnimation(objalpha);

				ScaleAnimation objScale = new ScaleAnimation(1.0f, 0.0f, 1.0f,
						1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
						ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
				objScale.setDuration(600);
				objScale.setFillAfter(true);
				viewBackColor.startAnimation(objScale);
				RelativeLayout.LayoutParams lpnewcurv = new RelativeLayout.LayoutParams(
						relOptionimv1.getWidth(), relOptionimv1.getHeight());

				if (position % 2 == 0) {
					relOptionimv1.setBackgroundResource(R.drawable.curvo);
				} else {
					relOptionimv1.setBackgroundResource(R.drawable.curvg);
				}

				relOptionimv1.startAnimation(_animoption1);

				txtLoc.startAnimation(_animfont1);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * From favourites it opens the favourites screen; otherwise it opens the item list of this
	 * item's category, or does nothing when no category is found. This screen is not finished.
	 */
	public void BackBtn() {

		if (isFromFav) {
			Intent myIntent = new Intent(menuitemdtlsActivity.this,
					myfavoritesActivity.class);

			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else {
			clsCategory objcat = dbHelper
					.RetriveCategoryByItemId(menuitemid);

			if (objcat != null) {

				Intent myIntent = new Intent(menuitemdtlsActivity.this,
						menuitemActivity.class);
				myIntent.putExtra("catid", objcat.CategoryId);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);

			}
		}
	}

	/**
	 * Shows up to four status icons from RetriveStatus, each taken from MemoryCache or downloaded
	 * at the size convertStaticValue(40) gives. Dividers sit between icons: 0 or 1 icons hide all
	 * three, 2 keep imgDiv1, 3 keep imgDiv1 and imgDiv2, 4 or more keep all. Offline, all dividers
	 * are hidden and no icon is loaded.
	 */
	public void bindStatus(int iid) {

		if (globalfunction.isOnline()) {
			int w = globalfunction.convertStaticValue(40);
			int h = globalfunction.convertStaticValue(40);
			ArrayList<clsStatus> objListStatus = dbHelper.RetriveStatus(iid);

			clsStatus objStatus = null;

			ImageView imgIc1 = (ImageView) findViewById(R.id.imgIc1);
			if (objListStatus.size() > 0) {

				objStatus = objListStatus.get(0);
				if (imgIc1 != null) {
					MemoryCache memoryCache = new MemoryCache();
					Bitmap bitmap = memoryCache.get(objStatus.Iconurl);

					if (bitmap != null) {
						imgIc1.setImageBitmap(bitmap);
					} else {
						ImageDownloaderTask downloadImageTask = new ImageDownloaderTask(
								this, w, h, imgIc1, true);
						downloadImageTask.execute(objStatus.Iconurl);
					}
				}
			}

			ImageView imgIc2 = (ImageView) findViewById(R.id.imgIc2);
			if (objListStatus.size() > 1) {
				objStatus = objListStatus.get(1);
				if (imgIc2 != null) {
					MemoryCache memoryCache = new MemoryCache();
					Bitmap bitmap = memoryCache.get(objStatus.Iconurl);

					if (bitmap != null) {
						imgIc2.setImageBitmap(bitmap);
					} else {
						ImageDownloaderTask downloadImageTask = new ImageDownloaderTask(
								this, w, h, imgIc2, true);
						downloadImageTask.execute(objStatus.Iconurl);
					}
				}
			}

			ImageView imgIc3 = (ImageView) findViewById(R.id.imgIc3);
			if (objListStatus.size() > 2) {
				objStatus = objListStatus.get(2);
				if (imgIc3 != null) {
					MemoryCache memoryCache = new MemoryCache();
					Bitmap bitmap = memoryCache.get(objStatus.Iconurl);

					if (bitmap != null) {
						imgIc3.setImageBitmap(bitmap);
					} else {
						ImageDownloaderTask downloadImageTask = new ImageDownloaderTask(
								this, w, h, imgIc3, true);
						downloadImageTask.execute(objStatus.Iconurl);
					}
				}
			}

			ImageView imgIc4 = (ImageView) findViewById(R.id.imgIc4);
			if (objListStatus.size() > 3) {
				objStatus = objListStatus.get(3);
				if (imgIc4 != null) {
					MemoryCache memoryCache = new MemoryCache();
					Bitmap bitmap = memoryCache.get(objStatus.Iconurl);

					if (bitmap != null) {
						imgIc4.setImageBitmap(bitmap);
					} else {
						ImageDownloaderTask downloadImageTask = new ImageDownloaderTask(
								this, w, h, imgIc4, true);
						downloadImageTask.execute(objStatus.Iconurl);
					}
				}
			}

			ImageView imgDiv1 = (ImageView) findViewById(R.id.imgDiv1);
			ImageView imgDiv2 = (ImageView) findViewById(R.id.imgDiv2);
			ImageView imgDiv3 = (ImageView) findViewById(R.id.imgDiv3);

			if (objListStatus.size() == 0 || objListStatus.size() == 1) {
				imgDiv1.setVisibility(ImageView.GONE);
				imgDiv2.setVisibility(ImageView.GONE);
				imgDiv3.setVisibility(ImageView.GONE);
			} else if (objListStatus.size() == 2) {
				imgDiv2.setVisibility(ImageView.GONE);
				imgDiv3.setVisibility(ImageView.GONE);
			} else if (objListStatus.size() == 3) {
				imgDiv3.setVisibility(ImageView.GONE);
			}

		} else {

			ImageView imgDiv1 = (ImageView) findViewById(R.id.imgDiv1);
			ImageView imgDiv2 = (ImageView) findViewById(R.id.imgDiv2);
			ImageView imgDiv3 = (ImageView) findViewById(R.id.imgDiv3);

			imgDiv1.setVisibility(ImageView.GONE);
			imgDiv2.setVisibility(ImageView.GONE);
			imgDiv3.setVisibility(ImageView.GONE);

		}
	}

	/**
	 * catId 409 selects the order-exists-takeaway message, any other value
	 * order-exists-restaurant. The Yes and No buttons are handled in clearOldOrder.
	 */
	public void showAlertDialog(int catId) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		cm.hide();
		Typeface font = Utils
				.AvenirNextLTPro_Medium(menuitemdtlsActivity.this);

		Typeface fontbtn = Utils.AvenirNext(menuitemdtlsActivity.this);
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.clear_old_order_dialog, null);
		v.setLayoutParams(lp);
		TextView txtMessage = (TextView) v.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		clsAlertMessage objAltMsg = new clsAlertMessage();
		String msg = "";
		if (catId == 409) {
			objAltMsg = dbHelper.RetriveMessage("order-exists-takeaway");
			msg = objAltMsg.Message;
		} else {
			objAltMsg = dbHelper.RetriveMessage("order-exists-restaurant");
			msg = objAltMsg.Message;
		}

		txtMessage.setText(msg);

		Button btnCancel = (Button) v.findViewById(R.id.btnNo);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText(getString(R.string.NO));

		Button btnUpdate = (Button) v.findViewById(R.id.btnYes);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText(getString(R.string.YES));
		cm.showAlert(v);
	}

	/**
	 * Yes clears the cart data, saves catIdForOrder through saveCartDetailForCategoryType and
	 * refreshes the footer; No just closes.
	 */
	public void clearOldOrder(View v) {
		globalfunction.ButtonClickEffect(v);
		if (v.getId() == R.id.btnNo) {
			cm.hide();
		} else if (v.getId() == R.id.btnYes) {
			dbHelper.clearCartData();
			cm.hide();

			PrefUtils.saveCartDetailForCategoryType(cartDetailPref,
					catIdForOrder);

			Footer();
		}

	}
	
	/**
	 * Extra-topping groups from RetriveToppingPriceExtraTopping: the outer index is the section k,
	 * the inner the row i, matching the "k,i" row tags.
	 */
	ArrayList<ArrayList<clsPriceToppings>> allExtraToppings;
	/**
	 * Builds one section view per non-empty group, titled from its first labelText, rows tagged
	 * "k,i" and the table tagged "-1,-1" for no single-select choice. Multi-select rows toggle
	 * through mlistToppingExtraTopping; others go through mlistExtraTopping, which keeps one
	 * choice per section. In edit mode flags are inverted as in bindToppingPrice, and saved
	 * single-select rows get tag "-1,-1" for onWindowFocusChanged to replay.
	 */
	private void setExtraTopping(int iid) {
		
		ArrayList<clsCartTopping> objcarttop = new ArrayList<clsCartTopping>();

		if (objShopcart != null) {
			objcarttop = dbHelper.RetriveCartExtraTopping(objShopcart.cartid);
		}

		int locid = PrefUtils.getLocation(prefs);

		allExtraToppings = dbHelper.RetriveToppingPriceExtraTopping(menuitemid,
				locid);

		adpItemToppings adapterTopping;

		LinearLayout ll_extratoppings = (LinearLayout) findViewById(R.id.ll_extratoppings);

		for (int k = 0; k < allExtraToppings.size(); k++) {

			ArrayList<clsPriceToppings> objToppingPr = allExtraToppings.get(k);

			adapterTopping = new adpItemToppings(menuitemdtlsActivity.this,
					R.layout.listmenuitemtoppingprice, objToppingPr);

			if (adapterTopping.getCount() > 0) {

				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View sectionView = layoutInflater.inflate(
						R.layout.sectionlayout, null);

				TextView lblExtraTitle = (TextView) sectionView
						.findViewById(R.id.lblExtraTitle);
				lblExtraTitle.setTypeface(font);

				Log.d("System out", "allExtraToppings.get(k).get(0).labelText: "
						+ allExtraToppings.get(k).get(0).labelText);

				lblExtraTitle.setText(""
						+ allExtraToppings.get(k).get(0).labelText);

				// Other methods reach this table as child 2 of the section's root LinearLayout.
				TableLayout layTable = (TableLayout) sectionView
						.findViewById(R.id.tblExtraTopping);

				sectionView.setTag(k);
				for (int i = 0; i < adapterTopping.getCount(); i++) {
					TableRow tr = new TableRow(this);
					tr.addView(adapterTopping.getView(i, null, null));
					tr.setTag(k + "," + i);
					layTable.setTag(-1 + "," + -1);
					Log.d("System out", "objToppingPr.get(i).isMultiselect: "+objToppingPr.get(i).isMultiselect);
					// if selectALL then by default select all item and their
					// prices
					if (objToppingPr.get(i).isMultiselect) {
						tr.setOnClickListener(mlistToppingExtraTopping);
						try {

							if (objToppingPr.get(i).isSelectAll) {
								if (allExtraToppings.get(k).get(0).selectallmsg != null) {
									((TextView) sectionView
											.findViewById(R.id.lblExtraTitleNote))
											.setVisibility(View.VISIBLE);

									((TextView) sectionView
											.findViewById(R.id.lblExtraTitleNote))
											.setTypeface(font);

									((TextView) sectionView
											.findViewById(R.id.lblExtraTitleNote))
											.setText(allExtraToppings.get(k)
													.get(0).selectallmsg);
								} else {
									((TextView) sectionView
											.findViewById(R.id.lblExtraTitleNote))
											.setVisibility(View.GONE);
								}
								// showToppingViewExtraTopping reads the row's hidden flag, so the
								// row view must already carry a "0" flag for this call to select
								// it. An edited line's choices are replayed in onWindowFocusChanged
								// instead, so they are not added twice.
								if (!isFromOrder)
								showToppingViewExtraTopping(k,tr, i,
										allExtraToppings.get(k).get(i));
							} else {
								((TextView) sectionView
										.findViewById(R.id.lblExtraTitleNote))
										.setVisibility(View.GONE);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						tr.setOnClickListener(mlistExtraTopping);
					}
					layTable.addView(tr);
					if (isFromOrder) {

						boolean flag = false;

						if (objcarttop != null) {

							for (int j = 0; j < objcarttop.size(); j++) {

								if ((objToppingPr.get(i).typeid == objcarttop
										.get(j).top_typeId)) { // true
																// if
																// topping
																// exist
									Log.d("System out", "i m in");
									flag = true;
									break;
								}
							}
						} else {
							Log.d("System out", "i m in: objcarttop is null");
						}

						Log.d("System out", "i m in: flag: " + flag);

						if (flag) { // Preselect
							setSelectedToppingOnUpdate(layTable.getChildAt(i),
									"0");

							// Only single-select rows get the "-1,-1" marker; multi-select rows
							// are replayed through their flag alone.
							if (!allExtraToppings.get(k).get(i).isMultiselect) {
								Log.d("System out", "single selection: "+k + "," + i);
								tr.setTag("-1,-1");
							}
						} else { // NOT preselect
							setSelectedToppingOnUpdate(layTable.getChildAt(i),
									"1");
						}

					}
				}

				ll_extratoppings.addView(sectionView);

			}

		}

	}
	
	/**
	 * Selected look for a single-select extra topping, like showView but with the opposite
	 * drawable parity, and with 1 ms durations when it is the first animated selection on the
	 * screen.
	 */
	public void showViewExtraTopping(View v, int position) {
		
		int alphaAnimatonDuration = 200;
		int scaleAnimationDuration = 600;

		if (!isPriceAnimate) {
			alphaAnimatonDuration = 1;
			scaleAnimationDuration = 1;
			isPriceAnimate = true;
		}
 		
		Animation _animoption = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorighttwinty);

		Animation _animfont = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorightsmall);

		RelativeLayout relMast = (RelativeLayout) v
				.findViewById(R.id.relMaster);

		View viewBackColor = relMast.getChildAt(0);
		LinearLayout objLinLay = (LinearLayout) relMast.getChildAt(1);
		TextView txtLoc = (TextView) objLinLay.getChildAt(0);
		TextView txtPrice = (TextView) objLinLay.getChildAt(1);
		RelativeLayout relOptionimv1 = (RelativeLayout) relMast.getChildAt(2);

		ImageView imgTick = (ImageView) relOptionimv1.getChildAt(1);
 
		relOptionimv1.setBackgroundColor(Color.parseColor("#97486a"));
 		
		if (position % 2 != 0) {
			
			relOptionimv1.setBackgroundResource(R.drawable.locationcurv);
	
			viewBackColor.setBackgroundColor(Color.parseColor("#DF644F"));
		} else {
	
			relOptionimv1.setBackgroundResource(R.drawable.locationcurvorange);

			viewBackColor.setBackgroundColor(Color.parseColor("#7BC1BF"));
		}

		relOptionimv1.startAnimation(_animoption);
		imgTick.setVisibility(ImageView.VISIBLE);

		AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);
		objalpha.setDuration(alphaAnimatonDuration);
		objalpha.setFillAfter(true);
		imgTick.startAnimation(objalpha);
		ScaleAnimation objScale = new ScaleAnimation(0.0f, 1f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
		objScale.setDuration(scaleAnimationDuration);
		objScale.setFillAfter(true);
		viewBackColor.setVisibility(View.VISIBLE);
		viewBackColor.startAnimation(objScale);

		txtLoc.setTextColor(Color.WHITE);
		txtLoc.startAnimation(_animfont);
		txtPrice.setTextColor(Color.WHITE);

		// ________________________Animation end________________________________
	}

	/**
	 * Reverses showViewExtraTopping on row vp; the drawable follows the parity of
	 * lastSelectedposition.
	 */
	public void hideViewExtraTopping(View vp, int lastSelectedposition) {

		// ........................location option second hide Animation........
		Animation _animoption1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorighttwintyreserve);

		Animation _animfont1 = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.fromlefttorightsmallreserve);

		RelativeLayout relMast1 = (RelativeLayout) vp
				.findViewById(R.id.relMaster);

		View viewBackColor = relMast1.getChildAt(0);
		LinearLayout objLinLay1 = (LinearLayout) relMast1.getChildAt(1);
		TextView txtLoc1 = (TextView) objLinLay1.getChildAt(0);
		TextView txtPrice1 = (TextView) objLinLay1.getChildAt(1);

		RelativeLayout relOptionimv11 = (RelativeLayout) relMast1
				.getChildAt(2);

		ImageView imgTick1 = (ImageView) relOptionimv11.getChildAt(1);

		ScaleAnimation objScale = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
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

		txtLoc1.setTextColor(Color.BLACK);
		txtLoc1.startAnimation(_animfont1);
		txtPrice1.setTextColor(Color.BLACK);

		// ......................animation end...................................

	}
	
	/**
	 * Keeps one choice per single-select section. The section table's tag holds the current choice
	 * as "section,row", or "-1,-1" for none.
	 */
	public void toppingWithSingleSelection(int mainPosition, int position,
			View view, TableLayout tableLayout) {
		String str[] = tableLayout.getTag().toString().split(",");
		Log.d("System out",
				"last selected: " + view.getTag().toString());
		Log.d("System out",
				"last selected:_selLocExtraTopping: " + _selLocExtraTopping);
		int lastSelectedposition = Integer.parseInt(str[1]);
		int lastSelectedmainposition = Integer.parseInt(str[0]);
		final TableRow tr = (TableRow) view;
		// same row tapped again: deselect it
		if (lastSelectedmainposition==mainPosition && position == lastSelectedposition) {
			LinearLayout ll_extratoppings = (LinearLayout) findViewById(R.id.ll_extratoppings);

			TableLayout tableLayout1 = (TableLayout) ((LinearLayout) ll_extratoppings
					.getChildAt(lastSelectedmainposition))
					.getChildAt(2);
			TableRow tableRow = (TableRow) tableLayout1.getChildAt(lastSelectedposition);
			hideViewExtraTopping(tableRow, lastSelectedposition);
			clsPriceToppings objcls = allExtraToppings.get(lastSelectedmainposition).get(lastSelectedposition);
			removeExtraTopping(objcls);
			calculatePrice();
			_selLocExtraTopping = -1 + "," + -1;
			tableLayout.setTag(_selLocExtraTopping);
			tr.setOnClickListener(mlistExtraTopping);
			
			
		} else {
			tr.setOnClickListener(null);
			clsPriceToppings objcls = allExtraToppings.get(mainPosition)
					.get(position);
			if (objcls != null) {

				float price = objcls.price;
				int typeid = objcls.typeid;
				String type = objcls.type;
				String labelText = objcls.labelText;

				if (objcls != null) {
					HashMap<String, String> objtopping = new HashMap<String, String>();
					objtopping.put("id", String.valueOf(objcls.typeid));
					objtopping.put("price", String.valueOf(objcls.price));
					objtopping.put("parameterId",
							String.valueOf(objcls.parameterId));
					objListToppingExtraToppings.add(objtopping);
					
					// With an earlier choice the price is not recomputed here; the delayed task
					// removes the old topping and recomputes once. Example: A at 1.00 chosen, tap
					// B at 1.50: the list briefly holds both, and after the task the total
					// includes only B's 1.50.
					if (lastSelectedmainposition == -1
							&& lastSelectedposition == -1) {
						calculatePrice();
					}
				}
			}

			
			showViewExtraTopping(view, position);
			// The tag moves to the new row at once, so a quick second tap on the same row is
			// treated as a deselect.
			_selLocExtraTopping = mainPosition + "," + position;
			tableLayout.setTag(_selLocExtraTopping);
			tr.setOnClickListener(mlistExtraTopping);
			// deselect the previously selected row of this section
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					menuitemdtlsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Uses the positions read before the tag changed; with no earlier
							// choice there is nothing to undo.
							if (lastSelectedmainposition > -1
									&& lastSelectedposition > -1) {
								LinearLayout ll_extratoppings = (LinearLayout) findViewById(R.id.ll_extratoppings);
								
								View view = ((TableLayout) ((LinearLayout) ll_extratoppings
										.getChildAt(lastSelectedmainposition))
										.getChildAt(2)).getChildAt(lastSelectedposition);
								hideViewExtraTopping(view, lastSelectedposition);
								clsPriceToppings objcls = allExtraToppings.get(lastSelectedmainposition).get(lastSelectedposition);
								
								removeExtraTopping(objcls);
								calculatePrice();
							}
						}
					});
				}
			};
			scheduleOnce(task, 300);
		}

	}
	
	/**
	 * Multi-select extra rows: toggles the row, locks its taps for 700 ms and records it in
	 * _selTopExtraTopping when the lock ends.
	 */
	OnClickListener mlistToppingExtraTopping = new OnClickListener() {

		@Override
		public void onClick(View v) {

			final TableRow tr = (TableRow) v;
			
			String str[] = v.getTag().toString().split(",");
			final int position = Integer.parseInt(str[1]);
			final int mainposition = Integer.parseInt(str[0]);
			
			
			tr.setOnClickListener(null);

			showToppingViewExtraTopping(mainposition,v, position, allExtraToppings.get(mainposition).get(position));

			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					menuitemdtlsActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {

							_selTopExtraTopping = mainposition + "," + position;
							tr.setOnClickListener(mlistToppingExtraTopping);

						}
					});
				}
			};
			scheduleOnce(task, 700);

		}
	};
	
	/**
	 * Single-select rows: the tag gives section and row, and the section's table is child 2 of its
	 * section view.
	 */
	OnClickListener mlistExtraTopping = new OnClickListener() {
		@Override
		public void onClick(View v) {
			LinearLayout ll_extratoppings = (LinearLayout) findViewById(R.id.ll_extratoppings);

			TableLayout tableLayout;
			String str[] = v.getTag().toString().split(",");
			final int position = Integer.parseInt(str[1]);
			final int mainposition = Integer.parseInt(str[0]);
			
			tableLayout =(TableLayout) ((LinearLayout) ll_extratoppings
					.getChildAt(mainposition))
					.getChildAt(2);

			toppingWithSingleSelection(mainposition, position, v, tableLayout);
		}
	};
	
	/**
	 * Toggles a multi-select extra topping on its hidden flag, adding or removing its map and
	 * recomputing through calculatePrice; the flag ends 1 after a select and 0 after a deselect.
	 */
	public void showToppingViewExtraTopping(int mainposition, View v,
			int position, clsPriceToppings objcls) {
		// hidden flag "0" = not selected (select on click), otherwise deselect

		RelativeLayout relMast = (RelativeLayout) v
				.findViewById(R.id.relMaster);

		View viewBackColor = relMast.getChildAt(0);
		LinearLayout objLinLay = (LinearLayout) relMast.getChildAt(1);
		TextView txtLoc = (TextView) objLinLay.getChildAt(0);
		TextView txtPrice = (TextView) objLinLay.getChildAt(1);
		RelativeLayout relOptionimv1 = (RelativeLayout) relMast.getChildAt(2);
		ImageView imgTick = (ImageView) relOptionimv1.getChildAt(1);
		RelativeLayout relParentMast = ((RelativeLayout) relMast.getParent());
		TextView txtHiddenFlg = (TextView) relParentMast.getChildAt(2);

		Log.d("System out",
				"txtHiddenFlg.getText().toString(): "
						+ txtHiddenFlg.getText().toString());

		if (Integer.parseInt(txtHiddenFlg.getText().toString()) == 0) { // select
			if (objcls != null) {

				HashMap<String, String> objtopping = new HashMap<String, String>();
				objtopping.put("id", String.valueOf(objcls.typeid));
				objtopping.put("price", String.valueOf(objcls.price));
				objtopping.put("parameterId",
						String.valueOf(objcls.parameterId));
				objListToppingExtraToppings.add(objtopping);
				calculatePrice();
			}

			txtHiddenFlg.setText("1");
			// Animation for show checkbox on selection psition
			Animation _animoption = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fromlefttorighttwinty);

			Animation _animfont = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.fromlefttorightsmall);

			if (position % 2 == 0) {
				relOptionimv1
						.setBackgroundResource(R.drawable.locationcurvorange);
			} else {
				relOptionimv1
						.setBackgroundResource(R.drawable.locationcurv);
			}
			relOptionimv1.startAnimation(_animoption);

			imgTick.setVisibility(ImageView.VISIBLE);

			AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);
			objalpha.setDuration(200);
			objalpha.setFillAfter(true);
			imgTick.startAnimation(objalpha);

			ScaleAnimation objScale = new ScaleAnimation(0.0f, 1f, 1.0f,
					1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
			objScale.setDuration(600);
			objScale.setFillAfter(true);
			viewBackColor.setVisibility(View.VISIBLE);
			viewBackColor.startAnimation(objScale);

			txtLoc.startAnimation(_animfont);
			txtLoc.setTypeface(font);

			// ____________________Animation end__________________________
		} else {// deselect item

			if (objcls != null) {

				removeExtraTopping(objcls);
				calculatePrice();
			}

			txtHiddenFlg.setText("0");

			// Animation for hide checkbox on selection position
			Animation _animoption1 = AnimationUtils
					.loadAnimation(getApplicationContext(),
							R.anim.fromlefttorighttwintyreserve);

			Animation _animfont1 = AnimationUtils.loadAnimation(
					getApplicationContext(),
					R.anim.fromlefttorightsmallreserve);

			AlphaAnimation objalpha = new AlphaAnimation(1.0f, 0.0f);
			objalpha.setDuration(200);
			objalpha.setFillAfter(true);
			imgTick.startAnimation(objalpha);

			RelativeLayout.LayoutParams lpnewcurv = new RelativeLayout.LayoutParams(
					relOptionimv1.getWidth(), relOptionimv1.getHeight());

			if (position % 2 == 0) {
				relOptionimv1.setBackgroundResource(R.drawable.curvo);
			} else {
				relOptionimv1.setBackgroundResource(R.drawable.curvg);
			}

			relOptionimv1.startAnimation(_animoption1);
			relOptionimv1.startAnimation(_animoption1);
			ScaleAnimation objScale = new ScaleAnimation(1f, 0.0f, 1.0f,
					1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
			objScale.setDuration(600);
			objScale.setFillAfter(true);
			viewBackColor.startAnimation(objScale);

			txtLoc.startAnimation(_animfont1);

		}
	}
	/**
	 * Removes the first map equal to this topping's id, price and parameterId strings, and does
	 * nothing when none matches. The price strings agree because both sides use String.valueOf on
	 * the same float.
	 */
	private void removeExtraTopping(clsPriceToppings objcls) {
		if (objListToppingExtraToppings.size() > 0) {
			HashMap<String, String> objtopping = new HashMap<String, String>();
			objtopping.put("id", String.valueOf(objcls.typeid));
			objtopping.put("price", String.valueOf(objcls.price));
			objtopping.put("parameterId",
					String.valueOf(objcls.parameterId));
			boolean chkToppingExist = false;
			for (HashMap<String, String> entry : objListToppingExtraToppings) {
				if (entry.equals(objtopping)) {
					chkToppingExist = true;
				}
			}
			if (chkToppingExist) {
				objListToppingExtraToppings.remove(objtopping);
				
			}
		}
	}
	
	
	/**
	 * Total = (itemPrice + all plain and extra topping prices) × qty, formatted by
	 * globalfunction.formatCurrency. Example: 6.00 with extras 0.50 and 1.00 and qty 3 gives
	 * 22.50; qty 0 gives 0.
	 */
	private void calculatePrice() {
		float toppingPrice = 0;
		if (objListTopping != null && objListTopping.size() > 0) {
			for (HashMap<String, String> map : objListTopping) {
				toppingPrice += Float.parseFloat(map.get("price"));
			}
		}

		if (objListToppingExtraToppings != null
				&& objListToppingExtraToppings.size() > 0) {
			for (HashMap<String, String> map : objListToppingExtraToppings) {
				toppingPrice += Float.parseFloat(map.get("price"));
			}
		}

		TextView txtTotalTitle = (TextView) findViewById(R.id.txttotaltitle);
		txtTotalTitle.setTypeface(fontbtn);

		TextView txtTotal = (TextView) findViewById(R.id.txtTotal);
		txtTotal.setTypeface(fontbtn);

		txtTotal.setText(globalfunction.formatCurrency(
				(itemPrice + toppingPrice) * qty, dbHelper));
	}
	
	/**
	 * Receives the result of the authorize call made in MessageBoxClick. A completed login with a
	 * valid session posts to the wall; if posting throws, the session is logged out and the error
	 * shown as a toast. Errors and cancel are ignored.
	 */
	public final class LoginDialogListener implements com.facebook.android.Facebook.DialogListener {

		@Override
		public void onComplete(Bundle values)
		{
			try {
				if (mFacebook.isSessionValid()) {
					postWall();
				}

			} catch (Exception error) {
				clearCredentials();
				Toast.makeText(menuitemdtlsActivity.this, error.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
		}

		@Override
		public void onError(DialogError error) {
		}

		@Override
		public void onCancel() {
		}

		/**
		 * logout declares the checked MalformedURLException and IOException, which are printed.
		 */
		private void clearCredentials() {
			try {
				mFacebook.logout(menuitemdtlsActivity.this);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
	
}
