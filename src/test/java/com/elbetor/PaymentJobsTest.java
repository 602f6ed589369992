/*
 * Drives card payment end to end under Robolectric: each job logs in, orders item 112 and picks
 * card at the checkout, then walks the payment library's screens by clicking views and launching
 * whatever intent TestDevice.settle reports. The static helpers chain in order: checkoutByCard
 * gives the payment intent, addCardScreen gets past the details check, payWithNewCard returns the
 * next screen's intent or null, and registerPin sets the PIN that saves the card. State the tests
 * share sits in RestaurantServer's stored orders, the static TestBilling switch and the PIN store,
 * all reset around each test.
 */
package com.elbetor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.talrono.EnterPinActivity;
import com.elbetor.talrono.LibraryActivity;
import com.elbetor.talrono.PaymentValidationActivity;
import com.elbetor.talrono.RegisterPinActivity;
import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.action.TestBilling;
import com.talrono.android.library.ui.CV2EntryView;
import com.talrono.android.library.utils.TestTransaction;

/**
 * Card payment: the payment library's screens as the app hosts them (com.elbetor.talrono), each
 * job from the checkout's card choice, and the library's own example host (LibraryActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	@Before
	public void setUp() {
		// Each test reads its first order as 1001 and a second as 1002, so each must start from
		// the server's reset state.
		RestaurantServer.reset();
		// The PIN store keeps the preferences it opened, which belonged to the previous test's app.
		CardAction.getInstance().resetSecurePrefs();
	}

	@After
	public void unpaid() {
		// The billing switch is static and declines by default; leaving it paid would let the next
		// test's new-card payment succeed where it expects a decline.
		TestBilling.setPaid(false);
	}

	@Test
	public void newCardDeclinedThenCancelled() {
		Activity addCard = addCardScreen(checkoutByCard());
		// A declined payment starts no screen, so settle returns null and the decline shows only
		// as an alert.
		assertNull(payWithNewCard(addCard));
		assertEquals("Your payment was declined. No money has been taken from your card.", alertMessage());
		// Back on the add-card screen raises the app's order dialog; its OK cancels, which returns
		// to the app with status "fail".
		addCard.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOrderOk).performClick();
		Intent back = TestDevice.settle();
		assertEquals("fail", back.getStringExtra("status"));
		Activity order = TestDevice.follow(back);
		assertEquals(View.VISIBLE, order.findViewById(R.id.layHistory).getVisibility());
		// The unpaid order still appears in the order screen's history.
		assertTrue(texts(order.findViewById(R.id.layHistory)).contains("#96-1001"));
	}

	@Test
	public void newCardPaid() throws Exception {
		TestBilling.setPaid(true);
		Activity confirm = TestDevice.launch(payWithNewCard(addCardScreen(checkoutByCard())));
		assertEquals("\u00a34.95", text(confirm, R.id.amt));
		confirm.findViewById(R.id.finishButton).performClick();
		// The thanks screen's transaction id must match what the server stored on order 1001.
		Activity thanks = TestDevice.follow(TestDevice.settle());
		JSONObject order = new JSONObject(RestaurantServer.storedOrder(1001));
		assertEquals("paid", order.getString("paymentstatus"));
		assertEquals(text(thanks, R.id.lblTranscationValue), order.getString("transactionID"));
	}

	@Test
	public void savedCardAfterPin() throws Exception {
		TestBilling.setPaid(true);
		Activity confirm = TestDevice.launch(payWithNewCard(addCardScreen(checkoutByCard())));
		assertTrue(registerPin(confirm, "1234") instanceof ThankyouActivity);

		// With a PIN saved, the payment screen asks for it first, so the first intent after launch
		// is the PIN screen rather than the details check.
		Activity payment = TestDevice.launch(orderByCard(confirm));
		Intent askPin = TestDevice.settle();
		Activity enterPin = TestDevice.launch(askPin);
		// No button is clicked: setting the text and settling is enough to get the wrong-PIN
		// alert.
		setText(enterPin, R.id.pinText, "9999");
		TestDevice.settle();
		assertEquals("Wrong PIN. You have 2 attempts left.", alertMessage());
		ok();
		setText(enterPin, R.id.pinText, "1234");
		// Robolectric does not deliver activity results, so the PIN screen's result is handed to
		// the payment screen by hand.
		returnResult(payment, askPin, enterPin);
		CV2EntryView cv2 = (CV2EntryView) payment.findViewById(R.id.cv2Text);
		// texts ends each line with a newline, hence the trim; only the saved card's last four
		// digits show.
		assertEquals("***1111", texts(cv2).trim());
		cv2.getCv2EditText().setText("123");
		payment.findViewById(R.id.payButton).performClick();
		assertTrue(TestDevice.follow(TestDevice.settle()) instanceof ThankyouActivity);
		assertEquals("paid", new JSONObject(RestaurantServer.storedOrder(1002)).getString("paymentstatus"));
	}

	@Test
	public void viewReceipt() {
		TestBilling.setPaid(true);
		Activity confirm = TestDevice.launch(payWithNewCard(addCardScreen(checkoutByCard())));
		// LIST_RECEIPTS opens the library host on its receipt list.
		Activity receipts = TestDevice.launch(LibraryActivity.intent(confirm, LibraryActivity.LIST_RECEIPTS));
		TestDevice.settle();
		ListView list = (ListView) receipts.findViewById(R.id.receiptList);
		// The first row is built straight from the adapter rather than found among the list's
		// children, then clicked to open that receipt.
		list.getAdapter().getView(0, null, list).performClick();
		Activity receipt = TestDevice.launch(TestDevice.settle());
		// The receipt id shown must be the one the confirmation screen received as an extra.
		assertEquals(confirm.getIntent().getStringExtra("TalroNo-receiptId"), text(receipt, R.id.receiptIdText));
		assertEquals("\u00a34.95", text(receipt, R.id.amt));
		assertEquals("***1111", text(receipt, R.id.lastFour));
	}

	@Test
	public void changePinThenListCards() {
		TestBilling.setPaid(true);
		Activity confirm = TestDevice.launch(payWithNewCard(addCardScreen(checkoutByCard())));
		registerPin(confirm, "1234");
		// A null section opens the library host's settings.
		Activity settings = TestDevice.launch(LibraryActivity.intent(confirm, null));
		settings.findViewById(R.id.changePin).performClick();
		Activity changePin = TestDevice.launch(TestDevice.settle());
		setText(changePin, R.id.tmpPinText, "1234");
		setText(changePin, R.id.newPinText, "4321");
		setText(changePin, R.id.cnfPinText, "4321");
		changePin.findViewById(R.id.regButton).performClick();
		TestDevice.settle();
		assertEquals("Your pin has been changed", alertMessage());
		settings.findViewById(R.id.changeCards).performClick();
		Activity cards = TestDevice.launch(TestDevice.settle());
		// Listing cards asks for the PIN first, so the cards screen only fills once the new PIN's
		// result comes back.
		Intent askPin = TestDevice.settle();
		Activity enterPin = TestDevice.launch(askPin);
		setText(enterPin, R.id.pinText, "4321");
		returnResult(cards, askPin, enterPin);
		ListView list = (ListView) cards.findViewById(R.id.cardList);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("***1111", ((TextView) row.findViewById(R.id.lastFour)).getText().toString());
		// The only saved card is shown as the default.
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageDefault).getVisibility());
	}

	@Test
	public void testTransaction() {
		Activity host = TestDevice.launch(LibraryActivity.intent(RuntimeEnvironment.getApplication(), null));
		// A one-slot array lets the anonymous callback write the outcome the test reads.
		final String[] outcome = new String[1];
		Callback<Void> callback = new Callback<Void>(host) {
			@Override
			protected void onSuccess(Void result) {
				outcome[0] = "passed";
			}

			@Override
			protected void onError(Exception e) {
				outcome[0] = e.getMessage() + ": " + e.getCause().getMessage();
			}
		};
		// Billing still declines here, so onError joins the library's message and the decline as
		// its cause.
		TestTransaction.testTransaction(host, "100200300", "token", "secret", "1.00", "4111111111111111", "12/39", "452", 0, callback);
		TestDevice.settle();
		assertEquals("Test transaction failed: Your payment was declined. No money has been taken from your card.", outcome[0]);
		// The same call with billing paid reaches onSuccess.
		TestBilling.setPaid(true);
		TestTransaction.testTransaction(host, "100200300", "token", "secret", "1.00", "4111111111111111", "12/39", "452", 0, callback);
		TestDevice.settle();
		assertEquals("passed", outcome[0]);
	}

	// ---- the rules the jobs rest on

	@Test
	public void pinRules() {
		Activity register = TestDevice.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterPinActivity.class));
		// With the confirmation filled first, setting pinText brings the match check.
		setText(register, R.id.pinConfirmText, "1234");
		setText(register, R.id.pinText, "1243");
		TestDevice.settle();
		assertEquals("The PINs don't match!", alertMessage());
		assertFalse(CardAction.getInstance().hasPin(register));
		setText(register, R.id.pinText, "1234");
		TestDevice.settle();
		// Matching PINs finish the register screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		Activity enterPin = TestDevice.launch(new Intent(register, EnterPinActivity.class));
		// Three wrong PINs in a row: the third removes the PIN and saved cards and finishes the
		// screen with RESULT_FIRST_USER.
		String[] warnings = { "Wrong PIN. You have 2 attempts left.",
				"Wrong PIN. You have one attempt left before your PIN and saved cards are removed.",
				"Too many wrong PINs. Your PIN and saved cards have been removed." };
		for (String warning : warnings) {
			setText(enterPin, R.id.pinText, "9999");
			TestDevice.settle();
			assertEquals(warning, alertMessage());
			ok();
		}
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(enterPin).getResultCode());
		assertFalse(CardAction.getInstance().hasPin(enterPin));
	}

	@Test
	public void paymentDetailChecks() {
		// An empty merchant id and a zero amount are each refused before the details screen
		// submits.
		assertNull(submit(TestDevice.launch(paymentDetails("", "4.95"))));
		assertEquals("Please enter a Judo Merchant ID", alertMessage());
		assertNull(submit(TestDevice.launch(paymentDetails("100200300", "0.00"))));
		assertEquals("Please enter a valid amount", alertMessage());
		Activity validate = TestDevice.launch(paymentDetails("100200300", "4.95"));
		TestDevice.settle();
		assertEquals("\u00a34.95", text(validate, R.id.amountText));
		assertEquals("You are paying \u00a34.95 to Merchant 100200300. It will show on your statement as JUDO*MERCHANT 100200300.",
				text(validate, R.id.message));
		// Without receipt contacts the first press only warns; the second goes on to the add-card
		// screen.
		assertNull(submit(validate));
		assertEquals("You have not specified an email address or mobile number. Please note that this means you won't receive a receipt.", alertMessage());
		Activity addCard = TestDevice.launch(submit(validate));
		addCard.findViewById(R.id.payButton).performClick();
		// The add-card screen checks fields in order: card number first, then expiry date.
		assertEquals("Please enter your card number", alertMessage());
		setText(addCard, R.id.cardNumberText, "4111 1111 1111 1111");
		addCard.findViewById(R.id.payButton).performClick();
		assertEquals("Please enter your card's expiry date", alertMessage());
	}

	/** The payment details screen with a session as the checkout hands it over, without receipt contacts. */
	static Intent paymentDetails(String judoId, String amount) {
		// These two extras are all the session the details screen gets here.
		return new Intent(RuntimeEnvironment.getApplication(), PaymentValidationActivity.class)
				.putExtra("TalroNo-judoId", judoId).putExtra("TalroNo-amount", amount);
	}

	// ---- the device's part

	/** Logs in as customer 501, orders a Tiramisu and checks out paying by card: the intent the checkout starts. */
	static Intent checkoutByCard() {
		// Logging in first gives the checkout a customer, so the later order belongs to them.
		Activity home = TestDevice.start();
		home.findViewById(R.id.btnLogin).performClick();
		Activity login = TestDevice.launch(TestDevice.settle());
		setText(login, R.id.txtUsername, "5035550150");
		setText(login, R.id.txtPassword, "secret1");
		login.findViewById(R.id.btnSubmitLogin).performClick();
		TestDevice.settle();
		return orderByCard(home);
	}

	/** Orders a Tiramisu, goes past the reward offers to the checkout and pays by card. */
	static Intent orderByCard(Activity from) {
		Activity item = TestDevice.launch(new Intent(from, menuitemdtlsActivity.class).putExtra("itemId", 112));
		((ViewGroup) item.findViewById(R.id.layTable)).getChildAt(0).performClick();
		item.findViewById(R.id.btnAddtocart).performClick();
		Activity order = TestDevice.follow(new Intent(from, orderActivity.class));
		order.findViewById(R.id.btnPlaceOrder).performClick();
		Activity offers = TestDevice.follow(TestDevice.settle());
		offers.findViewById(R.id.btnCOrder).performClick();
		Activity checkout = TestDevice.follow(TestDevice.settle());
		((ViewGroup) checkout.findViewById(R.id.TblOrder)).getChildAt(0).performClick();
		checkout.findViewById(R.id.btnPlaceOrder).performClick();
		// Two dialogs in turn: the payment choice, then the confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnByCard).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmOrder).performClick();
		return TestDevice.settle();
	}

	/** With no PIN yet the payment screen sends the user to check the payment details, then to the add-card screen. */
	static Activity addCardScreen(Intent pay) {
		TestDevice.launch(pay);
		// The payment screen starts the details check; one press there here reaches the add-card
		// screen.
		return TestDevice.launch(submit(TestDevice.launch(TestDevice.settle())));
	}

	static Intent submit(Activity validate) {
		validate.findViewById(R.id.payButton).performClick();
		// Null when the press starts no screen, as when a check shows an alert.
		return TestDevice.settle();
	}

	/** Pays on the add-card screen; the screen the app moves on to, if any. */
	static Intent payWithNewCard(Activity addCard) {
		setText(addCard, R.id.cardNumberText, "4111 1111 1111 1111");
		setText(addCard, R.id.expiryDateText, "12/39");
		setText(addCard, R.id.cv2Text, "123");
		addCard.findViewById(R.id.payButton).performClick();
		// Null when the payment is declined; otherwise the receipt confirmation's intent.
		return TestDevice.settle();
	}

	/** From the receipt confirmation: sets a first PIN, which saves the paid card; the screen the app settles on. */
	static Activity registerPin(Activity confirm, String pin) {
		// Signing in with no PIN set goes through the PIN screen, which in turn starts the
		// register screen.
		confirm.findViewById(R.id.signInButton).performClick();
		Intent askPin = TestDevice.settle();
		Activity enterPin = TestDevice.launch(askPin);
		Intent newPin = TestDevice.settle();
		Activity registerPin = TestDevice.launch(newPin);
		setText(registerPin, R.id.pinConfirmText, pin);
		setText(registerPin, R.id.pinText, pin);
		// Results go back innermost first: register to the PIN screen, then the PIN screen to the
		// confirmation.
		returnResult(enterPin, newPin, registerPin);
		returnResult(confirm, askPin, enterPin);
		return TestDevice.follow(TestDevice.settle());
	}

	/** Waits for a screen to finish and hands its result to the screen that asked for it. */
	static void returnResult(Activity caller, Intent request, Activity callee) {
		// Up to 100 rounds, each advancing the main looper's clock 100 ms and sleeping 20 ms for
		// background work, stopping once the screen finishes; an interrupt ends the wait, and the
		// assertion below then fails if it never finished.
		for (int i = 0; i < 100 && !callee.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				break;
			}
		}
		assertTrue(callee.isFinishing());
		// receiveResult delivers the callee's result code and data to the caller as its
		// onActivityResult.
		shadowOf(caller).receiveResult(request, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		// Runs what the caller posts on the main thread in answer to the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** OK on the latest alert, and what it starts on the main thread. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String alertMessage() {
		// String.valueOf turns a missing message into the text "null", so a comparison fails with
		// that text.
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	static void setText(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts a view shows, one a line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// Depth first, one line per TextView, so buttons and edit fields show too, in layout
		// order.
		if (view instanceof TextView)
			out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.append(texts(((ViewGroup) view).getChildAt(i)));
		return out.toString();
	}
}
