/*
 * Fills each order-history list row from a clsShopCart entry: item name, joined topping names, a
 * price line with toppings added to the base price, an offer discount, a round item image and up
 * to four status icons. The constructor loads fonts, creates the database helper and calls
 * InitLoader, which must run before getView, because getView and loadImage both draw through
 * imageUniLoader. getView reuses convertView, so every widget is set again for each position.
 * Remote images and status icons are only requested while globalfunction.isOnline() returns true,
 * and status rows are read from the database for every bound row.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import java.util.HashMap;
import java.util.List;

/**
 * Rows are read by position from objects, the same list handed to ArrayAdapter.
 */
public class adpOrderListHistory extends ArrayAdapter<clsShopCart>{

	Context context;
	
	/**
	 * Universal Image Loader singleton set by InitLoader; the item image uses options, while the
	 * status icons pass no options and so get the library defaults.
	 */
	public com.nostra13.universalimageloader.core.ImageLoader imageUniLoader;
	Typeface font = null;
	Typeface font1 = null;
	public DisplayImageOptions options;
    
	/**
	 * Reads context, so it only works after the constructor has stored this.context, as it does
	 * before calling here.
	 */
	public void InitLoader()
	{
		BitmapFactory.Options bitOptions = new BitmapFactory.Options();
		// The noimage drawable is shown while loading, for an empty URL and on failure; bitmaps
		// are cached in memory and on disc and decoded as RGB_565, and the rounded displayer gets
		// a radius of 0.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.noimage)
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(0))
				.decodingOptions(bitOptions)
				.build();
		
		imageUniLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// Initialises the singleton with the library default configuration built from this
		// adapter's context.
		imageUniLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	
	ArrayList<clsShopCart> objects;
    /**
     * Fonts, database helper and image loaders are created once here and shared by every row.
     */
    public adpOrderListHistory(Context context, int textViewResourceId,ArrayList<clsShopCart> objects ) {
		super(context, textViewResourceId,objects);	    
		this.objects  = objects;	    
        this.context = context;        
        font = Utils.AvenirNextLTPro_DemiCn(context);
        font1 = Utils.AvenirNextLTPro_Medium(context);
        imageLoader = new ImageLoader(context);
        dbHelper = new Databasehelper(context);
        InitLoader();
	}
    
	Databasehelper dbHelper;
	public ImageLoader imageLoader;
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
    	try
    	{
			int px = globalfunction.convertStaticValue(20);			
				int pxBorder = globalfunction.convertStaticValue(20);			
					int pxSideBar = globalfunction.convertStaticValue(140);			
						int pxHeight = globalfunction.convertStaticValue(140);
						
						
				// A row is inflated only when no recycled view is given; a recycled row still
				// shows the previous item, which is why each widget below is set again.
				if(v==null) {
					LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = inflater.inflate(R.layout.listorderitem, null);
				}
				
				LinearLayout objRelLay = (LinearLayout)v.findViewById(R.id.relMaster);
				
				
				TextView txtItemname = (TextView)objRelLay.findViewById(R.id.txtItemname);	
				TextView txtTopping = (TextView)objRelLay.findViewById(R.id.txtTopping);
				TextView txtPrice = (TextView)objRelLay.findViewById(R.id.txtPrice);
				TextView txtOfferDisc = (TextView)objRelLay.findViewById(R.id.txtOfferDisc);
				TextView txtCartId = (TextView)objRelLay.findViewById(R.id.txtCartId);
				
				txtItemname.setTypeface(font);
				txtTopping.setTypeface(font);
				txtPrice.setTypeface(font1);	
				
				RelativeLayout relSideBar = (RelativeLayout)v.findViewById(R.id.relSideBar);
				ImageView imgOptionDel = (ImageView)v.findViewById(R.id.imgOptionDel);
				// The delete option is never shown in the history list.
				imgOptionDel.setVisibility(View.GONE);
				ImageView imgItem = (ImageView)v.findViewById(R.id.imgItem);
				View catitem = v.findViewById(R.id.catitem);
				catitem.setBackgroundColor(Color.parseColor("#97486a"));
				
				LinearLayout llorderitem = (LinearLayout) v.findViewById(R.id.llorderitem);
				llorderitem.setBackgroundColor(Color.parseColor("#ffffff"));
				
				// Even positions (0, 2, 4) get the green small sidebar and odd positions get the
				// orange one.
				if(position % 2 == 0)
					relSideBar.setBackgroundResource(R.drawable.ordergreensidebarsmall);
				else
					relSideBar.setBackgroundResource(R.drawable.orderorangesidebarsmall);
				// The row index is written as text, for example "3" for the fourth row.
				txtCartId.setText(String.valueOf(position));
				ImageView ivmyfav = (ImageView) v.findViewById(R.id.ivmyfav);
				
				clsShopCart i = objects.get(position);
				// A null entry leaves only the common styling above applied.
				if(i != null)
				{
					// The favourite marker is shown only when the view exists and the item is
					// flagged as a favourite.
					if(ivmyfav!=null && i.isMyFav){
						ivmyfav.setVisibility(View.VISIBLE);
						}else{
							ivmyfav.setVisibility(View.GONE);
						}
					
					// Each "&quot;" in the stored name is turned back into a double quote.
					txtItemname.setText(i.MenuItemName.replace("&quot;", "\""));		
					
					// Sum of all topping and extra-topping prices, added to the base price below;
					// it stays 0 for offers.
					float topPrice = 0;
					// Offer rows show no toppings, and their price line is hidden further down.
					if(i.isOffer == 1)
					{
						txtTopping.setVisibility(View.GONE);
					}
					else
					{
						String ToppingName = "";
						{		
							List<HashMap<String, String>> objcarttop = objects.get(position).objtopping;
							if(objcarttop!=null)
							{
								for (HashMap<String, String> objCrtTop : objcarttop) {
									// The first type is set as is, and later ones follow ", ", so
									// "Cheese" then "Olives" gives "Cheese, Olives".
									if (ToppingName!="") {
										ToppingName = ToppingName + ", "
												+ objCrtTop.get("type").toString().replace("&quot;", "\"");
									} else {
										ToppingName = objCrtTop.get("type").toString().replace("&quot;", "\"");
									}
									
									// Each map needs "type" and "price" keys; a missing key or a
									// price that is not a number throws, the outer catch logs it
									// and the row is returned partly filled.
									topPrice = topPrice + Float.parseFloat(objCrtTop.get("price").toString());
								}
							}
							else
							{
								txtTopping.setVisibility(View.GONE);
							}

							
							// Extra toppings go into the same string and the same price sum, after
							// the regular toppings.
							List<HashMap<String, String>> objcarttop1 = objects.get(position).objtoppingExtraTopping;
							if(objcarttop1!=null)
							{ 
								for (HashMap<String, String> objCrtTop : objcarttop1) {
									if (ToppingName!="") {
										ToppingName = ToppingName + ", "
												+ objCrtTop.get("type").toString().replace("&quot;", "\"");
									} else {
										ToppingName = objCrtTop.get("type").toString().replace("&quot;", "\"");
									}
									topPrice = topPrice + Float.parseFloat(objCrtTop.get("price").toString());
								}
							}
							else
							{
								txtTopping.setVisibility(View.GONE);
							}
							
							
							// Visibility is settled here, so a GONE set above for a null list is
							// undone when the other list supplied names.
							if(ToppingName.trim().length()>0)
							{
								txtTopping.setVisibility(View.VISIBLE);
								txtTopping.setText(ToppingName + "");
							}
							else
							{
								txtTopping.setVisibility(View.GONE);
							}
						}
					}
					if(i.isOffer == 1)
					{txtPrice.setVisibility(View.GONE);}
					else
					{
						String str;
						// With type "Large", price 8.5, toppings 1.5 and qty 2 this gives "Large "
						// plus the formatted 10.0, then " X 2".
						str = i.type.replace("&quot;", "\"") + " "+ globalfunction.formatCurrency(i.price + topPrice, dbHelper) + " X " + i.qty;
						// Shrink the text for long price lines
	    				if(str.length() > 34)
						{txtPrice.setTextSize(14);}
	    				txtPrice.setText(str + "");
	    				
	    				String abc = "";
						// A positive discount shows "(Offer : amount)"; otherwise the text is
						// cleared so a recycled row drops an earlier discount.
						if(i.offerDiscout > 0)
						{
							txtOfferDisc.setText(abc + " (Offer : " + globalfunction.formatCurrency(i.offerDiscout,dbHelper) + ")" + "" );
						}
						else
						{
							txtOfferDisc.setText(abc + "" + "");
						}
						
					}
					// The item image is requested only online and only for a non-empty URL;
					// otherwise the view keeps whatever it showed before.
					if(imgItem != null && globalfunction.isOnline() && i.ImgURL != null && !i.ImgURL.equalsIgnoreCase(""))
					{ 
						loadImage(i.ImgURL, imgItem);
					}
					
					try
					{					
						if(globalfunction.isOnline()){
							// Status rows for the menu item are read from the database each time
							// the row is bound.
							ArrayList<clsStatus> objListStatus = dbHelper.RetriveStatus(i.MenuItemId);						
							// Icons fill slots 1 to 4 in list order; entries beyond the fourth are
							// ignored.
							int imgCount = objListStatus.size();
							if(imgCount>0){
								//DISPLAY IC 1
								ImageView imgIc1 = (ImageView)v.findViewById(R.id.imgIc1);
								if(imgCount>0 && imgIc1 != null){
									clsStatus objStatus1 = objListStatus.get(0);									
									imageUniLoader.displayImage(objStatus1.Iconurl, imgIc1);
								}
								
								
								//DISPLAY IC 2
								ImageView imgIc2 = (ImageView)v.findViewById(R.id.imgIc2);
								if(imgCount>1 && imgIc2 != null) {
									clsStatus objStatus2 = objListStatus.get(1);
									imageUniLoader.displayImage(objStatus2.Iconurl,imgIc2);
								}
								
								
								//DISPLAY IC 3
								ImageView imgIc3 = (ImageView)v.findViewById(R.id.imgIc3);	
								if(imgCount>2 && imgIc3 != null && globalfunction.isOnline()){
									clsStatus objStatus3 = objListStatus.get(2);
									imageUniLoader.displayImage(objStatus3.Iconurl,imgIc3);
								}
								
								//DISPLAY IC 4
								ImageView imgIc4 = (ImageView)v.findViewById(R.id.imgIc4);	
								if(imgCount>3 && imgIc4 != null){
									clsStatus objStatus4 = objListStatus.get(3);
									imageUniLoader.displayImage(objStatus4.Iconurl,imgIc4);
								}
								
								
								//DISPLAY IC DIVIDER
								ImageView imgDiv1 = (ImageView)v.findViewById(R.id.imgDiv1);
								ImageView imgDiv2 = (ImageView)v.findViewById(R.id.imgDiv2);	
								ImageView imgDiv3 = (ImageView)v.findViewById(R.id.imgDiv3);
								// Dividers sit between icons: 0 or 1 icon hides all three, 2 icons
								// keep only the first, 3 icons keep two, and 4 or more keep all
								// three.
								if(imgCount==0 || imgCount==1){ 								
									imgDiv1.setVisibility(View.GONE);
									imgDiv2.setVisibility(View.GONE);
									imgDiv3.setVisibility(View.GONE);
								}else if(imgCount==2){
									imgDiv2.setVisibility(View.GONE);
									imgDiv3.setVisibility(View.GONE);
								}else if(imgCount-1==2){
									imgDiv3.setVisibility(View.GONE);
								}
								
								
								
							}else{								
								// NO STATUS ICONS, HIDE DIVIDERS
								ImageView imgDiv1 = (ImageView)v.findViewById(R.id.imgDiv1);
								ImageView imgDiv2 = (ImageView)v.findViewById(R.id.imgDiv2);	
								ImageView imgDiv3 = (ImageView)v.findViewById(R.id.imgDiv3);
								imgDiv1.setVisibility(View.GONE);
								imgDiv2.setVisibility(View.GONE);
								imgDiv3.setVisibility(View.GONE);
							}
						}else{
							// OFFLINE, HIDE DIVIDERS
							ImageView imgDiv1 = (ImageView)v.findViewById(R.id.imgDiv1);
							ImageView imgDiv2 = (ImageView)v.findViewById(R.id.imgDiv2);	
							ImageView imgDiv3 = (ImageView)v.findViewById(R.id.imgDiv3);
							imgDiv1.setVisibility(View.GONE);
							imgDiv2.setVisibility(View.GONE);
							imgDiv3.setVisibility(View.GONE);
					}
					}catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}	
    		}
    		catch(Exception ex)
    		{
    			// Any failure while binding is logged and the view is still returned, possibly
    			// half filled.
    			ex.printStackTrace();
    		}
			return v;
		}
    
    /**
     * Loads through the same singleton with options, then crops the result into a circle via the
     * listener.
     */
    private void loadImage(String imgUrl, final ImageView imageView) {
		// Load image, decode it to Bitmap and return Bitmap to callback
		imageUniLoader.displayImage(imgUrl, imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// The view is hidden while the download runs.
						imageView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// On failure the view is shown again with the fail drawable from options.
						imageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						imageView.setVisibility(View.VISIBLE);
						// Replaces the loaded bitmap with a circular copy made by
						// Utils.getCircleBitmap.
						imageView.setImageBitmap(Utils.getCircleBitmap(arg2));
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}
}
