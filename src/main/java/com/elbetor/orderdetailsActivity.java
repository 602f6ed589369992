/*
 * Shows the details of one past order fetched from the server and lets the user add its items to
 * the local cart again. onCreate reads the order from the intent extras, fills the header and
 * sends a GET request. setBackApiResponse passes the response body to parseData, which builds the
 * item and offer lists, binds them into tables, counts the items that can be re-ordered, shows or
 * hides the order button and calls displayTotal. The button runs addtocart, which needs parseData
 * to have run first. It writes items both to the database cart and to objOrderList1, the JSON cart
 * copy kept in preferences, then shows either a quantity-limit alert or a success message. Both
 * dialogs reload that copy and re-run parseData on the stored response.
 */
package com.elbetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpOrderListHistory;
import com.elbetor.utils.adpOrderOffer;
import com.elbetor.utils.clsCart;
import com.elbetor.utils.clsOrderOffer;
import com.elbetor.utils.clsShopCart;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class orderdetailsActivity extends commonActivity {

	/**
	 * Re-order button; parseData hides it when nothing can be re-ordered or when every item is an
	 * offer.
	 */
	Button btnCOrder;
	/**
	 * Stays null until parseData runs. addtocart reads it only when activeOfferCnt is non-zero,
	 * and only parseData raises that count.
	 */
	ArrayList<clsShopCart> objOrderItem = null;
	/**
	 * Offers parsed from "orderedOffers"; cleared and refilled on each parse.
	 */
	ArrayList<clsOrderOffer> clsOrderOffers = new ArrayList<clsOrderOffer>();
	Databasehelper dbHelper;
	/**
	 * Location of the shown order; addtocart compares it with the location of the items already in
	 * the database cart.
	 */
	int orderLocationId;
	/**
	 * Shared dialog helper; every alert and custom popup here is shown and hidden through it.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	Typeface font = null;
	Typeface font1 = null;
	Typeface font2 = null;
	Typeface fontshoptotal = null;
	/**
	 * Set to "OrderDtls" just before the request; setBackApiResponse parses the response only when
	 * this marker is present.
	 */
	String strRequest = "";
	String orderNo = "";
	String orderDate = "";
	String orderType = ""; // delivery,sit-down,takeaway
	ArrayList<clsShopCart> listCart = null;
	private SharedPreferences prefs;
	int orderId = 0;
	double orderAmt = 0.0;
	/**
	 * In-memory copy of the JSON cart saved in preferences. Each entry holds MenuItemId,
	 * PriceTypeId and the topping and extra-topping arrays stored as JSON strings. addtocart uses
	 * it to spot items already in the cart.
	 */
	JSONArray objOrderList1 = new JSONArray();
	/**
	 * Set to the current item's topping list on each pass of the addtocart loop, and to its option
	 * list on the next line.
	 */
	List<HashMap<String, String>> objListTopping = new ArrayList<HashMap<String, String>>();
	List<HashMap<String, String>> objListToppingExtraToppings = new ArrayList<HashMap<String, String>>();
	/**
	 * Number of parsed items that are either non-offer items or active offers; 0 makes addtocart
	 * refuse with an alert.
	 */
	int activeOfferCnt = 0 ;
	/**
	 * Raw response body, kept so parseData can rebuild the screen after a dialog without a new
	 * request.
	 */
	String strResult="";
	/**
	 * Cleared as soon as any non-offer item is parsed; nothing sets it back to true, so it stays
	 * false for the life of the activity.
	 */
	private boolean isOnlyOffer = true;
	/**
	 * discount, deliveryCharge and redeempoints come from the last parsed item that carries the
	 * matching keys, and feed displayTotal.
	 */
	private float discount = 0.0f;
	private float deliveryCharge = 0.0f;
	private int redeempoints=0;
	/**
	 * -1 sends back navigation to the previous screen; any other value opens navigationActivity
	 * instead. Bundle.getInt returns 0 for a missing key, so -1 survives only when the intent has
	 * no extras at all.
	 */
	int fromVerify = -1;
	/**
	 * Refreshes the footer total on return, since another screen may have changed the database
	 * cart.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Footer();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sends uncaught exceptions on any thread to ExceptionHandler, bound to this activity.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(orderdetailsActivity.this));
		setContentView(R.layout.orderdetailslayout);

		PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity", 0), "MainActivity");// -----------save current activity name
		dbHelper = new Databasehelper(this);
		prefs = getSharedPreferences("restapp", 0);

		font = Utils.AvenirNextLTPro_DemiCn(this);
		font1 = Utils.AvenirNextLTPro_Medium(this);
		font2 = Utils.AvenirNext_Condensed(this);
		fontshoptotal = Utils.AvenirNext(this);

		// Each extra is read inside one try block, so a failure leaves that field and every later
		// field at its default.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				orderId = b.getInt("orderId");
				orderNo = b.getString("orderNo");
				orderDate = b.getString("orderDate");
				orderType = b.getString("orderType");
				orderAmt = b.getDouble("orderAmt");
				orderLocationId = b.getInt("orderLocationId");
				fromVerify = b.getInt("fromVerify");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(font);
		txtTitle.setText("#" + orderNo);

		TextView txtOrderDate = (TextView) findViewById(R.id.txtOrderDate);
		txtOrderDate.setTypeface(font);

		// Formats only a non-blank date; when the formatter returns null, the text from the layout
		// stays.
		if (orderDate.trim().length() > 0) {

			String dtVal = globalfunction.formatDateTimeToLocal(orderDate, "MM/dd/yyyy hh:mm:ss a");
			if (dtVal != null)
				txtOrderDate.setText(dtVal);
		}

		ImageView imgType = (ImageView) findViewById(R.id.imgType);

		// Exact, case-sensitive match: both "Take Away" and "Takeaway" pick the takeaway icon, and
		// any other value leaves the image unchanged.
		if (orderType.equals("Delivery")) {
			imgType.setImageResource(R.drawable.orderdelivery);
		} else if (orderType.equals("Take Away") || orderType.equals("Takeaway")) {
			imgType.setImageResource(R.drawable.ordertakeaway);
		} else if (orderType.equals("Sit-Down")) {
			imgType.setImageResource(R.drawable.ordersitedown);
		}

		// The order id is put into the URL by text replacement; with no connection only an alert
		// is shown, and the lists stay empty until a response arrives.
		if (globalfunction.isOnline()) {
			strRequest = "OrderDtls";
			String OrderDtls_URL = "https://api.example/AppRestaurantAPI.aspx?ref=orderinfo&orderid=%d".replace("%d", String.valueOf(orderId));
			Log.d("System out", "OrderDtls_URL: " + OrderDtls_URL);
			HttpHelper httpHelper = new HttpHelper(this, "Loading..", null);
			httpHelper.execute("GET", OrderDtls_URL);
		} else {
			cm.showAlert("Internet connection is not available.");
		}
		// Loads the saved JSON cart before any re-order, so the duplicate check in addtocart
		// compares against what is already stored.
		try {

			objListTopping.clear();
			String strjson = PrefUtils.getCart(prefs);
			if (strjson != null && strjson != "") {
				objOrderList1 = new JSONArray(strjson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		btnCOrder = (Button) findViewById(R.id.btnCOrder);
		btnCOrder.setTypeface(font);
		btnCOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				addtocart();
			}
		});

		// Footer needs dbHelper and fontshoptotal, which are set above, so it must run after them.
		Footer();
		init();
		setupUI(findViewById(R.id.mainOrderDtllayout));
	}

	/**
	 * Only applies the font to the empty-list label; its text and visibility are set in parseData.
	 */
	private void init() {
		TextView txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
		txtNoRecord.setTypeface(font);
	}

	/**
	 * Re-adds the parsed order items to the cart. A cart holding items from another location first
	 * asks to be cleared. For each item it then decides whether the JSON cart needs a new entry,
	 * inserts non-offer items into the database cart, and finally chooses which dialog to show.
	 */
	private void addtocart() {
		// Becomes 1 once any database insert reports "true" as its second field, which switches
		// the final dialog to the quantity-limit alert.
		int canShowAlert = -1;
		// Starts with a space and collects "name," pieces; maxItemtalert drops the last character.
		// For Pizza and Soda it becomes " Pizza,Soda," and shows " Pizza,Soda".
		String itemName = " ";
		int prevLocationId = dbHelper.getCartLocation();
		// A positive stored location that differs from this order's location means the cart holds
		// another location's items. A value of 0 or less, or the same location, goes straight on
		// to adding.
		if (prevLocationId > 0 && prevLocationId != orderLocationId) {
			additemtocartalert(prevLocationId);
		} else {
			// Also covers a tap before the response was parsed, because the count starts at 0.
			if (activeOfferCnt == 0) {
				cm.showAlert("This Offer is no longer active.");
			} else {
				try {
					int orderitemssize = objOrderItem.size();
					for (int m = 0; m < orderitemssize; m++) {
						clsShopCart cart = objOrderItem.get(m);
						int menuitemid = objOrderItem.get(m).MenuItemId;
						int priceTypeId = objOrderItem.get(m).typeid;
						String priceType = objOrderItem.get(m).type;
						int qty = objOrderItem.get(m).qty;
						String itemPrice = String.valueOf(objOrderItem.get(m).price);
						boolean flg = false;
						objListTopping = objOrderItem.get(m).objtopping;
						Log.d("System out", "objListTopping: " + objListTopping);
						objListToppingExtraToppings = objOrderItem.get(m).objtoppingExtraTopping;
						Log.d("System out", "objListToppingExtraToppings: " + objListToppingExtraToppings);
						// flg true means the item must be appended to the JSON cart. An empty cart
						// always appends. Otherwise each entry with the same MenuItemId and
						// PriceTypeId has its topping ids compared.
						if (objOrderList1.length() > 0) {
							int cntMain = 0;
							for (int k = 0; k < objOrderList1.length(); k++) {
								JSONObject entry = objOrderList1.getJSONObject(k);
								if (entry != null && entry.toString() != "" && entry.has("MenuItemId") && entry.has("PriceTypeId")) {
									if (Integer.parseInt(entry.getString("MenuItemId")) == menuitemid
											&& Integer.parseInt(entry.getString("PriceTypeId")) == priceTypeId) {
										JSONArray ja = new JSONArray(entry.getString("Topping"));
										int cnt = 0;
										int j = 0;
										for (j = 0; j < ja.length(); j++) {
											JSONObject jobj = ja.getJSONObject(j);
											// Counts id matches between the saved entry and the
											// current item; duplicate ids in either list add to
											// the count.
											for (HashMap<String, String> entryTop : objListTopping) {
												if (Integer.parseInt(jobj.get("id").toString()) == Integer.parseInt(entryTop.get("id")
														.toString())) {
													cnt++;
												}
											}
										}
										JSONArray ja1 = new JSONArray(entry.getString("ExtraTopping"));
										int cnt1 = 0;
										for (j = 0; j < ja1.length(); j++) {
											JSONObject jobj = ja1.getJSONObject(j);
											for (HashMap<String, String> entryTop : objListToppingExtraToppings) {
												if (Integer.parseInt(jobj.get("id").toString()) == Integer.parseInt(entryTop.get("id")
														.toString())) {
													cnt1++;
												}
											}
										}
										// Counts equal to both list sizes mean the same toppings
										// in any order. For example, saved ids [3,5] and item ids
										// [5,3] give cnt 2 and no new entry, while saved [3] and
										// item [3,7] give cnt 1 against size 2 and a new entry. A
										// match breaks out; a mismatch sets flg but keeps
										// searching later entries.
										if (cnt == objListTopping.size() && cnt == ja.length() && cnt1 == objListToppingExtraToppings.size()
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
							// Every entry had a different item or price type, so the item is new
							// to the JSON cart.
							if (cntMain == objOrderList1.length()) {
								flg = true;
							}
						} else {
							flg = true;
						}

						clsCart objcart = new clsCart();
						objcart.CategoryId = 0;
						// The database row takes the currently selected location from preferences,
						// not orderLocationId.
						objcart.LocationId = PrefUtils.getLocation(prefs);
						objcart.MenuItemId = menuitemid;
						objcart.PriceTypeId = priceTypeId;
						objcart.Quantity = qty;
						objcart.TopTypeId = 0;
						objcart.UserId = PrefUtils.getUser(prefs);
						Date date = new Date();
						// Epoch milliseconds as a string.
						objcart.date = String.valueOf(date.getTime());
						int cartid = 0;
						String canShow = "";
						// if only for non-offer items
						if (cart.isOffer == 0) {
							// Offer items skip the database insert, so their cartid stays 0 and
							// canShow stays empty.
							objcart.IsOffer = false;
							// combined list of toppings and extra toppings
							List<HashMap<String, String>> objListToppingTemp = new ArrayList<HashMap<String, String>>();
							// InsertCart takes one list, so toppings and options are merged,
							// toppings first.
							objListToppingTemp.addAll(objListTopping);
							objListToppingTemp.addAll(objListToppingExtraToppings);
							String cartValue = dbHelper.InsertCart(objcart, objListToppingTemp, 1);
							// InsertCart returns "cartId::flag"; for example, "42::false" gives
							// cartid 42 and no quantity-limit alert.
							String[] catDetail = cartValue.split("::");
							cartid = Integer.parseInt(catDetail[0]);
							canShow = catDetail[1];
						} else {
							objcart.IsOffer = true;
						}
						Log.i("print", "cart.MenuItemName:" + cart.MenuItemName + ", cartId:" + cartid);
						if (canShow.equalsIgnoreCase("true")) {
							itemName += cart.MenuItemName + ",";
							canShowAlert = 1;
						}
						// Builds the JSON cart entry. Topping and ExtraTopping are stored with
						// toString, which matches how the duplicate check reads them back with new
						// JSONArray(entry.getString(...)).
						if (flg) {
							JSONObject objtbl = new JSONObject();
							objtbl.put("MenuItemId", menuitemid);
							objtbl.put("MenuItemName", cart.MenuItemName);
							objtbl.put("PriceTypeId", priceTypeId);
							objtbl.put("UserId", 0);
							objtbl.put("priceType", priceType + "");
							objtbl.put("LocationId", String.valueOf(PrefUtils.getLocation(prefs)));
							objtbl.put("Price", itemPrice);
							objtbl.put("Quantity", qty);
							objtbl.put("isOffer", cart.isOffer);
							// A separate try block, so a failure on these display fields still
							// keeps the entry.
							try {
								objtbl.put("thumbimgurl", cart.thumbimgurl);
								objtbl.put("description", cart.description);
								objtbl.put("menuItemName", cart.MenuItemName);
								objtbl.put("imgurl", cart.ImgURL);
							} catch (Exception e) {
								e.printStackTrace();
							}
							JSONArray toppings = new JSONArray();
							for (HashMap<String, String> entry : objListTopping) {
								JSONObject object9 = new JSONObject();
								object9.put("id", entry.get("id"));
								object9.put("type", entry.get("type"));
								object9.put("price", entry.get("price"));
								toppings.put(object9);
							}

							objtbl.put("Topping", toppings.toString());

							JSONArray extratoppings = new JSONArray();
							for (HashMap<String, String> entry : objListToppingExtraToppings) {
								JSONObject object10 = new JSONObject();
								object10.put("id", entry.get("id"));
								object10.put("type", entry.get("type"));
								object10.put("price", entry.get("price"));
								object10.put("labelText", entry.get("labelText"));
								object10.put("parameterId", entry.get("parameterId"));

								extratoppings.put(object10);
							}

							objtbl.put("ExtraTopping", extratoppings.toString());

							objtbl.put("cartid", cartid);

							objOrderList1.put(objtbl);

						}
						// Writes the whole array, so entries added earlier in the loop for offer
						// items are saved only if a later item gets a database cart id.
						if (cartid != 0) {
							PrefUtils.saveCart(prefs, objOrderList1);
						}
					}

					// Runs once after all items; any quantity-limit hit takes priority over the
					// success message.
					if (canShowAlert == 1) {
						maxItemtalert(itemName);
					} else {
						insertMessage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the quantity-limit popup listing the affected items. OK reloads the saved cart,
	 * refreshes the total and rebuilds the lists from strResult; the other button opens
	 * orderActivity and finishes this screen.
	 */
	public void maxItemtalert(String itemName) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn = Utils.AvenirNext(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.additemtocartalertlayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		// itemName always ends in a comma here, so removing the last character strips it.
		txtMessage.setText("Number of items for %s should not be more than 999.".replace("%s", itemName.substring(0, itemName.length() - 1)));

		Button btnNo = (Button) view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText("" + getString(R.string.OK));
		Button btnYes = (Button) view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText("" + getString(R.string.VIEWORDER));

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				try {
					// Reloads objOrderList1 from preferences so the in-memory copy matches what
					// addtocart saved.
					objListTopping.clear();
					String strjson = PrefUtils.getCart(prefs);
					if (strjson != null && strjson != "") {
						objOrderList1 = new JSONArray(strjson);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					float totalAmt = dbHelper.RetriveCartTotal();
					TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
					txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
					// Re-parses the stored response rather than requesting it again.
					parseData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				try {
					// Clears the activities above orderActivity and finishes this one after
					// starting it.
					Intent myIntent = new Intent(orderdetailsActivity.this, orderActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		cm.showAlert(view);

	}

	/**
	 * Asks whether to clear a cart that holds items from another location. The button ids and
	 * labels are swapped: btnNo shows YES and clears, and btnYes shows NO and only closes the
	 * popup.
	 */
	public void additemtocartalert(int prevLocationId) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dbHelper.getLocationName(prevLocationId);
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn = Utils.AvenirNext(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.additemtocartalertlayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage
				.setText("Can't order from this location as your cart already have item(s) from different location. Do you want to remove all the items from the previous location and continue with your order?");

		Button btnNo = (Button) view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText("" + getString(R.string.YES));
		Button btnYes = (Button) view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText("" + getString(R.string.NO));

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				// Empties the in-memory copy, the saved JSON cart and the database cart before
				// calling addtocart again, so the retry starts from an empty cart.
				objOrderList1 = new JSONArray();
				PrefUtils.clearCart(prefs);
				dbHelper.DeleteCart(0);
				addtocart();
			}
		});
		btnYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
			}
		});
		
		cm.showAlert(view);
	}

	/**
	 * Shows the success popup. Its two buttons get no listener here; MessageBoxClick handles their
	 * ids.
	 */
	public void insertMessage() {
		String objmsg = "Item(s) added successfully to your order";
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn = Utils.AvenirNext(this);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.updatemessagelayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		if (objmsg != null)
			txtMessage.setText(objmsg);

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setText("" + getString(R.string.OK));
		Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(fontbtn);
		btnUpdate.setText("" + getString(R.string.VIEWORDER));

		cm.showAlert(view);
	}

	/**
	 * Handles the buttons of the popups built from layouts. btnCancel (OK) reloads the cart and
	 * rebuilds the lists, btnUpdate opens orderActivity, and btnOkPopup only closes the popup.
	 */
	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		if (v.getId() == R.id.btnCancel) {
			globalfunction.ButtonClickEffect(v);
			cm.hide();
			try {
				objListTopping.clear();
				String strjson = PrefUtils.getCart(prefs);
				if (strjson != null && strjson != "") {
					objOrderList1 = new JSONArray(strjson);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Get Cart Total
			float totalAmt = dbHelper.RetriveCartTotal();
			TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
			txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
			parseData();
		} else if (v.getId() == R.id.btnUpdate) {
			globalfunction.ButtonClickEffect(v);
			Intent myIntent = new Intent(this, orderActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
			cm.hide();
		} else if (v.getId() == R.id.btnOkPopup) {
			globalfunction.ButtonClickEffect(v);
			cm.hide();
		}
	}

	/**
	 * Shows the cart total and wires the back button, the total label and the shop icon. Because
	 * onRestart calls it again, the listeners are replaced rather than added twice.
	 */
	public void Footer() {

		// Get Cart Total
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));

		txtOrderAmt.setTypeface(fontshoptotal);
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				// Same rule as the back key: -1 closes this screen, any other value opens
				// navigationActivity.
				if (fromVerify == -1) {
					backEvent();
				} else {
					Intent myIntent = new Intent(orderdetailsActivity.this, navigationActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(myIntent, 100);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					finish();
				}
			}
		});

		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});

		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
	}

	/**
	 * Result code 222 goes back to the caller before this screen finishes; tapping the total and
	 * tapping the shop icon both lead here.
	 */
	private void orderEvent() {
		setResult(222);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	private void backEvent() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Handles only the back key, in the same way as the header back button; false is returned for
	 * every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (fromVerify == -1) {
				backEvent();
			} else {
				Intent myIntent = new Intent(this, navigationActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivityForResult(myIntent, 100);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				finish();
			}

		}

		return false;
	}

	/**
	 * Stores the body first, so later calls to parseData from dialogs can reuse it.
	 */
	@Override
	public void setBackApiResponse(String strResult) {
		this.strResult = strResult;
		try {
			if (strRequest.contains("OrderDtls")) {
				parseData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Turns the stored response into item and offer lists and binds them. A bad or failed response
	 * skips the binding, but the button visibility and totals below still run with whatever state
	 * is already held.
	 */
	private void parseData() 
	{
		try {
			Log.d("System out", "OrderDtls:res: " + strResult);
			JSONObject orderDtlsResponse = new JSONObject(strResult);
			if (orderDtlsResponse.get("status").toString().contains("success")) {
				JSONObject resultObject = orderDtlsResponse.getJSONObject("result");
				try {

					// objOrderItem is replaced and activeOfferCnt reset on each parse, so repeated
					// calls do not pile up items.
					JSONArray resultResponse = resultObject.getJSONArray("orderedItems");

					objOrderItem = new ArrayList<clsShopCart>();
					activeOfferCnt = 0;
					for (int i = 0; i < resultResponse.length(); i++) {
						clsShopCart objCart = new clsShopCart();
						try {
							// A JSONException on any field, including a missing ToppingsList or
							// OptionList, skips only that item.
							JSONObject c = resultResponse.getJSONObject(i);
							JSONObject cpr = c.getJSONObject("price");
							// MenuItemId is filled from the "orderitemId" key.
							objCart.MenuItemId = c.getInt("orderitemId");
							objCart.MenuItemName = c.getString("itemname");
							objCart.price = (float) cpr.getDouble("price");

							objCart.typeid = cpr.getInt("typeid");
							objCart.qty = c.getInt("qty");
							objCart.ImgURL = c.getString("imageurl");
							objCart.type = cpr.getString("type");
							objCart.cartid = 0;
							objCart.isOffer = c.getInt("isOffer");
							objCart.isanychange = c.getBoolean("isanychange");
							objCart.totalprice = (float) c.getDouble("totalprice");
							objCart.subtotal = (float) c.getDouble("subtotal");
							objCart.description = c.getString("description");
							objCart.thumbimgurl = c.getString("thumbimgurl");
							objCart.OrderItemType=c.getInt("OrderItemType");
							
							if(cpr.has("customeOfferDiscount"))
								objCart.offerDiscout=(float) cpr.getDouble("customeOfferDiscount");

							// If reading redeempoints or deliveryCharges throws, the catch block
							// retries only the discount.
							try
							{
								if(c.has("redeempoints"))
									redeempoints = c.getInt("redeempoints");
								if(c.has("discount"))
									discount =(float) c.getDouble("discount");
								if(c.has("deliveryCharges"))
									deliveryCharge =(float) c.getDouble("deliveryCharges");
								
							}catch(Exception e)
							{
								if(c.has("discount"))
									discount =(float) c.getDouble("discount");
							}
							
							
							// Offer items of type 1 or 2 count only when active, and any other
							// type always counts and marks the order as containing non-offer
							// items. For example, types 0, 1 (inactive) and 2 (active) give a
							// count of 2 and isOnlyOffer false.
							if(objCart.isOffer==1 || objCart.isOffer==2)
							{
								if(c.getBoolean("isactive"))
								{
									activeOfferCnt  = activeOfferCnt+1;
								}
							}else
							{
								activeOfferCnt  = activeOfferCnt+1;
								isOnlyOffer = false;
							}
							if(c.getBoolean("isactive"))
							{
								objCart.isactive=1;
							}else
							{
								objCart.isactive=0;
							}
							
							// added for topping
							JSONArray jsonArray = c.getJSONArray("ToppingsList");
							// Each ToppingsList entry becomes a map keyed by "id" (its typeid),
							// price, type, parameterId and labelText; addtocart compares the ids.
							List<HashMap<String, String>> objListToppingTemp = new ArrayList<HashMap<String, String>>();
							if (jsonArray != null && jsonArray.length() > 0) {
								int size = jsonArray.length();
								for (int h = 0; h < size; h++) {
									int typeid = jsonArray.getJSONObject(h).getInt("typeid");
									String type = jsonArray.getJSONObject(h).getString("type");
									float price = (float) jsonArray.getJSONObject(h).getDouble("price");
									
									int parameterId = jsonArray.getJSONObject(h).getInt("parameterId");
									String labelText = jsonArray.getJSONObject(h).getString("labelText");
									
									HashMap<String, String> objtopping = new HashMap<String, String>();
									objtopping.put("id", String.valueOf(typeid));
									objtopping.put("price", String.valueOf(price));
									objtopping.put("type", type);
									objtopping.put("type", type);
									objtopping.put("parameterId", parameterId+"");
									objtopping.put("labelText", labelText+"");
									objListToppingTemp.add(objtopping);
								}
							}
							objCart.objtopping = objListToppingTemp;
							
							
							JSONArray jsonArray1 = c.getJSONArray("OptionList");
							// OptionList entries go into the extra-topping list and also carry
							// isMultiselect.
							List<HashMap<String, String>> objListToppingTemp1 = new ArrayList<HashMap<String, String>>();
							if (jsonArray1 != null && jsonArray1.length() > 0) {
								int size = jsonArray1.length();
								for (int h = 0; h < size; h++) {
									int typeid = jsonArray1.getJSONObject(h).getInt("typeid");
									String type = jsonArray1.getJSONObject(h).getString("type");
									float price = (float) jsonArray1.getJSONObject(h).getDouble("price");
									int parameterId = jsonArray1.getJSONObject(h).getInt("parameterId");
									String labelText = jsonArray1.getJSONObject(h).getString("labelText");

									boolean isMultiselect = jsonArray1.getJSONObject(h).getBoolean("isMultiselect");

									HashMap<String, String> objtopping = new HashMap<String, String>();
									objtopping.put("id", String.valueOf(typeid));
									objtopping.put("price", String.valueOf(price));
									objtopping.put("type", type);
									objtopping.put("parameterId", parameterId+"");
									objtopping.put("labelText", labelText+"");
									objtopping.put("isMultiselect", isMultiselect+"");
									objListToppingTemp1.add(objtopping);
								}
							}
							objCart.objtoppingExtraTopping = objListToppingTemp1;

							objOrderItem.add(objCart);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// specialOffer holds a JSON object as a string. The panel shows only when
					// specialOfferId is above 0; when the key is absent, the panel keeps its
					// current visibility.
					if(resultObject.has("specialOffer"))
					{
						String spcialOffer = resultObject.getString("specialOffer");
						if(spcialOffer != null && spcialOffer.trim().length() > 0)
						{
							JSONObject jsonSpecialObj = new JSONObject(spcialOffer);
							if(jsonSpecialObj != null && jsonSpecialObj.getInt("specialOfferId") > 0)
							{
								((LinearLayout) findViewById(R.id.ll_specialOffer)).setVisibility(View.VISIBLE);
								if(jsonSpecialObj.has("specialOfferTitle"))
								{
									if(jsonSpecialObj.getString("specialOfferTitle") != null && jsonSpecialObj.getString("specialOfferTitle").trim().length()>0)
										((TextView) findViewById(R.id.tv_specialtitle)).setText(jsonSpecialObj.getString("specialOfferTitle"));
									else
										((TextView) findViewById(R.id.tv_specialtitle)).setVisibility(View.GONE);
								}
								if(jsonSpecialObj.has("specialOfferDescription"))
								{
									((LinearLayout) findViewById(R.id.ll_specialOffer)).setVisibility(View.VISIBLE);
									if(jsonSpecialObj.getString("specialOfferDescription") != null && jsonSpecialObj.getString("specialOfferDescription").trim().length()>0)
										((TextView) findViewById(R.id.tv_specialdesc)).setText(jsonSpecialObj.getString("specialOfferDescription"));
									else
										((TextView) findViewById(R.id.tv_specialdesc)).setVisibility(View.GONE);
								}
							}
							else
							{
								((LinearLayout) findViewById(R.id.ll_specialOffer)).setVisibility(View.GONE);
							}
						}
						else
						{
							((LinearLayout) findViewById(R.id.ll_specialOffer)).setVisibility(View.GONE);
						}
					}
					
					((TextView) findViewById(R.id.tv_splTitle)).setTypeface(font);
					((TextView) findViewById(R.id.tv_specialtitle)).setTypeface(font);
					((TextView) findViewById(R.id.tv_specialdesc)).setTypeface(font);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					// Offers are parsed in their own try block, so a missing "orderedOffers"
					// leaves the item list intact.
					JSONArray orderedOffers = resultObject.getJSONArray("orderedOffers");

					clsOrderOffers.clear();
					for (int j = 0; j < orderedOffers.length(); j++) {
						JSONObject jsonObject = orderedOffers.getJSONObject(j);
						clsOrderOffer orderOffer = new clsOrderOffer();
						orderOffer.offerId = jsonObject.getInt("offerId");
						orderOffer.offertitle =jsonObject.getString("offertitle");
						orderOffer.description = jsonObject.getString("description");
						orderOffer.redeempoint = jsonObject.getInt("redeempoint");
						orderOffer.qty = jsonObject.getInt("qty");
						orderOffer.isactive = jsonObject.getBoolean("isactive");
						clsOrderOffers.add(orderOffer);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				ScrollView scrLayout = (ScrollView) findViewById(R.id.scrLayout);
				TextView txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
				TableLayout layTable = (TableLayout) findViewById(R.id.layOrderdtlsList);
				LinearLayout llofferorder = (LinearLayout) findViewById(R.id.llofferorder);
				
				// Lists are bound when either one has entries; the no-record state appears only
				// when both are empty.
				if ((objOrderItem != null && objOrderItem.size() != 0) || (clsOrderOffers != null && clsOrderOffers.size() != 0)) {
					BindCartList(objOrderItem);
					bindOffer(clsOrderOffers);
				} else {
					scrLayout.setVisibility(View.GONE);
					layTable.setVisibility(View.GONE);
					txtNoRecord.setVisibility(View.VISIBLE);
					llofferorder.setVisibility(View.GONE);
					txtNoRecord.setText("No Record");
				}
			} else {
				// A non-success status shows the "result" value as the alert text.
				cm.showAlert(orderDtlsResponse.get("result").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Button hidden when nothing can be re-ordered or when only offer items were parsed.
		if(activeOfferCnt==0 || isOnlyOffer){
			btnCOrder.setVisibility(View.GONE);
		}else 
		{
			btnCOrder.setVisibility(View.VISIBLE);
		}
		
		
		displayTotal();
	}
	
	/**
	 * Shows the amount breakdown from orderAmt and the values parsed above. The breakdown is used
	 * when any discount, points or delivery charge exists; otherwise only the total is shown.
	 */
	private void displayTotal()
	{
		if(discount > 0f || redeempoints > 0 || deliveryCharge > 0f)
		{
			LinearLayout ll_subtotal = (LinearLayout) findViewById(R.id.ll_subtotal);
			LinearLayout ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
			LinearLayout ll_delivery = (LinearLayout) findViewById(R.id.ll_delivery);
			
			ll_subtotal.setVisibility(View.VISIBLE);
			if(discount > 0)
				ll_discount.setVisibility(View.VISIBLE);
			else
				ll_discount.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.ll_total)).setVisibility(View.VISIBLE);
			
			// Final subtotal visibility depends on delivery or discount. With only redeem points,
			// the subtotal and discount rows stay hidden and only the total shows.
			if(deliveryCharge > 0f || discount > 0f)
				ll_subtotal.setVisibility(View.VISIBLE);
			else
				ll_subtotal.setVisibility(View.GONE);
			
			if(deliveryCharge > 0f)
				ll_delivery.setVisibility(View.VISIBLE);
			else
				ll_delivery.setVisibility(View.GONE);
			
			TextView txtSubTotalLbl = (TextView) findViewById(R.id.txtSubTotalLbl);
			TextView txtSubTotalAmt = (TextView) findViewById(R.id.txtSubTotalAmt);
			
			TextView txtDiscountLbl = (TextView) findViewById(R.id.txtDiscountLbl);
			TextView txtDiscountAmt = (TextView) findViewById(R.id.txtDiscountAmt);
			
			TextView txtTotalLbl = (TextView) findViewById(R.id.txtTotalLbl);
			TextView txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);
			
			TextView txtDeliveryLbl = (TextView) findViewById(R.id.txtDeliveryLbl);
			TextView txtDeliveryChange = (TextView) findViewById(R.id.txtDeliveryAmt);
			
			txtSubTotalLbl.setTypeface(font);
			txtSubTotalAmt.setTypeface(font);
			
			txtDiscountLbl.setTypeface(font);
			txtDiscountAmt.setTypeface(font);
			
			txtTotalLbl.setTypeface(font);
			txtTotalAmt.setTypeface(font);
			
			txtDeliveryLbl.setTypeface(font);
			txtDeliveryChange.setTypeface(font);
			
			// The order amount goes from double to String to float before formatting.
			String strAmt = globalfunction.formatCurrency(Float.parseFloat(String.valueOf(orderAmt)), dbHelper);
			txtSubTotalAmt.setText(strAmt);
			
			// The "Discount :" label is used only when there is a discount and no points. With
			// redeempoints 50 and discount 5, the label reads "Redeem Points (50) : " next to the
			// amount 5.
			if( discount > 0f && redeempoints == 0)
				txtDiscountLbl.setText("Discount :");
			else
				txtDiscountLbl.setText("Redeem Points ("+redeempoints+") : ");
			
			txtDiscountAmt.setText(globalfunction.formatCurrency(Float.parseFloat(String.valueOf(discount)), dbHelper));
			// Total is orderAmt minus discount plus delivery; for example, 20.0 - 2.5 + 3.0 =
			// 20.5.
			txtTotalAmt.setText(globalfunction.formatCurrency(Float.parseFloat(String.valueOf((orderAmt-discount)+deliveryCharge)), dbHelper));
			txtDeliveryChange.setText(globalfunction.formatCurrency(Float.parseFloat(String.valueOf(deliveryCharge)), dbHelper));
		}else
		{
			((LinearLayout) findViewById(R.id.ll_total)).setVisibility(View.VISIBLE);
			
			TextView txtTotalLbl = (TextView) findViewById(R.id.txtTotalLbl);
			TextView txtTotalAmt = (TextView) findViewById(R.id.txtTotalAmt);
			txtTotalLbl.setTypeface(font);
			txtTotalAmt.setTypeface(font);
			txtTotalAmt.setText(globalfunction.formatCurrency(Float.parseFloat(String.valueOf(orderAmt)), dbHelper));
		}
	}
	
	// to bind offer
		private void bindOffer(ArrayList<clsOrderOffer> listOfferCart) {
			// Rebuilds the offer table with one TableRow per adapter row, tagged with its index.
			// The table is cleared first so a re-parse does not duplicate rows, and it is hidden
			// when the list is empty.
			boolean flgNoRecord = false;

			TableLayout layTableOffer = (TableLayout) findViewById(R.id.layTableOffer);
			adpOrderOffer adapter = new adpOrderOffer(this, R.layout.listorderitem, listOfferCart, 2);
			if (listOfferCart != null && listOfferCart.size() > 0) {
				if (adapter != null) {
					layTableOffer.removeAllViews();
					((LinearLayout) findViewById(R.id.llofferorder)).setVisibility(View.VISIBLE);

					for (int i = 0; i < adapter.getCount(); i++) {

						TableRow tr = new TableRow(this);
						tr.addView(adapter.getView(i, null, null));

						tr.setTag(Integer.valueOf(i));
						layTableOffer.addView(tr);
					}
				} else
					flgNoRecord = true;
			} else
				flgNoRecord = true;

			if (flgNoRecord) {
				layTableOffer.setVisibility(View.GONE);
			}
		}
	
	/**
	 * Same binding as bindOffer, for the ordered items. It also hides the loader, and an empty or
	 * null list hides the item table.
	 */
	public void BindCartList(ArrayList<clsShopCart> listCart) {
		cm.hide();
		boolean flgNoRecord = false;
		TableLayout layTable = (TableLayout) findViewById(R.id.layOrderdtlsList);
		if (listCart != null && listCart.size() > 0) {

			adpOrderListHistory adapter = new adpOrderListHistory(this, R.layout.listorderitem, listCart);
			if (adapter != null) {
				layTable.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++) {

					TableRow tr = new TableRow(this);
					tr.addView(adapter.getView(i, null, null));

					tr.setTag(Integer.valueOf(i));
					layTable.addView(tr);
				}
			} else
				flgNoRecord = true;
		} else
			flgNoRecord = true;

		if (flgNoRecord) {
			layTable.setVisibility(View.GONE);
		}
	}
}
