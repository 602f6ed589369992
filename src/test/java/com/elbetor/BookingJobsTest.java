/*
 * Robolectric tests that play the table booking, testimonial, location, map, gallery, push and
 * social screens from the app's start. Each screen is reached through grid() and open(), which tap
 * and then let TestDevice settle and launch the next screen. popup() and shown() read the newest
 * message popup, so each step asserts on the text the app shows. Server data comes from
 * RestaurantServer, reset before every test and adjusted by some (setGallery); verificationKey
 * supplies activation keys. Push tests simulate the device's state through Robolectric shadows of
 * ActivityManager, LocationManager and NotificationManager before starting the app's GCM service.
 */
package com.elbetor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.PrefUtils;

/**
 * Table booking, testimonials, locations and the map, the gallery,
 * push messages and the social popups, each from the start through the app's screens against the
 * server stand-in. Home lists Airport, Harbour (not launched) and Riverside, Airport chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {

	/**
	 * Index into home's location table, where rows 0, 1 and 2 are Airport, Harbour and Riverside.
	 */
	static final int RIVERSIDE_ROW = 2;

	@Before
	public void setUp() {
		// Each test starts from the same server data, since bookings and new testimonials change
		// it.
		RestaurantServer.reset();
	}

	/** Start, optionally tap a location row on home, Skip: the main grid. */
	static Activity grid(int locationRow) {
		Activity home = TestDevice.start();
		// A negative row taps nothing, so the chosen location stays Airport.
		if (locationRow >= 0)
			((TableLayout) home.findViewById(R.id.tllocation)).getChildAt(locationRow).performClick();
		home.findViewById(R.id.btnSkip).performClick();
		return TestDevice.launch(TestDevice.settle());
	}

	/** Taps a button and returns the screen it opens, settled. */
	static Activity open(Activity from, int button) {
		from.findViewById(button).performClick();
		Activity screen = TestDevice.launch(TestDevice.settle());
		// Settles again after launching, so work the new screen starts runs before the test reads
		// its views.
		TestDevice.settle();
		return screen;
	}

	/** The message box or popup on top (not a loader), or null. */
	static Dialog popup() {
		// Walks the shown dialogs newest first, skipping any already dismissed and any without a
		// txtMessage view, such as loaders or the date picker.
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int n = dialogs.size() - 1; n >= 0; n--)
			if (dialogs.get(n).isShowing() && dialogs.get(n).findViewById(R.id.txtMessage) != null)
				return dialogs.get(n);
		return null;
	}

	/** The message of the popup on top, or null. */
	static String shown() {
		return popup() == null ? null : text(popup(), R.id.txtMessage);
	}

	static View find(Object screen, int id) {
		if (screen instanceof Activity)
			return ((Activity) screen).findViewById(id);
		// The View branch lets the same lookup search inside a pager page or a table row.
		return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
	}

	static void type(Object screen, int id, String text) {
		((EditText) find(screen, id)).setText(text);
	}

	static void tap(Object screen, int id) {
		find(screen, id).performClick();
		TestDevice.settle();
	}

	static String text(Object screen, int id) {
		return ((TextView) find(screen, id)).getText().toString();
	}

	/**
	 * Settles after the selection, so the spinner's listener has run (for example, refilling the
	 * guest spinner) before the next step.
	 */
	static void choose(Activity screen, int spinner, int position) {
		((Spinner) find(screen, spinner)).setSelection(position);
		TestDevice.settle();
	}

	/** The web view of the latest popup window. */
	static WebView popupWeb() {
		// Facebook and Twitter open in a popup window rather than a dialog; its web view is found
		// through the application's shadow.
		return (WebView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.webView4);
	}

	// ---- 1. table booking

	@Test
	public void reserveTableLoggingInInline() {
		// Riverside, tomorrow, slot 2 and guest position 4 (four guests); an unknown login is
		// asked for inline, and only the password is typed into the popup.
		Activity book = open(grid(RIVERSIDE_ROW), R.id.btnReservertable);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(book, day);
		choose(book, R.id.spinner1, 2);
		choose(book, R.id.spinner2, 4);
		type(book, R.id.txtName, "Alex Smith");
		type(book, R.id.txtPhone, "5035550150");
		tap(book, R.id.btnSubmit);

		type(popup(), R.id.txtPassword, "secret1");
		tap(popup(), R.id.btnSubmitLogin);
		// The expected date uses yyyy-MM-dd in the US locale, so 4 July 2030 would read
		// 2030-07-04; slot 2 at Riverside is 01:00 PM.
		assertEquals("Thank you Alex Smith, your table for 4 at Riverside on "
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()) + " at 01:00 PM is booked.", shown());
	}

	/** Picks the day in the booking form's date picker. */
	static void pickDate(Activity book, Calendar day) {
		// The device's clocks agree: Robolectric's android clock starts near 0 and stands still, java.util's is
		// real. Set a minute ahead, so that the real clock (the picker's minimum) can't pass it on a slow machine.
		ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() + 60000 - SystemClock.uptimeMillis()));
		// Tapping the date field opens a DatePickerDialog, the newest dialog.
		tap(book, R.id.txtDate);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as DatePickerDialog.updateDate expects, so no adjustment
		// is needed.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		TestDevice.settle();
	}

	@Test
	public void reserveTableRegisteringInline() {
		// No date is picked, so the form's default day is booked; the location is Airport. A phone
		// with no account leads to a password popup and then to the activation popup before the
		// booking completes.
		Activity book = open(grid(-1), R.id.btnReservertable);
		choose(book, R.id.spinner1, 1);
		choose(book, R.id.spinner2, 2);
		type(book, R.id.txtName, "Sam Lee");
		type(book, R.id.txtPhone, "5035550199");
		type(book, R.id.txtEmail, "sam@mail.example");
		tap(book, R.id.btnSubmit);
		assertEquals("Please enter your desired password to complete registration", shown());
		type(popup(), R.id.txtPassword, "pass99");
		tap(popup(), R.id.btnSubmitPopup);

		// The customer id stored by the inline registration is used to ask the server for that
		// customer's key.
		int customer = PrefUtils.getUser(book.getSharedPreferences("restapp", 0));
		assertTrue(shown().startsWith("Your account is not activated yet."));
		type(popup(), R.id.txtACtivationKey, RestaurantServer.verificationKey(customer));
		tap(popup(), R.id.btnActivate);
		// Passing shown() as the failure message prints the actual popup text if the assertion
		// fails.
		assertTrue(shown(), shown().startsWith("Thank you Sam Lee, your table for 2 at Airport on "));
	}

	/**
	 * The form's rules: one contact number shows alone; each slot offers its own guest limit (listPeople
	 * has no "Time" entry); a missing choice is refused; the server refuses more guests than seats left; each weekday
	 * lists its own times.
	 */
	@Test
	public void bookingSlotsLimitsAndRefusals() {
		Activity book = open(grid(-1), R.id.btnReservertable);
		assertEquals("5035550202", text(book, R.id.txtMsgPh));
		Spinner guests = (Spinner) book.findViewById(R.id.spinner2);
		// Four entries; position 0 chooses no slot and disables the guest spinner.
		assertEquals(4, ((Spinner) book.findViewById(R.id.spinner1)).getCount());
		choose(book, R.id.spinner1, 3);
		// Slot 3 allows 6 guests: a heading plus counts 1 to 6 gives 7 entries, so position n
		// means n guests.
		assertEquals("No. of people(Max 6)", guests.getItemAtPosition(0));
		assertEquals(7, guests.getCount());
		choose(book, R.id.spinner1, 0);
		assertFalse(guests.isEnabled());

		type(book, R.id.txtName, "Alex Smith");
		type(book, R.id.txtPhone, "5035550150");
		tap(book, R.id.btnSubmit);
		// Missing choices are refused in order: time first, then the number of guests.
		assertEquals("Please select time for table booking", shown());
		choose(book, R.id.spinner1, 1);
		assertEquals("No. of people(Max 4)", guests.getItemAtPosition(0));
		tap(book, R.id.btnSubmit);
		assertEquals("Please select number of guest", shown());
		choose(book, R.id.spinner2, 4);
		tap(book, R.id.btnSubmit);
		type(popup(), R.id.txtPassword, "secret1");
		tap(popup(), R.id.btnSubmitLogin);
		assertTrue(shown().contains("your table for 4 at Airport"));

		// The booking just made filled slot 1 (07:00 AM, 4 seats) with 4 guests, so one more guest
		// exceeds what is left: 4 + 1 > 4.
		choose(book, R.id.spinner1, 1);
		choose(book, R.id.spinner2, 1);
		tap(book, R.id.btnSubmit);
		assertEquals("Sorry, 07:00 AM is fully booked on that day.", shown());

		// each weekday lists its own times: the Airport's evening table is at 07:30 PM on a Saturday
		Calendar saturday = Calendar.getInstance();
		// Calendar.SATURDAY is 7, and DAY_OF_WEEK runs from 1 (Sunday) to 7, so this adds 0 to 6
		// days: on a Wednesday (4) it adds 3, and on a Saturday it stays on today.
		saturday.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - saturday.get(Calendar.DAY_OF_WEEK));
		pickDate(book, saturday);
		// Picking the Saturday refills the time spinner with that day's slots.
		assertEquals("07:30 PM", ((Spinner) book.findViewById(R.id.spinner1)).getItemAtPosition(3));
	}

	// ---- 2. testimonials

	@Test
	public void testimonialsListDetailsAndWrite() {
		Activity grid = grid(-1);
		Activity list = open(grid, R.id.btnTestimonial);
		ListView rows = (ListView) list.findViewById(R.id.lstTestimonial);
		assertEquals(3, rows.getAdapter().getCount());
		// A row tap opens the details screen, which shows the tapped testimonial's name and text.
		shadowOf(rows).performItemClick(0);
		Activity details = TestDevice.launch(TestDevice.settle());
		assertEquals("Maria", text(details, R.id.txtName));
		assertEquals("Best Margherita in town and the staff are lovely.", text(details, R.id.txtDtls));

		tap(list, R.id.btnWrite);
		type(list, R.id.txtName, "Alex Smith");
		type(list, R.id.txtPhone, "5035550150");
		type(list, R.id.txtComment, "Lovely terrace.");
		// setText does not move focus, so the comment field is focused by hand, as typing would
		// leave it, before submitting.
		shadowOf(list).setCurrentFocus(list.findViewById(R.id.txtComment));
		tap(list, R.id.btnSubmit);
		assertEquals("Thank you! Your testimonial has been sent.", shown());

		// Reopening the list shows four rows, with the new testimonial at position 0; each adapter
		// item is a Map with a "comment" key.
		Activity again = open(grid, R.id.btnTestimonial);
		ListView newRows = (ListView) again.findViewById(R.id.lstTestimonial);
		assertEquals(4, newRows.getAdapter().getCount());
		assertEquals("Lovely terrace.", ((java.util.Map<?, ?>) newRows.getAdapter().getItem(0)).get("comment"));
	}

	/** The form's checks in order, then an unknown phone registers (the password popup) before posting. */
	@Test
	public void testimonialChecksAndRegistration() {
		// Checks run in form order, one message per tap: phone, then the e-mail format, then the
		// comment.
		Activity list = open(grid(-1), R.id.btnTestimonial);
		tap(list, R.id.btnWrite);
		type(list, R.id.txtName, "Kim Park");
		tap(list, R.id.btnSubmit);
		assertEquals("Please enter your phone number", shown());
		type(list, R.id.txtPhone, "5035550177");
		type(list, R.id.txtEmail, "kim@");
		tap(list, R.id.btnSubmit);
		assertEquals("Please enter valid email address", shown());
		type(list, R.id.txtEmail, "kim@mail.example");
		tap(list, R.id.btnSubmit);
		assertEquals("Please enter comment", shown());
		type(list, R.id.txtComment, "Great pasta.");
		shadowOf(list).setCurrentFocus(list.findViewById(R.id.txtComment));
		tap(list, R.id.btnSubmit);

		// The unknown phone brings up a password popup; submitting it empty appends the prompt on
		// a new line, and a password registers the customer and posts the testimonial.
		tap(popup(), R.id.btnSubmitPopup);
		assertTrue(shown().endsWith("\nPlease enter password"));
		type(popup(), R.id.txtPassword, "kimpw1");
		tap(popup(), R.id.btnSubmitPopup);
		assertEquals("Thank you! Your testimonial has been sent.", shown());
		assertNotEquals(0, PrefUtils.getUser(list.getSharedPreferences("restapp", 0)));
	}

	// ---- 3. locations and the map

	/** The pager page showing an address. */
	static View page(Activity screen, String address) {
		// Matches pages by their address text instead of by position; throws AssertionError when
		// no page shows that address.
		ViewGroup pager = (ViewGroup) screen.findViewById(R.id.pager);
		for (int n = 0; n < pager.getChildCount(); n++)
			if (text(pager.getChildAt(n), R.id.txtLocationAddress).equals(address))
				return pager.getChildAt(n);
		throw new AssertionError("no page for " + address);
	}

	static String hours(View page) {
		ViewGroup times = (ViewGroup) page.findViewById(R.id.layTime);
		StringBuilder all = new StringBuilder();
		for (int n = 0; n < times.getChildCount(); n++)
			all.append(((TextView) times.getChildAt(n)).getText()).append(n % 2 == 0 ? " " : "; ");
		return all.toString();
	}

	/** With no location stored the locations screen opens on an empty pager. */
	@Test
	public void locationsScreenWithNoLocations() {
		Activity grid = grid(-1);
		// Deleting the stored locations leaves the pager with no pages.
		new Databasehelper(grid).DeleteLocation();
		Activity locations = open(grid, R.id.btnLocation);
		assertEquals(0, ((ViewGroup) locations.findViewById(R.id.pager)).getChildCount());
	}

	@Test
	public void locationsHoursCurrentLocationAndMap() {
		Activity grid = grid(-1);
		// MainActivity.getAddress stores the device's position when its geocoder answers (Robolectric's has no answers).
		grid.getSharedPreferences("restapp", 0).edit().putString("loccity", "Portland").putString("loclat", "45.52")
				.putString("loclng", "-122.68").commit();
		Activity locations = open(grid, R.id.btnLocation);
		TextView select = (TextView) locations.findViewById(R.id.btnSelLocation);
		// Airport is the chosen location, so its page shows "Current Location" on the select
		// button.
		assertEquals("Mon-Sun 06:00 AM-02:00 PM\n04:00 PM-10:00 PM; ", hours(page(locations, "Terminal B, Gate 14")));
		assertEquals("Current Location", select.getText());

		// Next moves to Harbour, which refuses to be selected; Next again reaches Riverside, which
		// becomes the stored location.
		tap(locations, R.id.btnNext);
		tap(locations, R.id.btnSelLocation);
		assertTrue(shown().startsWith("We have not launched the app at the Harbour yet."));
		tap(locations, R.id.btnNext);
		View riverside = page(locations, "12 River Street");
		assertEquals("Mon-Thu 11:30 AM-10:00 PM; Fri-Sat 11:30 AM-11:00 PM; Sun 12:00 PM-09:00 PM; ", hours(riverside));
		tap(locations, R.id.btnSelLocation);
		assertEquals("Current Location", select.getText());
		assertEquals("Riverside", PrefUtils.getLocationStr(locations.getSharedPreferences("restapp", 0)));

		riverside.findViewById(R.id.btnGetDirection).performClick();
		Activity map = TestDevice.launch(TestDevice.settle());
		TestDevice.settle();
		assertEquals("Riverside", text(map, R.id.txtLocationTitle));
		// The map page is loaded as data; its script starts at the stored device position and ends
		// at Riverside.
		String page = shadowOf((WebView) map.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("var start = new google.maps.LatLng(45.52,-122.68); var end = new google.maps.LatLng(45.5152,-122.6784);"));
		TableLayout steps = (TableLayout) map.findViewById(R.id.tblStep);
		assertEquals(3, steps.getChildCount());
		assertEquals("Head south", text(steps.getChildAt(0), R.id.instruction_txt));
		assertEquals("Arrive at your destination", text(steps.getChildAt(2), R.id.instruction_txt));
		// The middle step shows miles to one decimal and minutes, for example "0.4 mi (3 mins)" or
		// "(1 min)".
		assertTrue(text(steps.getChildAt(1), R.id.distance_txt).matches("\\d+\\.\\d mi \\(\\d+ mins?\\)"));
		// Steps, then Map: the map panel comes back.
		TextView toggle = (TextView) map.findViewById(R.id.btnGetDirection);
		// Two taps: the label turns to "Map", then back to "Steps". Idling the main looper for a
		// second lets each switch finish before its label is read.
		for (String label : new String[] { "Map", "Steps" }) {
			toggle.performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals(label, toggle.getText());
		}
		assertEquals(View.VISIBLE, map.findViewById(R.id.rel1).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.rel2).getVisibility());
	}

	// ---- 4. gallery

	/** The page the pager shows. */
	static View shownPage(ViewPager pager) {
		// computeScroll brings the scroll position up to date; the page whose left edge equals
		// scrollX is the one on screen.
		pager.computeScroll();
		for (int n = 0; n < pager.getChildCount(); n++)
			if (pager.getChildAt(n).getLeft() == pager.getScrollX())
				return pager.getChildAt(n);
		throw new AssertionError("no page shown");
	}

	@Test
	public void galleryPagesAndZoom() {
		Activity gallery = open(grid(-1), R.id.btnGallery);
		TextView counter = (TextView) gallery.findViewById(R.id.imageCounter);
		// The default gallery has five images, and Prev starts disabled on the first.
		assertEquals("1 of 5", counter.getText());
		assertFalse(gallery.findViewById(R.id.btnPrev).isEnabled());
		tap(gallery, R.id.btnNext);
		assertEquals("2 of 5", counter.getText());
		assertTrue(gallery.findViewById(R.id.btnPrev).isEnabled());

		shownPage((ViewPager) gallery.findViewById(R.id.pager)).performClick();
		// Tapping the shown page asks for the zoom screen with the image's full link as the "link"
		// extra; the Intent is checked before it is launched.
		Intent zoom = TestDevice.settle();
		assertEquals(ZoomableImageViewActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals("http://api-host.example/images/gallery-terrace.png", zoom.getStringExtra("link"));
		TestDevice.launch(zoom);
	}

	/** With two images Prev and Next take turns; with none the stored "no items" message shows. */
	@Test
	public void galleryCounterAndNoImages() {
		// With two images, Next reaches the last and disables itself, and Prev brings back the
		// opposite state.
		RestaurantServer.setGallery("terrace", "bar");
		Activity grid = grid(-1);
		Activity gallery = open(grid, R.id.btnGallery);
		View prev = gallery.findViewById(R.id.btnPrev), next = gallery.findViewById(R.id.btnNext);
		tap(gallery, R.id.btnNext);
		assertEquals("2 of 2", ((TextView) gallery.findViewById(R.id.imageCounter)).getText());
		assertTrue(prev.isEnabled() && !next.isEnabled());
		tap(gallery, R.id.btnPrev);
		assertTrue(!prev.isEnabled() && next.isEnabled());

		// The grid from before is reused; setGallery() with no names makes the next open show the
		// stored "no items" message.
		RestaurantServer.setGallery();
		Activity empty = open(grid, R.id.btnGallery);
		assertEquals("No items found.", text(empty, R.id.tvnorecord));
	}

	// ---- 5. push messages

	static void push(String message) throws InterruptedException {
		// The message rides in the "message" extra of a GCM RECEIVE intent. The service is built,
		// created and started with flags 0 and start id 1; the one-second wait comes before
		// settling the device.
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
		Robolectric.buildService(GCMIntentService.class, receive).create().startCommand(0, 1);
		Thread.sleep(1000);
		TestDevice.settle();
	}

	/** The app's process in the background, with these tasks listed on the device. */
	static void appBehind(ActivityManager.RunningTaskInfo... tasks) {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.elbetor", 1, null);
		// The cached importance makes the app's process count as in the background.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Arrays.asList(process));
		shadowOf(am).setTasks(Arrays.asList(tasks));
	}

	static Notification notification() {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification listed; in the two-push test it must carry the newer message.
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	/** A tap on the notification, which opens its screen. */
	static void open(Notification note) {
		// The content intent's saved Intent is launched directly, standing in for a tap on the
		// notification.
		TestDevice.launch(shadowOf(note.contentIntent).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushInFrontShowsTheAlert() throws Exception {
		// With the grid in front, a push shows its message straight away as a popup.
		grid(-1);
		push("Half-price pizza tonight!");
		assertEquals("Half-price pizza tonight!", shown());
	}

	@Test
	public void pushBehindNotifiesAndOpensTheApp() throws Exception {
		// Network location on, the app's process cached, and the launcher's task on top: the push
		// posts a notification instead of a popup, and opening it shows the message.
		TestDevice.freshDatabase();
		// The device: network location on, the app's process in the background, the launcher's task on top.
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		ActivityManager.RunningTaskInfo launcher = new ActivityManager.RunningTaskInfo();
		launcher.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		appBehind(launcher);

		push("Half-price pizza tonight!");
		assertNull(shown());
		Notification note = notification();
		assertEquals("Half-price pizza tonight!", note.tickerText);
		open(note);
		assertEquals("Half-price pizza tonight!", shown());
	}

	/** Behind, with no task of the app's listed, each push notifies; a tap opens the newest message. */
	@Test
	public void pushesWithNoRunningTaskNotifyTheirOwnMessage() throws Exception {
		// No task is listed at all; each push still notifies, and the notification ends up with
		// the newer message.
		TestDevice.freshDatabase();
		TestDevice.locationOn();
		appBehind();

		push("Half-price pizza tonight!");
		push("Free dessert with every main.");
		Notification note = notification();
		assertEquals("Free dessert with every main.", note.tickerText);
		open(note);
		assertEquals("Free dessert with every main.", shown());
	}

	// ---- 6. Facebook and Twitter

	@Test
	public void socialPopupsOpenTheRestaurantsPages() {
		Activity grid = grid(-1);
		tap(grid, R.id.btnFacebook);
		WebView facebook = popupWeb();
		// Facebook opens on its login page inside the popup's web view.
		assertEquals("https://www.facebook.com/login.php?", shadowOf(facebook).getLastLoadedUrl());
		// Once signed in Facebook goes to its home page, which the popup turns into the restaurant's like box.
		shadowOf(facebook).getWebViewClient().shouldOverrideUrlLoading(facebook, "https://www.facebook.com/home.php");
		// Overriding the home.php load as if Facebook had redirected there makes the popup load
		// the like box instead.
		assertTrue(shadowOf(facebook).getLastLoadedUrl().startsWith("http://www.facebook.com/plugins/likebox.php?href=https://www.facebook.com/sampledining&"));
		tap(grid, R.id.btnTweeter);
		assertEquals("https://twitter.com/sampledining", shadowOf(popupWeb()).getLastLoadedUrl());

		// From an inner screen, the menu offers the same buttons, but Facebook goes straight to
		// the restaurant's page, with no login step.
		Activity inner = open(grid, R.id.btnTestimonial);
		tap(inner, R.id.btnMenu);
		tap(inner, R.id.btnFacebook);
		assertEquals("https://www.facebook.com/sampledining", shadowOf(popupWeb()).getLastLoadedUrl());
		tap(inner, R.id.btnTweeter);
		assertEquals("https://twitter.com/sampledining", shadowOf(popupWeb()).getLastLoadedUrl());
	}
}
