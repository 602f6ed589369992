/*
 * Binds favourite menu items to rows of the listmenuitemfavorite layout. Each getView call colours
 * the row, picks green or orange like and side-bar drawables by position, and writes the row
 * index, name and like count. A price is shown only when the database reports exactly one for the
 * item at the stored location. While online, up to four status icons are loaded and unused
 * dividers hidden. Images go through Universal Image Loader's shared singleton, set up by
 * InitLoader from the constructor, and loadImage draws each result as a circle.
 */
package com.elbetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elbetor.R;

import java.util.ArrayList;

/**
 * Rows are read from the private objects list, which is the list passed to the superclass, so row
 * indexes and the row count agree.
 */
public class adpMenuItemFavorite extends ArrayAdapter<clsMenuItem> {
	Activity cntx;
	int layoutResourceId;
	private ArrayList<clsMenuItem> objects;
	Databasehelper dbHelper;
	Typeface font = null;
	Typeface font1 = null;

	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions options;
	customLoaderDialog cm = null;
	/**
	 * Filled once in the constructor with the metrics of the Activity's default display.
	 */
	DisplayMetrics displaymetrics = new DisplayMetrics();
	private SharedPreferences prefs;

	/**
	 * Takes an Activity rather than a Context because its window manager supplies the display
	 * metrics.
	 */
	public adpMenuItemFavorite(Activity context, int textViewResourceId,
			ArrayList<clsMenuItem> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		context.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		font = Utils.AvenirNextLTPro_DemiCn(context);
		font1 = Utils.AvenirNextLTPro_Medium(context);
		prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);

		cntx = context;
		cm = new customLoaderDialog(cntx);
		// Called after cntx is assigned, since the default loader configuration is built from it.
		InitLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		globalfunction.convertStaticValue(20);
		globalfunction.convertStaticValue(20);
		globalfunction.convertStaticValue(140);
		globalfunction.convertStaticValue(140);
		// No holder is used: a recycled row is reused as is, and every child view is looked up
		// again below.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(R.layout.listmenuitemfavorite, null);
		}
		TextView txtItemname = (TextView) v.findViewById(R.id.txtItemname);
		TextView txtPrice = (TextView) v.findViewById(R.id.txtPrice);
		TextView txtCartId = (TextView) v.findViewById(R.id.txtCartId);
		TextView txtLike = (TextView) v.findViewById(R.id.txtLike);
		txtLike.setTypeface(font);

		ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
		txtItemname.setTypeface(font);
		txtPrice.setTypeface(font1);
		RelativeLayout relSideBar = (RelativeLayout) v
				.findViewById(R.id.relSideBar);
		RelativeLayout relbgLikeDis = (RelativeLayout) v
				.findViewById(R.id.relbgLikeDis);
		LinearLayout layContent = (LinearLayout) v
				.findViewById(R.id.layContent);
		View catitem = v.findViewById(R.id.catitem);
		// The strip and content backgrounds get fixed colours on every call, unlike the
		// position-dependent drawables below.
		catitem.setBackgroundColor(Color.parseColor("#97486a"));
		layContent.setBackgroundColor(Color.parseColor("#ffffff"));
		// alternate row styling between green and orange
		if (position % 2 == 0) {
			// Even rows get the green like background and side bar, odd rows the orange ones; for
			// example, position 3 is orange.
			relbgLikeDis.setBackgroundResource(R.drawable.likeg);

			relSideBar
					.setBackgroundResource(R.drawable.ordergreensidebar);
		} else {
			relbgLikeDis.setBackgroundResource(R.drawable.likeo);

			relSideBar
					.setBackgroundResource(R.drawable.orderorangesidebar);
		}
		int locid = PrefUtils.getLocation(prefs);
		// The row index is written into txtCartId as text.
		txtCartId.setText(String.valueOf(position));
		clsMenuItem i = objects.get(position);
		if (i != null) {

			if (txtLike != null) {
				txtLike.setText(String.valueOf(i.Totallikes));
			}
			// The name is set as given, with no length limit or HTML parsing.
			txtItemname.setText(i.MenuItemName);
			if (txtPrice != null) {
				// A Databasehelper is created here only when txtPrice exists; the status lookup
				// further down reuses this field.
				dbHelper = new Databasehelper(cntx);
				clsPriceToppings objPr = dbHelper.RetrivePriceForListing(
						i.MenuItemId, locid);
				// a price is shown only when the item has a single price
				if (objPr != null) {
					// Only a single price is formatted; several prices or no result make the price
					// INVISIBLE, keeping its space in the row.
					if (objPr.count == 1) {
						dbHelper.GetRestaurant(96);
						txtPrice.setText(globalfunction
								.formatCurrency((objPr.price), dbHelper));
					} else {
						txtPrice.setVisibility(View.INVISIBLE);
					}
				} else {
					txtPrice.setVisibility(View.INVISIBLE);
				}
			}
			// The item image is requested only online and with a URL that is not empty.
			if (imgItem != null && globalfunction.isOnline()) {
				if (i.ImgURL != null && !i.ImgURL.equalsIgnoreCase(""))
					loadImage(i.ImgURL, imgItem);
			}
		}
		if (globalfunction.isOnline()) {
			ArrayList<clsStatus> objListStatus = dbHelper
					.RetriveStatus(i.MenuItemId);

			ImageView imgIc1 = (ImageView) v.findViewById(R.id.imgIc1);
			ImageView imgIc2 = (ImageView) v.findViewById(R.id.imgIc2);
			ImageView imgIc3 = (ImageView) v.findViewById(R.id.imgIc3);
			ImageView imgIc4 = (ImageView) v.findViewById(R.id.imgIc4);

			// Icon n is loaded only when the list has more than n entries; entries past the fourth
			// are ignored.
			int size = objListStatus.size();
			if (size > 0) {

				if (size > 0 && imgIc1 != null) {
					clsStatus objStatus1 = objListStatus.get(0);
					loadImage(objStatus1.Iconurl, imgIc1);
				}
				if (size > 1 && imgIc2 != null) {
					clsStatus objStatus1 = objListStatus.get(1);
					loadImage(objStatus1.Iconurl, imgIc2);
				}
				if (size > 2 && imgIc3 != null && globalfunction.isOnline()) {
					clsStatus objStatus1 = objListStatus.get(2);
					loadImage(objStatus1.Iconurl, imgIc3);
				}
				if (size > 3 && imgIc4 != null) {
					clsStatus objStatus1 = objListStatus.get(3);
					loadImage(objStatus1.Iconurl, imgIc4);
				}
				// For example, size 3 keeps dividers 1 and 2 between the three icons and hides
				// divider 3.
				ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
				ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
				ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);
				// hide the dividers that have no icon after them
				switch (size) {
				case 0:
				case 1:
					imgDiv1.setVisibility(View.GONE);
					imgDiv2.setVisibility(View.GONE);
					imgDiv3.setVisibility(View.GONE);
					break;
				case 2:

					imgDiv2.setVisibility(View.GONE);
					imgDiv3.setVisibility(View.GONE);
					break;
				case 3:

					imgDiv3.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			} else {
				ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
				ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
				ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);
				imgDiv1.setVisibility(View.GONE);
				imgDiv2.setVisibility(View.GONE);
				imgDiv3.setVisibility(View.GONE);
			}
		} else {
			// Offline, status lookups are skipped and all dividers are hidden.
			ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
			ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
			ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);
			imgDiv1.setVisibility(View.GONE);
			imgDiv2.setVisibility(View.GONE);
			imgDiv3.setVisibility(View.GONE);
		}

		return v;
	}
	/**
	 * Uses the same options and singleton setup as adpMenuItem: noimage for the stub, an empty URL
	 * and failure, plus memory and disk caching and RGB_565. Decoding at a quarter of each side
	 * turns 800x600 into 200x150.
	 */
	public void InitLoader() {
		BitmapFactory.Options bitOptions = new BitmapFactory.Options();
		bitOptions.inSampleSize = 4;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.decodingOptions(bitOptions).build();

		imageLoader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(cntx));
	}

	/* ********** Showing Image in ImageView from url ********** */
	private void loadImage(String imgUrl, final ImageView imageView) {
		// Hides the view while loading. On failure it is shown again with the noimage drawable; on
		// success it is shown with the bitmap made circular by Utils.getCircleBitmap. Cancellation
		// leaves it hidden.
		imageLoader.displayImage(imgUrl, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						imageView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(Utils
								.getCircleBitmap(loadedImage));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}
}
