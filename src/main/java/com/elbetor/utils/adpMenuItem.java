/*
 * Binds a list of menu items to rows built from the listmenuitem layout, one row per getView call.
 * Each row is styled green or orange by its position. It is then filled with the item's name, its
 * like count and a favourite marker looked up per user and location from the "restapp"
 * preferences. A price appears only when the database holds exactly one for the item, and up to
 * four status icons follow. Images come from Universal Image Loader's singleton, configured in
 * InitLoader from the constructor, and loadImage shows each loaded bitmap as a circle. Status
 * icons are fetched only while globalfunction.isOnline() returns true.
 */
package com.elbetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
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
 * Rows are built entirely in getView from the private objects list, which must be the same list
 * handed to super so that the row count and the indexes getView receives agree.
 */
public class adpMenuItem extends ArrayAdapter<clsMenuItem> {
	Context cntx;
	int layoutResourceId;
	private ArrayList<clsMenuItem> objects;
	Databasehelper dbHelper;

	/**
	 * font is set on the item name and like count, font1 on the price.
	 */
	Typeface font = null;
	Typeface font1 = null;
	Typeface font3 = null;
	public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	public DisplayImageOptions options;
	customLoaderDialog cm = null;
	/**
	 * Opened on the "restapp" preferences file; getView reads the current user and location from
	 * it for every row.
	 */
	private SharedPreferences prefs;
	int parentcatid;

	public adpMenuItem(Context context, int textViewResourceId,
			ArrayList<clsMenuItem> objects, int parentcatid) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		font = Utils.AvenirNextLTPro_DemiCn(context);
		font1 = Utils.AvenirNextLTPro_Medium(context);
		font3 = Utils.AvenirNextLTPro_Medium(context);
		prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);

		cntx = context;
		cm = new customLoaderDialog(cntx);
		this.parentcatid = parentcatid;
		// Runs last so that cntx is already set when the default loader configuration is built
		// from it.
		InitLoader();
	}

	/**
	 * Returns the field itself, so changes made through it reach the rows getView builds.
	 */
	public ArrayList<clsMenuItem> getObjects() {
		return objects;
	}

	/**
	 * Replaces only the list getView indexes; the superclass keeps the list given to the
	 * constructor, so that list still decides how many rows there are.
	 */
	public void setObject(ArrayList<clsMenuItem> objects1) {
		objects = objects1;
	}

	/**
	 * Fills one row per call, reading the database for the favourite flag, the price and the
	 * status icons.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder = null;
		globalfunction.convertStaticValue(20);
		globalfunction.convertStaticValue(20);
		globalfunction.convertStaticValue(140);
		globalfunction.convertStaticValue(140);

		// A fresh row gets a new holder stored as its tag; a recycled row returns the holder it
		// was given when inflated. Child views are still looked up again on every call below.
		if (v == null) {
			Log.d("System out", "init holder: " + position);
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(R.layout.listmenuitem, null);
			v.setTag(holder);
		} else {
			Log.d("System out", "get holder: " + position);
			holder = (ViewHolder) v.getTag();
		}
		holder.ivmyfav = (ImageView) v.findViewById(R.id.ivmyfav);
		holder.relListbg = (LinearLayout) v.findViewById(R.id.relListbg);
		holder.laymain = (LinearLayout) v.findViewById(R.id.layMaster);
		holder.txtItemName = (TextView) v.findViewById(R.id.txtItemname);
		holder.txtItemName.setTypeface(font);
		holder.txtItemPrice = (TextView) v.findViewById(R.id.txtPrice);
		holder.txtItemPrice.setTypeface(font1);
		holder.txtLike = (TextView) v.findViewById(R.id.txtLike);
		holder.txtLike.setTypeface(font);
		RelativeLayout relbgLikeDis = (RelativeLayout) v
				.findViewById(R.id.relbgLikeDis);
		holder.imgItem = (ImageView) v.findViewById(R.id.imgItem);
		// Reset first so a recycled row does not keep the previous item's picture when this item
		// has no URL or the device is offline.
		holder.imgItem.setImageResource(R.drawable.noimage);
		// alternate row styling between green and orange
		if (position % 2 == 0) {
			// Row 0 gets the green drawables and price style, row 1 the orange ones, row 2 green
			// again, and so on.
			relbgLikeDis.setBackgroundResource(R.drawable.likeg);
			holder.relListbg.setBackgroundResource(R.drawable.bgitemg);
			holder.txtItemPrice.setTextAppearance(v.getContext(),
					R.style.listItemPriceRowTextGrnStyle);
		} else {
			relbgLikeDis.setBackgroundResource(R.drawable.likeo);
			holder.relListbg.setBackgroundResource(R.drawable.bgitemo);
			holder.txtItemPrice.setTextAppearance(v.getContext(),
					R.style.listItemPriceRowTextOrgStyle);
		}
		// The like area carries its row index as a tag and txtPosition shows the same index as
		// text, so row views can be mapped back to their item.
		relbgLikeDis.setTag(position);
		// A new Databasehelper is created on every call and kept in the field; the favourite,
		// price and status lookups below all use it.
		dbHelper = new Databasehelper(this.cntx);
		TextView txtPosition = (TextView) holder.laymain
				.findViewById(R.id.txtPosition);
		txtPosition.setText(String.valueOf(position));

		new globalfunction(cntx);
		int locid = PrefUtils.getLocation(prefs);
		// Throws IndexOutOfBoundsException if the superclass list is longer than objects.
		clsMenuItem i = objects.get(position);
		if (i != null) {
			// The favourite flag is looked up for this user, item and location on each call and
			// written back into the item before it decides the marker's visibility.
			i.isMyFav = dbHelper.isFav(PrefUtils.getUser(prefs), i.MenuItemId,
					PrefUtils.getLocation(prefs));
			if (holder.ivmyfav != null && i.isMyFav) {
				holder.ivmyfav.setVisibility(View.VISIBLE);
			} else {
				holder.ivmyfav.setVisibility(View.GONE);
			}
			if (holder.txtLike != null) {

				holder.txtLike.setText(String.valueOf(i.Totallikes));
			}
			if (holder.txtItemName != null) {
				// Names over 25 characters are cut: a 30-character name shows its first 25
				// characters plus "..", 27 in all, and the result is then parsed as HTML.
				if (i.MenuItemName.length() > 25) {
					holder.txtItemName.setText(Html.fromHtml(i.MenuItemName
							.substring(0, 25)
							+ ".."));
				} else {
					holder.txtItemName.setText(Html.fromHtml(i.MenuItemName));
				}

			}
			if (holder.txtItemPrice != null) {
				clsPriceToppings objPr = dbHelper.RetrivePriceForListing(
						i.MenuItemId, locid);
				// a price is shown only when the item has a single price
				if (objPr != null) {
					// With more than one price, or no result, the price view is made INVISIBLE,
					// which unlike GONE keeps its space in the row.
					if (objPr.count == 1) {
						holder.txtItemPrice.setText(globalfunction
								.formatCurrency((objPr.price), dbHelper));
					} else {
						holder.txtItemPrice.setVisibility(View.INVISIBLE);
					}
				} else {
					holder.txtItemPrice.setVisibility(View.INVISIBLE);
				}
			}
			// The item image is requested only online and with a non-empty URL; otherwise the
			// noimage drawable set above stays.
			if (holder.imgItem != null && globalfunction.isOnline()) {
				if (i.ImgURL != null && !i.ImgURL.equals(""))
					loadImage(i.ImgURL, holder.imgItem);
			}
		}
		if (globalfunction.isOnline()) {
			ArrayList<clsStatus> objListStatus = dbHelper
					.RetriveStatus(i.MenuItemId);

			ImageView imgIc1 = (ImageView) v.findViewById(R.id.imgIc1);
			ImageView imgIc2 = (ImageView) v.findViewById(R.id.imgIc2);
			ImageView imgIc3 = (ImageView) v.findViewById(R.id.imgIc3);
			ImageView imgIc4 = (ImageView) v.findViewById(R.id.imgIc4);

			// Icon slots are filled in list order: slot n is loaded only when the list holds more
			// than n entries, and entries past the fourth are ignored.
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
				// Dividers sit between icons. For example, size 2 shows icons 1 and 2 with divider
				// 1 between them and hides dividers 2 and 3. At 4 or more, no divider is hidden
				// here.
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
				// The item has no statuses, so all dividers are hidden.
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
	 * Builds the display options shared by every loadImage call, then initializes the library's
	 * process-wide ImageLoader singleton with default settings for cntx.
	 */
	public void InitLoader() {
		BitmapFactory.Options bitOptions = new BitmapFactory.Options();
		// Decodes at one quarter of each side, so an 800x600 image becomes 200x150, one sixteenth
		// of the pixels; RGB_565 below then stores 2 bytes per pixel.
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

	private void loadImage(String imgUrl, final ImageView imageView) {

		// The view is hidden while loading and shown again on failure, where the options put the
		// noimage drawable in it. On success it is shown with the bitmap replaced by its circular
		// version from Utils.getCircleBitmap. A cancelled load leaves the view hidden.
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

	/**
	 * Attached to each freshly inflated row as its tag; getView refills the fields it uses on
	 * every call.
	 */
	private class ViewHolder {

		ImageView imgIc1;
		ImageView imgIc2;
		ImageView imgIc3;
		ImageView imgIc4;
		ImageView imgItem, ivmyfav;
		TextView txtItemName;
		TextView txtItemPrice;
		TextView txtLike;
		LinearLayout relListbg;
		ImageView imgDiv1;
		ImageView imgDiv2;
		ImageView imgDiv3;
		LinearLayout laymain;
	}
}
