/*
 * Stands in for the restaurant's server (GUIDE.md, "The restaurant's server"): restaurant 96 as read from
 * stubs/server/restaurant96.json, with customers, verification keys, orders, bookings, testimonials and reward
 * points kept in memory while it runs. It listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, self-signed
 * certificate in server.jks); stubs/server/hosts points the app's host names here. Surefire names this class as
 * its run listener, so it starts once per test JVM; a start runner may call start() too.
 */
package com.elbetor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RestaurantServer extends RunListener implements HttpHandler {
	private static final String STARTED = "elbetor.server.started";
	private static final File DIR = new File(System.getProperty("basedir", "."), "stubs/server");
	private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
	private static final Gson GSON = new Gson();
	private static final Random RANDOM = new Random();
	private static final Map<String, byte[]> IMAGES = new HashMap<String, byte[]>();
	private static JsonObject data;
	private static Map<Integer, JsonObject> customers;
	private static Map<Integer, String> keys;
	private static Map<Integer, JsonArray> addresses;
	private static List<JsonObject> orders, bookings;
	private static JsonArray testimonials;
	private static Set<String> shares;
	/** An outage: every request but the test controls gets the host's error page. */
	private static boolean down;

	@Override
	public void testRunStarted(Description description) {
		start();
	}

	/** Runs the server in this JVM. With the argument "child" it ends when its standard input does, that is with
	 * the JVM that started it. */
	public static void main(String[] args) throws Exception {
		load();
		InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		HttpServer http = null;
		for (int tries = 0; http == null; tries++) {
			try {
				http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
			} catch (BindException e) {
				if (tries == 0)
					System.out.println("RestaurantServer: 127.0.0.1:80 is taken (another test run?), waiting for it");
				if (tries > 1200)
					throw e;
				Thread.sleep(500);
			}
		}
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		char[] password = "changeit".toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(new FileInputStream(new File(DIR, "server.jks")), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] {http, https}) {
			server.createContext("/", new RestaurantServer());
			server.start();
		}
		System.out.println("RestaurantServer: listening on 127.0.0.1:80 and :443");
		if (args.length > 0 && args[0].equals("child")) {
			while (System.in.read() >= 0)
				;
			System.exit(0);
		}
	}

	/** Starts the server once per JVM, in a JVM of its own: Robolectric puts Conscrypt first among the JVM's
	 * security providers, which breaks the JDK's TLS server. The guard is a system property, so copies of this class
	 * loaded by Robolectric's sandbox see it too. Returns once the server listens. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null)
			return;
		try {
			Process server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-Dbasedir=" + DIR.getParentFile().getParentFile().getAbsolutePath(), "-cp", System.getProperty("java.class.path"),
					RestaurantServer.class.getName(), "child").redirectErrorStream(true).start();
			final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
			for (String line = ""; !line.contains("listening"); System.out.println(line))
				if ((line = out.readLine()) == null)
					throw new IOException("the server's JVM ended");
			Thread echo = new Thread() {
				@Override
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null; )
							System.out.println(line);
					} catch (IOException e) {
					}
				}
			};
			echo.setDaemon(true);
			echo.start();
			System.setProperty(STARTED, "true");
		} catch (IOException e) {
			throw new IllegalStateException("The restaurant's server could not start", e);
		}
	}

	// Test controls. They go through the server's /_test path, so they reach the one running server from inside
	// Robolectric's sandbox as well.
	public static void setAppApproved(boolean approved) {
		control("approved", String.valueOf(approved));
	}

	/** The newest app version; one above the app's versionName makes the version check offer an update. */
	public static void setLatestVersion(String version) {
		control("version", version);
	}

	/** The restaurant's updateddate (MM/dd/yyyy HH:mm:ss), answered as lastapiupdateddate and in restaurantinfo. */
	public static void setUpdatedDate(String date) {
		control("updateddate", date);
	}

	public static void setPrice(int menuitemId, int typeid, double price) {
		control("price", menuitemId + "," + typeid + "," + price);
	}

	public static void setItemActive(int menuitemId, boolean active) {
		control("active", menuitemId + "," + active);
	}

	/** Moves an order on as the restaurant would, e.g. to "Completed". */
	public static void setOrderStatus(int orderId, String status) {
		control("status", orderId + "," + status);
	}

	/** The activation key the server sent to a newly registered customer. */
	public static String verificationKey(int customerId) {
		return control("key", String.valueOf(customerId));
	}

	/** An order as the server keeps it (with its paymentstatus and transactionID), as JSON text; "null" when there is none. */
	public static String storedOrder(int orderId) {
		return control("order", String.valueOf(orderId));
	}

	/** The gallery's images, by name ("" for none). */
	public static void setGallery(String... names) {
		control("gallery", String.join(",", names));
	}

	/** Takes the server down (true) or up again; reset() brings it up. */
	public static void setDown(boolean isDown) {
		control("down", String.valueOf(isDown));
	}

	/** Reloads the data file and forgets customers, orders, bookings, testimonials and shares made since. */
	public static void reset() {
		control("reset", "");
	}

	private static String control(String command, String value) {
		try {
			URL url = new URL("http://127.0.0.1/_test?cmd=" + command + "&value=" + URLEncoder.encode(value, "UTF-8"));
			return read(((HttpURLConnection) url.openConnection()).getInputStream());
		} catch (IOException e) {
			throw new IllegalStateException("The restaurant's server did not answer " + command, e);
		}
	}

	private static synchronized void load() throws IOException {
		data = JsonParser.parseReader(new InputStreamReader(new FileInputStream(new File(DIR, "restaurant96.json")), "UTF-8")).getAsJsonObject();
		customers = new LinkedHashMap<Integer, JsonObject>();
		addresses = new HashMap<Integer, JsonArray>();
		for (JsonElement e : arr(data, "customers")) {
			int id = e.getAsJsonObject().get("customerId").getAsInt();
			customers.put(id, e.getAsJsonObject());
			addresses.put(id, e.getAsJsonObject().remove("addresses").getAsJsonArray());
		}
		keys = new HashMap<Integer, String>();
		orders = new ArrayList<JsonObject>();
		bookings = new ArrayList<JsonObject>();
		testimonials = arr(data, "testimonials");
		shares = new HashSet<String>();
		down = false;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().toLowerCase(Locale.US);
		Map<String, String> q = params(exchange.getRequestURI().getRawQuery());
		String body = read(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.contains("form-urlencoded"))
			q.putAll(params(body));
		int code = 200;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Object reply;
			synchronized (RestaurantServer.class) {
				reply = route(path, q, body);
			}
			if (reply == null) {
				code = 404;
				out = "Not found".getBytes("UTF-8");
			} else if (reply instanceof byte[]) {
				out = (byte[]) reply;
				type = "image/png";
			} else if (reply instanceof String) {
				out = ((String) reply).getBytes("UTF-8");
				type = "text/html; charset=utf-8";
			} else {
				// The app reads replies in the platform charset, so everything beyond ASCII goes out escaped.
				StringBuilder json = new StringBuilder();
				for (char c : reply.toString().toCharArray())
					json.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
				out = json.toString().getBytes("UTF-8");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = ("Server error: " + e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	private static Object route(String path, Map<String, String> q, String body) throws IOException {
		if (down && !path.equals("/_test"))
			return "<html><body>Service Unavailable</body></html>";
		if (path.startsWith("/images/"))
			return png(path.substring(8).replace(".png", ""));
		if (path.equals("/apprestaurantapi.aspx"))
			return feed(str(q.get("ref")), q);
		if (path.equals("/apppostingdata.ashx"))
			return post(str(q.get("appref")), q);
		if (path.equals("/paypal.aspx"))
			return payPal(num(q.get("orderid")));
		if (path.equals("/maps/api/directions/json"))
			return directions(q.get("origin"), q.get("destination"));
		if (path.equals("/_test"))
			return applyControl(q.get("cmd"), str(q.get("value")));
		if (path.startsWith("/restaurantapi.asmx/")) {
			JsonObject json = JsonParser.parseString(body).getAsJsonObject();
			String method = path.substring(20);
			if (method.equals("checkappversion"))
				return d(versionCheck(str(json.get("appVersion").getAsString())));
			if (method.equals("checkcustomeoffer"))
				return d(customOffers(json.getAsJsonObject("CartInfo")));
			if (method.equals("addpaymentdetail"))
				return d(payment(json.getAsJsonObject("TransactionInfo")));
			if (method.equals("addtestimonial"))
				return d(addTestimonial(json.getAsJsonObject("TestimonialInfo")));
		}
		return null;
	}

	private static String applyControl(String command, String value) throws IOException {
		JsonObject app = data.getAsJsonObject("app");
		if ("reset".equals(command))
			load();
		else if ("approved".equals(command))
			app.addProperty("approved", Boolean.parseBoolean(value));
		else if ("version".equals(command))
			app.addProperty("version", value);
		else if ("updateddate".equals(command))
			data.getAsJsonObject("restaurant").addProperty("updateddate", value);
		else if ("key".equals(command))
			return String.valueOf(keys.get(num(value)));
		else if ("order".equals(command))
			return String.valueOf(order(num(value)));
		else if ("status".equals(command))
			order(num(value.split(",")[0])).addProperty("orderstatus", value.split(",")[1]);
		else if ("down".equals(command))
			down = Boolean.parseBoolean(value);
		else if ("gallery".equals(command)) {
			JsonArray gallery = new JsonArray();
			for (String name : value.isEmpty() ? new String[0] : value.split(","))
				gallery.add(name);
			data.add("gallery", gallery);
		}
		else {
			String[] v = value.split(",");
			JsonObject item = item(num(v[0]), false);
			if ("active".equals(command))
				item.addProperty("active", Boolean.parseBoolean(v[1]));
			else
				for (JsonObject choice : choices(item))
					if (choice.get("typeid").getAsInt() == num(v[1]))
						choice.addProperty("price", Double.parseDouble(v[2]));
		}
		return "ok";
	}

	// ---- AppRestaurantAPI.aspx?ref=... (GET)

	private static JsonObject feed(String ref, Map<String, String> q) {
		JsonObject restaurant = data.getAsJsonObject("restaurant");
		JsonArray out = new JsonArray();
		int loc = num(q.get("locationid"));
		if (ref.equals("lastapidate"))
			return reply("success", o("updateddate", restaurant.get("updateddate")));
		if (ref.equals("restaurantinfo"))
			return reply("success", restaurant);
		if (ref.equals("location")) {
			for (JsonElement e : arr(data, "locations")) {
				JsonObject location = e.getAsJsonObject().deepCopy();
				JsonArray times = new JsonArray();
				for (JsonElement h : location.remove("hours").getAsJsonArray()) {
					String[] open = str(h.getAsJsonObject().get("open").getAsString()).split(" ");
					String[] close = str(h.getAsJsonObject().get("close").getAsString()).split(" ");
					for (JsonElement day : arr(h.getAsJsonObject(), "days"))
						times.add(o("nameday", day, "openingtime", open[0], "openingtimemeridian", open[1], "closingtime", close[0],
								"closingtimemeridian", close[1], "weekname", DAYS[day.getAsInt()]));
				}
				location.add("restaurantTimeList", times);
				location.remove("booking");
				out.add(location);
			}
		} else if (ref.equals("category"))
			categories(arr(data, "categories"), 0, out);
		else if (ref.equals("allmenu") || ref.equals("menuitemprice") || ref.equals("menustatus")) {
			for (JsonElement e : arr(data, "items")) {
				JsonObject item = e.getAsJsonObject();
				int id = item.get("menuitemId").getAsInt();
				if (!active(item))
					continue;
				if (ref.equals("allmenu"))
					out.add(o("menuitemId", id, "catId", item.get("catId"), "description", item.get("description"),
							"imgurl", image("item" + id), "menuItemName", item.get("menuItemName"), "thumbimgurl", image("item" + id + "-thumb"),
							"rewardpoints", item.get("rewardpoints"), "totallikes", item.get("totallikes").getAsString()));
				else if (ref.equals("menuitemprice"))
					for (JsonObject row : rows(item, -1))
						out.add(row);
				else
					for (JsonElement status : arr(item, "status"))
						out.add(o("title", data.getAsJsonObject("statuses").get(status.getAsString()), "menuitemId", id,
								"iconurl", image("status-" + status.getAsString())));
			}
		} else if (ref.equals("appmessage")) {
			for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("messages").entrySet())
				out.add(o("messageId", out.size() + 1, "name", m.getKey(), "message", m.getValue()));
		} else if (ref.equals("gallery")) {
			for (JsonElement g : arr(data, "gallery"))
				out.add(o("imageurl", "http://api-host.example/images/gallery-" + g.getAsString() + ".png"));
		} else if (ref.equals("testimonial"))
			return reply("success", testimonials);
		else if (ref.equals("newoffer"))
			return offers(loc);
		else if (ref.equals("tablereservationtime")) {
			JsonObject location = location(loc);
			if (location == null || arr(location, "booking").size() == 0)
				return reply("fail", "Table booking is not available at this location.");
			// a row a weekday (0 to 6, Monday to Sunday, as the hours) that the time is offered on
			for (JsonElement e : arr(location, "booking"))
				for (JsonElement day : arr(e.getAsJsonObject(), "days"))
					out.add(o("weekdays", day, "bookingtime", e.getAsJsonObject().get("bookingtime"), "maxpersonlimit",
							e.getAsJsonObject().get("maxpersonlimit")));
		} else if (ref.equals("resendverification")) {
			JsonObject customer = customers.get(num(q.get("customerid")));
			if (customer == null)
				return reply("fail", "No account found.");
			if (customer.get("isactive").getAsBoolean())
				return reply("fail", "Your account is already activated.");
			System.out.println("RestaurantServer: activation key for customer " + customer.get("customerId") + ": " + keys.get(customer.get("customerId").getAsInt()));
			return reply("success", "We have sent your activation key again to " + customer.get("phone").getAsString() + ".");
		} else if (ref.equals("orderhistory")) {
			int customerId = num(q.get("customerid"));
			if (!customers.containsKey(customerId))
				return reply("fail", "Order history is not available.");
			for (int n = orders.size() - 1; n >= 0; n--) {
				JsonObject order = orders.get(n);
				if (order.get("customerId").getAsInt() == customerId)
					out.add(o("orderId", order.get("orderId"), "orderNo", order.get("orderNo"), "orderdate", order.get("orderdate"),
							"ordertype", order.get("ordertype"), "totalamount", order.get("totalamount"), "billamount", order.get("billamount"),
							"orderstatus", status(order), "locationId", order.get("locationId"), "isOffer", arr(order, "offers").size() > 0 ? 1 : 0));
			}
		} else if (ref.equals("orderinfo"))
			return orderInfo(num(q.get("orderid")));
		else if (ref.equals("checkoutinfo"))
			return checkoutInfo(loc, num(q.get("customerid")));
		else
			return reply("fail", "Unknown request " + ref);
		return reply("success", out);
	}

	private static void categories(JsonArray list, int parent, JsonArray out) {
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			out.add(o("catId", c.get("catId"), "catName", c.get("catName"), "description", c.get("description"), "parenId", parent,
					"hasitems", c.has("children") ? 0 : 1));
			categories(arr(c, "children"), c.get("catId").getAsInt(), out);
		}
	}

	/** The price_toppings rows of an item: sizes, toppings (istoppings 1) and option choices (with a labelText),
	 * those of one location and of every location (locationId 0); loc -1 gives all of them. */
	private static List<JsonObject> rows(JsonObject item, int loc) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		List<JsonObject> groups = new ArrayList<JsonObject>();
		groups.add(o("rows", arr(item, "sizes"), "istoppings", 0));
		groups.add(o("rows", arr(item, "toppings"), "istoppings", 1));
		for (JsonElement g : arr(item, "options"))
			groups.add(g.getAsJsonObject());
		for (JsonObject g : groups) {
			for (JsonElement e : g.has("choices") ? arr(g, "choices") : arr(g, "rows")) {
				JsonObject c = e.getAsJsonObject();
				int at = c.has("locationId") ? c.get("locationId").getAsInt() : 0;
				if (loc < 0 || at == 0 || at == loc)
					rows.add(o("menuitemid", item.get("menuitemId"), "price", c.get("price"), "type", c.get("type"), "typeid", c.get("typeid"),
							"istoppings", g.has("istoppings") ? g.get("istoppings") : 0, "locationId", at,
							"isMultiselect", g.has("isMultiselect") && g.get("isMultiselect").getAsBoolean(),
							"isSelectAll", g.has("isSelectAll") && g.get("isSelectAll").getAsBoolean(),
							"labelText", g.has("labelText") ? g.get("labelText") : "", "parameterId", g.has("parameterId") ? g.get("parameterId") : 0,
							"selectallmsg", g.has("selectallmsg") ? g.get("selectallmsg") : ""));
			}
		}
		return rows;
	}

	private static List<JsonObject> choices(JsonObject item) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : arr(item, "sizes"))
			list.add(e.getAsJsonObject());
		for (JsonElement e : arr(item, "toppings"))
			list.add(e.getAsJsonObject());
		for (JsonElement g : arr(item, "options"))
			for (JsonElement e : arr(g.getAsJsonObject(), "choices"))
				list.add(e.getAsJsonObject());
		return list;
	}

	/** Items on offer at a reduced price (MenuitemList, read by offerdtlsActivity) and the text and
	 * reward offers (OfferLists) of one location. */
	private static JsonObject offers(int loc) {
		JsonArray items = new JsonArray(), offers = new JsonArray();
		for (JsonElement e : arr(data, "menuOffers")) {
			JsonObject offer = e.getAsJsonObject();
			JsonObject item = item(offer.get("menuitemId").getAsInt(), true);
			if (item == null || !at(offer, loc))
				continue;
			JsonArray prices = new JsonArray(), toppings = new JsonArray(), options = new JsonArray(), statuses = new JsonArray();
			for (JsonObject row : rows(item, loc)) {
				JsonObject p = o("typeid", row.get("typeid"), "type", row.get("type"), "price", row.get("price"));
				if (row.get("istoppings").getAsInt() == 1)
					toppings.add(p);
				else if (row.get("labelText").getAsString().isEmpty()) {
					p.addProperty("price", money(row.get("price").getAsDouble() * (100 - offer.get("percent").getAsDouble()) / 100));
					prices.add(p);
				} else {
					for (String key : new String[] {"isMultiselect", "isSelectAll", "selectallmsg", "labelText", "parameterId"})
						p.add(key, row.get(key));
					options.add(p);
				}
			}
			for (JsonElement status : arr(item, "status"))
				statuses.add(o("iconurl", image("status-" + status.getAsString())));
			int id = item.get("menuitemId").getAsInt();
			items.add(o("menuitemId", id, "menuItemName", item.get("menuItemName"), "imgurl", image("item" + id),
					"thumbimgurl", image("item" + id + "-thumb"), "description", item.get("description"), "totallikes", item.get("totallikes"),
					"isMultiplePrice", prices.size() > 1 || toppings.size() > 0, "PriceList", prices, "ToppingsList", toppings,
					"OptionList", options, "MenuStatusList", statuses));
		}
		for (JsonElement e : arr(data, "offers"))
			if (at(e.getAsJsonObject(), loc)) {
				JsonObject offer = e.getAsJsonObject().deepCopy();
				offer.remove("locations");
				offers.add(offer);
			}
		return reply("success", o("MenuitemList", items, "OfferLists", offers));
	}

	// ---- AppPostingData.ashx?appref=... (form POST)

	private static JsonObject post(String ref, Map<String, String> q) {
		JsonObject customer = customers.get(num(q.get("customerid")));
		if (ref.equals("emailverification")) {
			JsonObject found = customer(q.get("username"));
			return reply("success", found != null ? found : o("customerId", 0));
		}
		if (ref.equals("registration")) {
			String name = str(q.get("firstname")), phone = str(q.get("phone")), email = str(q.get("emailid"));
			if (name.isEmpty() || phone.isEmpty() || str(q.get("pass")).isEmpty())
				return reply("fail", "Please enter your name, phone number and password.");
			if (customer(phone) != null)
				return reply("fail", "This phone number is already registered.");
			if (customer(email) != null)
				return reply("fail", "This email address is already registered.");
			int id = 501;
			while (customers.containsKey(id))
				id++;
			JsonObject c = o("customerId", id, "firstname", name, "lastname", str(q.get("lastname")), "deliveryaddress", "",
					"totalrewardpoints", 0, "emailid", email, "mobile", str(q.get("mobile")), "phone", phone, "fax", str(q.get("fax")),
					"password", q.get("pass"), "isactive", false);
			customers.put(id, c);
			keys.put(id, String.valueOf(100000 + RANDOM.nextInt(900000)));
			System.out.println("RestaurantServer: activation key for customer " + id + ": " + keys.get(id));
			return reply("success", c);
		}
		if (ref.equals("loginverification")) {
			JsonObject found = customer(q.get("username"));
			if (found == null || !found.get("password").getAsString().equals(q.get("password")))
				return reply("fail", "Invalid username or password.");
			return reply("success", found);
		}
		if (ref.equals("forgotpassword")) {
			JsonObject found = customer(q.get("username"));
			if (found == null)
				return reply("fail", "No account found for " + str(q.get("username")) + ".");
			return reply("success", "Your password has been sent to " + found.get("emailid").getAsString() + ".");
		}
		if (ref.equals("menuitemsharing")) {
			JsonObject item = item(num(q.get("menuitemid")), true);
			if (customer == null)
				return reply("fail", "Please log in to earn reward points.");
			if (item == null)
				return reply("fail", "This item is no longer on the menu.");
			int points = shares.add(customer.get("customerId") + ":" + item.get("menuitemId") + ":" + str(q.get("creationdate")))
					? data.get("sharePoints").getAsInt() : 0;
			addPoints(customer, points);
			return reply("success", o("points", String.valueOf(points)));
		}
		if (ref.equals("tablereservation"))
			return booking(q);
		if (ref.equals("placeorder"))
			return placeOrder(customer, q);
		if (customer == null)
			return reply("fail", "No account found.");
		if (ref.equals("keyverification")) {
			if (!str(q.get("key")).equals(keys.get(customer.get("customerId").getAsInt())) && !customer.get("isactive").getAsBoolean())
				return reply("fail", "The activation key is not valid.");
			customer.addProperty("isactive", true);
			return reply("success", "Your account has been activated.");
		}
		if (ref.equals("updateprofile")) {
			String name = str(q.get("firstname")), phone = str(q.get("phone")), email = str(q.get("emailid"));
			if (name.isEmpty() || phone.isEmpty() || !email.contains("@"))
				return reply("fail", "Please enter your name, phone number and email address.");
			for (JsonObject other : new JsonObject[] {customer(phone), customer(email)})
				if (other != null && other != customer)
					return reply("fail", "That phone number or email address belongs to another account.");
			for (String key : new String[] {"firstname", "lastname", "emailid", "phone", "mobile", "fax"})
				customer.addProperty(key, str(q.get(key)));
			return reply("success", customer);
		}
		if (ref.equals("changepassword")) {
			if (!customer.get("password").getAsString().equals(q.get("oldpass")))
				return reply("fail", "Your current password is not correct.");
			if (str(q.get("password")).isEmpty())
				return reply("fail", "Please enter a new password.");
			customer.addProperty("password", q.get("password"));
			return reply("success", "Your password has been changed.");
		}
		return reply("fail", "Unknown request " + ref);
	}

	private static JsonObject booking(Map<String, String> q) {
		JsonObject location = location(num(q.get("locationid")));
		String time = str(q.get("bookingtime")), name = str(q.get("name")), day = str(q.get("bookingdate"));
		JsonObject slot = null;
		for (JsonElement e : location == null ? new JsonArray() : arr(location, "booking"))
			if (e.getAsJsonObject().get("bookingtime").getAsString().equals(time))
				slot = e.getAsJsonObject();
		int people = num(q.get("noofperson"));
		if (slot == null)
			return reply("fail", "Please choose one of the listed times.");
		if (name.isEmpty() || str(q.get("phone")).isEmpty())
			return reply("fail", "Please enter your name and phone number.");
		if (people < 1)
			return reply("fail", "Please choose the number of people.");
		day = day.length() < 10 ? "" : day.substring(0, 10);
		if (!day.matches("\\d{4}-\\d\\d-\\d\\d") || day.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) < 0)
			return reply("fail", "Please choose a date from today on.");
		int left = slot.get("maxpersonlimit").getAsInt();
		for (JsonObject b : bookings)
			if (b.get("locationId").getAsInt() == location.get("locationId").getAsInt() && b.get("date").getAsString().equals(day)
					&& b.get("time").getAsString().equals(time))
				left -= b.get("people").getAsInt();
		if (people > left)
			return reply("fail", left > 0 ? "Sorry, only " + left + " seats are left at " + time + " on that day."
					: "Sorry, " + time + " is fully booked on that day.");
		bookings.add(o("locationId", location.get("locationId"), "date", day, "time", time, "people", people, "name", name,
				"phone", q.get("phone"), "email", str(q.get("email")), "comment", str(q.get("comment")), "customerId", num(q.get("customerid"))));
		return reply("success", "Thank you " + name + ", your table for " + people + " at " + location.get("locationName").getAsString()
				+ " on " + day + " at " + time + " is booked.");
	}

	// ---- orders

	/** What verifyorderActivity shows before the order: the customer's delivery addresses, the location's delivery
	 * bands and special offers, and whether a first-order discount applies. */
	private static JsonObject checkoutInfo(int loc, int customerId) {
		JsonObject location = location(loc);
		if (location == null)
			return reply("fail", "Online ordering is not available at this location.");
		JsonArray special = new JsonArray();
		for (JsonElement e : arr(data, "specialOffers"))
			if (at(e.getAsJsonObject(), loc))
				special.add(o("specialOfferId", e.getAsJsonObject().get("specialOfferId"), "title", e.getAsJsonObject().get("title"),
						"description", e.getAsJsonObject().get("description")));
		return reply("success", o("DeliveryAddressList", addresses.containsKey(customerId) ? addresses.get(customerId) : new JsonArray(),
				"DeliveryCharges", arr(location, "deliverycharges"), "SpecialOffers", special,
				"isfirstorder", customers.containsKey(customerId) && firstOrder(customerId)));
	}

	/** The fields verifyorderActivity posts: customerid, ordertype (Delivery, Takeaway or Sit-Down), for a delivery
	 * deliveryaddressid (0 for a new address) with address1, address2, landmark, city and zipcode, ordertime, cart (the
	 * lines: RetriveWholeCart's and offer items with isOffer 1), offers (reward offers, [{offerId, qty}]),
	 * specialofferid, redeempoints (points spent as money) and paymenttype (cash, paypal or card); its own amounts are
	 * not trusted. Answers success with the order, "change" with the lines whose prices changed or whose item is gone
	 * (orderActivity's "Change" data), "changewhole" when a size, topping or option is gone, or fail with a message. */
	private static JsonObject placeOrder(JsonObject customer, Map<String, String> q) {
		int loc = num(q.get("locationid"));
		JsonObject location = location(loc), restaurant = data.getAsJsonObject("restaurant");
		String type = str(q.get("ordertype"));
		if (customer == null)
			return reply("fail", "Please log in to place your order.");
		if (location == null)
			return reply("fail", "Online ordering is not available at this location.");
		boolean delivery = type.equals("Delivery");
		if (!(delivery ? restaurant.get("isdelivery").getAsBoolean() : type.startsWith("Take") ? restaurant.get("istakeaway").getAsBoolean()
				: type.equals("Sit-Down") && restaurant.get("iswaiting").getAsBoolean()))
			return reply("fail", "Please select an order type.");
		JsonArray changes = new JsonArray(), lines = new JsonArray(), offers = new JsonArray();
		double gross = 0, lineDiscount = 0;
		int earned = 0, cashPoints = num(q.get("redeempoints")), spent = cashPoints;
		for (JsonElement e : JsonParser.parseString(str(q.get("cart")).isEmpty() ? "[]" : q.get("cart")).getAsJsonArray()) {
			JsonObject line = e.getAsJsonObject();
			int id = line.get("orderitemId").getAsInt(), qty = line.get("qty").getAsInt();
			boolean offerLine = line.has("isOffer") && line.get("isOffer").getAsInt() == 1;
			if (qty < 1)
				return reply("fail", "Please enter quantity");
			List<JsonObject> rows = lineRows(id, offerLine, loc);
			JsonArray found = new JsonArray();
			boolean priced = check(line, rows, found);
			if (offerLine && found.size() > 0)
				return reply("fail", "The offer on " + line.get("itemname").getAsString() + " has changed. Please add it to your order again.");
			changes.addAll(found);
			if (!priced)
				continue;
			JsonObject item = item(id, true), base = find(rows, line.getAsJsonObject("price").get("typeid").getAsInt());
			double unit = base.get("price").getAsDouble();
			JsonArray toppings = new JsonArray(), options = new JsonArray();
			for (JsonElement t : arr(line, "ToppingsList")) {
				JsonObject row = find(rows, t.getAsJsonObject().get("typeid").getAsInt());
				unit += row.get("price").getAsDouble();
				toppings.add(o("typeid", row.get("typeid"), "type", row.get("type"), "price", row.get("price"), "parameterId", 0, "labelText", ""));
			}
			for (JsonElement t : arr(line, "OptionList")) {
				JsonObject row = find(rows, t.getAsJsonObject().get("typeid").getAsInt());
				unit += row.get("price").getAsDouble();
				options.add(o("typeid", row.get("typeid"), "type", row.get("type"), "price", row.get("price"), "parameterId", row.get("parameterId"),
						"labelText", row.get("labelText"), "isMultiselect", row.get("isMultiselect")));
			}
			double discount = offerLine ? 0 : customDiscount(loc, id, base.get("typeid").getAsInt(), qty);
			gross += unit * qty;
			lineDiscount += discount;
			earned += offerLine ? 0 : item.get("rewardpoints").getAsInt() * qty;
			lines.add(o("orderitemId", id, "itemname", item.get("menuItemName"), "qty", qty,
					"price", o("price", base.get("price"), "typeid", base.get("typeid"), "type", base.get("type"), "customeOfferDiscount", discount),
					"imageurl", image("item" + id), "thumbimgurl", image("item" + id + "-thumb"), "description", item.get("description"),
					"isOffer", offerLine ? 1 : 0, "OrderItemType", 1, "totalprice", money(unit), "subtotal", money(unit * qty - discount),
					"ToppingsList", toppings, "OptionList", options));
		}
		if (changes.contains(JsonNull.INSTANCE))
			return reply("changewhole", "The menu has changed.");
		if (changes.size() > 0)
			return reply("change", changes);
		for (JsonElement e : JsonParser.parseString(str(q.get("offers")).isEmpty() ? "[]" : q.get("offers")).getAsJsonArray()) {
			JsonObject offer = offer(e.getAsJsonObject().get("offerId").getAsInt(), loc);
			int qty = e.getAsJsonObject().has("qty") ? e.getAsJsonObject().get("qty").getAsInt() : 1;
			if (offer == null || offer.get("offerType").getAsInt() != 2)
				return reply("fail", "That offer is no longer available.");
			spent += offer.get("redeempoint").getAsInt() * qty;
			offers.add(o("offerId", offer.get("offerId"), "offertitle", offer.get("offertitle"), "description", offer.get("description"),
					"redeempoint", offer.get("redeempoint"), "qty", qty));
		}
		if (lines.size() == 0 && offers.size() == 0)
			return reply("fail", "Your order is empty.");
		if (spent > customer.get("totalrewardpoints").getAsInt())
			return reply("fail", "Insufficient reward points.");
		JsonObject special = null;
		for (JsonElement e : arr(data, "specialOffers"))
			if (e.getAsJsonObject().get("specialOfferId").getAsInt() == num(q.get("specialofferid")) && at(e.getAsJsonObject(), loc))
				special = e.getAsJsonObject();
		if (special == null && num(q.get("specialofferid")) > 0)
			return reply("fail", "That special offer is no longer available.");
		gross = money(gross);
		double charge = 0;
		JsonObject address = null;
		if (delivery) {
			address = address(customer.get("customerId").getAsInt(), q);
			if (address == null)
				return reply("fail", "Please select a delivery address.");
			if (gross < dbl(location.get("minorder").getAsString()))
				return reply("fail", "The minimum order for delivery is " + currency(dbl(location.get("minorder").getAsString())) + ".");
			double miles = address.get("latitude").getAsDouble() == 0 && address.get("longitude").getAsDouble() == 0 ? 0
					: meters(new double[] {dbl(location.get("latitude").getAsString()), dbl(location.get("longitude").getAsString())},
							new double[] {address.get("latitude").getAsDouble(), address.get("longitude").getAsDouble()}) / 1609.344;
			charge = -1;
			for (JsonElement e : arr(location, "deliverycharges")) {
				JsonObject band = e.getAsJsonObject();
				double toMiles = dbl(band.get("tomiles").getAsString()), toAmount = dbl(band.get("toamount").getAsString());
				if (charge < 0 && miles >= dbl(band.get("frommiles").getAsString()) && (toMiles == 0 || miles < toMiles)
						&& gross >= dbl(band.get("fromamount").getAsString()) && (toAmount == 0 || gross < toAmount))
					charge = dbl(band.get("charges").getAsString());
			}
			if (charge < 0)
				return reply("fail", "Delivery is not available for this address.");
		}
		double discount = lineDiscount + (restaurant.get("rewardvalue").getAsInt() > 0 ? (double) cashPoints / restaurant.get("rewardvalue").getAsInt() : 0);
		if (firstOrder(customer.get("customerId").getAsInt()))
			discount += (gross - lineDiscount) * restaurant.get("firstorderdiscount").getAsDouble() / 100;
		discount = money(Math.min(discount, gross));
		long ready;
		try {
			ready = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US).parse(str(q.get("ordertime"))).getTime();
		} catch (java.text.ParseException e) {
			ready = System.currentTimeMillis() + 60000L * location.get("ordersubmittime").getAsInt();
		}
		int id = 1001 + orders.size();
		addPoints(customer, earned - spent);
		JsonObject order = o("orderId", id, "orderNo", "96-" + id, "orderdate", date(new Date()), "ordertype", type, "locationId", loc,
				"totalamount", gross, "discount", discount, "redeempoints", cashPoints, "deliveryCharges", charge,
				"billamount", money(gross - discount + charge), "rewardpoints", earned, "customerId", customer.get("customerId"),
				"paymenttype", str(q.get("paymenttype")), "paymentstatus", "cash".equals(q.get("paymenttype")) ? "cash" : "unpaid",
				"orderstatus", "Pending", "spent", spent, "readyat", ready, "lines", lines, "offers", offers, "address", address,
				"specialOffer", special == null ? "" : o("specialOfferId", special.get("specialOfferId"), "specialOfferTitle", special.get("title"),
						"specialOfferDescription", special.get("description")).toString());
		orders.add(order);
		return reply("success", o("orderid", id, "orderno", order.get("orderNo"), "orderdate", order.get("orderdate"), "ordertype", type,
				"subtotal", gross, "discount", discount, "deliverycharge", charge, "total", order.get("billamount"), "rewardpoints", earned,
				"totalrewardpoints", customer.get("totalrewardpoints"), "merchantid", data.get("merchantId")));
	}

	/** The price rows a cart line is priced from: the item's at this location, with the offer price for an offer
	 * item; none when the item (or its offer) is gone. */
	private static List<JsonObject> lineRows(int id, boolean offerLine, int loc) {
		JsonObject item = item(id, true), offer = null;
		for (JsonElement e : arr(data, "menuOffers"))
			if (e.getAsJsonObject().get("menuitemId").getAsInt() == id && at(e.getAsJsonObject(), loc))
				offer = e.getAsJsonObject();
		List<JsonObject> rows = new ArrayList<JsonObject>();
		if (item != null && (!offerLine || offer != null))
			for (JsonObject row : rows(item, loc)) {
				if (offerLine && row.get("istoppings").getAsInt() == 0 && row.get("labelText").getAsString().isEmpty())
					row.addProperty("price", money(row.get("price").getAsDouble() * (100 - offer.get("percent").getAsDouble()) / 100));
				rows.add(row);
			}
		return rows;
	}

	/** Adds to changes the line's item when it is gone (isactive false) and each of its price rows that differs from
	 * the menu (isanychange, with the menu's row), as orderActivity's "Change" update reads them; a size, topping or
	 * option that is gone adds null. False when the line cannot be priced. */
	private static boolean check(JsonObject line, List<JsonObject> rows, JsonArray changes) {
		int id = line.get("orderitemId").getAsInt();
		if (rows.isEmpty()) {
			changes.add(o("orderitemId", id, "itemname", line.get("itemname"), "isactive", false, "isanychange", false, "price", new JsonObject()));
			return false;
		}
		List<JsonObject> parts = new ArrayList<JsonObject>();
		parts.add(line.getAsJsonObject("price"));
		for (JsonElement e : arr(line, "ToppingsList"))
			parts.add(e.getAsJsonObject());
		for (JsonElement e : arr(line, "OptionList"))
			parts.add(e.getAsJsonObject());
		for (JsonObject part : parts) {
			JsonObject row = find(rows, part.get("typeid").getAsInt());
			if (row == null) {
				changes.add(JsonNull.INSTANCE);
				return false;
			}
			if (Math.abs(row.get("price").getAsDouble() - part.get("price").getAsDouble()) > 0.005)
				changes.add(o("orderitemId", id, "itemname", line.get("itemname"), "isactive", true, "isanychange", true,
						"price", o("price", row.get("price"), "type", row.get("type"), "typeid", row.get("typeid"),
								"istoppings", row.get("istoppings"), "locationId", row.get("locationId"))));
		}
		return true;
	}

	private static JsonObject orderInfo(int orderId) {
		JsonObject order = order(orderId);
		if (order == null)
			return reply("fail", "Order not found.");
		int loc = order.get("locationId").getAsInt();
		JsonArray items = new JsonArray(), offers = new JsonArray();
		for (JsonElement e : arr(order, "lines")) {
			JsonObject line = e.getAsJsonObject().deepCopy();
			JsonArray changes = new JsonArray();
			line.addProperty("isactive", check(line, lineRows(line.get("orderitemId").getAsInt(), line.get("isOffer").getAsInt() == 1, loc), changes));
			line.addProperty("isanychange", changes.size() > 0 && changes.get(0).isJsonObject() && changes.get(0).getAsJsonObject().get("isanychange").getAsBoolean());
			for (String key : new String[] {"redeempoints", "discount", "deliveryCharges"})
				line.add(key, order.get(key));
			items.add(line);
		}
		for (JsonElement e : arr(order, "offers")) {
			JsonObject offer = e.getAsJsonObject().deepCopy();
			offer.addProperty("isactive", offer(offer.get("offerId").getAsInt(), loc) != null);
			offers.add(offer);
		}
		return reply("success", o("orderedItems", items, "orderedOffers", offers, "specialOffer", order.get("specialOffer")));
	}

	private static boolean firstOrder(int customerId) {
		for (JsonObject order : orders)
			if (order.get("customerId").getAsInt() == customerId && !status(order).equals("Cancelled"))
				return false;
		return true;
	}

	/** The delivery address an order names: a saved one by its id, or a new one, which is saved (without coordinates). */
	private static JsonObject address(int customerId, Map<String, String> q) {
		if (!addresses.containsKey(customerId))
			addresses.put(customerId, new JsonArray());
		JsonArray list = addresses.get(customerId);
		int id = num(q.get("deliveryaddressid"));
		for (JsonElement e : list)
			if (id > 0 && e.getAsJsonObject().get("deliveryaddressId").getAsInt() == id)
				return e.getAsJsonObject();
		if (str(q.get("address1")).isEmpty() || str(q.get("city")).isEmpty())
			return null;
		JsonObject customer = customers.get(customerId);
		JsonObject address = o("deliveryaddressId", list.size() + 1, "address1", str(q.get("address1")), "address2", str(q.get("address2")),
				"landmark", str(q.get("landmark")), "city", str(q.get("city")), "zipcode", str(q.get("zipcode")),
				"contactno", customer.get("phone"), "contactname", customer.get("firstname"), "latitude", 0, "longitude", 0);
		list.add(address);
		return address;
	}

	private static double customDiscount(int loc, int menuitemId, int typeid, int qty) {
		double discount = 0;
		for (JsonElement e : arr(data, "customOffers")) {
			JsonObject offer = e.getAsJsonObject();
			if (at(offer, loc) && offer.get("menuitemId").getAsInt() == menuitemId && offer.get("typeid").getAsInt() == typeid)
				discount += offer.get("discount").getAsDouble() * (qty / offer.get("minqty").getAsInt());
		}
		return money(discount);
	}

	private static JsonObject customOffers(JsonObject cart) {
		JsonArray out = new JsonArray();
		for (JsonElement e : arr(cart, "CustomeOfferMenuItem")) {
			JsonObject line = e.getAsJsonObject();
			double discount = customDiscount(cart.get("locationId").getAsInt(), line.get("menuitemId").getAsInt(),
					line.get("subparameterid").getAsInt(), line.get("qty").getAsInt());
			if (discount > 0)
				out.add(o("menuitemId", line.get("menuitemId"), "subparameterid", line.get("subparameterid"), "offerDiscount", discount));
		}
		return reply("success", out);
	}

	/** A paid order stays paid; a failed payment cancels an unpaid order and takes back its points. */
	private static JsonObject payment(JsonObject info) {
		JsonObject order = order(num(info.get("orderId").getAsString()));
		if (order == null)
			return reply("fail", "Order not found.");
		if ("success".equalsIgnoreCase(info.get("paymentstatus").getAsString())) {
			order.addProperty("paymentstatus", "paid");
			order.add("transactionID", info.get("transactionID"));
		} else if (order.get("paymentstatus").getAsString().equals("unpaid") && !status(order).equals("Cancelled")) {
			order.addProperty("orderstatus", "Cancelled");
			addPoints(customers.get(order.get("customerId").getAsInt()), order.get("spent").getAsInt() - order.get("rewardpoints").getAsInt());
		}
		return reply("success", "Payment detail saved.");
	}

	/** The PayPal page: billing here always answers unpaid. */
	private static String payPal(int orderId) {
		JsonObject order = order(orderId);
		String text = order == null ? "Order not found." : "Order #" + order.get("orderNo").getAsString() + ", "
				+ currency(order.get("billamount").getAsDouble()) + ": the payment was not completed and the order has not been paid.";
		return "<html><body><h2>PayPal</h2><p>" + text + "</p><p><a href=\"http://restaurant-api.example/paypal.aspx?vieworder=" + orderId
				+ "\">View order</a> <a href=\"http://restaurant-api.example/paypal.aspx?back=ok\">Back to the menu</a></p></body></html>";
	}

	private static JsonObject order(int orderId) {
		for (JsonObject order : orders)
			if (order.get("orderId").getAsInt() == orderId)
				return order;
		return null;
	}

	/** Pending until the location's order time (plus the takeaway extra time) has passed, then Completed. */
	private static String status(JsonObject order) {
		String status = order.get("orderstatus").getAsString();
		return status.equals("Pending") && System.currentTimeMillis() > order.get("readyat").getAsLong() ? "Completed" : status;
	}

	// ---- restaurantapi.asmx (JSON POST, answered inside {"d": "<json text>"})

	private static JsonObject versionCheck(String appVersion) {
		JsonObject app = data.getAsJsonObject("app");
		boolean approved = app.get("approved").getAsBoolean();
		String[] latest = app.get("version").getAsString().split("\\."), current = appVersion.split("\\.");
		int newer = 0;
		for (int n = 0; newer == 0 && n < Math.max(latest.length, current.length); n++)
			newer = Integer.compare(n < latest.length ? num(latest[n]) : 0, n < current.length ? num(current[n]) : 0);
		boolean update = approved && newer > 0;
		// "success" means a newer version is out; the app then offers the update.
		return reply(update ? "success" : "fail", o("isappApproved", approved ? "1" : "0",
				"lastapiupdateddate", data.getAsJsonObject("restaurant").get("updateddate"),
				"Message", update ? app.get("updateMessage").getAsString() : "You are using the latest version.",
				"Url", update ? app.get("updateUrl").getAsString() : "", "MaintenanceMsg", approved ? "" : app.get("maintenance").getAsString()));
	}

	private static JsonObject addTestimonial(JsonObject info) {
		if (str(info.get("name").getAsString()).isEmpty() || str(info.get("comment").getAsString()).isEmpty())
			return reply("fail", "Please enter your name and comment.");
		JsonArray list = new JsonArray();
		list.add(o("name", info.get("name"), "comment", info.get("comment"), "creationdate", date(new Date())));
		list.addAll(testimonials);
		testimonials = list;
		return reply("success", "Thank you for your testimonial.");
	}

	// ---- Google's directions, stood in for by a straight line in three steps

	private static JsonObject directions(String origin, String destination) {
		// Only "lat,lng" text is read here. An address or place name, which Google would geocode,
		// fails to parse and gives INVALID_REQUEST with no routes in this stub.
		double[] a = latLng(origin), b = latLng(destination);
		if (a == null || b == null)
			return o("status", "INVALID_REQUEST", "routes", new JsonArray());
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]), dLng = Math.toRadians(b[1] - a[1]), meters = meters(a, b);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(dLng) * Math.cos(la2),
				Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dLng)));
		String heading = new String[] {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"}
				// The bearing is rounded to the nearest of eight 45-degree compass points, for
				// example 100 degrees gives 100 / 45 = 2.2, rounded to 2, "east". Every step names
				// that one heading, where Google's steps name turns and roads.
				[(int) Math.round((bearing + 360) % 360 / 45) % 8];
		String[] texts = {"Head <b>" + heading + "</b>", "Continue <b>" + heading + "</b>", "Arrive at your destination"};
		double[] parts = {0.2, 0.7, 0.1};
		JsonArray steps = new JsonArray();
		double done = 0;
		for (int n = 0; n < 3; n++) {
			// travel_mode is always DRIVING here, whatever mode the request names; Google answers
			// walking, bicycling or transit routes when asked.
			steps.add(o("html_instructions", texts[n], "distance", distance(meters * parts[n]), "duration", duration(meters * parts[n]),
					"start_location", point(a, b, done), "end_location", point(a, b, done + parts[n]), "travel_mode", "DRIVING"));
			done += parts[n];
		}
		JsonObject leg = o("distance", distance(meters), "duration", duration(meters), "start_location", point(a, b, 0),
				"end_location", point(a, b, 1), "steps", steps);
		JsonArray legs = new JsonArray(), routes = new JsonArray();
		legs.add(leg);
		routes.add(o("summary", "Direct route", "legs", legs));
		return o("status", "OK", "routes", routes);
	}

	private static double meters(double[] a, double[] b) {
		double la1 = Math.toRadians(a[0]), la2 = Math.toRadians(b[0]);
		return 6371000 * 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2)));
	}

	private static double[] latLng(String text) {
		try {
			String[] v = text.split(",");
			return new double[] {Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim())};
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject point(double[] a, double[] b, double f) {
		return o("lat", a[0] + (b[0] - a[0]) * f, "lng", a[1] + (b[1] - a[1]) * f);
	}

	private static JsonObject distance(double meters) {
		// The text is always in miles with one decimal, where Google uses the units parameter or
		// else the units of the origin's country. For example, 16093 m gives "10.0 mi", with value
		// 16093.
		return o("text", String.format(Locale.US, "%.1f mi", meters / 1609.344), "value", Math.round(meters));
	}

	/** At 25 mph. */
	private static JsonObject duration(double meters) {
		// Google bases durations on its road data, but this stub uses a fixed speed. For example,
		// 16093.44 m is 10 mi, and 10 / 25 * 60 gives 24, so the text is "24 mins" and the value
		// is 1440 s. Any distance gives at least 1 min.
		long minutes = Math.max(1, Math.round(meters / 1609.344 / 25 * 60));
		String text = (minutes >= 60 ? minutes / 60 + (minutes >= 120 ? " hours " : " hour ") : "") + minutes % 60 + (minutes % 60 == 1 ? " min" : " mins");
		return o("text", text, "value", minutes * 60);
	}

	/** A plain one-colour PNG for every image URL the synced rows point at; small for status icons. */
	private static byte[] png(String name) throws IOException {
		if (!IMAGES.containsKey(name)) {
			boolean icon = name.startsWith("status-");
			BufferedImage image = new BufferedImage(icon ? 40 : 320, icon ? 40 : 240, BufferedImage.TYPE_INT_RGB);
			int rgb = java.awt.Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
			for (int x = 0; x < image.getWidth(); x++)
				for (int y = 0; y < image.getHeight(); y++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(image, "png", bytes);
			IMAGES.put(name, bytes.toByteArray());
		}
		return IMAGES.get(name);
	}

	// ---- helpers

	private static JsonObject item(int id, boolean activeOnly) {
		for (JsonElement e : arr(data, "items"))
			if (e.getAsJsonObject().get("menuitemId").getAsInt() == id && (!activeOnly || active(e.getAsJsonObject())))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean active(JsonObject item) {
		return !item.has("active") || item.get("active").getAsBoolean();
	}

	/** An active location. */
	private static JsonObject location(int id) {
		for (JsonElement e : arr(data, "locations"))
			if (e.getAsJsonObject().get("locationId").getAsInt() == id && e.getAsJsonObject().get("islocationactive").getAsInt() == 1)
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject offer(int id, int loc) {
		for (JsonElement e : arr(data, "offers"))
			if (e.getAsJsonObject().get("offerId").getAsInt() == id && at(e.getAsJsonObject(), loc))
				return e.getAsJsonObject();
		return null;
	}

	private static boolean at(JsonObject offer, int loc) {
		for (JsonElement e : arr(offer, "locations"))
			if (e.getAsInt() == loc)
				return true;
		return false;
	}

	private static JsonObject find(List<JsonObject> rows, int typeid) {
		for (JsonObject row : rows)
			if (row.get("typeid").getAsInt() == typeid)
				return row;
		return null;
	}

	/** A customer by phone number (digits compared) or email address. */
	private static JsonObject customer(String username) {
		String name = str(username), digits = name.replaceAll("\\D", "");
		for (JsonObject c : customers.values())
			if (!name.isEmpty() && (name.equalsIgnoreCase(c.get("emailid").getAsString())
					|| !digits.isEmpty() && digits.equals(c.get("phone").getAsString().replaceAll("\\D", ""))))
				return c;
		return null;
	}

	private static void addPoints(JsonObject customer, int points) {
		customer.addProperty("totalrewardpoints", customer.get("totalrewardpoints").getAsInt() + points);
	}

	private static String image(String name) {
		return "http://api.example/images/" + name + ".png";
	}

	private static String date(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	private static String currency(double amount) {
		return data.getAsJsonObject("restaurant").get("currencysymbol").getAsString() + String.format(Locale.US, "%.2f", amount);
	}

	private static double money(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static JsonObject reply(String status, Object result) {
		return o("status", status, "result", result);
	}

	private static JsonObject d(JsonObject inner) {
		return o("d", inner.toString());
	}

	private static JsonObject o(Object... keysAndValues) {
		JsonObject o = new JsonObject();
		for (int n = 0; n < keysAndValues.length; n += 2)
			o.add((String) keysAndValues[n], GSON.toJsonTree(keysAndValues[n + 1]));
		return o;
	}

	private static JsonArray arr(JsonObject o, String key) {
		return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
	}

	private static String str(String s) {
		return s == null ? "" : s.trim();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(str(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(str(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").toLowerCase(Locale.US), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}
}
