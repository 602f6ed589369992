package com.elbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.clsLocation;

/** The start (version check, date check, sync), home, the main grid, the slide-out menu, about us. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/** Grid button, slide-out menu entry, the screen both open. */
	static final Object[][] SCREENS = { { R.id.btnMenu, R.id.btnHomeMenu, categoryActivity.class },
			{ R.id.btnOffer, R.id.btnOffer, offersActivity.class }, { R.id.btnMyfavorites, R.id.btnMyfavorites, myfavoritesActivity.class },
			{ R.id.btnROffer, R.id.btnROffer, offersActivity.class }, { R.id.btnMyaccount, R.id.btnMyaccount, myaccountActivity.class },
			{ R.id.btnOrder, R.id.btnOrder, orderActivity.class }, { R.id.btnLocation, R.id.btnLocation, locationActivity.class },
			{ R.id.btnAboutus, R.id.btnAboutus, aboutActivity.class }, { R.id.btnGallery, R.id.btnGallery, galleryActivity.class },
			{ R.id.btnTestimonial, R.id.btnTestimonial, testimonialActivity.class },
			{ R.id.btnReservertable, R.id.btnReservertable, tablereservationActivity.class } };

	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		RestaurantServer.reset();
	}

	/** A first start checks the version, syncs the seven feeds under the update dialog, opens home. */
	@Test
	public void startSyncsThenOpensHome() {
		assertEquals(homeactivity.class, TestDevice.start().getClass());
		SQLiteDatabase db = database();
		for (String table : new String[] { "Location", "category", "menuItem", "price_toppings", "status", "alertMessages", "restaurant" })
			assertTrue(table, DatabaseUtils.queryNumEntries(db, table) > 0);
		db.close();
		assertEquals("03/01/2025 09:30:00", restaurant().Updateddate);
		assertFalse(showing(R.id.txtView).isShowing());
	}

	/** A start where the device writes a decimal comma: the sync still stores the prices and opens home. */
	@Test
	public void startWithADecimalCommaLocale() {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(homeactivity.class, TestDevice.start().getClass());
			assertEquals(8.5f, new Databasehelper(app).RetrivePrice(101, 2).get(0).price, 0.001f);
		} finally {
			Locale.setDefault(before);
		}
	}

	/** Logged in (through loginActivity), the next start opens the main grid. */
	@Test
	public void loggedInStartOpensGrid() {
		Activity login = open(TestDevice.start(), R.id.btnLogin);
		((EditText) login.findViewById(R.id.txtUsername)).setText("5035550150");
		((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
		login.findViewById(R.id.btnSubmitLogin).performClick();
		TestDevice.settle();
		assertEquals(navigationActivity.class, TestDevice.follow(launcher()).getClass());
	}

	/** An app the server does not approve opens the maintenance screen with the server's message. */
	@Test
	public void unapprovedAppShowsMaintenance() {
		RestaurantServer.setAppApproved(false);
		Activity shown = TestDevice.start();
		assertEquals(UnderConstruction.class, shown.getClass());
		assertEquals("We are updating our menu. Please try again in a little while.", text(shown, R.id.txtMsg));
	}

	/** "Update available" shows the prompt and waits; Ok goes on to the date check and sync. */
	@Test
	public void newVersionPromptOkGoesOn() {
		RestaurantServer.setLatestVersion("1.1");
		assertEquals(MainActivity.class, TestDevice.start().getClass());
		Dialog prompt = showing(R.id.btnYes);
		assertEquals("A new version of Elbetor is available with a faster checkout.", text(prompt.getWindow().getDecorView(), R.id.txtMessage));
		prompt.findViewById(R.id.btnYes).performClick();
		assertEquals(homeactivity.class.getName(), TestDevice.settle().getComponent().getClassName());
		assertNotNull(restaurant());
	}

	/**
	 * The update prompt on a fresh install: the push registration's loader is up when the version reply comes;
	 * its hide leaves the prompt, which waits for Ok.
	 */
	@Test
	public void freshInstallPromptWaitsForOk() {
		RestaurantServer.setLatestVersion("1.1");
		TestDevice.freshDatabase();
		TestDevice.locationOn();
		// The version call waits in the serial queue until the registration's loader is up.
		final CountDownLatch held = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					held.await();
				} catch (InterruptedException e) {
				}
			}
		});
		TestDevice.launch(launcher());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		held.countDown();
		assertNull(TestDevice.settle());
		Dialog prompt = showing(R.id.btnYes);
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btnYes).performClick();
		assertEquals(homeactivity.class.getName(), TestDevice.settle().getComponent().getClassName());
	}

	/** Home: one row per synced location; an inactive one only tells so; Log in and Skip. */
	@Test
	public void chooseLocationThenLogInOrSkip() {
		Activity home = TestDevice.start();
		TableLayout rows = (TableLayout) home.findViewById(R.id.tllocation);
		List<clsLocation> locations = new Databasehelper(app).RetriveLocationsHome();
		assertEquals(3, rows.getChildCount());
		for (int i = 0; i < locations.size(); i++)
			assertEquals(locations.get(i).Location_name, text(rows.getChildAt(i), R.id.txtind1));
		row(rows, "Harbour").performClick();
		Dialog popup = showing(R.id.btnNo);
		assertTrue(text(popup.getWindow().getDecorView(), R.id.txtMessage).startsWith("We have not launched the app at the Harbour yet"));
		popup.findViewById(R.id.btnNo).performClick();
		row(rows, "Riverside").performClick();
		assertNull(TestDevice.settle());
		home.findViewById(R.id.btnLogin).performClick();
		assertEquals(loginActivity.class.getName(), TestDevice.settle().getComponent().getClassName());
		assertEquals(navigationActivity.class, open(home, R.id.btnSkip).getClass());
		assertEquals("Riverside", PrefUtils.getLocationStr(app.getSharedPreferences("restapp", Context.MODE_PRIVATE)));
		assertEquals(1, PrefUtils.getLocation(app.getSharedPreferences("restapp", Context.MODE_PRIVATE)));
	}

	/** The grid and the slide-out menu open their screens; the footer is back after the menu closes. */
	@Test
	public void gridAndSlideOutMenuOpenTheirScreens() {
		Activity grid = open(TestDevice.start(), R.id.btnSkip);
		for (Object[] s : SCREENS)
			assertEquals(((Class<?>) s[2]).getName(), clicked(grid.getWindow().getDecorView(), (Integer) s[0]));
		Activity about = open(grid, R.id.btnAboutus);
		about.findViewById(R.id.btnMenu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (Object[] s : SCREENS)
			assertEquals(((Class<?>) s[2]).getName(), clicked(about.findViewById(R.id.layTopMenu), (Integer) s[1]));
		about.findViewById(R.id.btnMenuClose).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, about.findViewById(R.id.layBottom).getVisibility());
		assertEquals("$0.00", text(about, R.id.txtOrderAmt));
		assertEquals(orderActivity.class.getName(), clicked(about.getWindow().getDecorView(), R.id.btnShop));
	}

	/** About us shows the synced restaurant text, or the no-data string. */
	@Test
	public void aboutUsShowsRestaurantTextOrNoData() {
		Activity grid = open(TestDevice.start(), R.id.btnSkip);
		assertEquals("Sample Dining Co has served wood-fired pizza, fresh pasta and grills since 1998." + System.getProperty("line.separator")
				+ "Everything is made in our own kitchens from local produce.", text(open(grid, R.id.btnAboutus), R.id.txtAboutUs));
		sql("update restaurant set AboutUs=''");
		assertEquals(app.getString(R.string.ABOUTUS_nodata), text(open(grid, R.id.btnAboutus), R.id.txtAboutUs));
	}

	/** Date check: an unchanged server date keeps a locally changed row; a changed date syncs again. */
	@Test
	public void syncsAgainOnlyWhenServerDateChanges() {
		TestDevice.start();
		sql("update restaurant set AboutUs='kept'");
		TestDevice.follow(launcher());
		assertEquals("kept", restaurant().AboutUs);
		RestaurantServer.setUpdatedDate("04/01/2025 08:00:00");
		TestDevice.follow(launcher());
		assertEquals("04/01/2025 08:00:00", restaurant().Updateddate);
		assertNotEquals("kept", restaurant().AboutUs);
	}

	/** Offline (no active network) the start goes straight on, without version check or sync. */
	@Test
	public void offlineStartGoesStraightOn() {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(homeactivity.class, TestDevice.start().getClass());
		assertNull(restaurant());
	}

	/** A version reply that is not JSON (HttpHelper's text for a failed call) goes straight on. */
	@Test
	public void unparsableVersionReplyGoesStraightOn() {
		// Created offline, so no reply of its own comes; its delayed offline step waits for the clock, which stands.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TestDevice.freshDatabase();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		main.setBackApiResponse("Internet connection is not available.", 148);
		assertEquals(homeactivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	Intent launcher() {
		return app.getPackageManager().getLaunchIntentForPackage("com.elbetor");
	}

	/** Clicks a view and launches the screen the app starts. */
	static Activity open(Activity from, int id) {
		from.findViewById(id).performClick();
		return TestDevice.launch(TestDevice.settle());
	}

	/** Clicks a view and names the screen the app starts. */
	String clicked(View root, int id) {
		root.findViewById(id).performClick();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}

	static View row(TableLayout rows, String name) {
		for (int i = 0; i < rows.getChildCount(); i++)
			if (text(rows.getChildAt(i), R.id.txtind1).equals(name))
				return rows.getChildAt(i);
		throw new AssertionError(name);
	}

	/** The latest shown dialog holding a view with this id. */
	static Dialog showing(int id) {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).findViewById(id) != null)
				return dialogs.get(i);
		throw new AssertionError("no dialog");
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	com.elbetor.utils.clsRestaurant restaurant() {
		return new Databasehelper(app).GetRestaurant(96);
	}

	SQLiteDatabase database() {
		return SQLiteDatabase.openDatabase("/data/data/com.elbetor/databases/local_db.sqlite", null, SQLiteDatabase.OPEN_READWRITE);
	}

	void sql(String sql) {
		SQLiteDatabase db = database();
		db.execSQL(sql);
		db.close();
	}
}
