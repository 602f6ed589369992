/*
 * Shows the restaurant's about-us text and logo from the local database, with a footer that shows
 * the cart total and has back and order buttons. onCreate reads the restaurant record and fills
 * the text and background, and loadImage fetches the logo asynchronously through Universal Image
 * Loader. Footer reads the cart total and binds the footer buttons; it runs again on every
 * restart. Both the back button and the hardware back key open navigationActivity and finish this
 * screen. The order controls open orderActivity and also finish this screen.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.globalfunction;

public class aboutActivity extends commonActivity {
	Databasehelper dbHelper;
	Typeface font = null;
	Typeface font1 = null;
	Typeface fontshoptotal = null;

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the cart total, which may have changed while another activity was in front.
		Footer();
	}

	@Override
	public void MessageBoxClick(View v) {
		cm.hide();
		if (v.getId() == R.id.btnOkPopup) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutlayout);
		// From here on, an uncaught exception on any thread goes to an ExceptionHandler built with
		// this activity.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

		PrefUtils.SaveCurrentActivityName(
				getSharedPreferences("currentActivity", Context.MODE_PRIVATE),
				"aboutActivity");

		dbHelper = new Databasehelper(this);
		font = Utils.AvenirNextLTPro_DemiCn(this);
		font1 = Utils.AvenirNext_Condensed(this);
		fontshoptotal = Utils.AvenirNext(this);
		TextView txtAboutUs = (TextView) findViewById(R.id.txtAboutUs);
		txtAboutUs.setTypeface(font);

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setTypeface(font1);

		clsRestaurant objRest = null;
		// Looks up the record by the fixed key shown. A null result falls to the else branch,
		// which shows the no-data string and loads no logo.
		objRest = dbHelper.GetRestaurant(96);
		if (objRest != null) {
			// A null or empty AboutUs gets neither the background drawable nor text; it shows the
			// no-data string. Otherwise the text passes through ReplaceNewLine before display.
			if (objRest.AboutUs != null
					&& !objRest.AboutUs.equalsIgnoreCase("")) {
				((LinearLayout) findViewById(R.id.llaboutus))
						.setBackgroundResource(R.drawable.aboutusbg);
				txtAboutUs.setText(globalfunction
						.ReplaceNewLine(objRest.AboutUs));
			} else {
				txtAboutUs.setText(getString(R.string.ABOUTUS_nodata));
			}

			ImageView imgAbout = (ImageView) findViewById(R.id.imgAbout);
			// The logo is loaded only when a restaurant record exists, even if its AboutUs is
			// empty.
			loadImage(objRest.Logourl, imgAbout);

		} else {
			txtAboutUs.setText(getString(R.string.ABOUTUS_nodata));
		}
		Footer();
	}

	/**
	 * A null or empty url, or a failed load, shows the noimage drawable. Results are cached in
	 * memory and on disc, decoded as RGB_565 and faded in over 50 ms. The listener hides the view
	 * while loading and shows it again on failure or completion.
	 */
	private void loadImage(String url, final ImageView imgItem) {

		DisplayImageOptions defaultOptions = null;

		defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(50)).build();

		ImageLoader imageLoader1 = ImageLoader.getInstance();
		imageLoader1.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));
		imageLoader1.displayImage(url, imgItem, defaultOptions,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// The view becomes visible again only in onLoadingFailed or
						// onLoadingComplete. A cancelled load leaves it GONE.
						imgItem.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						imgItem.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						imgItem.setVisibility(View.VISIBLE);

						// If the bitmap is null, the view keeps whatever the displayer already
						// set.
						if (arg2 != null) {
							imgItem.setImageBitmap(arg2);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}

	/**
	 * setOnClickListener replaces any earlier listener, so calling this on each restart rebinds
	 * the buttons and does not stack handlers.
	 */
	public void Footer() {

		float totalAmt = dbHelper.RetriveCartTotal();
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(fontshoptotal);
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}
		});

		// The total text and the shop icon both lead to orderActivity.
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
	 * orderActivity is started with clear-top, new-task and no-history, and this screen then
	 * finishes. Returning from the order screen therefore does not land back here.
	 */
	private void orderEvent() {
		Intent myIntent = new Intent(aboutActivity.this, orderActivity.class);

		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} catch (Exception e) {
			e.printStackTrace();
			// If setting the combined flags throws, only clear-top is applied.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}

	private void backEvent() {
		Intent myIntent = new Intent(getApplicationContext(),
				navigationActivity.class);

		try {
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		} catch (Exception e) {
			e.printStackTrace();
			myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}

		startActivityForResult(myIntent, 100);
		finish();
		// The slide-left/slide-right pair gives the backward transition, the reverse of
		// orderEvent's.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to navigationActivity. The method returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEvent();
		}
		return false;
	}

}
