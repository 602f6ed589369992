/*
 * Runs the launch screen: it resets a few preference flags, opens the local database, and then
 * either starts an online check or, when offline, moves on to the next screen. When online, a
 * version request and a location setup run side by side. The version reply leads to one of three
 * outcomes: a maintenance screen, an update prompt, or a comparison of the server's last-update
 * time with the stored restaurant row. A mismatch refills the local catalogue tables through
 * SyncData. The fields dtStart, objDatabase, prefs, cm and dialog carry state between these steps,
 * and every successful path ends in NextPage, which picks the next screen from the login
 * preference.
 */
package com.elbetor;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsCategory;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsLocationTime;
import com.elbetor.utils.clsMenuItem;
import com.elbetor.utils.clsPriceToppings;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.clsStatus;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;
import com.elbetor.utils.webapi;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own Play Services connection and failure callback and as the location listener for
 * the LocationClient built in loadMap. The API response and message-box hooks are overrides of
 * commonActivity methods.
 */
public class MainActivity extends commonActivity implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

	/**
	 * Set true in onCreate and cleared in NextPage just before this screen hands off to the next
	 * one.
	 */
	public static boolean iscomeFromSplaceScreen = true;
	private SharedPreferences prefs;
	commonActivity activity;
	Dialog dialog;
	/**
	 * Shared loader and alert host; nearly every path calls cm.hide() before showing its own
	 * dialog, so only one of its views is visible at a time.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	Databasehelper objDatabase = null;

	private LocationClient locationClient;
	private LocationRequest loactionRequest;
	/**
	 * Filled from the client's last known fix in onConnected; it stays null until then.
	 */
	Location mCurrentLocation;
	LatLng currentLatLng;
	LocationManager locationManager = null;

	/**
	 * userId, locationId and regId are read from preferences in onCreate and sent in the version
	 * request. An empty regId also triggers GCM registration in init.
	 */
	int userId = 0;
	int locationId = 0;
	String regId = "";
	/**
	 * Server timestamp text copied from the version reply; checkDate parses it with the same
	 * pattern it uses for the stored restaurant date.
	 */
	String dtStart = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Route every uncaught exception to the app's own handler
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(MainActivity.this));
		setContentView(R.layout.splashlayout);

		activity = this;
		prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
		// Opens the same "restapp" file as prefs; mode 0 is the numeric value of MODE_PRIVATE.
		SharedPreferences preferences = getSharedPreferences("restapp", 0);
		SharedPreferences.Editor editor = preferences.edit();

		// commit() writes synchronously, so the flag is stored before the rest of startup reads
		// preferences.
		editor.putBoolean("isExit", false);
		editor.commit();

		PrefUtils.setBackFromNaviActivity(prefs, false);
		iscomeFromSplaceScreen = true;
		SharedPreferences pref = getSharedPreferences("currentActivity", MODE_PRIVATE);
		PrefUtils.SaveCurrentActivityName(pref, "MainActivity");
		new globalfunction(MainActivity.this);

		objDatabase = new Databasehelper(MainActivity.this);

		// The preference reads sit after createDatabase inside the try. If it throws IOException,
		// userId and locationId stay 0 and regId stays "", and those defaults go into the version
		// request.
		try {
			objDatabase.createDatabase();
			userId = PrefUtils.getUser(prefs);
			prefs = getSharedPreferences("restapp", Context.MODE_PRIVATE);
			locationId = PrefUtils.getLocation(prefs);

			regId = PrefUtils.getGCMRegisterId(prefs);

		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// When online, the version call and init both start; init is posted 50 ms later, so the
		// location setup runs alongside the pending version response rather than waiting for it.
		if (globalfunction.isOnline()) {
			callVersionApi();

			Handler handler1 = new Handler();
			handler1.postDelayed(new Runnable() {

				@Override
				public void run() {
					init();
				}
			}, 50);

		} else {
			getData();
		}

	}

	/**
	 * Builds the request body by concatenating text. Any exception here, including a JSON parse
	 * failure of that text, is only printed and no request is sent.
	 */
	private void callVersionApi() {
		try {
			String Version_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			String appName = getApplicationContext().getString(R.string.app_name);
			JSONObject objRequest = new JSONObject("{\"appVersion\":\"" + Version_number
					+ "\",\"appType\":\"2\",\"restaurantId\":\"96\", \"customerId\":\"" + userId + "\",\"deviceToken\":\""
					+ regId + "\", \"appName\":\"YOUR_API_KEY\", \"deviceModel\":\""
					+ Build.MODEL + "\", \"locationId\":\"" + locationId + "\", \"deviceName\":\"" + Build.DEVICE
					+ "\"}");
			String ChkVersionURL = "http://api.example/restaurantapi.asmx/CheckAppVersion";
			Log.i("System out", "Request:" + objRequest.toString());

			// The id 148 is the same value setBackApiResponse(String, int) tests for to recognise
			// this reply.
			HttpHelper httpHelper = new HttpHelper(activity, 148, "Loading..", null);
			httpHelper.execute("POST", ChkVersionURL, objRequest.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-checks connectivity after 50 ms: if online it goes to init, otherwise to NextPage. An
	 * exception thrown by init also falls back to NextPage.
	 */
	private void getData() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					if (globalfunction.isOnline()) {

						init();
					} else {
						NextPage();
					}
				} catch (Exception e) {
					e.printStackTrace();
					NextPage();
				}
			}
		}, 50);
	}

	/**
	 * GCM registration runs only when no id was stored. loadMap is called afterwards in every
	 * case, even when starting the registration task throws.
	 */
	private void init() {
		try {

			Log.d("System out", "regID:" + regId);
			if (regId.trim().length() == 0) {
				new RegisterWithGCM(MainActivity.this).execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		loadMap();

	}

	/**
	 * Uses the HttpHelper constructor without an API id. Whether offline or without internet, it
	 * skips straight to NextPage.
	 */
	public void chkUpdate() {
		if (globalfunction.isOnline()) {
			if (globalfunction.chkInternet()) {
				HttpHelper httpHelper = new HttpHelper(MainActivity.this, "Loading..", null);
				String checkForUpdate = "http://api.example/AppRestaurantAPI.aspx?ref=lastapidate&restaurantid=%d";
				// The literal "%d" token is swapped for text, not formatted, so
				// "...restaurantid=%d" becomes "...restaurantid=96".
				checkForUpdate = checkForUpdate.replace("%d", String.valueOf(96));
				httpHelper.execute("GET", checkForUpdate);
			} else {
				NextPage();
			}
		} else {
			NextPage();
		}
	}

	/**
	 * Only the id 148 is handled; other ids fall through silently. Any exception in the outer
	 * block, such as a missing key, goes to NextPage.
	 */
	@Override
	public void setBackApiResponse(String result, int APIID) {
		try {
			if (APIID == 148) {

				String jsonString = result;

				Log.d("System out", "version_chckResponse:" + result);

				JSONObject dJsonObj = new JSONObject(jsonString);
				// The reply nests JSON as text: the "d" value is a string holding another object,
				// and that object's "result" is itself a string holding a third object. Each layer
				// is therefore parsed again with new JSONObject.
				JSONObject jResponse = new JSONObject(dJsonObj.getString("d"));

				// jResult is parsed before status is checked, so a reply without a parseable
				// result takes the outer catch to NextPage, whichever status it has.
				JSONObject jResult = new JSONObject(jResponse.getString("result"));

				// A success status together with approval shows the update dialog, and the date
				// check waits for its Ok button. A non-success status with approval runs checkDate
				// directly. Without approval, both branches open UnderConstruction with the
				// maintenance text and finish this screen.
				if (jResponse.getString("status").equalsIgnoreCase("success")) {
					if (jResult.getString("isappApproved").equalsIgnoreCase("1")) {
						dtStart = jResult.get("lastapiupdateddate").toString();
						versionAvailableDialog(jResult.getString("Message"), jResult.getString("Url"));
					} else {

						Intent intent = new Intent(activity, UnderConstruction.class);
						intent.putExtra("MaintenanceMsg", jResult.getString("MaintenanceMsg"));
						startActivity(intent);
						finish();
					}
				} else {

					// This inner catch covers only the non-success branch. A missing isappApproved
					// or MaintenanceMsg there still ends in NextPage.
					try {
						if (jResult.getString("isappApproved").equalsIgnoreCase("1")) {

							dtStart = jResult.get("lastapiupdateddate").toString();

							checkDate();
						} else {
							Intent intent = new Intent(activity, UnderConstruction.class);
							intent.putExtra("MaintenanceMsg", jResult.getString("MaintenanceMsg"));
							startActivity(intent);
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
						NextPage();

					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();

			NextPage();
		}

	}

	/**
	 * Both timestamps are parsed with the same pattern and default zone, so only their difference
	 * matters. Any mismatch, earlier or later, starts a full download, and so does a missing
	 * restaurant row such as on first run. A parse failure is only printed, and neither the
	 * download nor NextPage starts from here.
	 */
	private void checkDate() {
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

			Date dateserver = format.parse(dtStart);
			long dtserver = dateserver.getTime();

			clsRestaurant objRest = objDatabase.GetRestaurant(96);

			if (objRest != null) {

				Date datelocal = format.parse(objRest.Updateddate);
				long dtlocal = datelocal.getTime();

				if (dtserver != dtlocal) {

					new DownloadFilesTask().execute("");
				} else {
					cm.hide();
					NextPage();
				}
			} else {
				new DownloadFilesTask().execute("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reuses the add-to-cart alert layout and relabels its buttons. btnNo, shown as "Update",
	 * opens the given url, while btnYes, shown as "Ok", continues to checkDate.
	 */
	public void versionAvailableDialog(String msg, final String url) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(MainActivity.this);
		Typeface fontbtn = Utils.AvenirNext(MainActivity.this);

		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.additemtocartalertlayout, null);
		view.setLayoutParams(lp);
		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText(msg);

		Button btnNo = (Button) view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		btnNo.setText("Update");

		Button btnYes = (Button) view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		btnYes.setText("Ok");

		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				try {

					// An unresolvable or missing url throws, and the exception is only printed;
					// the splash stays on screen either way.
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btnYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();
				checkDate();

			}
		});

		cm.showAlert(view);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	/**
	 * Like the versioned handler, it compares a server date with the stored restaurant date, but a
	 * mismatch asks the user through updateMessage instead of downloading at once. Status matching
	 * uses contains, so any status text holding "success" passes.
	 */
	@Override
	public void setBackApiResponse(String strResult) {
		try {

			JSONObject jObjMain = new JSONObject(strResult);
			if (jObjMain.get("status").toString().contains("success")) {
				// This local dtStart shadows the field, so the value read here never reaches
				// checkDate.
				String dtStart = jObjMain.getJSONObject("result").get("updateddate").toString();

				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

				Date dateserver = format.parse(dtStart);
				long dtserver = dateserver.getTime();

				clsRestaurant objRest = objDatabase.GetRestaurant(96);

				if (objRest != null) {

					Date datelocal = format.parse(objRest.Updateddate);
					long dtlocal = datelocal.getTime();

					if (dtserver != dtlocal) {
						updateMessage();
					} else {
						cm.hide();
						NextPage();
					}
				} else {
					updateMessage();
				}

			} else {

				cm.hide();
				cm.showAlert("It appears there is a problem with your request. Please try again.");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Geocoder.getFromLocation blocks on a lookup, which is why onConnected runs this on its own
	 * thread. Only the first match is kept; an empty list saves nothing.
	 */
	void getAddress(LatLng latLng) {
		try {
			Log.i("getAddress", "getAddress");
			Geocoder gcd = new Geocoder(MainActivity.this, Locale.getDefault());
			List<Address> addresses;
			if (gcd != null) {
				addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);

				if (addresses.size() > 0) {
					Address address = addresses.get(0);

					JSONObject locdtls = new JSONObject();
					// org.json's put removes the key when the value is null, so a missing locality
					// leaves loccity out of the saved object.
					locdtls.put("loccity", address.getLocality());
					locdtls.put("loclat", String.valueOf(latLng.latitude));
					locdtls.put("loclng", String.valueOf(latLng.longitude));

					PrefUtils.saveCurrentLocation(prefs, locdtls);
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the update dialog on the UI thread, runs SyncData off it, and hides cm once done. The
	 * String parameter and the Long result carry no data.
	 */
	private class DownloadFilesTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... params) {

			SyncData();

			return null;
		}

		protected void onPreExecute() {

			showUpdateDialog();
		}

		protected void onProgressUpdate(Integer... progress) {

		}

		protected void onPostExecute(Long result) {

			cm.hide();

		}

	}

	/**
	 * btnCancel goes straight on, btnUpdate (the button updateMessage labels with the ok string)
	 * starts the download, and btnOkPopup retries the version request.
	 */
	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		cm.hide();
		if (v.getId() == R.id.btnCancel) {
			NextPage();
		} else if (v.getId() == R.id.btnUpdate) {
			new DownloadFilesTask().execute("");
		} else if (v.getId() == R.id.btnOkPopup) {
			callVersionApi();
		}
	}

	/**
	 * All seven responses are fetched and parsed before any table is touched, so a network or
	 * parse failure in that phase leaves the database unchanged. Each table is then cleared and
	 * refilled only when its own status equals "success" exactly.
	 */
	public void SyncData() {

		webapi objweb = new webapi();
		try {
			String url = "http://api.example/AppRestaurantAPI.aspx?ref=location&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			String s = objweb.executeHttpGet(url);
			Log.d("System out", "location response: " + s);

			JSONObject jObjectLocation = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=category&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			JSONObject jObjectCategory = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=allmenu&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			JSONObject jObjectMenuItem = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=menuitemprice&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			JSONObject jObjectPriceTopping = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=menustatus&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			JSONObject jObjectStatus = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=restaurantinfo&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			Log.d("System out", "restaurant response: " + s);
			JSONObject jObjectRest = new JSONObject(s);

			url = "http://api.example/AppRestaurantAPI.aspx?ref=appmessage&restaurantid=%d";
			url = url.replace("%d", String.valueOf(96));
			s = objweb.executeHttpGet(url);
			JSONObject jObjectMsg = new JSONObject(s);

			// Reading a missing status key throws, which sends the whole sync to the catch and
			// NextPage.
			if (jObjectLocation.get("status").equals("success")) {

				objDatabase.DeleteLocation();
				objDatabase.DeleteLocationTime();

				JSONArray jArray = jObjectLocation.getJSONArray("result");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject objlocation = jArray.getJSONObject(i);

					clsLocation objloc = new clsLocation();
					objloc.LocationId = objlocation.getInt("locationId");
					objloc.Location_name = objlocation.getString("locationName");
					objloc.Address = objlocation.getString("address1");
					objloc.Country = objlocation.getString("countryname");
					objloc.State = objlocation.getString("statename");
					objloc.City = objlocation.getString("cityname");
					objloc.Phone = objlocation.getString("phone");
					objloc.Mobile = objlocation.getString("mobile");
					objloc.Fax = objlocation.getString("fax");
					objloc.Zipcode = objlocation.getString("zipcode");
					objloc.Email = objlocation.getString("email");
					objloc.Latitude = objlocation.getString("latitude");
					objloc.Longitude = objlocation.getString("longitude");
					// bookingtimelimit is always stored as 0; the three optional keys below keep
					// the object's defaults when they are absent.
					objloc.bookingtimelimit = 0;
					objloc.ordersubmittime = objlocation.getInt("ordersubmittime");

					if (objlocation.has("minorder")) {
						objloc.minorder = objlocation.getString("minorder");
					}

					if (objlocation.has("takeawayextratime")) {
						objloc.takeawayextratime = objlocation.getInt("takeawayextratime");
					}

					// The location is active only when the key is present and equal to 1; a
					// missing key or any other number gives 0.
					if (objlocation.has("islocationactive") && objlocation.getInt("islocationactive") == 1)
						objloc.islocationactive = 1;
					else
						objloc.islocationactive = 0;

					objDatabase.InsertLocation(objloc);

					// getString returns the text "null" when the key holds JSON null, so this test
					// skips locations without a time list before getJSONArray would fail on them.
					String strTimeList = objlocation.getString("restaurantTimeList");

					if (strTimeList != null && !strTimeList.equals("null")) {
						JSONArray jArrayRestTime = objlocation.getJSONArray("restaurantTimeList");

						for (int j = 0; j < jArrayRestTime.length(); j++) {
							JSONObject objRestTime = jArrayRestTime.getJSONObject(j);
							clsLocationTime objloctime = new clsLocationTime();
							// Each opening-time row takes the id of its parent location, not a
							// field of the time entry.
							objloctime.LocationId = objlocation.getInt("locationId");
							objloctime.NameDay = objRestTime.getInt("nameday");
							objloctime.OpeningTime = objRestTime.getString("openingtime");
							objloctime.OpeningTimeMeridian = objRestTime.getString("openingtimemeridian");
							objloctime.ClosingTime = objRestTime.getString("closingtime");
							objloctime.ClosingTimeMeridian = objRestTime.getString("closingtimemeridian");
							objloctime.WeekName = objRestTime.getString("weekname");

							objDatabase.InsertLocationTime(objloctime);

						}
						Log.i("Location Time Inserted", "Location Time Inserted");
					}

				}
			}

			if (jObjectCategory.get("status").equals("success")) {
				objDatabase.DeleteCategory();
				JSONArray jArrayCat = jObjectCategory.getJSONArray("result");

				for (int i = 0; i < jArrayCat.length(); i++) {
					JSONObject objjsoncat = jArrayCat.getJSONObject(i);

					clsCategory objcat = new clsCategory();
					// RowId is read from GetCategoryCount() before each insert into the table just
					// cleared.
					objcat.RowId = objDatabase.GetCategoryCount();
					objcat.CategoryId = objjsoncat.getInt("catId");
					objcat.CategoryTitle = objjsoncat.getString("catName");
					objcat.CategoryDescription = objjsoncat.getString("description");
					objcat.CategoryParentId = objjsoncat.getInt("parenId");

					// hasitems equal to 1 marks a category as IsLast; any other value marks it
					// false.
					if (objjsoncat.getInt("hasitems") == 1)
						objcat.IsLast = true;
					else
						objcat.IsLast = false;
					objDatabase.InsertCategory(objcat);
				}
				Log.i("Category Inserted", "Category Inserted");
			}

			if (jObjectMenuItem.get("status").equals("success")) {
				objDatabase.DeleteMenuItem();
				JSONArray jArrayMenuItem = jObjectMenuItem.getJSONArray("result");

				for (int i = 0; i < jArrayMenuItem.length(); i++) {
					JSONObject objjsonitem = jArrayMenuItem.getJSONObject(i);

					clsMenuItem objmenuitem = new clsMenuItem();
					objmenuitem.RowId = objDatabase.GetMenuItemCount();
					objmenuitem.MenuItemId = objjsonitem.getInt("menuitemId");
					objmenuitem.CategoryId = objjsonitem.getInt("catId");
					objmenuitem.Description = objjsonitem.getString("description");
					objmenuitem.ImgURL = objjsonitem.getString("imgurl");
					objmenuitem.MenuItemName = objjsonitem.getString("menuItemName");
					objmenuitem.ThumbimgURL = objjsonitem.getString("thumbimgurl");
					objmenuitem.Totaldislikes = 0;
					objmenuitem.rewardpoints = objjsonitem.getInt("rewardpoints");
					// totallikes arrives as a string; a non-numeric value throws
					// NumberFormatException and aborts the rest of the sync through the outer
					// catch.
					objmenuitem.Totallikes = Integer.parseInt(objjsonitem.getString("totallikes"));
					objDatabase.InsertMenuItem(objmenuitem);

					Log.i("objjsonpricetopping", objjsonitem.toString());

				}
				Log.i("Menu Item Inserted", "Menu Item Inserted");
			}

			if (jObjectPriceTopping.get("status").equals("success")) {
				objDatabase.DeletePriceTopping();
				JSONArray jArrayPriceTopping = jObjectPriceTopping.getJSONArray("result");

				for (int i = 0; i < jArrayPriceTopping.length(); i++) {
					JSONObject objjsonpricetopping = jArrayPriceTopping.getJSONObject(i);

					clsPriceToppings objpricetopping = new clsPriceToppings();
					objpricetopping.rowId = objDatabase.GetPriceTopping();
					objpricetopping.menuitemId = objjsonpricetopping.getInt("menuitemid");

					// The US symbols force a dot as the decimal separator whatever the device
					// locale, so Float.parseFloat can read the result. For example, 5.456 formats
					// to "05.46" and is stored as 5.46f, and 123.4 becomes "123.40".
					DecimalFormat decimalFormat = new DecimalFormat("00.00", new DecimalFormatSymbols(Locale.US));
					objpricetopping.price = Float.parseFloat(decimalFormat.format(objjsonpricetopping
							.getDouble("price")));
					objpricetopping.type = objjsonpricetopping.getString("type");
					objpricetopping.typeid = objjsonpricetopping.getInt("typeid");

					if (objjsonpricetopping.getInt("istoppings") == 1)
						objpricetopping.isToppings = true;
					else
						objpricetopping.isToppings = false;

					objpricetopping.LocationId = objjsonpricetopping.getInt("locationId");
					objpricetopping.isMultiselect = objjsonpricetopping.getBoolean("isMultiselect");
					objpricetopping.isSelectAll = objjsonpricetopping.getBoolean("isSelectAll");
					objpricetopping.labelText = objjsonpricetopping.getString("labelText");
					objpricetopping.parameterId = objjsonpricetopping.getInt("parameterId");
					// selectallmsg is optional, and other missing keys in a topping row throw and
					// end the sync.
					if (objjsonpricetopping.has("selectallmsg")) {
						objpricetopping.selectallmsg = objjsonpricetopping.getString("selectallmsg");
					}
					objDatabase.InsertPriceTopping(objpricetopping);
					Log.i("objjsonpricetopping", objjsonpricetopping.toString());
				}
				Log.i("Price Topping Inserted", "Price Topping Inserted");
			}

			if (jObjectStatus.get("status").equals("success")) {
				objDatabase.DeleteStatus();
				JSONArray jArrayStatus = jObjectStatus.getJSONArray("result");

				for (int i = 0; i < jArrayStatus.length(); i++) {
					JSONObject objjsonstatus = jArrayStatus.getJSONObject(i);

					clsStatus objstatus = new clsStatus();
					objstatus.Title = objjsonstatus.getString("title");
					objstatus.MenuitemId = objjsonstatus.getInt("menuitemId");
					objstatus.Iconurl = objjsonstatus.getString("iconurl");
					objDatabase.InsertStatus(objstatus);
				}
				Log.i("Status Inserted", "Status Inserted");
			}

			if (jObjectMsg.get("status").equals("success")) {
				objDatabase.DeleteMessage();
				JSONArray jArrayMsg = jObjectMsg.getJSONArray("result");

				for (int i = 0; i < jArrayMsg.length(); i++) {
					JSONObject objjsonstatus = jArrayMsg.getJSONObject(i);

					// These rows include the one onConnected looks up with RetriveMessage when the
					// network provider is off.
					clsAlertMessage objmsg = new clsAlertMessage();
					objmsg.MessageId = objjsonstatus.getInt("messageId");
					objmsg.Title = objjsonstatus.getString("name");
					objmsg.Message = objjsonstatus.getString("message");
					objDatabase.InsertMessage(objmsg);
				}
				Log.i("Message Inserted", "Message Inserted");
			}

			// The restaurant row is written last, and its Updateddate is the value checkDate and
			// the single-argument handler compare. An exception in an earlier block leaves the old
			// date in place, so the next launch sees a mismatch again.
			if (jObjectRest.get("status").equals("success")) {
				Log.d("System out", "rest: res: " + jObjectRest.toString());
				objDatabase.DeleteRestaurant();

				JSONObject objjsonstatus = jObjectRest.getJSONObject("result");
				clsRestaurant objrest = new clsRestaurant();
				objrest.RestaurantId = objjsonstatus.getInt("restaurantId");
				objrest.OwnerId = objjsonstatus.getInt("ownerId");
				objrest.RestaurantName = objjsonstatus.getString("restaurantName");
				objrest.Logourl = objjsonstatus.getString("logourl");
				objrest.AboutUs = objjsonstatus.getString("AboutUs");
				objrest.Updateddate = objjsonstatus.getString("updateddate");
				objrest.Currencycode = objjsonstatus.getString("currencycode");
				objrest.Currencysymbol = objjsonstatus.getString("currencysymbol");
				objrest.Hasmultipleprice = objjsonstatus.getBoolean("hasmultipleprice");
				objrest.Iswaiting = objjsonstatus.getBoolean("iswaiting");
				objrest.Isdelivery = objjsonstatus.getBoolean("isdelivery");
				objrest.Istakeaway = objjsonstatus.getBoolean("istakeaway");
				objrest.CultureName = objjsonstatus.getString("cultureName");
				objrest.ISDCode = objjsonstatus.getString("ISDCode");

				objrest.Facebook = objjsonstatus.getString("FacebookURL");
				objrest.Twitter = objjsonstatus.getString("TwitterURL");
				objrest.Linkedin = objjsonstatus.getString("LinkinURL");

				objrest.rewardvalue = objjsonstatus.getInt("rewardvalue");

				// The discount is optional and is narrowed from double to float.
				if (objjsonstatus.has("firstorderdiscount")) {
					objrest.firstorderdiscount = (float) objjsonstatus.getDouble("firstorderdiscount");
				}

				objDatabase.InsertRestaurant(objrest);
				Log.i("Restaurant Inserted", "Restaurant Inserted");
			}

			// Reached after all seven blocks; it runs on the task's worker thread, not the UI
			// thread.
			NextPage();

		} catch (Exception e) {
			e.printStackTrace();
			cm.hide();
			NextPage();

		}

	}

	/**
	 * Dismisses whichever dialog show or showUpdateDialog last stored, ignoring any error. Then it
	 * picks the next screen.
	 */
	public void NextPage() {
		try {
			if (dialog != null)
				dialog.dismiss();
		} catch (Exception e) {
		}
		SharedPreferences loginPref = getSharedPreferences("isLogin", MODE_PRIVATE);
		String isLogin = PrefUtils.getLogin(loginPref);
		iscomeFromSplaceScreen = false;

		// Only the exact text "false" leads to homeactivity; any other stored value leads to
		// navigationActivity. In both cases finish() follows immediately, so the request code 100
		// never comes back to this screen.
		if (isLogin.equals("false")) {

			Intent myIntent = new Intent(MainActivity.this, homeactivity.class);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		} else {

			Intent myIntent = new Intent(MainActivity.this, navigationActivity.class);
			startActivityForResult(myIntent, 100);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			finish();
		}
	}

	/**
	 * Cancel is hidden, so btnUpdate, labelled with the ok string, is the only way on; its click
	 * reaches MessageBoxClick.
	 */
	public void updateMessage() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(MainActivity.this);
		Typeface fontbtn = Utils.AvenirNext(MainActivity.this);

		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.updatemessagelayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText("Menu updates are available.\nWould you like to update?");

		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(fontbtn);
		btnCancel.setVisibility(View.GONE);

		Button btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
		btnUpdate.setText(getResources().getString(R.string.ok));
		btnUpdate.setTypeface(fontbtn);

		cm.showAlert(view);
	}

	/**
	 * Shows cm while the GCM checks run, then hides it.
	 */
	private class RegisterWithGCM extends AsyncTask<Void, Void, Void> {
		Context ctx;

		public RegisterWithGCM(Context ctx) {
			this.ctx = ctx;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				cm.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				cm.hide();
			} catch (Exception e) {
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// checkDevice and checkManifest throw when the device or manifest cannot use GCM;
				// the catch only prints the error.
				GCMRegistrar.checkDevice(ctx);
				GCMRegistrar.checkManifest(ctx);
				// This local regId shadows the field. When the library holds no id, register
				// starts an asynchronous request and nothing is saved here; otherwise the existing
				// id is copied into prefs.
				final String regId = GCMRegistrar.getRegistrationId(ctx);

				if (regId.equals("")) {
					GCMRegistrar.register(ctx, "YOUR_GCM_SENDER_ID");
				} else {
					PrefUtils.SaveGCMRegisterId(prefs, regId);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Non-cancelable full-screen dialog held in the shared dialog field, so NextPage can dismiss
	 * it. With a 1920-pixel-tall display the y offset is 1920 / 2 - 100 = 860.
	 */
	public void showUpdateDialog() {
		if (cm != null) {
			cm.hide();
		}

		if (dialog != null) {
			dialog.dismiss();

		}
		dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(false);
		dialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialogAnimation;
		dialog.setContentView(R.layout.update_dialog);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.x = 100; // x position
		wmlp.y = metrics.heightPixels / 2 - 100; // y position

		// The spoon and fork spin in opposite directions using separate clockwise and
		// anticlockwise animations.
		ImageView imgSpoon = (ImageView) dialog.findViewById(R.id.imgSpoon);
		Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.animloaderclock);
		imgSpoon.startAnimation(animation);

		ImageView imgFork = (ImageView) dialog.findViewById(R.id.imgFork);
		Animation animation1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.animloaderanticlock);
		imgFork.startAnimation(animation1);

		TextView __txtHeader = (TextView) dialog.findViewById(R.id.txtView);
		__txtHeader.setTypeface(Utils.AvenirNextLTPro_Medium(MainActivity.this));

		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same construction as showUpdateDialog but cancelable, with the loader layout and no header
	 * text. Because both use the dialog field, each one dismisses the other's earlier dialog.
	 */
	public void show() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.loader);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.x = 100; // x position
		wmlp.y = metrics.heightPixels / 2 - 100; // y position

		ImageView imgSpoon = (ImageView) dialog.findViewById(R.id.imgSpoon);
		Animation animation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.animloaderclock);
		imgSpoon.startAnimation(animation);

		ImageView imgFork = (ImageView) dialog.findViewById(R.id.imgFork);
		Animation animation1 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.animloaderanticlock);
		imgFork.startAnimation(animation1);

		try {
			if (dialog != null) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Without Play Services it shows the install prompt and never reaches onConnected. Otherwise
	 * it builds a high-accuracy request with a 20000 ms (20 s) interval and connects a client
	 * whose callbacks are this activity.
	 */
	public void loadMap() {
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MainActivity.this);

		if (status != ConnectionResult.SUCCESS) { // Google Play Services are
													// not available
			GetGooglePlayServicePrompt("" + getString(R.string.googleplayservicemsg));

		} else { // Google Play Services are available
			Log.d("System out", "on location...1111111");
			loactionRequest = LocationRequest.create();
			loactionRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			// Set the update interval (in milliseconds)
			loactionRequest.setInterval(20000);
			locationClient = new LocationClient(this, this, this);
			locationClient.connect();

		}
	}

	/**
	 * Styles the two buttons whose ids getEvent dispatches on.
	 */
	public void GetGooglePlayServicePrompt(String msg) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		cm.hide();
		Typeface TypewriterSerialLightRegular = Utils.AvenirNextLTPro_Medium(MainActivity.this);

		Typeface TypewriterSerialBold = Utils.AvenirNext(MainActivity.this);

		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.checkgoogleplayservicelayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(TypewriterSerialLightRegular);
		txtMessage.setLayoutParams(lp);
		txtMessage.setText(msg);

		Button btnPassGPSL = (Button) view.findViewById(R.id.btnPassGPSL);
		btnPassGPSL.setTypeface(TypewriterSerialBold);

		Button btnGetGPSL = (Button) view.findViewById(R.id.btnGetGPSL);
		btnGetGPSL.setTypeface(TypewriterSerialBold);
		cm.showAlert(view);
	}

	public void getEvent(View v) {
		globalfunction.ButtonClickEffect(v);

		// btnPassGPSL only logs. btnGetGPSL opens the Play Services store page through the market
		// scheme and falls back to the web page when no app handles that scheme.
		if (v.getId() == R.id.btnPassGPSL) {
			Log.d("System out", "i m here");
		} else if (v.getId() == R.id.btnGetGPSL) {

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
			}

		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		Log.v("onConnectionFailed", "connection fail");
		// getErrorDialog returns null when Play Services offers no resolution for the code, hence
		// the null check; 9000 is the request code passed along with it.
		Dialog dialog = GooglePlayServicesUtil.getErrorDialog(arg0.getErrorCode(), this, 9000);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		Log.d("System out", "onConnected: location service connected");
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is checked. When it is enabled, the loader stays up until
		// NextPage dismisses it, even when no last location exists and no address is saved.
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Log.d("System out", "in if");
			show();
			mCurrentLocation = locationClient.getLastLocation();
			if (mCurrentLocation != null) {
				Log.d("System out", "onConnected: Location: " + mCurrentLocation.getLatitude() + " : "
						+ mCurrentLocation.getLongitude());
				currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
				final LatLng latLng = currentLatLng;
				// Geocoding blocks, so it runs on a new thread with a final copy of the
				// coordinates.
				new Thread(new Runnable() {
					@Override
					public void run() {
						getAddress(latLng);
					}
				}).start();
			}
		} else {
			Log.d("System out", "in else");

			// Prefers the server-supplied text stored by SyncData and falls back to the fixed
			// wording when no row is found or the stored message is empty.
			clsAlertMessage objAltMsg = objDatabase.RetriveMessage("disable_location_service");
			if (objAltMsg != null) {
				// if objAltMsg retrive successfully
				if (!"".equals(objAltMsg.Message))
					cm.showAlert(objAltMsg.Message);
				else
					cm.showAlert("Please enable your location service from Settings -> Location Manager.");
			} else {
				// if objAltMsg retrive fail
				cm.showAlert("Please enable your location service from Settings -> Location Manager.");
			}
		}
	}

	@Override
	public void onDisconnected() {
		Log.d("System out", "onConnectionFailed: Disconnect");
	}

	@Override
	public void onLocationChanged(Location location) {
		// Builds a LatLng and geocodes it on the callback's own thread, saving the result into
		// prefs through getAddress.
		Log.d("System out", "onLocationChanged: called");
		currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		currentLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
		getAddress(currentLatLng);
	}

	/**
	 * locationClient is still null on the first start, because init runs 50 ms after onCreate, so
	 * loadMap's own connect covers that case. Later starts reconnect here, and onStop disconnects
	 * to match.
	 */
	@Override
	protected void onStart() {
		if (locationClient != null) {
			locationClient.connect();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (locationClient != null) {
			locationClient.disconnect();
		}
		super.onStop();
	}
}
