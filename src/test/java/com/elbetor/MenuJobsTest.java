/*
 * Drives the app under Robolectric through its menu screens by clicking real views, then checks
 * screen texts, list rows, the latest dialog, the SQLite cart read through Databasehelper and the
 * cart JSON kept in shared preferences. Each test starts after RestaurantServer.reset() and walks
 * from TestDevice.start() through nav(), menu(), category() and row(), each of which clicks a view
 * and launches the intent the app started. Screens run timers in real time, so pause() sleeps and
 * idles the main looper in 50 ms steps, and tap() and tapOption() wait a second after each click.
 * Item screens need focus() before reading totals, since focus selects the first size.
 */
package com.elbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetor.server.RestaurantServer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.clsShopCart;

/**
 * The menu jobs from the main grid's Menu button on the menu the splash synced from the server:
 * the category tree, search, an item list, item details, the cart, likes, favourites and the
 * Facebook share; then the rules they rest on. Items (restaurant96.json): Margherita 101 (sizes
 * 8.50/11.50, toppings, a crust option), Penne 106 (9.00, three select-all options), Cola 109
 * (a can priced per location), Truffle 104 (Riverside only). Home preselects Airport (2).
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Location ids are compared with Databasehelper.getCartLocation() and passed to RetriveCart;
	 * item ids go into the "itemId" extra built by details().
	 */
	static final int AIRPORT = 2, RIVERSIDE = 1, MARGHERITA = 101, COLA = 109, TRUFFLE = 104;

	@Before
	public void setUp() {
		// Runs before every test, so each one starts from the server state reset() sets up rather
		// than what an earlier test left behind.
		RestaurantServer.reset();
	}

	// ---- the jobs

	@Test
	public void browseCategoryTreeToALeafCategorysItems() {
		Activity root = menu();
		// The root list holds five categories; row 0 is Pizzas and row 1 Pasta, the indexes the
		// other tests pass to category().
		assertEquals(5, ((ListView) root.findViewById(R.id.lstCategory)).getAdapter().getCount());
		// A category with subcategories opens another categoryActivity; only the leaf, Classic
		// pizzas, lists items.
		Activity pizzas = category(root, 0);
		assertEquals(categoryActivity.class, pizzas.getClass());
		assertEquals("Pizzas", text(pizzas, R.id.txtTitle));
		Activity classic = category(pizzas, 0);
		assertEquals("Classic pizzas", text(classic, R.id.txtTitle));
		assertEquals(Arrays.asList("Margherita", "Pepperoni"), names(classic));
	}

	@Test
	public void searchItemsByName() {
		Activity root = menu();
		EditText search = (EditText) root.findViewById(R.id.etSearch);
		shadowOf(root).setCurrentFocus(search);
		// With the box empty, the search action shows a message dialog and starts no screen.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("Please enter a search keyword.", dialogText(R.id.txtMessage));

		// The spaces and capitals in " PE " still match Penne and Pepperoni, so the keyword is
		// trimmed and compared without case.
		search.setText(" PE ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Activity found = open();
		assertEquals("SEARCH", text(found, R.id.txtTitle));
		assertEquals(Arrays.asList("Penne Arrabbiata", "Pepperoni"), names(found));
	}

	@Test
	public void listSortAndNextPrev() {
		Activity pasta = category(menu(), 1);
		assertEquals(Arrays.asList("Penne Arrabbiata", "Spaghetti Carbonara"), names(pasta));
		// One click reverses the name order, and the button then offers the other sort, "Sort by
		// name".
		pasta.findViewById(R.id.btnOrderby).performClick();
		TestDevice.settle();
		assertEquals(Arrays.asList("Spaghetti Carbonara", "Penne Arrabbiata"), names(pasta));
		assertEquals("Sort by name", text(pasta, R.id.btnOrderby));

		// Next changes category within the same screen (Pasta to Starters), and Prev returns to
		// Pasta.
		pasta.findViewById(R.id.btnNext).performClick();
		TestDevice.settle();
		assertEquals("Starters", text(pasta, R.id.txtTitle));
		assertEquals(Arrays.asList("Garlic Bread", "Chicken Wings"), names(pasta));
		pasta.findViewById(R.id.btnPrev).performClick();
		TestDevice.settle();
		assertEquals("Pasta", text(pasta, R.id.txtTitle));
	}

	@Test
	public void itemDetailsWithTheImageFullScreen() {
		Activity item = row(category(category(menu(), 0), 0), 0);
		assertEquals("Margherita", text(item, R.id.txtItemname));
		assertEquals("Tomato, mozzarella and fresh basil.", text(item, R.id.txtDtls));
		assertEquals("Reward points: 5", text(item, R.id.txtRewardPoints));
		// Margherita has two size rows, the 8.50 and 11.50 sizes.
		assertEquals(2, ((ViewGroup) item.findViewById(R.id.layTable)).getChildCount());

		item.findViewById(R.id.imgItem).performClick();
		// settle() hands back the intent the image tap started: the full-screen viewer carrying
		// the image link.
		Intent zoom = TestDevice.settle();
		assertEquals("http://api.example/images/item101.png", zoom.getStringExtra("link"));
		ImageView image = (ImageView) TestDevice.launch(zoom).findViewById(R.id.image);
		// The image loads in the background, so this waits up to 50 × 100 ms = 5 s for the
		// 320-pixel-wide bitmap to appear.
		for (int n = 0; n < 50 && !(image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320); n++)
			pause(100);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(320, shown.getWidth());
		assertEquals(240, shown.getHeight());
	}

	@Test
	public void addToCartWithSizeToppingOptionAndQuantity() throws Exception {
		Activity list = category(category(menu(), 0), 0);
		Activity item = row(list, 0);
		// Focus has already selected the first size, so the total starts at that size's 8.50.
		assertEquals("$8.50", text(item, R.id.txtTotal));
		// Large 11.50 + topping row 0 (0.75) + option row 1 (1.00) = 13.25, and at quantity 2 that
		// is 26.50.
		tap(item, R.id.layTable, 1);
		tap(item, R.id.layTableTopping, 0);
		tapOption(item, 0, 1);
		((EditText) item.findViewById(R.id.txtQty)).setText("2");
		assertEquals("$26.50", text(item, R.id.txtTotal));

		item.findViewById(R.id.btnAddtocart).performClick();
		assertEquals("Item(s) added successfully to your order", dialogText(R.id.txtMessage));
		// Cancel on the success dialog keeps the item screen, whose footer then shows the cart
		// total.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals("$26.50", text(item, R.id.txtOrderAmt));

		Databasehelper db = new Databasehelper(item);
		// The saved line keeps the size, topping and option as type ids, and the preferences JSON
		// carries the same cartid as the SQLite row.
		clsShopCart line = db.RetriveCart(AIRPORT, 0).get(0);
		assertEquals(1012, line.typeid);
		assertEquals(2, line.qty);
		assertEquals(1014, db.RetriveCartTopping(line.cartid).get(0).top_typeId);
		assertEquals(1017, db.RetriveCartExtraTopping(line.cartid).get(0).top_typeId);
		assertEquals(line.cartid, cart().getJSONObject(0).getInt("cartid"));
	}

	@Test
	public void editACartLineFromTheOrderScreen() throws Exception {
		Activity item = row(category(menu(), 1), 0);
		assertEquals("$9.00", text(item, R.id.txtTotal));
		item.findViewById(R.id.btnAddtocart).performClick();
		// Update on the success dialog goes on to the order screen instead of staying on the item.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdate).performClick();
		Activity order = open();

		((ViewGroup) order.findViewById(R.id.layOrderList)).getChildAt(0).performClick();
		// Tapping a line on the order screen reopens the details in edit mode, with the line's
		// quantity filled in.
		Activity edit = focus(open());
		assertEquals("UPDATE ORDER", text(edit, R.id.btnAddtocart));
		assertEquals("1", text(edit, R.id.txtQty));
		((EditText) edit.findViewById(R.id.txtQty)).setText("3");
		edit.findViewById(R.id.btnAddtocart).performClick();
		assertEquals("Item(s) updated in your order", dialogText(R.id.txtMessage));

		Databasehelper db = new Databasehelper(edit);
		// The edit replaces the line instead of adding one: still one row, now quantity 3, with
		// Penne's three select-all options in ExtraTopping, so the total is 3 × 9.00 = 27.00.
		List<clsShopCart> lines = db.RetriveCart(AIRPORT, 0);
		assertEquals(1, lines.size());
		assertEquals(3, lines.get(0).qty);
		assertEquals(1, cart().length());
		assertEquals(3, new JSONArray(cart().getJSONObject(0).getString("ExtraTopping")).length());
		assertEquals(27.0f, db.RetriveCartTotal(), 0.001f);
	}

	@Test
	public void likeDislikeAndMyFavourites() {
		// The screens are reached from the main grid, so nav can be clicked again later for My
		// favourites.
		Activity nav = nav();
		Activity list = category(category(click(nav, R.id.btnMenu), 0), 0);
		View pepperoni = ((ViewGroup) list.findViewById(R.id.lstMeniItem)).getChildAt(1);
		// A like on the list row raises its count, shows the favourite mark and, with no one
		// logged in, offers the share login dialog.
		pepperoni.findViewById(R.id.relbgLikeDis).performClick();
		assertEquals("38", ((TextView) pepperoni.findViewById(R.id.txtLike)).getText().toString());
		assertEquals(View.VISIBLE, pepperoni.findViewById(R.id.ivmyfav).getVisibility());
		assertEquals("Log in with Facebook to share this item and earn reward points.", dialogText(R.id.txtMessageFB));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelFB).performClick();
		((ViewGroup) list.findViewById(R.id.lstMeniItem)).getChildAt(0).findViewById(R.id.imgDislike).performClick();
		assertEquals("Sorry you didn't like this item. Thanks for letting us know.", dialogText(R.id.txtMessage));

		// My favourites lists only the liked Pepperoni; Edit switches to delete mode labelled
		// Done, and removing the only row shows the empty message.
		Activity favourites = click(nav, R.id.btnMyfavorites);
		assertEquals(Arrays.asList("Pepperoni"), names(favourites));
		favourites.findViewById(R.id.btnEdit).performClick();
		assertEquals("Done", text(favourites, R.id.btnEdit));
		((ViewGroup) favourites.findViewById(R.id.tblMenuiItem)).getChildAt(0).findViewById(R.id.imgOptionDel).performClick();
		assertEquals("No item(s) available in your Favourites", text(favourites, R.id.txtNoRecord));
	}

	/** Back from the order screen no row changes; back from a like in the details the liked row shows it. */
	@Test
	public void aLikeInTheDetailsMarksItsRowInTheList() {
		Activity list = focus(category(category(menu(), 0), 0));
		View margherita = ((ViewGroup) list.findViewById(R.id.lstMeniItem)).getChildAt(0);
		String likes = text(margherita, R.id.txtLike);
		list.findViewById(R.id.btnShop).performClick();
		// A cancelled result from the order screen leaves the row's favourite mark hidden.
		shadowOf(list).receiveResult(TestDevice.settle(), Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, margherita.findViewById(R.id.ivmyfav).getVisibility());

		margherita.performClick();
		Intent details = TestDevice.settle();
		Activity item = focus(TestDevice.launch(details));
		item.findViewById(R.id.imgbgLikeDis).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancelFB).performClick();
		item.findViewById(R.id.btnBackCat).performClick();
		// The details screen's own result code is passed back to the list, which then marks the
		// liked row and shows its count one higher.
		shadowOf(list).receiveResult(details, shadowOf(item).getResultCode(), null);
		assertEquals(View.VISIBLE, margherita.findViewById(R.id.ivmyfav).getVisibility());
		assertEquals(String.valueOf(Integer.parseInt(likes) + 1), text(margherita, R.id.txtLike));
	}

	@Test
	public void shareALikedItemOnFacebookForRewardPoints() {
		Activity login = click(TestDevice.start(), R.id.btnLogin);
		((EditText) login.findViewById(R.id.txtUsername)).setText("5035550150");
		((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
		// Logging in first matters: the share then goes straight through instead of asking for a
		// login.
		Activity item = row(category(category(click(click(login, R.id.btnSubmitLogin), R.id.btnMenu), 0), 0), 1);

		item.findViewById(R.id.imgbgLikeDis).performClick();
		// The share button on the login dialog shares the item and awards its 5 reward points.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnUpdateFB).performClick();
		TestDevice.settle();
		assertEquals("Thanks for sharing, you have earned 5 reward point(s).", dialogText(R.id.txtMessage));

		// Liked already, now signed in: it shares at once; the server awards an item once a day.
		item.findViewById(R.id.imgbgLikeDis).performClick();
		TestDevice.settle();
		assertEquals("Thanks for sharing.", dialogText(R.id.txtMessage));
	}

	@Test
	public void footerShowsTheCartTotalAndOpensTheOrder() {
		Activity nav = nav();
		// With an empty cart the menu root's footer reads $0.00.
		assertEquals("$0.00", text(click(nav, R.id.btnMenu), R.id.txtOrderAmt));
		// The details screen is opened straight from an intent; at Airport the can costs 2.20.
		Activity item = focus(TestDevice.launch(details(COLA)));
		item.findViewById(R.id.btnAddtocart).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();
		assertEquals("$2.20", text(item, R.id.txtOrderAmt));

		// A fresh menu root reads the same cart total, and tapping the footer starts
		// orderActivity.
		Activity root = click(nav, R.id.btnMenu);
		assertEquals("$2.20", text(root, R.id.txtOrderAmt));
		root.findViewById(R.id.txtOrderAmt).performClick();
		assertEquals(orderActivity.class.getName(), TestDevice.settle().getComponent().getClassName());
	}

	// ---- the rules they rest on

	@Test
	public void totalIsSizePlusToppingsAndOptionsTimesQuantity() {
		TestDevice.start();
		Activity item = focus(TestDevice.launch(details(MARGHERITA)));
		// Topping row 2 toggles: the first tap adds 1.00 (9.50), the second removes it (8.50).
		tap(item, R.id.layTableTopping, 2);
		assertEquals("$9.50", text(item, R.id.txtTotal));
		tap(item, R.id.layTableTopping, 2);
		assertEquals("$8.50", text(item, R.id.txtTotal));
		// Within option section 0 one row is chosen at a time; row 0 adds nothing, so picking row
		// 1 then row 0 leaves 8.50.
		tapOption(item, 0, 1);
		tapOption(item, 0, 0);
		assertEquals("$8.50", text(item, R.id.txtTotal));
		// Back to option row 1 at quantity 3: (8.50 + 1.00) × 3 = 28.50.
		tapOption(item, 0, 1);
		((EditText) item.findViewById(R.id.txtQty)).setText("3");
		assertEquals("$28.50", text(item, R.id.txtTotal));

		// Prices are per location; an item with no price here cannot be ordered.
		assertEquals("$2.20", text(focus(TestDevice.launch(details(COLA))), R.id.txtTotal));
		// Truffle has no Airport price, so its add button is hidden.
		assertEquals(View.GONE, TestDevice.launch(details(TRUFFLE)).findViewById(R.id.btnAddtocart).getVisibility());
	}

	@Test
	public void emptyOrZeroQuantityIsRefusedAndOver999IsCapped() {
		TestDevice.start();
		Activity item = focus(TestDevice.launch(details(COLA)));
		EditText qty = (EditText) item.findViewById(R.id.txtQty);
		// Empty and zero quantities get separate messages, and neither stores a line; RetriveCart
		// returns null for an empty cart.
		qty.setText("");
		item.findViewById(R.id.btnAddtocart).performClick();
		assertEquals("Please enter quantity", dialogText(R.id.txtMessage));
		qty.setText("0");
		item.findViewById(R.id.btnAddtocart).performClick();
		assertEquals("Quantity must be a greater then zero", dialogText(R.id.txtMessage));
		assertNull(new Databasehelper(item).RetriveCart(AIRPORT, 0));

		// 999 fits; adding 5 more would pass 999, so it is refused and the total stays 999 × 2.20.
		qty.setText("999");
		item.findViewById(R.id.btnAddtocart).performClick();
		qty.setText("5");
		item.findViewById(R.id.btnAddtocart).performClick();
		assertEquals("Number of items should not be more than 999.", dialogText(R.id.txtMessage));
		assertEquals(999 * 2.2f, new Databasehelper(item).RetriveCartTotal(), 0.01f);

		// A refused quantity on an edited line leaves the line in the cart.
		Intent editIntent = details(COLA).putExtra("isFromOrder", true).putExtra("objShopcart", new Databasehelper(item).RetriveCart(AIRPORT, 0).get(0));
		Activity edit = focus(TestDevice.launch(editIntent));
		((EditText) edit.findViewById(R.id.txtQty)).setText("");
		edit.findViewById(R.id.btnAddtocart).performClick();
		assertEquals(1, cart().length());
		assertEquals(999 * 2.2f, new Databasehelper(edit).RetriveCartTotal(), 0.01f);
	}

	@Test
	public void anItemFromAnotherLocationOffersToClearTheCart() {
		TestDevice.start();
		Activity cola = focus(TestDevice.launch(details(COLA)));
		cola.findViewById(R.id.btnAddtocart).performClick();
		// Switching the saved location to Riverside while the cart still holds an Airport line.
		PrefUtils.saveLocation(prefs(), RIVERSIDE);

		Activity item = focus(TestDevice.launch(details(COLA)));
		item.findViewById(R.id.btnAddtocart).performClick();
		assertTrue(dialogText(R.id.txtMessage).startsWith("Can't order from this location"));
		// The button ids and labels are swapped: btnYes answers NO and keeps the Airport cart.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick(); // labelled NO
		assertEquals(AIRPORT, new Databasehelper(item).getCartLocation());

		item.findViewById(R.id.btnAddtocart).performClick();
		// btnNo answers YES: the cart is cleared, then the Riverside cola at 1.80 is added as the
		// only line.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick(); // YES
		assertEquals("Item(s) added successfully to your order", dialogText(R.id.txtMessage));
		assertNull(new Databasehelper(item).RetriveCart(AIRPORT, 0));
		assertEquals(1, cart().length());
		assertEquals(1.8f, new Databasehelper(item).RetriveCartTotal(), 0.001f);
	}

	@Test
	public void aLikeCountsOnceADayAndADislikeLeavesTheLikes() {
		TestDevice.start();
		Activity item = TestDevice.launch(details(MARGHERITA));
		// The second like in a row is not counted again; the dialog says the item is already
		// liked.
		item.findViewById(R.id.imgbgLikeDis).performClick();
		item.findViewById(R.id.imgbgLikeDis).performClick();
		assertEquals("You liked this item. Log in with Facebook to share it.", dialogText(R.id.txtMessageFB));
		// A dislike leaves the like count at 43, both on screen and in the stored item details.
		item.findViewById(R.id.imgDislike).performClick();
		assertEquals("43", text(item, R.id.txtLike));
		assertEquals(43, new Databasehelper(item).RetriveMenuItemDtls(MARGHERITA).Totallikes);
	}

	// ---- playing the device

	/** The main grid, after Skip on home. */
	static Activity nav() {
		return click(TestDevice.start(), R.id.btnSkip);
	}

	/** The category tree's root, from the main grid's Menu button. */
	static Activity menu() {
		return click(nav(), R.id.btnMenu);
	}

	/**
	 * Opens an item's details at the current location without going through the lists.
	 */
	static Intent details(int itemId) {
		return new Intent(RuntimeEnvironment.getApplication(), menuitemdtlsActivity.class).putExtra("itemId", itemId);
	}

	/** Launches the screen the app started last and lets it load. */
	static Activity open() {
		Activity shown = TestDevice.launch(TestDevice.settle());
		// The second settle lets work the new screen posted while launching finish before the
		// caller reads it.
		TestDevice.settle();
		return shown;
	}

	/**
	 * Clicks a view, then launches and loads the screen the click started.
	 */
	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		return open();
	}

	static Activity category(Activity a, int row) {
		// The list is measured and laid out at 480 × 1600 so that it builds child rows;
		// performItemClick needs the row view, and without layout getChildAt returns null.
		ListView list = (ListView) a.findViewById(R.id.lstCategory);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		list.performItemClick(list.getChildAt(row), row, 0);
		return open();
	}

	/** Opens an item of a list and gives its window focus, which selects the first size. */
	static Activity row(Activity list, int row) {
		((ViewGroup) list.findViewById(R.id.lstMeniItem)).getChildAt(row).performClick();
		return focus(open());
	}

	static Activity focus(Activity a) {
		// Window focus is what makes the details screen select its first size; the pause lets its
		// timers run.
		a.onWindowFocusChanged(true);
		pause(500);
		return a;
	}

	/** A tap on a size or topping row; the screen takes its next tap after its animation timer. */
	static void tap(Activity a, int table, int row) {
		((ViewGroup) a.findViewById(table)).getChildAt(row).performClick();
		// Without the second's wait, the next tap would come before the screen's animation timer
		// and be ignored.
		pause(1000);
	}

	static void tapOption(Activity a, int section, int row) {
		// Option sections are children of ll_extratoppings, each with its own tblExtraTopping
		// rows.
		ViewGroup group = (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_extratoppings)).getChildAt(section);
		((ViewGroup) group.findViewById(R.id.tblExtraTopping)).getChildAt(row).performClick();
		pause(1000);
	}

	/** Real time passes for the screen's timers, whose work the main looper then runs. */
	static void pause(int ms) {
		// Steps in 50 ms, so 1000 ms is 20 steps and a value that is not a multiple of 50 rounds
		// up; the sleep lets real-time timers fire and idleFor runs what they posted.
		for (int n = 0; n < ms; n += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	static List<String> names(Activity a) {
		// The favourites screen keeps its rows in tblMenuiItem; the other item lists use
		// lstMeniItem.
		ViewGroup rows = (ViewGroup) a.findViewById(a instanceof myfavoritesActivity ? R.id.tblMenuiItem : R.id.lstMeniItem);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getChildCount(); i++)
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.txtItemname)).getText().toString());
		return names;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static SharedPreferences prefs() {
		// The app's preferences file "restapp" in private mode (0), where PrefUtils keeps the
		// location and the cart JSON.
		return RuntimeEnvironment.getApplication().getSharedPreferences("restapp", 0);
	}

	static JSONArray cart() {
		try {
			return new JSONArray(PrefUtils.getCart(prefs()));
		} catch (Exception e) {
			// A parse failure becomes an AssertionError, so the test fails with the cause rather
			// than needing throws clauses.
			throw new AssertionError(e);
		}
	}
}
