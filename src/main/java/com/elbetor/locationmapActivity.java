/*
 * Shows one stored location on a map inside a WebView, with an optional driving route and a
 * turn-by-turn step list. onCreate shows cm, then on a short delay calls BindLocation, which reads
 * the location record from the database and the user's saved coordinates from preferences. It
 * builds an HTML page for the Google Maps JavaScript API and asks the Directions web service for
 * the route steps. setBackApiResponse turns the answer into table rows, or falls back to
 * setDefaultLoc, which shows a marker-only map. Shared fields (objLoc, isStepFound,
 * isZoomMapVisible, strRequest) carry state between these steps, the zoom popup and the
 * WebViewClient callbacks.
 */
package com.elbetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.JSONParser;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Steps;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class locationmapActivity extends commonActivity {
	/**
	 * Typeface applied to the location labels, buttons and step rows; loaded once in onCreate, so
	 * it is null before then.
	 */
	Typeface font = null;
	/**
	 * Id of the location being shown: 0 when the intent has no extras, then replaced by the
	 * record's own LocationId once BindLocation finds it.
	 */
	int currLocation = 0;
	int nextid = 0;
	int previd = 0;
	globalfunction objGlob = new globalfunction(this);
	customLoaderDialog cm = new customLoaderDialog(this);
	/**
	 * Set to "M" after a map page loads and to "S" after step HTML loads; onPageFinished only logs
	 * it.
	 */
	String strflg = "";
	/**
	 * Display size filled at the end of onCreate; showPopup reads it to make the zoom popup cover
	 * the whole screen.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	ProgressDialog mProgressDialog;
	/**
	 * JSON keys that parseJsonData walks: routes, then legs, then steps, then each step's distance
	 * and its text.
	 */
	String ROUTES = "routes";
	String LEGS = "legs";
	String STEPS = "steps";
	String DISTANCE = "distance";
	String DISTANCE_TXT = "text";

	JSONObject json;
	ArrayList<Steps> stepList;
	/**
	 * Screen position of the zoom button, refreshed on every window focus change and passed to
	 * showPopup.
	 */
	Point p;
	/**
	 * Becomes true only when a Directions response has at least one step; showPopup then draws the
	 * route instead of a lone marker.
	 */
	boolean isStepFound;
	/**
	 * The "restapp" preferences that hold the user's current location as JSON with loclat and
	 * loclng keys.
	 */
	private SharedPreferences prefs;
	Databasehelper dbHelper;
	String url = "";

	/**
	 * Tag for the pending HTTP request, so setBackApiResponse parses only the response it expects.
	 */
	String strRequest = "";
	/**
	 * Location record loaded by BindLocation; setDefaultLoc and showPopup read its coordinates and
	 * address later.
	 */
	clsLocation objLoc = null;
	/**
	 * True while the full-screen popup map is open. The shared myWebClient checks it so the
	 * popup's page load does not reset the main screen's panels.
	 */
	boolean isZoomMapVisible = false;
	
	/**
	 * Rebuilding the footer when coming back to this screen refreshes the cart total, which the
	 * order screen may have changed.
	 */
	protected void onRestart() {
		super.onRestart();
		Footer();
	}

	/**
	 * Has the public void(View) shape that a layout's onClick attribute needs.
	 */
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		cm.hide();
		v.getId();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Custom exception handler
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.locationmaplayout);
		// Records this screen's name in the "currentActivity" preferences.
		PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity",
				MODE_PRIVATE), "locationmapActivity");
		stepList = new ArrayList<Steps>();
		prefs = getSharedPreferences("restapp", MODE_PRIVATE);
		dbHelper = new Databasehelper(this);

		font = Utils.AvenirNextLTPro_DemiCn(locationmapActivity.this);
		
		final Button btnGetDirection = (Button) findViewById(R.id.btnGetDirection);
		// Kept disabled until myWebClient.onPageFinished enables it, so the panels cannot be
		// toggled before the map page has loaded.
		btnGetDirection.setEnabled(false);
		btnGetDirection.setTypeface(font);
		
		try {				
			// getString throws JSONException when a key is absent, so the direction button is
			// hidden unless the saved location has both loclat and loclng.
			JSONObject jobj = PrefUtils.getCurrentLocation(prefs);
			if (jobj != null) {
				try {
					jobj.getString("loclat");
					jobj.getString("loclng");
				}catch (JSONException e) {
					e.printStackTrace();
					btnGetDirection.setVisibility(View.INVISIBLE);
				}
			} else {
				btnGetDirection.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			btnGetDirection.setVisibility(View.INVISIBLE);
		}
		
		// Bundle.getInt returns 0 for a missing "locid" key, so currLocation stays 0 in that case
		// as well.
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			currLocation = b.getInt("locid");
		}
		Log.d("System out", "currLocation: " + currLocation);

		cm.show();
		// BindLocation runs on the main thread 100 ms after onCreate returns, after cm.show has
		// been called. cm.hide follows once binding is done.
		final Handler handler = new Handler(getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				BindLocation(currLocation);
				cm.hide();
			}
		}, 100);

		Footer();

		Button btnZoom = (Button) findViewById(R.id.btnZoom);
		btnZoom.setTypeface(font);

		btnZoom.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				globalfunction.ButtonClickEffect(v);
				if (globalfunction.isOnline()) {
					// Needs a connection because the popup page loads the Maps script from the
					// network.
					showPopup(locationmapActivity.this, p);
				} else {
					cm.showAlert("Internet connection is not available.");
				}
			}
		});

		// Filled here, before any click can reach showPopup, which sizes the popup from these
		// values.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stores the zoom button's on-screen position each time focus changes, because a view's
		// screen location is only valid after layout.
		int[] location = new int[2];
		Button button = (Button) findViewById(R.id.btnZoom);
		button.getLocationOnScreen(location);
		p = new Point();
		p.x = location[0];
		p.y = location[1];
	}

	/**
	 * Shows the cart total read from the database in local currency format, and wires the back
	 * button and the two order controls. It re-attaches these listeners on every call.
	 */
	public void Footer() {
		float totalAmt = 0;
		totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this));
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}

		});
		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}

		});
		btnShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}

		});
	}

	/**
	 * Opens the order screen with request code 100, sliding the new screen in from the right.
	 */
	private void orderEvent() {
		Intent myIntent = new Intent(locationmapActivity.this,
				orderActivity.class);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Closes this screen with the reverse slide of orderEvent.
	 */
	private void backEvent() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key goes through backEvent so it gets the same slide animation as the on-screen
		// back button. Every key, back or not, returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return false;
	}

	/** Escapes text for use inside a double-quoted JavaScript string. */
	private static String escapeJsString(String text) {
		// Backslashes are escaped first so the backslashes added by the later replacements are not
		// doubled. For example a"b becomes a\"b. U+2028 and U+2029 are escaped too because
		// JavaScript string literals treat them as line breaks.
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\r", "\\r").replace("\n", "\\n")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/** Formats an address as HTML-encoded text for the map info window. */
	private static String toInfoWindowHtml(String address) {
		// Newlines become commas before HTML encoding, so "A\nB" turns into "A,B". Callers then
		// pass the result through escapeJsString, because it is placed inside a double-quoted
		// string in the page script.
		return TextUtils.htmlEncode(Utils.unescape(address).replaceAll("\\n", ","));
	}

	/**
	 * Fills the header from the location record and, when online, loads either a marker map or a
	 * driving-route map, depending on whether the user's own coordinates are known. It then
	 * requests the step list and wires the Map/Steps toggle. Nothing on screen changes if no
	 * record matches the id.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void BindLocation(final int position) {
		final TextView txtLocationTitle = (TextView) findViewById(R.id.txtLocationTitle);
		txtLocationTitle.setTypeface(font);

		final TextView txtLocationAddress = (TextView) findViewById(R.id.txtLocationAddress);
		txtLocationAddress.setTypeface(font);

		final TextView txtLocationCity = (TextView) findViewById(R.id.txtLocationCity);
		txtLocationCity.setTypeface(font);

		final TextView txtLocationState = (TextView) findViewById(R.id.txtLocationState);
		txtLocationState.setTypeface(font);

		final TextView txtLocationCountry = (TextView) findViewById(R.id.txtLocationCountry);
		txtLocationCountry.setTypeface(font);
		// The returned record becomes the shared objLoc used later by setDefaultLoc and showPopup.
		objLoc = dbHelper.RetriveLocationsById(position);
		if (objLoc != null) {
			currLocation = objLoc.LocationId;
			Log.v("Location", "value: " + objLoc.Location_name);

			// Empty title or address leaves whatever text the layout already holds.
			if (!"".equals(objLoc.Location_name)) {
				txtLocationTitle.setText(objLoc.Location_name);
			}
			if (!"".equals(objLoc.Address)) {
				txtLocationAddress.setText(
						Utils.unescape(objLoc.Address).replace("\n", " "));
			}

			// Only title and address are shown; city, state and country are always hidden.
			txtLocationCity.setVisibility(View.GONE);
			txtLocationState.setVisibility(View.GONE);
			txtLocationCountry.setVisibility(View.GONE);
			 
			final Button layBtnGetDirection = (Button) findViewById(R.id.btnGetDirection);
			if (globalfunction.isOnline()) {
				String sourceLati = "";
				String sourceLang = "";
				// sourceLati and sourceLang stay empty when no location is saved or a key is
				// missing, which selects the marker-only page below.
				JSONObject jobj = PrefUtils.getCurrentLocation(prefs);
				if (jobj != null) {
					try {
						sourceLati = jobj.getString("loclat").toString();
						sourceLang = jobj.getString("loclng").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				String stringWithFormat = "";
				final WebView view1 = (WebView) findViewById(R.id.webView1);
				String destLati = objLoc.Latitude;
				String destLang = objLoc.Longitude;
				String strAddress = "";

				// The address is HTML-encoded and then JS-escaped because it lands inside
				// infowindow.setContent("...") in the page script.
				strAddress = strAddress
						+ escapeJsString(toInfoWindowHtml(objLoc.Address));

				// Without a source latitude no route can be drawn, so the direction button is
				// removed and a marker with a clickable address window is shown.
				if (sourceLati.length() == 0) {
					layBtnGetDirection.setVisibility(View.GONE);
					// Coordinates are pasted in as raw JavaScript numbers, so destination strings
					// "12.5" and "77.6" produce new google.maps.LatLng(12.5,77.6).
					stringWithFormat = "<html> "
							+ "<head> "
							+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
							+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
							+ "<script type=\"text/javascript\"> "
							+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
							+ "var directionsService = new google.maps.DirectionsService(); "
							+ "function initialize() { var latlng = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
							+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
							+ "var marker = new google.maps.Marker({position: latlng,map:map}); "
							+ "directionsDisplay.setMap(map); marker.setMap(map); "
							+ "var infowindow = new google.maps.InfoWindow(); "
							+ "google.maps.event.addListener(marker, 'click', function() { "
							+ "infowindow.setContent(\""
							+ strAddress
							+ "\"); "
							+ "infowindow.open(map, this); "
							+ "});"
							+ "} "
							+ "</script> "
							+ "<style> * { padding:0; margin:0; } </style> "
							+ "</head> "
							+ "<body onload=\"initialize()\">"
							+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
							+ "</body> " + "</html>";
				} else {
					layBtnGetDirection.setVisibility(View.VISIBLE);
					// Route page: initialize sets up the map and calls calcRoute, which asks the
					// Directions service for a DRIVING route from the saved position to the
					// destination. The route is drawn only if the status is OK.
					stringWithFormat = "<html> "
							+ "<head> "
							+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
							+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
							+ "<script type=\"text/javascript\"> "
							+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
							+ "var directionsService = new google.maps.DirectionsService(); "
							+ "function initialize() { var latlng = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
							+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
							+ "directionsDisplay.setMap(map); "
							+ "calcRoute(); "
							+ "} "
							
							+ "function calcRoute() { "
							+ "var start = new google.maps.LatLng("
							+ sourceLati
							+ ","
							+ sourceLang
							+ "); "
							+ "var end = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var request = { "
							+ "origin:start, "
							+ "destination:end, "
							+ "travelMode: google.maps.DirectionsTravelMode.DRIVING "
							+ "}; "
							+ "directionsService.route(request, "
							+ "function(result, status) { "
							+ "if (status == google.maps.DirectionsStatus.OK) { "
							+ "directionsDisplay.setDirections(result); " + "} "
							+ "}); " + "} "

							+ "</script> "
							+ "<style> * { padding:0; margin:0; } </style> "
							+ "</head> "
							+ "<body onload=\"initialize()\">"
							+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
							+ "</body> " + "</html>";
				}
				final WebView webview = (WebView) findViewById(R.id.webView1);
				// Clears the cache, history, form data and current view before each load, so no
				// earlier map page shows through.
				webview.clearCache(false);
				webview.clearHistory();
				webview.clearFormData();
				webview.clearView();
				webview.setWebViewClient(new myWebClient());
				webview.getSettings().setJavaScriptEnabled(true);
				// A null base URL loads the page from the string itself. The Maps script is
				// fetched from its absolute https address.
				webview.loadDataWithBaseURL(null, stringWithFormat, "text/html",
						"UTF-8", null);
				
				// Called in both branches; with no saved position the origin part of the request
				// is just ",".
				RequestStepList(sourceLati, sourceLang, destLati, destLang);
				strflg = "M";
				// The button's text selects the panel: text containing "Map" slides rel2 out and
				// rel1 in and relabels the button "Steps"; otherwise the reverse happens and the
				// label becomes "Map".
				layBtnGetDirection.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View v) {
						globalfunction.ButtonClickEffect(v);
						if (layBtnGetDirection.getText().toString()
								.contains("Map")) {
							layBtnGetDirection.setText("Steps");
							RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
							RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
							slideUp(rel2);
							rel1.setVisibility(View.VISIBLE);
							slideDown(rel1);
						} else {
							layBtnGetDirection.setText("Map");
							RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
							RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
							rel2.setVisibility(View.VISIBLE);
							slideDown(rel2);
							slideUp(rel1);
						}
					}
				});
			} else {
				// Offline, the whole map area and the direction button are removed instead of
				// loading a page that needs the network.
				RelativeLayout relMain  = (RelativeLayout) findViewById(R.id.relMain);
				relMain.setVisibility(View.GONE);
				layBtnGetDirection.setVisibility(View.GONE);
				}  
			 
		}
	}
	
	/**
	 * Retrieve the Steps list(StepAPI) from getting source & destination position. 
	 * @param slat Source latitude. 
	 * @param slng Source longitude. 
	 * @param dlat Destination latitude. 
	 * @param dlng Destination longitude.
	 */
	private void RequestStepList(String slat, String slng, String dlat,String dlng) 
	{
		// Builds the Directions web service URL by plain text replacement: "%d" becomes the
		// template, then "%d1" and "%d2" are filled. Source "1.5","2.5" gives origin=1.5,2.5.
		// "%d1" is replaced before "%d2", and each placeholder occurs once in the template.
		String stepApi = "%d";
		stepApi = stepApi
				.replace("%d",
						"https://maps.googleapis.com/maps/api/directions/json?origin=%d1&destination=%d2&sensor=false");
		stepApi = stepApi.replace("%d1", slat + "," + slng);
		stepApi = stepApi.replace("%d2", dlat + "," + dlng);

		// setBackApiResponse acts only on results arriving while this tag is set.
		strRequest = "stepApi";
		Log.d("System out", "stepApi:req: " + stepApi);
		HttpHelper httpHelper = new HttpHelper(this, "Loading..", null);
		// Sends the GET through HttpHelper with the "Loading.." text.
		httpHelper.execute("GET", stepApi);
	}

	/**
	 * Parses the Directions JSON and adds one table row per step of the first leg of the first
	 * route. A status that is not OK, an empty routes array or any exception falls back to
	 * setDefaultLoc. Empty legs or steps add no rows and call nothing else.
	 */
	@Override
	public void setBackApiResponse(String strResult) {
		Log.d("System out", "stepApi:res: " + strResult);

		if (strRequest.equalsIgnoreCase("stepApi")) {
			try {
				JSONObject jobjResult = new JSONObject(strResult);
				// contains is used rather than equals, so any status text holding "OK" passes.
				if (jobjResult.get("status").toString().contains("OK")) {
					JSONArray jArrRoute = jobjResult.getJSONArray("routes");
					if (jArrRoute.length() > 0) {
						JSONObject jLegs = jArrRoute.getJSONObject(0);
						if (jLegs != null) {
							JSONArray jArrlegs = jLegs.getJSONArray("legs");
							if (jArrlegs.length() > 0) {
								JSONObject jSteps = jArrlegs.getJSONObject(0);
								if (jSteps != null) {
									JSONArray jArrSteps = jSteps
											.getJSONArray("steps");

									if (jArrSteps.length() > 0) {
										// Set before the rows are built, so it stays true even if
										// a later step throws partway through the loop.
										isStepFound = true;
										for (int i = 0; i < jArrSteps.length(); i++) {
											JSONObject jObjStep = jArrSteps
													.getJSONObject(i);

											// getString on a nested object returns its JSON text,
											// which is parsed back into an object to reach its
											// "text" field.
											String strduration = jObjStep
													.getString("duration");
											String strdistance = jObjStep
													.getString("distance");
											JSONObject jduration = new JSONObject(
													strduration);
											JSONObject jdistance = new JSONObject(
													strdistance);

											LayoutInflater mInflater = (LayoutInflater) getSystemService(
													Activity.LAYOUT_INFLATER_SERVICE);
											View v = mInflater.inflate(
													R.layout.step_list_layout,
													null);

											TextView instruction_txt = (TextView) v
													.findViewById(R.id.instruction_txt);
											instruction_txt.setTypeface(font);
											TextView distance_txt = (TextView) v
													.findViewById(R.id.distance_txt);
											distance_txt.setTypeface(font);

											instruction_txt
													.setText(Html
															.fromHtml(jObjStep
																	.getString("html_instructions")));

											// Row text is distance then duration in brackets, for
											// example "0.3 km (1 min)".
											distance_txt
													.setText(jdistance
															.getString("text")
															+ " ("
															+ jduration
																	.getString("text")
															+ ")");

											// Each inflated step view goes in its own
											// non-clickable row, tagged with its step index and
											// given a 10-pixel bottom margin.
											TableRow tr = new TableRow(this);
											tr.addView(v);
											tr.setTag(i);
											tr.setClickable(false);

											TableRow.LayoutParams lp = new TableRow.LayoutParams(
													TableRow.LayoutParams.MATCH_PARENT,
													TableRow.LayoutParams.WRAP_CONTENT);
											lp.setMargins(0, 0, 0, 10);
											tr.setLayoutParams(lp);

											// Rows are appended and the table is not cleared here,
											// so a second response adds to the rows already
											// present.
											TableLayout table = (TableLayout) findViewById(R.id.tblStep);
											table.addView(tr);

										}
									}

								}
							}
						}
					} else {
						// No route came back, so the route page loaded by BindLocation is replaced
						// with a marker-only map.
						setDefaultLoc();
					}
				} else {
					setDefaultLoc();

				}
			} catch (Exception e) {
				// Malformed JSON or a missing key also ends in the marker-only map.
				e.printStackTrace();
				setDefaultLoc();
			}
		}
	}
	
	/**
	 * Shows the location with a marker only, hiding the direction button,
	 * when no route could be retrieved.
	 */
	private void setDefaultLoc() {
		Log.d("System out", "setDetaulLoc.....");
		final Button layBtnGetDirection = (Button) findViewById(R.id.btnGetDirection);
		if (globalfunction.isOnline()) {
			JSONObject jobj = PrefUtils.getCurrentLocation(prefs);
			if (jobj != null) {
				try {
					jobj.getString("loclat");
					jobj.getString("loclng");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			String stringWithFormat = "";
			final WebView view1 = (WebView) findViewById(R.id.webView1);
			String destLati = objLoc.Latitude;
			String destLang = objLoc.Longitude;
			String strAddress = "";
			strAddress = strAddress
					+ escapeJsString(toInfoWindowHtml(objLoc.Address));

			 
			Log.d("System out", "destLati: "+destLati);
			Log.d("System out", "destLang: "+destLang);
			Log.d("System out", "strAddress: "+strAddress);
			// No route exists, so the Map/Steps toggle is removed.
			layBtnGetDirection.setVisibility(View.GONE);

			// Same marker page as the no-source branch of BindLocation, with the address shown in
			// an info window when the marker is tapped.
			stringWithFormat = "<html> "
					+ "<head> "
					+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
					+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
					+ "<script type=\"text/javascript\"> "
					+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
					+ "var directionsService = new google.maps.DirectionsService(); "
					+ "function initialize() { var latlng = new google.maps.LatLng("
					+ destLati
					+ ","
					+ destLang
					+ "); "
					+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
					+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
					+ "var marker = new google.maps.Marker({position: latlng,map:map}); "
					+ "directionsDisplay.setMap(map); marker.setMap(map); "
					+ "var infowindow = new google.maps.InfoWindow(); "
					+ "google.maps.event.addListener(marker, 'click', function() { "
					+ "infowindow.setContent(\"" + strAddress + "\"); "
					+ "infowindow.open(map, this); " + "});" + "} "
					+ "</script> "
					+ "<style> * { padding:0; margin:0; } </style> "
					+ "</head> " + "<body onload=\"initialize()\">"
					+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
					+ "</body> " + "</html>";
			
			Log.i("System out", "stringWithFormat:"+stringWithFormat);
					

			final WebView webview = (WebView) findViewById(R.id.webView1);
			webview.clearCache(false);
			webview.clearHistory();
			webview.clearFormData();
			webview.clearView();
			webview.setWebViewClient(new myWebClient());
			webview.getSettings().setJavaScriptEnabled(true);
			// Replaces whatever page BindLocation loaded earlier, since this runs after that route
			// request has failed.
			webview.loadDataWithBaseURL(null, stringWithFormat, "text/html",
					"UTF-8", null);
			strflg = "M";
			// Same Map/Steps toggle as in BindLocation; the button is hidden here, so it only
			// matters if something makes it visible again.
			layBtnGetDirection.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					globalfunction.ButtonClickEffect(v);
					if (layBtnGetDirection.getText().toString()
							.contains("Map")) {
						layBtnGetDirection.setText("Steps");
						RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
						RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
						slideUp(rel2);
						rel1.setVisibility(View.VISIBLE);
						slideDown(rel1);
					} else {
						layBtnGetDirection.setText("Map");
						RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
						RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
						rel2.setVisibility(View.VISIBLE);
						slideDown(rel2);
						slideUp(rel1);
						 
					}
				}
			});

			
		}
 
	}
	
	/**
	 * Slides the view from one own-height above its place down to its place in 500 ms, keeping the
	 * final position.
	 */
	private void slideDown(View view) {
		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
		slide.setDuration(500); // duration in millisecond.
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		view.startAnimation(slide);
	}

	/**
	 * Slides the view up by its own height in 500 ms, then hides it. The view has to be made
	 * visible again before slideDown can show it.
	 */
	private void slideUp(View view) {

		TranslateAnimation slide = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
		slide.setDuration(500); // duration in millisecond.
		slide.setFillAfter(true);
		slide.setFillEnabled(true);
		view.startAnimation(slide);

		final View v = view;
		// The Runnable runs when the slide ends. Clearing the animation first drops the filled end
		// state, so GONE takes effect.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Hide the view once the slide has finished
				v.clearAnimation();
				v.setVisibility(View.GONE);
			}
		}, slide.getDuration());
	}
	    
	
	/**
	 * Opens a full-screen popup with its own WebView map and a close button. A route is drawn only
	 * when steps were found and a saved position exists; otherwise the popup shows the marker
	 * page. The p argument is not used for placement.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showPopup(final Activity context, Point p) {
		// Set before the page loads so the shared myWebClient leaves the main screen's panels
		// alone when this page finishes.
		isZoomMapVisible = true;
		// Popup size equals the display size that onCreate read into metrics.
		int popupWidth = metrics.widthPixels;
		int popupHeight = metrics.heightPixels;
		 

		// Inflate the map popup layout
		LinearLayout viewGroup = (LinearLayout) context
				.findViewById(R.id.popup);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.mappopup, viewGroup);
		

		WebView webview = (WebView) layout.findViewById(R.id.webView4);
		if (globalfunction.isOnline()) {

			String sourceLati = "";
			String sourceLang = "";
			JSONObject jobj = PrefUtils.getCurrentLocation(prefs);
			if (jobj != null) {
				try {
					sourceLati = jobj.getString("loclat").toString();
					sourceLang = jobj.getString("loclng").toString();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
			String stringWithFormat = "";
			final WebView view1= (WebView) findViewById(R.id.webView1);
			String destLati = objLoc.Latitude;
			String destLang = objLoc.Longitude;
			String strAddress = "";
			strAddress = strAddress + escapeJsString(toInfoWindowHtml(objLoc.Address));
			// Requires both a successful step list and a saved source, so a failed route request
			// never yields an empty route map here.
			if (isStepFound) {
				if(sourceLati.length() == 0) {
					stringWithFormat = "<html> "
							+ "<head> "
							+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
							+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
							+ "<script type=\"text/javascript\"> "
							+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
							+ "var directionsService = new google.maps.DirectionsService(); "
							+ "function initialize() { var latlng = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
							+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
							+ "var marker = new google.maps.Marker({position: latlng,map:map}); "
							+ "directionsDisplay.setMap(map); marker.setMap(map); "
							+ "var infowindow = new google.maps.InfoWindow(); "
							+ "google.maps.event.addListener(marker, 'click', function() { "
							+ "infowindow.setContent(\""
							+ strAddress
							+ "\"); "
							+ "infowindow.open(map, this); "
							+ "});"
							+ "} "
							+ "</script> "
							+ "<style> * { padding:0; margin:0; } </style> "
							+ "</head> "
							+ "<body onload=\"initialize()\">"
							+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
							+ "</body> " + "</html>";
				} else {
					stringWithFormat = "<html> "
							+ "<head> "
							+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
							+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
							+ "<script type=\"text/javascript\"> "
							+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
							+ "var directionsService = new google.maps.DirectionsService(); "
							+ "function initialize() { var latlng = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
							+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
							+ "directionsDisplay.setMap(map); "
							+ "calcRoute(); "
							+ "} " 
							
							+ "function calcRoute() { "
							+ "var start = new google.maps.LatLng("
							+ sourceLati
							+ ","
							+ sourceLang
							+ "); "
							+ "var end = new google.maps.LatLng("
							+ destLati
							+ ","
							+ destLang
							+ "); "
							+ "var request = { "
							+ "origin:start, "
							+ "destination:end, "
							+ "travelMode: google.maps.DirectionsTravelMode.DRIVING "
							+ "}; "
							+ "directionsService.route(request, "
							+ "function(result, status) { "
							+ "if (status == google.maps.DirectionsStatus.OK) { "
							+ "directionsDisplay.setDirections(result); " + "} "
							+ "}); " + "} "

							+ "</script> "
							+ "<style> * { padding:0; margin:0; } </style> "
							+ "</head> "
							+ "<body onload=\"initialize()\">"
							+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
							+ "</body> " + "</html>";
				}
			} else {
				stringWithFormat = "<html> "
						+ "<head> "
						+ "<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"> "
						+ "<script type=\"text/javascript\" src=\"https://maps.google.com/maps/api/js?sensor=true\"></script> "
						+ "<script type=\"text/javascript\"> "
						+ "var directionsDisplay = new google.maps.DirectionsRenderer(); "
						+ "var directionsService = new google.maps.DirectionsService(); "
						+ "function initialize() { var latlng = new google.maps.LatLng("
						+ destLati
						+ ","
						+ destLang
						+ "); "
						+ "var myOptions = { zoom: 17, streetViewControl: false, center: latlng, mapTypeId: google.maps.MapTypeId.ROADMAP }; "
						+ "var map = new google.maps.Map(document.getElementById(\"map_canvas\"), myOptions); "
						+ "var marker = new google.maps.Marker({position: latlng,map:map}); "
						+ "directionsDisplay.setMap(map); marker.setMap(map); "
						+ "var infowindow = new google.maps.InfoWindow(); "
						+ "google.maps.event.addListener(marker, 'click', function() { "
						+ "infowindow.setContent(\"" + strAddress + "\"); "
						+ "infowindow.open(map, this); " 
						+ "});" 
						+ "} " 
						+ "</script> "
						+ "<style> * { padding:0; margin:0; } </style> " 
						+ "</head> "
						+ "<body onload=\"initialize()\">"
						+ " <div id=\"map_canvas\" style=\"width:100%; height:100%\"> "
						+ "</body> " + "</html>";
				
			}
			// Offline, this block is skipped and the popup still opens with an empty WebView.
			webview.clearCache(false);
			webview.clearHistory();
			webview.clearFormData();
			webview.clearView();
			webview.setWebViewClient(new myWebClient());
			webview.getSettings().setJavaScriptEnabled(true);
			webview.loadDataWithBaseURL(null, stringWithFormat, "text/html",
					"UTF-8", null);
			strflg = "M";
			
		}

		// Creating the PopupWindow
		final PopupWindow popup = new PopupWindow(context);
		popup.setContentView(layout);
		popup.setWidth(popupWidth);
		popup.setHeight(popupHeight);
		// Focusable lets the popup receive touch and key input ahead of the activity.
		popup.setFocusable(true);

		// Zero offsets with NO_GRAVITY put the popup's top-left at the screen's top-left.
		int OFFSET_X = 0;
		int OFFSET_Y = 0;

		// Clear the default translucent background
		popup.setBackgroundDrawable(new BitmapDrawable());


		// Displaying the popup at the top-left corner, + offsets.
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, OFFSET_X, OFFSET_Y);

		final ImageButton close = (ImageButton) layout
				.findViewById(R.id.btnClose);
		// Closing through this button is the only place isZoomMapVisible goes back to false.
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(final View v) {
				isZoomMapVisible = false;
				globalfunction.ButtonClickEffect(v);
				popup.dismiss();
			}
		});

	}

	/**
	 * Client for the main map and the popup map: it calls cm.show when a load starts and cm.hide
	 * when it finishes or fails. It blocks in-page navigation.
	 */
	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			cm.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			// Returning true stops the WebView from following any link the map page opens.
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			// While the popup is open, its page load must not re-enable the button or switch the
			// main panels.
			if (isZoomMapVisible) {
				Log.d("System out", "Full screen map view visible");
			} else {
				final Button btnGetDirection = (Button) findViewById(R.id.btnGetDirection);
				Log.v("WebView 1", "strflg: " + strflg);
				// Enables the toggle disabled in onCreate, and resets the main screen to rel1
				// shown and rel2 hidden, whatever the toggle had shown before.
				btnGetDirection.setEnabled(true);
				RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
				RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
				rel1.setVisibility(View.VISIBLE);
				rel2.setVisibility(View.GONE);
			}
			cm.hide();
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			cm.hide();
		}
	}

	/**
	 * Calls cm.show and cm.hide around page loads and blocks link navigation, without touching any
	 * layout.
	 */
	public class myWebClientForPopup extends WebViewClient {

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			cm.show();
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			
			cm.hide();
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			cm.hide();
		}
	}

	/**
	 * After step HTML loads, relabels the toggle with the MAP string and slides the step panel
	 * rel2 in while rel1 slides out, as the toggle's else-branch does.
	 */
	public class myWebClientForSteps extends WebViewClient {

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			cm.show();

		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			return true;
		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			final Button btnGetDirection = (Button) findViewById(R.id.btnGetDirection);
			Log.v("SetWebViewClient", "onPageFinished");
			// The label must contain "Map" for the next toggle press to switch back to rel1.
			btnGetDirection.setText(getString(R.string.MAP));
			RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
			RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);
			rel2.setVisibility(View.VISIBLE);
			slideDown(rel2);
			slideUp(rel1);
			cm.hide();
		}

		@Override
		public void onReceivedError(final WebView view, final int errorCode,
				final String description, final String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			cm.hide();
		}
	}

	/**
	 * Loads HTML it receives into webView2 through myWebClientForSteps, which then switches the
	 * screen to the step panel.
	 */
	class MyJavaScriptInterface {

		public void processHTML(final String html) {
			RelativeLayout rel1 = (RelativeLayout) findViewById(R.id.rel1);
			RelativeLayout rel2 = (RelativeLayout) findViewById(R.id.rel2);

			final WebView webView2 = (WebView) findViewById(R.id.webView2);
			webView2.setWebViewClient(new myWebClientForSteps());
			// loadData takes the string itself; the charset in the MIME type makes UTF-8 text
			// render correctly.
			webView2.loadData(html, "text/html; charset=utf-8", "UTF-8");
			strflg = "S";

		}
	}

	/**
	 * Converts the first leg of the first route into Steps objects holding the instruction HTML
	 * and the distance text.
	 */
	public ArrayList<Steps> parseJsonData(final JSONObject JObj) {
		try {
			final ArrayList<Steps> list = new ArrayList<Steps>();
			final JSONObject jobj = JObj.getJSONArray(ROUTES).getJSONObject(0);
			Log.v("JSON OBJ", "Values: " + jobj.toString());
			final JSONObject jo1 = jobj.getJSONArray(LEGS).getJSONObject(0);
			Log.v("JSON LEGS", "Values: " + jo1.toString());
			final JSONArray jArraySteps = jo1.getJSONArray(STEPS);
			for (int i = 0; i < jArraySteps.length(); i++) {
				final Steps steps = new Steps();
				final JSONObject jObjSteps = jArraySteps.getJSONObject(i);
				final String html_instructions = jObjSteps
						.getString("html_instructions");
				final JSONObject jObjDist = jObjSteps.getJSONObject(DISTANCE);
				final String distance_txt = jObjDist.getString(DISTANCE_TXT);

				steps.instruction = html_instructions;
				steps.distance = distance_txt;

				list.add(steps);

			}

			return list;
		} catch (final Exception e) {
			e.printStackTrace();
			// Any failure, including an empty routes or legs array where getJSONObject(0) throws,
			// returns null rather than an empty list.
			return null;
		}
	}

	/**
	 * Fetches a JSON document off the main thread using the URL in params[0], then calls cm.hide
	 * on the main thread.
	 */
	class GetStepsTask extends AsyncTask<String, Void, JSONObject> {
		InputStream is = null;
		JSONObject jObj = null;
		String json = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected JSONObject doInBackground(final String... params) {

			Log.v("Step URL", "url " + params[0]);

			final JSONParser jParser = new JSONParser();

			// get json string from url
			JSONObject json = null;
			try {
				// A URISyntaxException is only printed, and null is passed to onPostExecute.
				json = jParser.getJSONFromUrl(params[0]);
			} catch (final URISyntaxException e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(final JSONObject result) {
			super.onPostExecute(result);
			cm.hide();
		}
	}

	/**
	 * Returns the "loccity" value of the saved location, or null when no location is saved. A
	 * saved location without that key makes getString throw JSONException to the caller.
	 */
	public String getCurrentLocation() throws JSONException {
		String strCurLoc = null;
		final SharedPreferences prefs = getSharedPreferences("restapp",
				MODE_PRIVATE);
		JSONObject locdtls = null;
		locdtls = PrefUtils.getCurrentLocation(prefs);
		if (locdtls != null) {
			strCurLoc = locdtls.getString("loccity");
			Log.v("current City", "City: " + strCurLoc);
		} 
		return strCurLoc;
	}

	/**
	 * Looks the record up again by currLocation into a local variable rather than reading the
	 * objLoc field, and returns its City or null when no record matches.
	 */
	public String getRestLocatoin() {
		String strRest = null;
		clsLocation objLoc = dbHelper.RetriveLocationsById(currLocation);
		if (objLoc != null) {
			Log.v("Rest City", "City: " + objLoc.City);
			strRest = objLoc.City;
		}
		return strRest;
	}

	 
}
