/*
 * Shows every stored location as one swipeable page with its address, contacts, email and grouped
 * opening hours, and lets the user save the shown location as the current one. onCreate loads the
 * location list from the database, hands it to the inner pager adapter, and then keeps
 * currLocationId, currLocationStr and locationActive in step with the visible page. Those fields
 * are read by the select button, the directions button and the inactive-location popup. The footer
 * shows the cart total and links back to navigation or on to the order screen, finishing this
 * screen on the way.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.MyViewPager;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsLocationTime;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.util.ArrayList;

public class locationActivity extends commonActivity {
	MyViewPager viewPager;
	Databasehelper dbHelper;
	Typeface font = null;
	/**
	 * Set from the "locid" extra in onCreate. The paging and selection logic below reads
	 * currLocationId instead.
	 */
	int currLocation = 0;
	int nextid = 0;
	int previd = 0;

	/**
	 * Together with currLocationStr and locationActive, this describes the page now on screen.
	 * onCreate sets them for page 0, and onPageSelected sets them on every page change.
	 */
	int currLocationId = 0;
	private String currLocationStr = "";

	globalfunction objGlob = new globalfunction(this);
	customLoaderDialog cm = new customLoaderDialog(this);
	ArrayList<clsLocation> ListObjLoc = null;

	/**
	 * Overwritten with the list size on each getCount call by the adapter.
	 */
	int NUM_PAGES = 0;
	int currPage = 1;
	int locid = 0;
	private SharedPreferences prefs;
	/**
	 * 1 when the shown location's islocationactive flag is 1, otherwise 0. It decides whether the
	 * select button saves the location or opens the popup.
	 */
	int locationActive;

	@Override
	protected void onRestart() {
		super.onRestart();

		// Rebuilds the footer when the screen comes back, so the cart total reflects changes made
		// on other screens.
		Footer();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the handler for uncaught exceptions on every thread that has none of its own,
		// not just for this screen.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		setContentView(R.layout.locationlayout);
		PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity",
				Context.MODE_PRIVATE), "locationActivity");
		prefs = getSharedPreferences("restapp",
				Context.MODE_PRIVATE);
		dbHelper = new Databasehelper(this);
		font = Utils.AvenirNextLTPro_DemiCn(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			currLocation = b.getInt("locid");
			locid = b.getInt("locid");
		}

		// Must run before the adapter is built, because the adapter's size initializer and
		// getCount both read ListObjLoc.
		getLocatino();

		viewPager = (MyViewPager) findViewById(R.id.pager);
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);

		// Page count taken once; the page listener uses this snapshot to decide when Next is
		// disabled.
		final int size = adapter.getCount();

		final Button btnPrev = (Button) findViewById(R.id.btnPrev);

		final Button btnNext = (Button) findViewById(R.id.btnNext);
		// The first page is shown at start, so Prev starts disabled. With exactly one page, both
		// arrows are hidden; with none, both are disabled.
		if (size > 0) {
			btnPrev.setEnabled(false);
			btnPrev.setTextAppearance(locationActivity.this, R.style.disableButton);

			if (size == 1) {
				btnNext.setEnabled(false);

				btnNext.setTextAppearance(locationActivity.this, R.style.disableButton);
				btnNext.setVisibility(View.GONE);
				btnPrev.setVisibility(View.GONE);
			}
		} else {
			btnPrev.setEnabled(false);
			btnPrev.setTextAppearance(locationActivity.this, R.style.disableButton);
			btnNext.setEnabled(false);
			btnNext.setTextAppearance(locationActivity.this, R.style.disableButton);
		}
		try {
			btnNext.setTypeface(font);
			btnPrev.setTypeface(font);

		} catch (Exception e) {
			e.printStackTrace();
		}

		final Button btnSelLocation = (Button) findViewById(R.id.btnSelLocation);
		btnSelLocation.setTypeface(font);

		// Each page change copies that location's id, name and active flag into the fields, then
		// enables Prev unless on page 0 and Next unless on the last page. For example, with 3
		// pages and position 2, Prev is enabled and Next is disabled.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				Log.d("System out", "onPageSelected: position: " + position);
				clsLocation objLoc = ListObjLoc.get(position);
				if (objLoc != null) {
					currLocationId = objLoc.LocationId;
					currLocationStr = objLoc.Location_name;

					if (objLoc.islocationactive == 1) {
						locationActive = 1;
					} else {
						locationActive = 0;
					}
					setButtonText(btnSelLocation, objLoc.LocationId);

				} else {
					Log.d("System out", "null......");
				}
				if (position == 0) {
					btnPrev.setEnabled(false);
					btnPrev.setTextAppearance(locationActivity.this, R.style.disableButton);
				} else {
					btnPrev.setEnabled(true);
					btnPrev.setTextAppearance(locationActivity.this, R.style.navigationButton);
				}

				if (position < (size - 1)) {
					btnNext.setEnabled(true);
					btnNext.setTextAppearance(locationActivity.this, R.style.navigationButton);
				} else {
					btnNext.setEnabled(false);
					btnNext.setTextAppearance(locationActivity.this, R.style.disableButton);
				}

				// Reapplied after setTextAppearance, which can reset the typeface set from the
				// style.
				btnNext.setTypeface(font);
				btnPrev.setTypeface(font);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// onPageSelected fires only when the page changes, so page 0's state must be set here by
		// hand. An empty list leaves the fields at their defaults and the button text unset.
		clsLocation objLoc = ListObjLoc.size() > 0 ? ListObjLoc.get(0) : null;
		if (objLoc != null) {
			currLocationId = objLoc.LocationId;
			currLocationStr = objLoc.Location_name;
			locationActive = objLoc.islocationactive == 1 ? 1 : 0;

			Log.d("System out", "onCreate: currLocationId: " + currLocationId);

			setButtonText(btnSelLocation, currLocationId);
		}

		// An active location is saved to prefs as both id and name; setButtonText then reads that
		// id back and disables the button as "Current Location". An inactive location only shows
		// the popup and leaves prefs unchanged.
		btnSelLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);

				if (locationActive == 1) {

					PrefUtils.saveLocation(prefs, currLocationId);
					PrefUtils.saveLocationStr(prefs,
							currLocationStr);
					setButtonText(btnSelLocation, currLocationId);

				} else {
					showPopupForInActiveLocation(currLocationStr);
				}
			}
		});
		Footer();
	}

	/**
	 * Refreshes the cart total and rewires the back, total and shop controls. Both the total text
	 * and the shop image open the order screen.
	 */
	public void Footer() {
		float totalAmt = dbHelper.RetriveCartTotal();

		final TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this));

		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);

		btnBackCat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();

			}
		});

		txtOrderAmt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});

		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});

	}

	/**
	 * Opens the order screen with NO_HISTORY, then finishes this activity. Leaving the order
	 * screen therefore does not return here.
	 */
	private void orderEvent() {

		Intent myIntent = new Intent(this, orderActivity.class);

		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		} catch (Exception e) {
			e.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		// Request code 100 is shared with backEvent and the directions button. No result handler
		// is defined in this class.
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		finish();
	}

	/**
	 * Returns to the navigation screen the same way orderEvent leaves for the order screen, but
	 * with the reverse slide animation.
	 */
	private void backEvent() {
		Intent myIntent = new Intent(getApplicationContext(), navigationActivity.class);

		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		} catch (Exception e) {
			e.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		startActivityForResult(myIntent, 100);

		finish();

		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return false;
	}

	/**
	 * Compares the saved location id with cLoc. A match shows the disabled label "Current
	 * Location"; anything else offers selection. It also refreshes the footer total, so it is
	 * called after each page change and after each save.
	 */
	public void setButtonText(Button btnSelLocation, int cLoc) {
		int selectedLocation = PrefUtils.getLocation(prefs);
		if (selectedLocation == cLoc) {
			btnSelLocation.setText("Current Location");
			btnSelLocation.setEnabled(false);
		} else {
			btnSelLocation.setText("Set as a current location");
			btnSelLocation.setEnabled(true);
		}

		float totalAmt = dbHelper.RetriveCartTotal();
		final TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(font);
	}

	/**
	 * Anything other than "G" gets the red variant.
	 */
	public void setBackground(LinearLayout lay, String color) {
		if (color == "G") {
			lay.setBackgroundResource(R.drawable.bglocation);

		} else {
			// red
			lay.setBackgroundResource(R.drawable.bglocationo);
		}

	}

	/**
	 * Moves the pager one page forward or back, with animation, depending on which arrow's id the
	 * clicked view carries.
	 */
	public void getEvent(View v) {
		if (v.getId() == R.id.btnNext) {

			globalfunction.ButtonClickEffect(v);
			Log.d("System out", "next: viewPager.getCurrentItem(): "
					+ viewPager.getCurrentItem());
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

		}
		if (v.getId() == R.id.btnPrev) {
			globalfunction.ButtonClickEffect(v);
			Log.d("System out", "pre:viewPager.getCurrentItem(): "
					+ viewPager.getCurrentItem());
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);

		}

	}

	private void getLocatino() {

		ListObjLoc = dbHelper.RetriveAllLocations();
		// RetriveAllLocations gives null for an empty table; the screen then shows no page.
		if (ListObjLoc == null)
			ListObjLoc = new ArrayList<clsLocation>();

	}

	/**
	 * locId is an index into ListObjLoc, not a LocationId; the LocationId is read from that entry.
	 * With no time rows at all, the whole timing block (the parent RelativeLayout) is hidden.
	 */
	private void getTime(int locId, LinearLayout layTime) {

		clsLocation objLoc = ListObjLoc.get(locId);
		ArrayList<clsLocationTime> listLocTimeA = dbHelper
				.RetriveLocationTime(objLoc.LocationId);

		ArrayList<String> timelist = new ArrayList<String>();
		ArrayList<String> samelist = new ArrayList<String>();

		if (listLocTimeA != null) {

			// Days run 0 to 6, matching getDay (0 is Mon). For each day, all its open–close spans
			// are joined with "<Br/> ", and "SP" marks where a space will go.
			for (int d = 0; d < 7; d++) {
				// collect all opening/closing times of the same day

				String daylist = "";
				for (int i = 0; i < listLocTimeA.size(); i++) {
					clsLocationTime objA = listLocTimeA.get(i);

					if (objA.NameDay == d) {
						if (daylist != "") {
							daylist += "<Br/> " + objA.OpeningTime + "SP"
									+ objA.OpeningTimeMeridian + "-"
									+ objA.ClosingTime + "SP"
									+ objA.ClosingTimeMeridian;
						} else {
							daylist += objA.OpeningTime + "SP"
									+ objA.OpeningTimeMeridian + "-"
									+ objA.ClosingTime + "SP"
									+ objA.ClosingTimeMeridian;
						}
					}
				}

				// Days whose span strings are identical share one slot. timelist holds each
				// distinct string, and the matching samelist entry holds its day numbers joined
				// with "-". For example, if Mon–Wed are "9SPAM-5SPPM" and the rest differ, slot 0
				// becomes "0-1-2". Days with no rows produce "", which is grouped like any other
				// string.
				if (timelist.size() > 0) {

					if (!timelist.contains(daylist)) {
						samelist.add(String.valueOf(d));
						timelist.add(daylist);
					} else {

						int inx = timelist.indexOf(daylist);
						samelist.set(inx, samelist.get(inx) + "-"
								+ String.valueOf(d));
					}
				} else {
					samelist.add(String.valueOf(d));
					timelist.add(daylist);
				}

			}

			for (int k = 0; k < samelist.size(); k++) {

				TextView txtD = new TextView(this);
				TextView txtT = new TextView(this);

				String objDay = samelist.get(k).toString();

				// name with day
				String[] strSplit = objDay.split("-");

				// Each day is compared with the group's first day plus its offset. A run that
				// matches collapses into a range, and a break appends the run's last day, then the
				// new day after a comma. Tracing "0-1-2-4": Mon; 1 and 2 match, so flg is set; 4
				// breaks the run, giving "Mon-Wed" and then "Mon-Wed, Fri".
				int prevId = -1;
				boolean flg = false;
				for (int l = 0; l < strSplit.length; l++) {
					if (prevId == -1) {
						txtD.setText(String.valueOf(getDay(Integer
								.parseInt(strSplit[l]))));
						prevId = Integer.parseInt(strSplit[l]);

					} else {
						if (prevId + l != Integer.parseInt(strSplit[l])) {
							if (flg) {
								txtD.setText(txtD.getText()
										+ "-"
										+ getDay(Integer.parseInt(strSplit[l - 1])));
								flg = false;
							}

							txtD.setText(txtD.getText()
									+ ", "
									+ getDay(Integer.parseInt(strSplit[l])));
						} else {
							flg = true;
						}
					}
				}
				// Closes a range that runs to the group's last day. For example, "4-5-6" becomes
				// "Fri-Sun".
				if (flg) {
					txtD.setText(txtD
							.getText()
							+ "-"
							+ getDay(Integer
									.parseInt(strSplit[strSplit.length - 1])));
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = 10;
				lp.rightMargin = 10;
				lp.topMargin = 5;
				txtT.setLayoutParams(lp);
				txtD.setLayoutParams(lp);

				txtT.setTextAppearance(this, R.style.timeTextOrg);
				txtD.setTextAppearance(this, R.style.dayText);

				txtT.setTypeface(font, Typeface.NORMAL);
				txtD.setTypeface(font, Typeface.NORMAL);

				// "SP" becomes a space and "<Br/>" becomes a line break, so "9SPAM-5SPPM" displays
				// as "9 AM-5 PM".
				txtT.setText(Html.fromHtml(timelist.get(k).toString().replaceAll(
						"SP", " ")));

				// Groups whose time text is empty are not added. This drops the group of days with
				// no rows.
				if (txtT.getText().toString().trim().length() > 0) {
					layTime.addView(txtD);
					layTime.addView(txtT);
				}
			}

		} else {
			try {
				RelativeLayout relTiming = (RelativeLayout) layTime.getParent();
				relTiming.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps 0–6 to "Mon" through "Sun". Any other value gives an empty string.
	 */
	public String getDay(int day) {
		String dVal = "";

		dVal = day == 0 ? "Mon" : day == 1 ? "Tue" : day == 2
				? "Wed"
				: day == 3 ? "Thu" : day == 4 ? "Fri" : day == 5
						? "Sat"
						: day == 6 ? "Sun" : "";

		return dVal;
	}

	/**
	 * Builds one page per ListObjLoc entry at the given position. Pages are removed again in
	 * destroyItem, and a page is matched to its view by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		int size = ListObjLoc.size();

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			boolean colorFlag = false;

			Log.d("System out", "instantiateItem: position: " + position);

			View currview = getLayoutInflater().inflate(R.layout.locationpage,
					null);

			try {
				final Button btnGetDirection = (Button) currview
						.findViewById(R.id.btnGetDirection);

				btnGetDirection.setVisibility(View.VISIBLE);

				// Passes currLocationId, the id of the page the activity last selected, rather
				// than an id taken from this page's own position. Without a connection, an alert
				// is shown instead.
				btnGetDirection.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						globalfunction.ButtonClickEffect(v);

						if (globalfunction.isOnline()) {
							Intent myIntent = new Intent(locationActivity.this,
									locationmapActivity.class);
							Bundle extras = new Bundle();
							extras.putInt("locid", currLocationId);

							myIntent.putExtras(extras);

							startActivityForResult(myIntent, 100);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else {

							cm.showAlert("Internet connection is not available.");
						}

					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

			final TextView txtLocationTitle = (TextView) currview
					.findViewById(R.id.txtLocationTitle);
			txtLocationTitle.setTypeface(font);

			final TextView txtLocationAddress = (TextView) currview
					.findViewById(R.id.txtLocationAddress);
			txtLocationAddress.setTypeface(font);

			final TextView txtLocationCity = (TextView) currview
					.findViewById(R.id.txtLocationCity);
			txtLocationCity.setTypeface(font);

			final TextView txtLocationState = (TextView) currview
					.findViewById(R.id.txtLocationState);
			txtLocationState.setTypeface(font);

			final TextView txtLocationCountry = (TextView) currview
					.findViewById(R.id.txtLocationCountry);
			txtLocationCountry.setTypeface(font);

			TextView txtPhone = (TextView) currview.findViewById(R.id.txtPhone);
			txtPhone.setTypeface(font);

			TextView txtMobile = (TextView) currview
					.findViewById(R.id.txtMobile);
			txtMobile.setTypeface(font);

			TextView txtEmail = (TextView) currview.findViewById(R.id.txtEmail);
			txtEmail.setTypeface(font);

			TextView txtLocationZip = (TextView) currview
					.findViewById(R.id.txtLocationZip);
			txtLocationZip.setTypeface(font);

			LinearLayout layTime = (LinearLayout) currview
					.findViewById(R.id.layTime);

			clsLocation objLoc = ListObjLoc.get(position);
			txtLocationZip.setText(objLoc.Zipcode);

			if (objLoc != null) {
				// Only non-empty address parts are written. Address text is unescaped and has its
				// newlines turned into spaces so it shows as one line.
				txtLocationTitle.setVisibility(View.GONE);
				if (!"".equals(objLoc.Address)) {
					txtLocationAddress.setText(Utils.unescape(objLoc.Address)
							.replace("\n", " "));
				}
				if (!"".equals(objLoc.City)) {
					txtLocationCity.setText(objLoc.City);
					txtLocationCity.setVisibility(View.VISIBLE);
				}
				if (!"".equals(objLoc.State)) {
					txtLocationState.setText(objLoc.State);
					txtLocationState.setVisibility(View.VISIBLE);
				}
				if (!"".equals(objLoc.Country)) {
					txtLocationCountry.setText(objLoc.Country);
					txtLocationCountry.setVisibility(View.VISIBLE);
				}

				// The grandparent layout wraps the whole phone row. With both numbers, both are
				// shown; with one, it goes into txtPhone and txtMobile is hidden; with neither,
				// the row is removed.
				RelativeLayout objrelphone = (RelativeLayout) txtPhone
						.getParent().getParent();

				if (objLoc.Phone.trim().length() > 0
						&& objLoc.Mobile.trim().length() > 0) {
					txtPhone.setText(objLoc.Phone);
					txtMobile.setText(objLoc.Mobile);

				} else if (objLoc.Phone.trim().length() > 0
						&& objLoc.Mobile.trim().length() == 0) {
					txtPhone.setText(objLoc.Phone);
					txtMobile.setVisibility(View.INVISIBLE);

				} else if (objLoc.Phone.trim().length() == 0
						&& objLoc.Mobile.trim().length() > 0) {
					txtPhone.setText(objLoc.Mobile);
					txtMobile.setVisibility(View.INVISIBLE);

				} else {
					objrelphone.setVisibility(View.GONE);
				}

				// An empty email removes the whole email row (the grandparent). Otherwise the
				// email's direct parent gets a background through setBackground.
				RelativeLayout objrelEmail = (RelativeLayout) txtEmail
						.getParent().getParent();
				boolean emailflag = false;
				LinearLayout objLinEmail = (LinearLayout) txtEmail.getParent();
				if (objLoc.Email.trim().length() > 0) {
					emailflag = true;
					txtEmail.setText(objLoc.Email);
					setBackground(objLinEmail, "R");
				} else {
					objrelEmail.setVisibility(View.GONE);
				}

				if (emailflag) {
					if (!colorFlag) {
						setBackground(objLinEmail, "G");
					} else {
						setBackground(objLinEmail, "R");
					}
				}

			}

			// Hours are filled before the page is attached to the container.
			getTime(position, layTime);
			container.addView(currview);
			return currview;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Reads the list size each time, so the count follows ListObjLoc rather than the size
			// field.
			NUM_PAGES = ListObjLoc.size();
			return NUM_PAGES;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view == object;
		}

		@Override
		public void finishUpdate(View container) {
			super.finishUpdate(container);
		}

	}

	@Override
	public void MessageBoxClick(View v) {
		globalfunction.ButtonClickEffect(v);
		cm.hide();
		if (v.getId() == R.id.btnNo) {

		}

	}

	/**
	 * Builds the alert in additemtocartalertlayout with only the OK button shown, then displays it
	 * through the shared loader dialog.
	 */
	public void showPopupForInActiveLocation(String location) {

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		cm.hide();
		Typeface font = Utils.AvenirNextLTPro_Medium(this);
		Typeface fontbtn = Utils.AvenirNext(this);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.additemtocartalertlayout, null);
		view.setLayoutParams(lp);

		TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
		txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		txtMessage.setTypeface(font);
		txtMessage.setLayoutParams(lp);

		String textMessage = "We have not launched the app at the %d yet. Register your details and we will send you a message once you can order at %d";
		// Plain text replacement, not formatting, so both "%d" markers become the location name.
		textMessage = textMessage.replace("%d", location);
		txtMessage.setText((textMessage));

		Button btnNo = (Button) view.findViewById(R.id.btnNo);
		btnNo.setTypeface(fontbtn);
		String message = getString(R.string.OK);
		message = message + "";
		btnNo.setText(message);

		Button btnYes = (Button) view.findViewById(R.id.btnYes);
		btnYes.setTypeface(fontbtn);
		message = getString(R.string.VIEWORDER);
		message = message + "";
		btnYes.setText(message);
		btnYes.setVisibility(View.GONE);

		btnNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				cm.hide();

			}
		});

		cm.showAlert(view);
	}
}
