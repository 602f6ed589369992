/*
 * Each test starts from a prepared database and the "restapp" preferences with location 1 saved.
 * setUp stores one pizza, one size price and two topping prices, and the tests compare what the
 * read methods return after addToCart. InsertCart answers "id::flag". addToCart appends a prefs
 * JSON entry unless the flag is "true". cartJson is an instance field, and JUnit makes a new
 * instance per test, so it starts empty each time.
 */
package com.elbetor.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbetor.TestDevice;

/**
 * The cart rules of Databasehelper on the shipped asset, called the way menuitemdtlsActivity's
 * add-to-cart does: the line goes to the database through InsertCart and its prices to the prefs
 * cart JSON; RetriveCartTotal and RetriveCart read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabasehelperCartTest {

	static final int LOCATION = 1, PIZZA = 10, LARGE = 2, CHEESE = 7, OLIVES = 8;

	Databasehelper db;
	SharedPreferences prefs;
	JSONArray cartJson = new JSONArray();

	@Before
	public void setUp() throws Exception {
		TestDevice.freshDatabase();
		Context ctx = RuntimeEnvironment.getApplication();
		db = new Databasehelper(ctx);
		db.createDatabase();
		prefs = ctx.getSharedPreferences("restapp", Context.MODE_PRIVATE);
		// addToCart reads the location back from these prefs, so saving it here puts every cart
		// line under LOCATION.
		PrefUtils.saveLocation(prefs, LOCATION);

		// What the menu sync stores: an item, its size and two toppings shared by all locations.
		clsMenuItem item = new clsMenuItem();
		item.MenuItemId = PIZZA;
		item.MenuItemName = "Pizza";
		db.InsertMenuItem(item);
		// isToppings false marks the size row, which RetriveCart reports as the line's type
		// "Large" and price 12.5.
		db.InsertPriceTopping(price(LARGE, "Large", 12.5f, false));
		db.InsertPriceTopping(price(CHEESE, "Cheese", 1.5f, true));
		db.InsertPriceTopping(price(OLIVES, "Olives", 0.75f, true));
	}

	clsPriceToppings price(int typeid, String type, float price, boolean isTopping) {
		clsPriceToppings p = new clsPriceToppings();
		p.menuitemId = PIZZA;
		p.typeid = typeid;
		p.type = type;
		p.price = price;
		p.isToppings = isTopping;
		return p;
	}

	/** menuitemdtlsActivity.addtocart: a large pizza with the given toppings. */
	String addToCart(int qty, int... toppings) throws Exception {
		List<HashMap<String, String>> objListTopping = new ArrayList<HashMap<String, String>>();
		for (int id : toppings) {
			HashMap<String, String> objtopping = new HashMap<String, String>();
			objtopping.put("id", String.valueOf(id));
			// The prices mirror the setUp rows: 1.5 for CHEESE, 0.75 for any other id.
			objtopping.put("price", String.valueOf(id == CHEESE ? 1.5f : 0.75f));
			objtopping.put("parameterId", "0");
			objListTopping.add(objtopping);
		}
		clsCart objcart = new clsCart();
		objcart.LocationId = PrefUtils.getLocation(prefs);
		objcart.MenuItemId = PIZZA;
		objcart.PriceTypeId = LARGE;
		objcart.Quantity = qty;
		objcart.date = String.valueOf(System.currentTimeMillis());
		// A copy of the list is passed, so anything InsertCart does to it leaves objListTopping as
		// it was for the JSON below.
		String cartValue = db.InsertCart(objcart, new ArrayList<HashMap<String, String>>(objListTopping), 1);

		String[] catDetail = cartValue.split("::");
		// A "true" flag comes back when the quantity hit the cap; the prefs cart is then left
		// untouched.
		if (catDetail[1].equalsIgnoreCase("false")) {
			JSONObject objtbl = new JSONObject();
			objtbl.put("MenuItemId", String.valueOf(PIZZA));
			objtbl.put("PriceTypeId", String.valueOf(LARGE));
			objtbl.put("LocationId", String.valueOf(LOCATION));
			objtbl.put("Price", String.valueOf(12.5f));
			objtbl.put("Quantity", String.valueOf(qty));
			objtbl.put("Topping", objListTopping.toString());
			objtbl.put("ExtraTopping", "[]");
			// For a merged line InsertCart repeats the earlier id, so the JSON then holds two
			// entries with that cartid.
			objtbl.put("cartid", Integer.parseInt(catDetail[0]));
			objtbl.put("isOffer", 0);
			cartJson.put(objtbl);
			PrefUtils.saveCart(prefs, cartJson);
		}
		return cartValue;
	}

	@Test
	public void lineWithSizeAndToppingsIsReadBack() throws Exception {
		assertEquals("1::false", addToCart(2, CHEESE, OLIVES));

		// Toppings count per unit, then the quantity multiplies: (12.5 + 1.5 + 0.75) × 2 = 29.5.
		assertEquals((12.5f + 1.5f + 0.75f) * 2, db.RetriveCartTotal(), 0.001f);

		ArrayList<clsShopCart> lines = db.RetriveCart(LOCATION, 0);
		assertEquals(1, lines.size());
		clsShopCart line = lines.get(0);
		assertEquals("Pizza", line.MenuItemName);
		assertEquals("Large", line.type);
		assertEquals(12.5f, line.price, 0.001f);
		assertEquals(2, line.qty);
		assertEquals(1, line.cartid);

		// The toppings come back in the order they were added, Cheese then Olives.
		ArrayList<clsCartTopping> tops = db.RetriveCartTopping(line.cartid);
		assertEquals(2, tops.size());
		assertEquals("Cheese", tops.get(0).toptypename);
		assertEquals("Olives", tops.get(1).toptypename);
	}

	@Test
	public void sameToppingsMergeAndOtherToppingsMakeANewLine() throws Exception {
		addToCart(1, CHEESE);
		// The same size and the same single topping merge into cart id 1, giving quantity 1 + 2 =
		// 3.
		assertEquals("1::false", addToCart(2, CHEESE));
		// A different topping set opens a new line, cart id 2.
		assertEquals("2::false", addToCart(1, OLIVES));

		ArrayList<clsShopCart> lines = db.RetriveCart(LOCATION, 0);
		assertEquals(2, lines.size());
		// The line is picked by cart id, so the test does not rest on RetriveCart's order.
		clsShopCart cheese = lines.get(0).cartid == 1 ? lines.get(0) : lines.get(1);
		assertEquals(3, cheese.qty);
		// 14 × 3 + 13.25 = 55.25.
		assertEquals((12.5f + 1.5f) * 3 + (12.5f + 0.75f), db.RetriveCartTotal(), 0.001f);
	}

	@Test
	public void quantityIsCappedAt999() throws Exception {
		addToCart(995, CHEESE);
		// 995 + 10 = 1005 exceeds 999, so the quantity is clamped and the flag comes back "true".
		assertEquals("1::true", addToCart(10, CHEESE));

		assertEquals(999, db.RetriveCart(LOCATION, 0).get(0).qty);
		// 14 × 999 = 13986; the tolerance is wider for this larger float sum.
		assertEquals((12.5f + 1.5f) * 999, db.RetriveCartTotal(), 0.01f);
	}
}
