/*
 * Runs the checkout screen. onCreate builds the posted cart lines and subtotal from the local
 * database, then fetches the customer's addresses, delivery bands, special offers and first-order
 * status; the reply lands in setBackApiResponse, which fills the shared fields and calls BindAll
 * to draw the order type, delivery, time, offer and reward sections and the totals. The position
 * fields, redeemPoints and the float amounts are the state every Bind and Calculate call reads, so
 * each tap updates them and then redraws. MessageBoxClick sends taps to PlaceOrder, which checks
 * the order and asks for a payment type, then ConfirmOrder and PostOrder. A "success" reply goes
 * to OrderPlaced, which clears the cart and opens the payment or thank-you screen.
 */
package com.elbetor;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elbetor.talrono.PaymentActivity;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpDeliveryAddress;
import com.elbetor.utils.adpDeliveryCharges;
import com.elbetor.utils.adpOrderTypeList;
import com.elbetor.utils.adpSpecialOffer;
import com.elbetor.utils.clsDeliveryaddress;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsOrderType;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.clsShopCart;
import com.elbetor.utils.clsShopcartOffer;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.constants;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checkout: order type, delivery address and charge, time, discounts and reward points, then the
 * order is posted and handed to cash (thank-you page), PayPal or card payment.
 */
public class verifyorderActivity extends commonActivity {

	Databasehelper dbHelper;
	private SharedPreferences prefs;
	/**
	 * One dialog object serves every alert and popup on this screen; each new popup is built
	 * through inflatePopup, which hides the current one first.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	Typeface font = null;
	Typeface font1 = null;
	Typeface font2 = null;
	Typeface fontshoptotal = null;
	/**
	 * Fixed US symbols keep a point as the decimal separator in the posted amounts, whatever the
	 * device locale, so 12.5 is sent as "12.50".
	 */
	DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	/**
	 * Used only for display: the time label, the earliest-time note, the time-picker alert and the
	 * confirmation text.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");

	/**
	 * Names the request in flight ("CheckoutInfo" or "PlaceOrder") so setBackApiResponse can tell
	 * which reply it is handling; it is cleared once that reply has been handled.
	 */
	String strRequest = "";
	clsRestaurant objRest;
	clsLocation objLoc;
	ArrayList<clsOrderType> listType = new ArrayList<clsOrderType>();
	ArrayList<clsDeliveryaddress> listAddress = new ArrayList<clsDeliveryaddress>();
	JSONArray deliveryCharges = new JSONArray();
	JSONArray specialOffers = new JSONArray();
	JSONArray cartItems = new JSONArray();
	ArrayList<clsShopcartOffer> listCartOffer;
	/**
	 * Index into listType, or -1 while no order type is chosen; isDelivery, getEarliestTime and
	 * PlaceOrder all read it through listType.
	 */
	int typePosition = -1;
	/**
	 * Index into listAddress, or -1 when there is none; the first address from the server or a
	 * newly added one becomes the selection.
	 */
	int addressPosition = -1;
	/**
	 * Index into specialOffers, or -1 for no offer; only the posted specialofferid uses it, not
	 * Calculate.
	 */
	int offerPosition = -1;
	/**
	 * Points applied to this order; 0 means none are applied, and that also sets the button text
	 * to APPLY and enables the input.
	 */
	int redeemPoints = 0;
	/**
	 * Points per currency unit, read from the database; 0 keeps the reward section hidden and
	 * makes the redeem discount 0.
	 */
	int rewardValue = 0;
	String payType = "";
	Calendar orderTime = Calendar.getInstance();
	/**
	 * Amounts kept by BindCart and Calculate and posted by PostOrder; total is what PlaceOrder
	 * tests to decide whether a payment type is needed.
	 */
	float subTotal = 0, offerDiscount = 0, firstDiscount = 0, redeemDiscount = 0, deliveryCharge = 0, total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is installed as the default for every thread, so it also covers uncaught
		// exceptions outside this screen's own code.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.verifyorderlayout);
		SharedPreferences currentActivityPref = getSharedPreferences("currentActivity", Context.MODE_PRIVATE);
		PrefUtils.SaveCurrentActivityName(currentActivityPref, "verifyorderActivity");
		dbHelper = new Databasehelper(this);
		prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
		font = Utils.AvenirNextLTPro_DemiCn(this);
		font1 = Utils.AvenirNextLTPro_Medium(this);
		font2 = Utils.AvenirNext_Condensed(this);
		fontshoptotal = Utils.AvenirNext(this);

		// The restaurant id 96 is the same fixed id that the URLs below put in place of %d1.
		objRest = dbHelper.GetRestaurant(96);
		objLoc = dbHelper.RetriveLocationsById(PrefUtils.getLocation(prefs));
		String strRewardValue = dbHelper.RewardPointValue();
		// An empty value leaves rewardValue at 0, which hides the redeem section.
		if (strRewardValue.length() > 0)
			rewardValue = Integer.parseInt(strRewardValue);

		((TextView) findViewById(R.id.txtTitle)).setTypeface(font2);
		((TextView) findViewById(R.id.txtYourDtlsTitle)).setTypeface(font2);
		((TextView) findViewById(R.id.txtDeliverymsg)).setTypeface(font);
		((TextView) findViewById(R.id.txtTime)).setTypeface(font1);
		((TextView) findViewById(R.id.txtTimeNote)).setTypeface(font);
		((Button) findViewById(R.id.btnPlaceOrder)).setTypeface(fontshoptotal);

		// The cart is built before the request goes out because Calculate needs subTotal and
		// offerDiscount once the reply arrives.
		BindCart();
		Footer();
		setupUI(findViewById(R.id.mainVerifyLayout));

		if (globalfunction.isOnline()) {
			strRequest = "CheckoutInfo";
			// The %d1, %d2 and %d3 markers are swapped with plain string replacement, not with a
			// format call.
			String url = "http://api.foodorder.example/AppRestaurantAPI.aspx?ref=checkoutinfo&restaurantid=%d1&locationid=%d2&customerid=%d3";
			url = url.replace("%d1", String.valueOf(96));
			url = url.replace("%d2", String.valueOf(PrefUtils.getLocation(prefs)));
			url = url.replace("%d3", String.valueOf(PrefUtils.getUser(prefs)));
			HttpHelper httpHelper = new HttpHelper(verifyorderActivity.this, "Loading..", null, true);
			// BindAll is not called here; it runs when setBackApiResponse handles the
			// "CheckoutInfo" reply, so the sections stay unbound until then.
			httpHelper.execute("GET", url);
		} else {
			// Offline, the screen is drawn with empty delivery bands and offers, so Delivery
			// cannot be picked.
			BindAll();
			cm.showAlert("Internet connection is not available.");
		}
	}

	/**
	 * Order lines to post: the regular lines RetriveWholeCart builds, then the offer items, and
	 * the reward offers. Sets the subtotal and the lines' offer discount.
	 */
	private void BindCart() {
		try {
			// The database returns "cartstr" as objects joined without brackets, which is why it
			// is wrapped in [ ] before parsing.
			JSONObject objCart = new JSONObject(dbHelper.RetriveWholeCart());
			cartItems = new JSONArray("[" + objCart.getString("cartstr") + "]");
			subTotal = Float.parseFloat(objCart.getString("total"));
			for (int i = 0; i < cartItems.length(); i++) {
				// offerDiscount keeps adding across calls and is never reset, so BindCart is meant
				// to run once per screen; it is called only from onCreate.
				offerDiscount += (float) cartItems.getJSONObject(i).getJSONObject("price").getDouble("customeOfferDiscount");
			}

			ArrayList<clsShopCart> listOfferMenu = dbHelper.RetriveCartOfferMenu(PrefUtils.getLocation(prefs), PrefUtils.getUser(prefs), prefs);
			if (listOfferMenu != null) {
				for (int i = 0; i < listOfferMenu.size(); i++) {
					clsShopCart cart = listOfferMenu.get(i);
					JSONObject objPrice = new JSONObject();
					objPrice.put("price", String.valueOf(cart.price));
					objPrice.put("type", cart.type);
					objPrice.put("typeid", cart.typeid);
					objPrice.put("customeOfferDiscount", 0);
					JSONArray toppings = new JSONArray();
					JSONArray options = new JSONArray();
					// Each offer line adds base price plus toppings plus options; for example a
					// price of 5 with 1.00 of toppings and 0.50 of options at qty 2 adds 13 to
					// subTotal.
					float price = cart.price + putToppings(cart.objtopping, toppings) + putToppings(cart.objtoppingExtraTopping, options);
					JSONObject item = new JSONObject();
					item.put("itemname", cart.MenuItemName);
					item.put("price", objPrice);
					item.put("qty", cart.qty);
					item.put("orderitemId", cart.MenuItemId);
					item.put("rewardpoints", 0);
					item.put("isOffer", 1);
					item.put("ToppingsList", toppings);
					item.put("OptionList", options);
					cartItems.put(item);
					subTotal += price * cart.qty;
				}
			}
		} catch (Exception e) {
			// A failure stops the loop at that line, so lines after it are neither posted nor
			// counted in subTotal; listCartOffer below is still loaded.
			e.printStackTrace();
		}
		listCartOffer = dbHelper.RetriveCartOffer(PrefUtils.getLocation(prefs));
		Log.i("System out", "checkout cart: " + cartItems.toString());
	}

	/**
	 * Adds an offer line's toppings or options in the posted shape (options carry parameterId
	 * and labelText); returns their price.
	 */
	private float putToppings(List<HashMap<String, String>> list, JSONArray out) throws Exception {
		float price = 0;
		// A null list adds nothing and returns 0.
		for (int i = 0; list != null && i < list.size(); i++) {
			HashMap<String, String> map = list.get(i);
			JSONObject t = new JSONObject();
			t.put("price", map.get("price"));
			t.put("type", map.get("type"));
			t.put("typeid", map.get("id"));
			t.put("parameterId", map.get("parameterId"));
			t.put("labelText", map.get("labelText"));
			out.put(t);
			// A missing or non-numeric price throws here, which ends the whole BindCart try block.
			price += Float.parseFloat(map.get("price"));
		}
		return price;
	}

	public void Footer() {
		// The footer shows the database cart total, not the subTotal that BindCart worked out.
		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(fontshoptotal);

		OnClickListener back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				// Leaving checkout always goes back to orderActivity, whichever of the three views
				// was tapped.
				backEvent();
			}
		};
		((ImageButton) findViewById(R.id.btnBackCat)).setOnClickListener(back);
		txtOrderAmt.setOnClickListener(back);
		((ImageView) findViewById(R.id.btnShop)).setOnClickListener(back);
	}

	/**
	 * Back, the order total and the cart icon all return to the current order.
	 */
	private void backEvent() {
		Intent myIntent = new Intent(verifyorderActivity.this, orderActivity.class);
		// CLEAR_TOP brings back an existing orderActivity instead of stacking a new one, and
		// finish removes this screen.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(myIntent, 100);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		// Every key, back included, returns false, so the event is also passed on after backEvent
		// runs.
		return false;
	}

	private void BindAll() {
		// BindOrderType runs before Calculate because Calculate reads isDelivery from the list it
		// rebuilds.
		BindOrderType();
		BindSpecialOffer();
		BindRedeem();
		Calculate();
	}

	/**
	 * Delivery when the restaurant delivers and the location has delivery bands, takeaway and
	 * sit-down as the restaurant allows.
	 */
	private void BindOrderType() {
		// The list is rebuilt from the restaurant flags on each call, so typePosition keeps
		// pointing at the same type as long as those flags and deliveryCharges don't change.
		listType.clear();
		if (objRest != null) {
			// Delivery is offered only when the server sent at least one delivery band, so offline
			// or after a failed reply it is never listed.
			if (objRest.Isdelivery && deliveryCharges.length() > 0)
				addType(1, "Delivery");
			if (objRest.Istakeaway)
				addType(2, "Takeaway");
			if (objRest.Iswaiting)
				addType(3, "Sit-Down");
		}
		TableLayout TblOrder = (TableLayout) findViewById(R.id.TblOrder);
		TblOrder.removeAllViews();
		adpOrderTypeList adapter = new adpOrderTypeList(this, R.layout.listordertype, listType);
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			if (i == typePosition) {
				// The tick sits in the third child of relMaster; its background alternates by row
				// parity to match the adapter's row colours.
				RelativeLayout relTick = (RelativeLayout) ((RelativeLayout) v.findViewById(R.id.relMaster)).getChildAt(2);
				relTick.setBackgroundResource(i % 2 == 0 ? R.drawable.locationcurv : R.drawable.locationcurvorange);
				relTick.getChildAt(1).setVisibility(View.VISIBLE);
			}
			TableRow tr = new TableRow(this);
			tr.addView(v);
			tr.setTag(i);
			tr.setOnClickListener(mlistType);
			TblOrder.addView(tr);
		}
		boolean isDelivery = isDelivery();
		findViewById(R.id.layDeliveryHeader).setVisibility(isDelivery ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_deliverychagesTbl).setVisibility(isDelivery ? View.VISIBLE : View.GONE);
		// Switching away from Delivery also closes a half-filled address form.
		if (!isDelivery)
			findViewById(R.id.layDeliveryAdd).setVisibility(View.GONE);
		if (isDelivery)
			BindDeliveryCharges();
		// The time is rebound last because choosing Takeaway adds its extra minutes to the
		// earliest time.
		BindTime();
	}

	private void addType(int typeid, String type) {
		clsOrderType objType = new clsOrderType();
		objType.Typeid = typeid;
		objType.Type = type;
		listType.add(objType);
	}

	OnClickListener mlistType = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each row's tag holds its index, set when the row was added.
			typePosition = Integer.parseInt(view.getTag().toString());
			BindOrderType();
			Calculate();
		}
	};

	private boolean isDelivery() {
		// Type id 1 is the value addType gives to Delivery.
		return typePosition > -1 && listType.get(typePosition).Typeid == 1;
	}

	private float getMinOrder() {
		try {
			// A null location or a missing or unreadable minorder gives 0, which means there is no
			// minimum.
			return Float.parseFloat(objLoc.minorder);
		} catch (Exception e) {
			return 0;
		}
	}

	private void BindDeliveryCharges() {
		TextView txtDeliverymsg = (TextView) findViewById(R.id.txtDeliverymsg);
		if (addressPosition > -1) {
			clsDeliveryaddress objAdd = listAddress.get(addressPosition);
			// The message line shows the chosen address; the band table below is drawn either way.
			txtDeliverymsg.setText(objAdd.Address1 + ", " + objAdd.City + " " + objAdd.Zipcode);
		} else {
			txtDeliverymsg.setText("Please select a delivery address.");
		}
		TableLayout tbl = (TableLayout) findViewById(R.id.tbl_deliverycharges);
		tbl.removeAllViews();
		adpDeliveryCharges adapter = new adpDeliveryCharges(this, deliveryCharges, 1, getMinOrder());
		for (int i = 0; i < adapter.getCount(); i++) {
			TableRow tr = new TableRow(this);
			tr.addView(adapter.getView(i, null, null));
			tbl.addView(tr);
		}
	}

	/**
	 * The band whose miles and order amount ranges hold this order ("0" as the upper end leaves
	 * it open); -1 when none does. The distance is 0 for an address without coordinates.
	 */
	private float getDeliveryCharge() {
		try {
			float miles = 0;
			// With no address chosen, get(-1) throws, which is caught below and gives -1.
			clsDeliveryaddress objAdd = listAddress.get(addressPosition);
			if (objAdd.latitude != 0 || objAdd.longitude != 0) {
				float[] results = new float[1];
				Location.distanceBetween(Double.parseDouble(objLoc.Latitude), Double.parseDouble(objLoc.Longitude), objAdd.latitude, objAdd.longitude, results);
				// Metres to miles: 8046.72 m / 1609.344 = 5.0 miles.
				miles = results[0] / 1609.344f;
			}
			// The first band that matches wins, in server order. Example: a subtotal of 20 at 3
			// miles matches frommiles 0, tomiles 5, fromamount 10, toamount 0, and that band's
			// charges are returned.
			for (int i = 0; i < deliveryCharges.length(); i++) {
				JSONObject band = deliveryCharges.getJSONObject(i);
				float toMiles = Float.parseFloat(band.getString("tomiles"));
				float toAmount = Float.parseFloat(band.getString("toamount"));
				if (miles >= Float.parseFloat(band.getString("frommiles")) && (toMiles == 0 || miles < toMiles)
						&& subTotal >= Float.parseFloat(band.getString("fromamount")) && (toAmount == 0 || subTotal < toAmount))
					return Float.parseFloat(band.getString("charges"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Earliest time: now plus the location's order submit time, plus its takeaway extra time for
	 * a takeaway. A chosen time earlier than that moves up to it.
	 */
	private Calendar getEarliestTime() {
		int loc = PrefUtils.getLocation(prefs);
		int minutes = dbHelper.getOrderSubmitDelayTime(loc);
		if (typePosition > -1 && listType.get(typePosition).Typeid == 2)
			minutes += dbHelper.getTakeAwayExtraTime(loc);
		Calendar earliest = Calendar.getInstance();
		earliest.add(Calendar.MINUTE, minutes);
		return earliest;
	}

	private void BindTime() {
		Calendar earliest = getEarliestTime();
		// A time that has become too early, whether from the clock moving on or from a switch to
		// Takeaway, is moved up to the earliest time instead of being kept.
		if (orderTime.before(earliest))
			orderTime = earliest;
		((TextView) findViewById(R.id.txtTime)).setText(timeFormat.format(orderTime.getTime()));
		((TextView) findViewById(R.id.txtTimeNote)).setText("Earliest time: " + timeFormat.format(earliest.getTime()) + ". Tap the time to choose a later one.");
	}

	private void chooseTime() {
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The chosen time takes today's date and the current seconds; only the hour and
				// minute come from the picker.
				Calendar chosen = Calendar.getInstance();
				chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
				chosen.set(Calendar.MINUTE, minute);
				Calendar earliest = getEarliestTime();
				// Example: with an earliest time of 12:45, choosing 12:30 shows the alert and
				// leaves orderTime unchanged.
				if (chosen.before(earliest)) {
					cm.showAlert("Please choose a time after " + timeFormat.format(earliest.getTime()) + ".");
				} else {
					orderTime = chosen;
					BindTime();
				}
			}
		}, orderTime.get(Calendar.HOUR_OF_DAY), orderTime.get(Calendar.MINUTE), false).show();
	}

	private void BindSpecialOffer() {
		findViewById(R.id.ll_specialoffer).setVisibility(specialOffers.length() > 0 ? View.VISIBLE : View.GONE);
		TableLayout tbl = (TableLayout) findViewById(R.id.tblSpecialOffer);
		tbl.removeAllViews();
		// The adapter gets offerPosition so it can mark the chosen offer when the rows are
		// redrawn.
		adpSpecialOffer adapter = new adpSpecialOffer(this, specialOffers, offerPosition);
		for (int i = 0; i < adapter.getCount(); i++) {
			TableRow tr = new TableRow(this);
			tr.addView(adapter.getView(i, null, null));
			tr.setTag(i);
			tr.setOnClickListener(mlistOffer);
			tbl.addView(tr);
		}
	}

	/**
	 * Tapping a special offer chooses it; tapping the chosen one again drops it.
	 */
	OnClickListener mlistOffer = new OnClickListener() {
		@Override
		public void onClick(View view) {
			int position = Integer.parseInt(view.getTag().toString());
			// Example: with offer 2 chosen, tapping row 2 sets -1 and tapping row 0 sets 0.
			offerPosition = (position == offerPosition) ? -1 : position;
			BindSpecialOffer();
		}
	};

	private void BindRedeem() {
		// RetriveRemain gives the customer's points left at this location; they are shown as the
		// available balance.
		int remain = RetriveRemain(PrefUtils.getLocation(prefs));
		findViewById(R.id.layRedeem).setVisibility(rewardValue > 0 && remain > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_rewardpointvalue)).setText(String.valueOf(remain));
		((TextView) findViewById(R.id.tv_totalrewardpoint)).setTypeface(font);
		EditText etredeempoints = (EditText) findViewById(R.id.etredeempoints);
		// While points are applied the input is locked, and the button becomes CLEAR.
		etredeempoints.setEnabled(redeemPoints == 0);
		((Button) findViewById(R.id.btnapplyclear)).setText(redeemPoints == 0 ? "APPLY" : "CLEAR");
	}

	private void ApplyRedeem() {
		EditText etredeempoints = (EditText) findViewById(R.id.etredeempoints);
		// A second tap clears the applied points, so the button toggles between apply and clear.
		if (redeemPoints > 0) {
			redeemPoints = 0;
			etredeempoints.setText("");
		} else {
			int points = 0;
			try {
				// Text that is not a number leaves points at 0, which gives the "enter points"
				// alert.
				points = Integer.parseInt(etredeempoints.getText().toString().trim());
			} catch (Exception e) {
			}
			if (points <= 0) {
				cm.showAlert("Please enter the reward points to redeem.");
				return;
			}
			if (points > RetriveRemain(PrefUtils.getLocation(prefs))) {
				cm.showAlert("Insufficient reward points.");
				return;
			}
			// Example: 1000 points at a rewardValue of 50 are worth 20, more than a 16.20
			// remainder, so they are refused. rewardValue is above 0 here because the section is
			// hidden otherwise.
			if ((float) points / rewardValue > subTotal - offerDiscount - firstDiscount) {
				cm.showAlert("The reward points are worth more than the order amount.");
				return;
			}
			redeemPoints = points;
		}
		BindRedeem();
		Calculate();
	}

	/**
	 * total = subtotal - line offer discounts - first-order discount (a percentage) - redeemed
	 * points (rewardValue points to one unit) + the delivery charge.
	 */
	private void Calculate() {
		// Example: subTotal 20, offerDiscount 2 and FirstOrderDiscount 10 give firstDiscount 1.80;
		// 100 points at 50 give 2.00; a charge of 3 then gives a total of 17.20.
		firstDiscount = (subTotal - offerDiscount) * constants.FirstOrderDiscount / 100;
		redeemDiscount = rewardValue > 0 ? (float) redeemPoints / rewardValue : 0;
		deliveryCharge = 0;
		if (isDelivery() && addressPosition > -1)
			deliveryCharge = Math.max(getDeliveryCharge(), 0);
		float discount = offerDiscount + firstDiscount + redeemDiscount;
		total = subTotal - discount + deliveryCharge;

		((TextView) findViewById(R.id.tv_subtotalvalue)).setText(globalfunction.formatCurrency(subTotal, dbHelper));
		findViewById(R.id.ll_discount).setVisibility(discount > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_discountvalue)).setText(globalfunction.formatCurrency(discount, dbHelper));
		findViewById(R.id.ll_deliveryCharge).setVisibility(isDelivery() ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_deliverychargevalue)).setText(globalfunction.formatCurrency(deliveryCharge, dbHelper));
		((TextView) findViewById(R.id.tv_totalvalue)).setText(globalfunction.formatCurrency(total, dbHelper));
		// Points the cart's items will earn, shown only when there are any.
		int earn = dbHelper.RetriveMenuItemRewardPointInCart(PrefUtils.getLocation(prefs));
		findViewById(R.id.ll_hrpearn).setVisibility(earn > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_hrpearnvalue)).setText(String.valueOf(earn));
		findViewById(R.id.ll_hrp).setVisibility(redeemPoints > 0 ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.tv_htpvalue)).setText(String.valueOf(redeemPoints));
	}

	private void ShowAddressList() {
		View view = inflatePopup(R.layout.seldeliveryaddlayout);
		TableLayout tbl = (TableLayout) view.findViewById(R.id.TblDeliveryAddress);
		adpDeliveryAddress adapter = new adpDeliveryAddress(this, R.layout.listdeliveryaddress, listAddress);
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, null);
			if (i == addressPosition)
				v.findViewById(R.id.imgOption).setVisibility(View.VISIBLE);
			TableRow tr = new TableRow(this);
			tr.addView(v);
			tr.setTag(i);
			// Choosing an address closes the popup and recomputes the delivery charge, since the
			// distance band can change.
			tr.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addressPosition = Integer.parseInt(v.getTag().toString());
					cm.hide();
					BindDeliveryCharges();
					Calculate();
				}
			});
			tbl.addView(tr);
		}
		cm.showAlert(view);
	}

	private void AddAddress() {
		String add1 = ((EditText) findViewById(R.id.txtAdd1)).getText().toString().trim();
		String city = ((EditText) findViewById(R.id.txtCity)).getText().toString().trim();
		String zipcode = ((EditText) findViewById(R.id.txtZipcode)).getText().toString().trim();
		if (add1.length() == 0 || city.length() == 0 || zipcode.length() == 0) {
			cm.showAlert("Please enter the address, city and zipcode.");
			return;
		}
		// No id or coordinates are set on the new address, so getDeliveryCharge treats its
		// distance as 0 miles.
		clsDeliveryaddress objAdd = new clsDeliveryaddress();
		objAdd.Address1 = add1;
		objAdd.Address2 = ((EditText) findViewById(R.id.txtAdd2)).getText().toString().trim();
		objAdd.Landmark = ((EditText) findViewById(R.id.txtLand)).getText().toString().trim();
		objAdd.City = city;
		objAdd.Zipcode = zipcode;
		listAddress.add(objAdd);
		addressPosition = listAddress.size() - 1;
		findViewById(R.id.layDeliveryAdd).setVisibility(View.GONE);
		// The keyboard is hidden because the form is closed and nothing is left to type into.
		hideKeyboard(this);
		BindDeliveryCharges();
		Calculate();
	}

	private View inflatePopup(int layout) {
		// Closing the current dialog first means only one popup is ever on screen.
		cm.hide();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layout, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Checks the order, then asks how to pay; an order with nothing to pay goes straight to the
	 * confirmation as cash.
	 */
	private void PlaceOrder() {
		// The checks run in order and the first failing one alerts and returns, so one message
		// shows at a time.
		if (typePosition < 0) {
			cm.showAlert("Please select an order type.");
			return;
		}
		if (isDelivery()) {
			if (addressPosition < 0) {
				cm.showAlert("Please select a delivery address.");
				return;
			}
			if (subTotal < getMinOrder()) {
				cm.showAlert("The minimum order for delivery is " + globalfunction.formatCurrency(getMinOrder(), dbHelper) + ".");
				return;
			}
			// Checked again here because Calculate turns an unmatched band into a 0 charge, which
			// must not let the order through.
			if (getDeliveryCharge() < 0) {
				cm.showAlert("Delivery is not available for this address.");
				return;
			}
		}
		// A zero or negative total skips the payment popup and goes straight to confirmation as
		// cash.
		if (total <= 0) {
			payType = "cash";
			ConfirmOrder();
			return;
		}
		View view = inflatePopup(R.layout.orderpaymentlayout);
		if (!isDelivery())
			((Button) view.findViewById(R.id.btnByCash)).setText("CASH ON COLLECTION");
		cm.showAlert(view);
	}

	private void ConfirmOrder() {
		View view = inflatePopup(R.layout.selectpaymenttypelayout);
		((TextView) view.findViewById(R.id.tvpaymenttitle)).setTypeface(font2);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setTypeface(font1);
		// Any payType other than "paypal" or "card", including an empty one, is shown as Cash.
		String payment = payType.equals("paypal") ? "PayPal" : payType.equals("card") ? "Card" : "Cash";
		txtMessage.setText(listType.get(typePosition).Type + " at " + timeFormat.format(orderTime.getTime())
				+ "\nTotal: " + globalfunction.formatCurrency(total, dbHelper) + "\nPayment: " + payment);
		cm.showAlert(view);
	}

	/**
	 * Posts the order with the cart lines and every amount shown on the screen.
	 */
	private void PostOrder() {
		// When offline the confirmation stays open with an alert and nothing is posted.
		if (!globalfunction.isOnline()) {
			cm.showAlert("Internet connection is not available.");
			return;
		}
		cm.hide();
		String url = "http://api.foodorder.example/AppPostingData.ashx?appref=placeorder&restaurantid=%d1&locationid=%d2";
		url = url.replace("%d1", String.valueOf(96));
		url = url.replace("%d2", String.valueOf(PrefUtils.getLocation(prefs)));

		JSONArray offers = new JSONArray();
		try {
			if (listCartOffer != null) {
				for (int i = 0; i < listCartOffer.size(); i++) {
					JSONObject objOffer = new JSONObject();
					objOffer.put("offerId", listCartOffer.get(i).offerId);
					// Each cart offer is sent with its id, qty and the reward points it uses as
					// redeempoint.
					objOffer.put("qty", listCartOffer.get(i).qty);
					objOffer.put("redeempoint", listCartOffer.get(i).rewardPoint);
					offers.put(objOffer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
		objvaluepair.add(new BasicNameValuePair("customerid", String.valueOf(PrefUtils.getUser(prefs))));
		objvaluepair.add(new BasicNameValuePair("ordertype", listType.get(typePosition).Type));
		if (isDelivery()) {
			clsDeliveryaddress objAdd = listAddress.get(addressPosition);
			objvaluepair.add(new BasicNameValuePair("deliveryaddressid", String.valueOf(objAdd.DeliveryaddressId)));
			objvaluepair.add(new BasicNameValuePair("address1", objAdd.Address1));
			objvaluepair.add(new BasicNameValuePair("address2", objAdd.Address2));
			objvaluepair.add(new BasicNameValuePair("landmark", objAdd.Landmark));
			objvaluepair.add(new BasicNameValuePair("city", objAdd.City));
			objvaluepair.add(new BasicNameValuePair("zipcode", objAdd.Zipcode));
		}
		// The time is rebound just before posting so that a time which has passed while the screen
		// was open is moved up to the current earliest time.
		BindTime();
		// The order time is posted in US month/day/year 12-hour form, not in the hh:mm a display
		// form.
		objvaluepair.add(new BasicNameValuePair("ordertime", new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).format(orderTime.getTime())));
		objvaluepair.add(new BasicNameValuePair("cart", cartItems.toString()));
		objvaluepair.add(new BasicNameValuePair("offers", offers.toString()));
		objvaluepair.add(new BasicNameValuePair("offerdiscountreq", PrefUtils.getOfferDiscountReq(prefs).toString()));
		int specialOfferId = 0;
		try {
			if (offerPosition > -1)
				specialOfferId = specialOffers.getJSONObject(offerPosition).getInt("specialOfferId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		objvaluepair.add(new BasicNameValuePair("specialofferid", String.valueOf(specialOfferId)));
		// Every amount is posted with two decimals through df, so it matches what Calculate
		// showed.
		objvaluepair.add(new BasicNameValuePair("subtotal", df.format(subTotal)));
		objvaluepair.add(new BasicNameValuePair("offerdiscount", df.format(offerDiscount)));
		objvaluepair.add(new BasicNameValuePair("firstorderdiscount", df.format(firstDiscount)));
		objvaluepair.add(new BasicNameValuePair("redeempoints", String.valueOf(redeemPoints)));
		objvaluepair.add(new BasicNameValuePair("redeemdiscount", df.format(redeemDiscount)));
		objvaluepair.add(new BasicNameValuePair("deliverycharge", df.format(deliveryCharge)));
		objvaluepair.add(new BasicNameValuePair("total", df.format(total)));
		objvaluepair.add(new BasicNameValuePair("paymenttype", payType));

		strRequest = "PlaceOrder";
		HttpHelper httpHelper = new HttpHelper(this, "Loading..", objvaluepair);
		httpHelper.execute("POSTPAIR", url);
	}

	@Override
	public void setBackApiResponse(String strResult) {
		Log.i("System out", strRequest + " response: " + strResult);
		// Only the CheckoutInfo branch calls BindAll; the PlaceOrder branch redraws nothing.
		if (strRequest.equals("CheckoutInfo")) {
			try {
				JSONObject objResult = new JSONObject(strResult);
				if (objResult.getString("status").equals("success")) {
					JSONObject result = objResult.getJSONObject("result");
					JSONArray jArray = result.getJSONArray("DeliveryAddressList");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject c = jArray.getJSONObject(i);
						clsDeliveryaddress objAdd = new clsDeliveryaddress();
						objAdd.DeliveryaddressId = c.getInt("deliveryaddressId");
						objAdd.Address1 = c.getString("address1");
						objAdd.Address2 = c.getString("address2");
						objAdd.Landmark = c.getString("landmark");
						objAdd.City = c.getString("city");
						objAdd.Zipcode = c.getString("zipcode");
						objAdd.Contactno = c.getString("contactno");
						objAdd.contactname = c.getString("contactname");
						objAdd.latitude = c.getDouble("latitude");
						objAdd.longitude = c.getDouble("longitude");
						listAddress.add(objAdd);
					}
					// The first server address is preselected so that a delivery charge can be
					// worked out at once.
					if (listAddress.size() > 0)
						addressPosition = 0;
					deliveryCharges = result.getJSONArray("DeliveryCharges");
					specialOffers = result.getJSONArray("SpecialOffers");
					// The restaurant's first-order discount holds for a customer with no order yet
					boolean isFirstOrder = result.getBoolean("isfirstorder");
					// The value is kept in the shared constants field, which Calculate reads as a
					// percentage.
					constants.FirstOrderDiscount = isFirstOrder && objRest != null ? objRest.firstorderdiscount : 0;
					PrefUtils.saveFirstOrder(prefs, isFirstOrder ? 1 : 0);
				} else {
					cm.showAlert("It appears there is a problem with your request. Please try again.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				cm.showAlert("It appears there is a problem with your request. Please try again.");
			}
			strRequest = "";
			// BindAll runs even after an error reply, so the screen is still drawn with whatever
			// data arrived.
			BindAll();
		} else if (strRequest.equals("PlaceOrder")) {
			// Cleared before parsing so that a failed or repeated reply is not handled as an order
			// twice.
			strRequest = "";
			try {
				JSONObject objResult = new JSONObject(strResult);
				String status = objResult.getString("status");
				if (status.equals("success")) {
					OrderPlaced(objResult.getJSONObject("result"));
				} else if (status.equals("change")) {
					// "change" passes the server's changed lines on as Data; "changewhole" passes
					// none.
					goToOrder("Change", objResult.getJSONArray("result").toString());
				} else if (status.equals("changewhole")) {
					goToOrder("ChangeWhole", null);
				} else {
					cm.showAlert(objResult.getString("result"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				cm.showAlert("It appears there is a problem with your request. Please try again.");
			}
		}
	}

	/**
	 * The server found changed or inactive lines: the order screen updates the cart from them.
	 */
	private void goToOrder(String flg, String data) {
		Intent myIntent = new Intent(verifyorderActivity.this, orderActivity.class);
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The flg extra tells orderActivity which kind of cart update to apply.
		myIntent.putExtra("flg", flg);
		if (data != null)
			myIntent.putExtra("Data", data);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	/**
	 * Saves the payment detail the thank-you, order and PayPal screens read, empties the cart,
	 * then goes to the thank-you page (cash), PayPal or card payment.
	 */
	private void OrderPlaced(JSONObject result) throws Exception {
		String orderId = String.valueOf(result.getInt("orderid"));
		String orderNo = result.getString("orderno");
		// Only a card order reads merchantid; if it is missing the throw reaches
		// setBackApiResponse's alert before any cart data is cleared.
		String merchantId = payType.equals("card") ? result.getString("merchantid") : "";
		JSONObject jobj = new JSONObject();
		jobj.put("orderID", orderId);
		jobj.put("ispaypal", payType.equals("paypal"));
		jobj.put("total", df.format(total));
		jobj.put("orderType", listType.get(typePosition).Type);
		jobj.put("orderDate", result.getString("orderdate"));
		jobj.put("orderAmt", df.format(subTotal));
		jobj.put("orderLocationId", String.valueOf(PrefUtils.getLocation(prefs)));
		jobj.put("orderNo", orderNo);
		// The payment detail is saved before the cart is cleared, so the next screens have the
		// order's numbers.
		PrefUtils.savePaymentDetail(prefs, jobj);

		int user = PrefUtils.getUser(prefs);
		// The stored balance is reduced by the points applied to this order.
		dbHelper.UpdateCustomerRP(RetriveRemain(PrefUtils.getLocation(prefs)) - redeemPoints, user);
		dbHelper.DeleteCart(0);
		PrefUtils.clearCart(prefs);
		PrefUtils.clearCartOfferMenu(prefs);
		// The cart, its offer items and the offer requests are all cleared, and the shared flags
		// are reset, so the next order starts empty.
		PrefUtils.clearOfferDiscountReq(prefs);
		PrefUtils.saveCartDetailForCategoryType(getSharedPreferences("cart_detail_for_category_type", Context.MODE_PRIVATE), 0);
		PrefUtils.saveFirstOrder(prefs, 0);
		constants.FirstOrderDiscount = 0;
		constants.isOfferAdded = -1;

		Intent myIntent;
		if (payType.equals("paypal")) {
			myIntent = new Intent(verifyorderActivity.this, PaypalActivity.class);
			myIntent.putExtra("orderid", orderId);
		} else if (payType.equals("card")) {
			clsUser objUser = dbHelper.RetriveCustomerDtls(user);
			myIntent = new Intent(verifyorderActivity.this, PaymentActivity.class);
			// The card screen gets the two-decimal total, the merchant id from the reply, and the
			// customer id and order id as references.
			myIntent.putExtra("TalroNo-amount", df.format(total));
			myIntent.putExtra("TalroNo-judoId", merchantId);
			myIntent.putExtra("TalroNo-yourConsumerReference", String.valueOf(user));
			myIntent.putExtra("TalroNo-yourPaymentReference", orderId);
			myIntent.putExtra("TalroNo-mobileNumber", objUser.phone);
			myIntent.putExtra("TalroNo-emailAddress", objUser.emailid);
		} else {
			// Cash: with any extras the thank-you page reports the payment as "success"; the
			// order number stands as its transaction id
			myIntent = new Intent(verifyorderActivity.this, ThankyouActivity.class);
			// The order number goes in the receipt extra that the thank-you screen reads.
			myIntent.putExtra("TalroNo-receiptId", orderNo);
		}
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		int id = v.getId();
		// The ids cover buttons in the main layout and in the popups this screen inflates; payment
		// buttons set payType first and then show the confirmation.
		if (id == R.id.btnPlaceOrder) {
			PlaceOrder();
		} else if (id == R.id.btnChangeAddress) {
			ShowAddressList();
		} else if (id == R.id.btnDeliveryAddress) {
			cm.hide();
			findViewById(R.id.layDeliveryAdd).setVisibility(View.VISIBLE);
		} else if (id == R.id.btnDeliveryAdd) {
			AddAddress();
		} else if (id == R.id.btnDeliveryCancel) {
			findViewById(R.id.layDeliveryAdd).setVisibility(View.GONE);
		} else if (id == R.id.txtTime) {
			chooseTime();
		} else if (id == R.id.btnapplyclear) {
			ApplyRedeem();
		} else if (id == R.id.btnByCash || id == R.id.btnByPaypal || id == R.id.btnByCard) {
			payType = id == R.id.btnByCash ? "cash" : id == R.id.btnByPaypal ? "paypal" : "card";
			ConfirmOrder();
		} else if (id == R.id.btnConfirmOrder) {
			PostOrder();
		} else {
			// Any other button only closes the open dialog.
			cm.hide();
		}
	}
}
