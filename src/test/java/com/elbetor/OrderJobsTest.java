/*
 * Runs the ordering flows at Riverside under Robolectric: setUp picks Riverside on home and skips
 * to the main grid, kept in nav as the context of every intent. add() fills the cart through the
 * details screen, checkout() logs in and passes the reward offers to reach the verify screen, and
 * pay() chooses order type, payment and confirm, returning the intent the checkout started.
 * Screens are read with text(View), which flattens visible TextViews into lines ending in "\n",
 * which is why expected strings end in a newline; row() finds a table row by its text, and tap()
 * clicks in a showing dialog before the screen.
 */
package com.elbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.talrono.PaymentActivity;
import com.elbetor.utils.constants;

/**
 * The order jobs at Riverside against the server stand-in: cart, place order, checkout and its
 * payments, cart refresh, thank-you page, history and details, offers.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	/**
	 * The main grid after Skip on home; every intent in these tests is built from it.
	 */
	Activity nav;

	@Before
	public void setUp() {
		RestaurantServer.reset();
		constants.isOfferAdded = -1; // app statics live as long as the process
		Activity home = TestDevice.start();
		// Choosing the Riverside row of the location table before Skip makes the later prices
		// Riverside's.
		row(home.getWindow().getDecorView(), R.id.tllocation, "Riverside").performClick();
		home.findViewById(R.id.btnSkip).performClick();
		nav = TestDevice.launch(TestDevice.settle());
	}

	@Test
	public void cartShowsSizesToppingsAndTheServersDiscountAndRemovesALine() {
		add(101, 1, 1, 2); // two large Margheritas with a topping: the custom offer takes 2.00 off
		add(101, 1, 0, 1); // the same size with another topping stays a line of its own
		Activity order = open(orderActivity.class);
		String cart = text(order.findViewById(R.id.layOrderList));
		// Each line shows its topping, then size, price and quantity, with the server's offer
		// under the matching line.
		assertTrue(cart, cart.contains("Mushrooms\nLarge 14in $12.25 X 2\n (Offer : $2.00)") && cart.contains("Olives\nLarge 14in $12.25 X 1"));
		// 3 × 12.25 = 36.75, less the 2.00 offer, gives 34.75; after the single Olives line goes,
		// 2 × 12.25 − 2.00 = 22.50.
		assertEquals("$34.75\n", text(order.findViewById(R.id.txtOrderAmt)));
		// The "X 1" row is the Olives line; its delete asks for confirmation, answered by Yes on
		// the dialog.
		row(order.getWindow().getDecorView(), R.id.layOrderList, "X 1").findViewById(R.id.imgOptionDel).performClick();
		tap(order, R.id.btnYes);
		TestDevice.settle();
		assertFalse(text(order.findViewById(R.id.layOrderList)).contains("Olives"));
		assertEquals("$22.50\n", text(order.findViewById(R.id.txtOrderAmt)));
	}

	@Test
	public void placeOrderAsksToLogInThenOffersTheRewardOffersFirst() {
		add(101, 0, -1, 1);
		add(107, 0, -1, 1);
		open(orderActivity.class).findViewById(R.id.btnPlaceOrder).performClick();
		Intent login = TestDevice.settle();
		// The order screen asks for a login with frommyaccount 2; after logging in the flow
		// returns to the order screen.
		assertEquals(2, login.getIntExtra("frommyaccount", 0));
		logIn(login).findViewById(R.id.btnPlaceOrder).performClick();
		Activity offers = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		// Adding the reward offer spends points; the total shows once the popup is closed and
		// focus returns.
		row(offers.getWindow().getDecorView(), R.id.tblOfferList, "Free garlic bread").findViewById(R.id.btnAddCart).performClick();
		tap(offers, R.id.btnOkPopup);
		offers.onWindowFocusChanged(true);
		assertEquals("Total points : 70\n", text(offers.findViewById(R.id.txtUserReward)));
		tap(offers, R.id.btnCOrder); // Continue order: back to the order, now with the reward offer
		Activity order = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		assertTrue(text(order.findViewById(R.id.layOfferList)).contains("Free garlic bread"));
		// a delete of the offer, answered No, leaves the next delete to the line it is tapped on
		row(order.getWindow().getDecorView(), R.id.layOfferList, "Free garlic bread").findViewById(R.id.imgOptionDel).performClick();
		tap(order, R.id.btnNo);
		row(order.getWindow().getDecorView(), R.id.layOrderList, "Garlic Bread").findViewById(R.id.imgOptionDel).performClick();
		tap(order, R.id.btnYes);
		TestDevice.settle();
		assertTrue(text(order.findViewById(R.id.layOfferList)).contains("Free garlic bread"));
		assertFalse(text(order.findViewById(R.id.layOrderList)).contains("Garlic Bread"));
		// Once past the offers, the button reads Checkout and starts the verify screen.
		assertEquals("Checkout\n", text(order.findViewById(R.id.btnPlaceOrder)));
		order.findViewById(R.id.btnPlaceOrder).performClick();
		assertEquals(verifyorderActivity.class.getName(), TestDevice.settle().getComponent().getClassName());
	}

	@Test
	public void cashDeliveryOrderIsPlacedThankedAndReported() {
		add(101, 1, 1, 2);
		add(107, 0, -1, 1);
		Activity verify = checkout();
		row(verify.getWindow().getDecorView(), R.id.TblOrder, "Delivery").performClick();
		// Subtotal 2 × 12.25 + 4.50 = 29.00; discount 2.00 + 10% of 27.00 = 4.70; total 29.00 −
		// 4.70 + 2.50 = 26.80.
		assertEquals("$29.00\n", text(verify.findViewById(R.id.tv_subtotalvalue)));
		assertEquals("$4.70\n", text(verify.findViewById(R.id.tv_discountvalue))); // 2.00 offer + 10% first order of 27.00
		assertEquals("$2.50\n", text(verify.findViewById(R.id.tv_deliverychargevalue))); // 0.4 miles: the 0-3 band
		assertEquals("$26.80\n", text(verify.findViewById(R.id.tv_totalvalue)));
		Activity thanks = TestDevice.launch(pay(verify, "Delivery", R.id.btnByCash));
		TestDevice.settle();
		String page = text(thanks.getWindow().getDecorView());
		// The thank-you page names the customer and shows the order number and the charged total.
		assertTrue(page, page.contains("Dear Alex Smith,") && page.contains("96-1001") && page.contains("$26.80"));
		assertTrue(ShadowLog.getLogsForTag("System out").toString().contains("api_result:{\"d\":\"{\\\"status\\\":\\\"success\\\""));
		// A placed order leaves the cart empty.
		assertEquals("$0.00\n", text(open(orderActivity.class).findViewById(R.id.txtOrderAmt)));
	}

	@Test
	public void deliveryBelowTheMinimumOrderIsRefused() {
		// The garlic bread alone is under the 10.00 delivery minimum.
		add(107, 0, -1, 1);
		Activity verify = checkout();
		row(verify.getWindow().getDecorView(), R.id.TblOrder, "Delivery").performClick();
		tap(verify, R.id.btnPlaceOrder);
		assertEquals("The minimum order for delivery is $10.00.\n", text(dialog().findViewById(R.id.txtMessage)));
	}

	@Test
	public void farDeliveryNeedsTheAmountOfItsBand() {
		add(101, 1, -1, 3); // 34.50; beyond 6 miles the band starts at 40.00
		Activity verify = checkout();
		row(verify.getWindow().getDecorView(), R.id.TblOrder, "Delivery").performClick();
		tap(verify, R.id.btnChangeAddress);
		// The address picked in the change-address dialog is beyond 6 miles, where 34.50 falls
		// short of the 40.00 band.
		row(dialog(), R.id.TblDeliveryAddress, "Gresham").performClick();
		tap(verify, R.id.btnPlaceOrder);
		assertEquals("Delivery is not available for this address.\n", text(dialog().findViewById(R.id.txtMessage)));
	}

	@Test
	public void historyShowsPendingAndCompletedOrdersTheirDetailsAndReorders() {
		add(101, 1, 1, 2);
		add(107, 0, -1, 1);
		Activity verify = checkout();
		((EditText) verify.findViewById(R.id.etredeempoints)).setText("50");
		tap(verify, R.id.btnapplyclear);
		// 50 points at 10 a dollar is 5.00, so 4.70 + 5.00 = 9.70, and the takeaway total is 29.00
		// − 9.70 = 19.30.
		assertEquals("$9.70\n", text(verify.findViewById(R.id.tv_discountvalue))); // 4.70 + 50 points at 10 a dollar
		TestDevice.launch(pay(verify, "Takeaway", R.id.btnByCash));
		assertTrue(text(history().findViewById(R.id.layHistoryOrderListPending)).contains("#96-1001 - $19.30"));
		// Marking the order completed on the server moves it to the completed list on the next
		// fetch.
		RestaurantServer.setOrderStatus(1001, "Completed");
		row(history().getWindow().getDecorView(), R.id.layHistoryOrderListCompleted, "#96-1001").performClick();
		Activity details = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		String page = text(details.getWindow().getDecorView());
		assertTrue(page, page.contains("Mushrooms\nLarge 14in $12.25 X 2") && page.contains("Redeem Points (50) :") && page.contains("$19.30"));
		details.findViewById(R.id.btnCOrder).performClick();
		TestDevice.settle();
		// Reorder puts the items back: 29.00 less the 2.00 offer is 27.00.
		assertEquals("$27.00\n", text(open(orderActivity.class).findViewById(R.id.txtOrderAmt)));
	}

	@Test
	public void payPalOpensTheServersPageAndTheUnpaidOrderStaysPending() {
		add(101, 0, -1, 2);
		Intent paypal = pay(checkout(), "Takeaway", R.id.btnByPaypal);
		WebView web = (WebView) TestDevice.launch(paypal).findViewById(R.id.wvpaypal);
		// The payment page is loaded with the order id and restaurant id.
		assertEquals("http://restaurant-api.example/paypal.aspx?orderid=1001&rid=96", shadowOf(web).getLastLoadedUrl());
		// PayPal's own pages stay in the view, though "token" holds the letters of "ok"
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.paypal.com/checkoutnow?token=EC-4TK12345AB678901C"));
		// The vieworder address is taken over by the app, which opens the order history where the
		// unpaid order stays pending at 17.00 − 10% = 15.30.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://restaurant-api.example/paypal.aspx?vieworder=1001");
		Activity order = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		assertTrue(text(order.findViewById(R.id.layHistoryOrderListPending)).contains("#96-1001 - $15.30"));
	}

	@Test
	public void cardHandsTheOrderToTheCardPaymentScreens() {
		add(101, 0, -1, 2); // 17.00 less 10% first order
		Intent card = pay(checkout(), "Sit-Down", R.id.btnByCard);
		assertEquals(PaymentActivity.class.getName(), card.getComponent().getClassName());
		// The amount goes as a two-decimal string and the order id as the payment reference.
		assertEquals("15.30", card.getStringExtra("TalroNo-amount"));
		assertEquals("100200300", card.getStringExtra("TalroNo-judoId"));
		assertEquals("1001", card.getStringExtra("TalroNo-yourPaymentReference"));
	}

	@Test
	public void changedAndWithdrawnItemsRefreshTheCart() {
		add(101, 1, 1, 2);
		add(107, 0, -1, 1);
		Activity verify = checkout();
		// Changing the large size to 12.00 and withdrawing the garlic bread before paying sends
		// the checkout back to the order screen with flg "Change".
		RestaurantServer.setPrice(101, 1012, 12.0);
		RestaurantServer.setItemActive(107, false);
		Intent change = pay(verify, "Takeaway", R.id.btnByCash);
		assertEquals("Change", change.getStringExtra("flg"));
		Activity order = TestDevice.launch(change);
		TestDevice.settle();
		assertTrue(text(dialog()).contains("Garlic Bread"));
		String cart = text(order.findViewById(R.id.layOrderList));
		// The changed line keeps its 0.75 topping on top of the new 12.00, so it reads 12.75, and
		// the withdrawn item is gone and named in the dialog.
		assertTrue(cart, cart.contains("Large 14in $12.75 X 2") && !cart.contains("Garlic"));
	}

	@Test
	public void aWholeRefreshThatFailsSaysSo() { // as the checkout sends the cart back when the menu changed
		// With the server down, the whole-cart refresh the order screen runs for "ChangeWhole"
		// fails and shows the general error.
		RestaurantServer.setDown(true);
		TestDevice.launch(new Intent(nav, orderActivity.class).putExtra("flg", "ChangeWhole"));
		TestDevice.settle();
		assertTrue(text(dialog()).contains("It appears there is a problem with your request. Please try again."));
	}

	@Test
	public void offerItemIsBuiltFromItsPriceToppingsAndOptionsAddedLikedAndShared() {
		// After the login the next screen's offer button opens the offer list.
		logIn(new Intent(nav, loginActivity.class)).findViewById(R.id.btnOffer).performClick();
		Activity offers = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		assertTrue(text(offers.findViewById(R.id.tblOfferList)).contains("Weekday lunch"));
		row(offers.getWindow().getDecorView(), R.id.tblOfferList, "Carbonara").performClick();
		Activity item = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		((TableLayout) item.findViewById(R.id.layTable)).getChildAt(0).performClick(); // Bowl, 10% off: 9.00
		((TableLayout) item.findViewById(R.id.layTableTopping)).getChildAt(0).performClick();
		TestDevice.settle();
		row(item.getWindow().getDecorView(), R.id.tblExtraTopping, "Gluten-free penne").performClick();
		TestDevice.settle();
		// 9.00 for the discounted Bowl plus the topping and the gluten-free option comes to 11.50.
		assertEquals("$11.50\n", text(item.findViewById(R.id.txtTotal)));
		item.findViewById(R.id.btnAddtocart).performClick();
		TestDevice.settle();
		item.findViewById(R.id.imgbgLikeDis).performClick();
		// The like on the offer item raises its count on screen to 29.
		assertEquals("29\n", text(item.findViewById(R.id.txtLike)));
		tap(item, R.id.btnUpdateFB); // log in with Facebook and share
		TestDevice.settle();
		assertTrue(text(dialog()).contains("you have earned"));
		String cart = text(open(orderActivity.class).findViewById(R.id.layOrderList));
		assertTrue(cart, cart.contains("Extra pancetta, Gluten-free penne\nBowl $11.50 X 1"));
	}

	@Test
	public void anOfferItemsSelectAllOptionsStartSelected() {
		nav.findViewById(R.id.btnOffer).performClick();
		Activity offers = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		row(offers.getWindow().getDecorView(), R.id.tblOfferList, "Arrabbiata").performClick();
		Activity item = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		// Select-all options come with a note saying all of them are included.
		assertEquals("All three come with it; untick any you don't want.\n", text(item.findViewById(R.id.lblExtraTitleNote)));
		((TableLayout) item.findViewById(R.id.layTable)).getChildAt(0).performClick();
		item.findViewById(R.id.btnAddtocart).performClick();
		TestDevice.settle();
		String cart = text(open(orderActivity.class).findViewById(R.id.layOrderList));
		// Without touching the options, the cart line lists all three.
		assertTrue(cart, cart.contains("Parmesan, Chilli flakes, Fresh basil"));
	}

	/** Adds an item through its details screen: a size row, a topping row (or -1) and the quantity. */
	void add(int itemId, int size, int topping, int qty) {
		Activity item = TestDevice.launch(new Intent(nav, menuitemdtlsActivity.class).putExtra("itemId", itemId));
		((TableLayout) item.findViewById(R.id.layTable)).getChildAt(size).performClick();
		if (topping >= 0)
			((TableLayout) item.findViewById(R.id.layTableTopping)).getChildAt(topping).performClick();
		((EditText) item.findViewById(R.id.txtQty)).setText(String.valueOf(qty));
		// Settling after the quantity lets the screen's posted work run before Add reads its
		// state.
		TestDevice.settle();
		item.findViewById(R.id.btnAddtocart).performClick();
		TestDevice.settle();
	}

	Activity open(Class<? extends Activity> screen) {
		Activity a = TestDevice.launch(new Intent(nav, screen));
		TestDevice.settle();
		return a;
	}

	/** Logs in as customer 501 on the login screen the intent opens; returns the screen it goes to. */
	Activity logIn(Intent login) {
		// The intent decides where the login goes next, so checkout() and the offer test can share
		// it.
		loginActivity screen = (loginActivity) TestDevice.launch(login);
		((EditText) screen.findViewById(R.id.txtUsername)).setText("5035550150");
		((EditText) screen.findViewById(R.id.txtPassword)).setText("secret1");
		// The screen's click handler is called directly with the submit button instead of
		// performClick.
		screen.getEvent(screen.findViewById(R.id.btnSubmitLogin));
		Activity next = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		return next;
	}

	/** From the cart: log in as the order screen asks, Place order, on past the reward offers. */
	Activity checkout() {
		// frommyaccount 2 returns the login to the order screen, whose Place order first shows the
		// reward offers.
		logIn(new Intent(nav, loginActivity.class).putExtra("frommyaccount", 2)).findViewById(R.id.btnPlaceOrder).performClick();
		Activity offers = TestDevice.launch(TestDevice.settle());
		// Continue order passes the offers without adding any.
		tap(offers, R.id.btnCOrder);
		Activity verify = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		return verify;
	}

	/** Chooses the order type and the payment, confirms; returns the screen the checkout goes to. */
	static Intent pay(Activity verify, String type, int payment) {
		row(verify.getWindow().getDecorView(), R.id.TblOrder, type).performClick();
		// Place order opens the payment choice in a dialog; tap() clicks inside it, then Confirm
		// sends the order.
		tap(verify, R.id.btnPlaceOrder);
		tap(verify, payment);
		tap(verify, R.id.btnConfirmOrder);
		return TestDevice.settle();
	}

	/** The order screen's "My orders" tab, fetched afresh. */
	Activity history() {
		Activity order = open(orderActivity.class);
		// The second tab loads the order history, which the settle waits for.
		order.findViewById(R.id.relTab2).performClick();
		TestDevice.settle();
		return order;
	}

	static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	/** Clicks a view of the dialog shown, or else of the screen. */
	static void tap(Activity a, int id) {
		// The latest dialog may already be dismissed, so only a showing one is searched, and when
		// it lacks the id the screen is clicked instead.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		(v != null ? v : a.findViewById(id)).performClick();
	}

	/** The row of a table that shows the text. */
	static View row(View root, int table, String text) {
		ViewGroup t = (ViewGroup) root.findViewById(table);
		// The first row whose visible text contains the string wins; none found fails with the
		// whole table's text.
		for (int i = 0; i < t.getChildCount(); i++)
			if (text(t.getChildAt(i)).contains(text))
				return t.getChildAt(i);
		throw new AssertionError(text + " not in " + text(t));
	}

	/** The visible texts under a view, a line each. */
	static String text(View v) {
		// Hidden views give nothing, so hidden rows and labels neither match in row() nor show in
		// assertions.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "\n";
		StringBuilder s = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s.append(text(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}
}
