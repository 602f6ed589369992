/*
 * Robolectric tests that play the account screens as a user would, each starting from
 * TestDevice.start() and tapping and typing into the views of activities and popups, then reading
 * the message popup after each step. Results are checked in three places: the "restapp"
 * preferences (customer id, cart, access token), the "isLogin" preferences (the login flag, kept
 * as a string) and the customer row that Databasehelper reads back. tap returns the next screen,
 * or null while the app stays put, and the tests use that null to show a refused form went
 * nowhere. Logging in gives customer 501; a registration gives 502.
 */
package com.elbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.clsUser;

/**
 * Account jobs, each from the app's start against the server stand-in:
 * log in, register and activate, forgot password, my account; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Two preference files: "restapp" keeps the customer id (0 when nobody is logged in), the cart
	 * and the access token; "isLogin" keeps the login flag as the strings "true" or "false".
	 */
	SharedPreferences prefs, loginPrefs;

	@Before
	public void setUp() {
		// Runs before every test, so each starts from the server's reset state; register() expects
		// the new customer to get id 502, and a leftover registration from another test would
		// break that.
		RestaurantServer.reset();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("restapp", Context.MODE_PRIVATE);
		loginPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("isLogin", Context.MODE_PRIVATE);
	}

	/**
	 * From home, Login, with the phone as username: the app leaves for the main grid, stores
	 * customer 501 and the "true" flag, and writes the customer row to the local database, active.
	 */
	@Test
	public void logInWithPhoneFromHomeGoesToTheMainGrid() {
		Activity login = tap(TestDevice.start(), R.id.btnLogin);
		type(login, R.id.txtUsername, "5035550150");
		type(login, R.id.txtPassword, "secret1");
		Activity grid = tap(login, R.id.btnSubmitLogin);

		assertTrue(grid instanceof navigationActivity);
		assertEquals(501, PrefUtils.getUser(prefs));
		assertEquals("true", PrefUtils.getLogin(loginPrefs));
		// Reads the row the login saved locally, not the server's copy, so this checks what the
		// app stored.
		clsUser user = new Databasehelper(grid).RetriveCustomerDtls(501);
		assertEquals("Alex Smith", user.firstname);
		assertTrue(user.isActive);
	}

	/**
	 * Place order with nobody logged in opens the login screen. After a correct login the app
	 * returns to the order screen rather than the grid.
	 */
	@Test
	public void placeOrderAsksToLogInRefusesAWrongPasswordAndReturnsToTheOrder() {
		Activity order = tap(tap(TestDevice.start(), R.id.btnSkip), R.id.btnOrder);
		Activity login = tap(order, R.id.btnPlaceOrder);
		assertTrue(login instanceof loginActivity);
		tap(login, R.id.btnSubmitLogin);
		assertEquals("Please enter your phone number or email", message());

		type(login, R.id.txtUsername, "alex@mail.example");
		type(login, R.id.txtPassword, "wrong");
		// Null proves the wrong password kept the app on the login screen; the stored customer id
		// stays 0.
		assertEquals(null, tap(login, R.id.btnSubmitLogin));
		assertEquals("Invalid username or password.", message());
		assertEquals(0, PrefUtils.getUser(prefs));

		// Only the password is retyped; the e-mail typed before is still in its field.
		type(login, R.id.txtPassword, "secret1");
		assertTrue(tap(login, R.id.btnSubmitLogin) instanceof orderActivity);
		assertEquals(501, PrefUtils.getUser(prefs));
	}

	/**
	 * Registering logs the customer in at once ("true") but leaves the account inactive until the
	 * key is entered.
	 */
	@Test
	public void registerThenResendAndActivateWithTheIssuedKey() {
		Activity account = register();
		assertTrue(message().startsWith("You have successfully registered."));
		assertEquals("true", PrefUtils.getLogin(loginPrefs));

		// The popup left by the registration carries the resend button; its OK closes it before
		// the Activate button is used.
		tap(popup(), R.id.btnResendActivate);
		assertEquals("We have sent your activation key again to 5035550199.", message());
		tap(popup(), R.id.btnOkPopup);

		tap(account, R.id.btnAct);
		// Asks the server for the key it issued to customer 502, so the test never hard-codes it.
		type(popup(), R.id.txtACtivationKey, RestaurantServer.verificationKey(502));
		tap(popup(), R.id.btnActivate);
		assertEquals("Your account has been activated.", message());
		// A successful activation hides the Activate button and marks the local customer row
		// active.
		assertEquals(View.GONE, account.findViewById(R.id.btnAct).getVisibility());
		assertTrue(new Databasehelper(account).RetriveCustomerDtls(502).isActive);
	}

	/**
	 * An empty key is refused with a prompt at the end of the message. A key the server did not
	 * issue is refused; after its OK the not-active prompt shows again and the local row stays
	 * inactive.
	 */
	@Test
	public void aMissingOrWrongKeyIsRefusedAndTheKeyIsAskedAgain() {
		Activity account = register();
		tap(popup(), R.id.btnActivate);
		assertTrue(message().endsWith("Please enter activation key."));

		type(popup(), R.id.txtACtivationKey, "000000");
		tap(popup(), R.id.btnActivate);
		assertEquals("The activation key is not valid.", message());
		tap(popup(), R.id.btnOkPopup);
		assertTrue(message().startsWith("It seems that you are not an active user."));
		assertFalse(new Databasehelper(account).RetriveCustomerDtls(502).isActive);
	}

	/**
	 * The e-mail format is checked before the server is asked. An empty e-mail passes that check,
	 * so the request goes out and the server refuses the phone already held by customer 501; null
	 * shows the app stayed on the form and no customer was stored.
	 */
	@Test
	public void registrationChecksTheEmailAndRefusesAKnownPhone() {
		Activity login = tap(TestDevice.start(), R.id.btnLogin);
		tap(login, R.id.btnSignup);
		type(login, R.id.txtName, "Jo Green");
		type(login, R.id.txtPhone, "5035550150");
		type(login, R.id.txtEmail, "jo@");
		type(login, R.id.txtPassword, "pw1");
		tap(login, R.id.btnRegister);
		assertEquals("Please enter valid email address", message());

		type(login, R.id.txtEmail, "");
		assertEquals(null, tap(login, R.id.btnRegister));
		assertEquals("This phone number is already registered.", message());
		assertEquals(0, PrefUtils.getUser(prefs));
	}

	/**
	 * The username typed on the login screen is used by the Forgot popup, which submits without
	 * the test typing into it.
	 */
	@Test
	public void forgotPasswordSendsItForTheUsernameTyped() {
		Activity login = tap(TestDevice.start(), R.id.btnLogin);
		type(login, R.id.txtUsername, "alex@mail.example");
		tap(login, R.id.btnForgot);
		tap(popup(), R.id.btnSubmitForgot);
		assertEquals("Your password has been sent to alex@mail.example.", message());
	}

	/**
	 * Empty username first, then a phone no account has; both messages come from the same popup.
	 */
	@Test
	public void forgotPasswordNeedsAUsernameAndRefusesAnUnknownPhone() {
		Activity login = tap(TestDevice.start(), R.id.btnLogin);
		tap(login, R.id.btnForgot);
		tap(popup(), R.id.btnSubmitForgot);
		assertEquals("Please enter your phone number or email", message());

		type(popup(), R.id.txtUsernameForgot, "5035550000");
		tap(popup(), R.id.btnSubmitForgot);
		assertEquals("No account found for 5035550000.", message());
	}

	/**
	 * The name shows with a trailing space and the phone with "+1 " in front, as the assertions
	 * require.
	 */
	@Test
	public void myAccountShowsEditsChangesPasswordAndLogsOut() throws Exception {
		Activity account = logInFromMyAccount();
		assertEquals("Alex Smith ", text(account, R.id.txtName));
		assertEquals("+1 5035550150", text(account, R.id.txtPhone));
		assertEquals("120", text(account, R.id.txtRewardPoint));

		tap(account, R.id.btnEdit);
		type(account, R.id.txtNameF, "Alex Brown");
		tap(account, R.id.btnUpdatedtls);
		// The update's confirmation popup must be closed; after that the shown name changes and
		// the edit form layForm is hidden.
		tap(popup(), R.id.btnOkPopup);
		assertEquals("Alex Brown ", text(account, R.id.txtName));
		assertEquals(View.GONE, account.findViewById(R.id.layForm).getVisibility());

		tap(account, R.id.btnChangePass);
		type(account, R.id.txtCPassword, "secret1");
		type(account, R.id.txtNPassword, "secret2");
		type(account, R.id.txtRNPassword, "secret2");
		tap(account, R.id.btnCReset);
		assertEquals("You have successfully modified your password", message());
		tap(popup(), R.id.btnOkPopup);

		// A cart and a token are stored just before logging out, so the test can see that logout
		// removes both.
		PrefUtils.saveCart(prefs, new JSONArray("[{\"cartid\":1}]"));
		prefs.edit().putString("access_token", "token").commit();
		tap(account, R.id.btnLogout);
		// Yes leads back to home; the customer id goes to 0, the flag to "false", the cart to the
		// empty string and the token key is removed.
		assertTrue(tap(popup(), R.id.btnYes) instanceof homeactivity);
		assertEquals(0, PrefUtils.getUser(prefs));
		assertEquals("false", PrefUtils.getLogin(loginPrefs));
		assertEquals("", PrefUtils.getCart(prefs));
		assertFalse(prefs.contains("access_token"));
	}

	/**
	 * The edit form rejects a malformed e-mail.
	 */
	@Test
	public void myAccountFormsCheckTheirFields() {
		Activity account = logInFromMyAccount();
		tap(account, R.id.btnEdit);
		type(account, R.id.txtEmailF, "alex@");
		tap(account, R.id.btnUpdatedtls);
		assertEquals("Please enter valid email address", message());
		tap(popup(), R.id.btnOkPopup);

		// In the password form, the new and repeated passwords are compared before the current
		// password is checked: with both errors present the mismatch is reported first, and once
		// the repeat matches the wrong current password is reported.
		tap(account, R.id.btnChangePass);
		type(account, R.id.txtCPassword, "wrong");
		type(account, R.id.txtNPassword, "secret2");
		type(account, R.id.txtRNPassword, "secret3");
		tap(account, R.id.btnCReset);
		assertTrue(message().startsWith("The two password you entered did not match"));
		type(account, R.id.txtRNPassword, "secret2");
		tap(account, R.id.btnCReset);
		assertEquals("Your current password is not correct.", message());
	}

	/** Main grid, My account: with no customer it asks to log in; log in with e-mail. */
	Activity logInFromMyAccount() {
		// Skip leads to the main grid; My account there sends a logged-out user to the login
		// screen, and a successful login continues to my account.
		Activity login = tap(tap(TestDevice.start(), R.id.btnSkip), R.id.btnMyaccount);
		type(login, R.id.txtUsername, "alex@mail.example");
		type(login, R.id.txtPassword, "secret1");
		Activity account = tap(login, R.id.btnSubmitLogin);
		assertTrue(account instanceof myaccountActivity);
		return account;
	}

	/** Main grid, My account, Sign up: a new customer (502), back on my account. */
	Activity register() {
		// No e-mail is typed: registration goes through without one.
		Activity login = tap(tap(TestDevice.start(), R.id.btnSkip), R.id.btnMyaccount);
		tap(login, R.id.btnSignup);
		type(login, R.id.txtName, "Jo Green");
		type(login, R.id.txtPhone, "5035550199");
		type(login, R.id.txtPassword, "pw1");
		Activity account = tap(login, R.id.btnRegister);
		assertTrue(account instanceof myaccountActivity);
		assertEquals(502, PrefUtils.getUser(prefs));
		return account;
	}

	/** Taps a view of a screen or popup; returns the screen the app then settles on, if it leaves. */
	static Activity tap(Object where, int id) {
		// The click runs, then the device settles; the resulting Intent is null when the app asked
		// for no new screen.
		find(where, id).performClick();
		Intent next = TestDevice.settle();
		return next == null ? null : TestDevice.follow(next);
	}

	static void type(Object where, int id, String text) {
		((EditText) find(where, id)).setText(text);
	}

	static View find(Object where, int id) {
		// Anything that is not a Dialog is cast to Activity, so passing another type throws
		// ClassCastException.
		return where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((Activity) where).findViewById(id);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static Dialog popup() {
		// The most recently shown dialog, whether it is a message popup or a form popup.
		return ShadowDialog.getLatestDialog();
	}

	static String message() {
		// Assumes that dialog has a txtMessage view; otherwise findViewById gives null and this
		// throws.
		return ((TextView) popup().findViewById(R.id.txtMessage)).getText().toString();
	}
}
