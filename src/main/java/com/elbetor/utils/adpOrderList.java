/*
 * Binds cart lines as rows with item name, favourite marker, reward points, toppings, a price
 * line, an item image and up to four status icons. Toppings come from maps held on the line when
 * isOffer is 1 or 2 and otherwise from the database by cartid; either way their prices are summed
 * and added to the unit price before formatting. Images go through the Universal Image Loader
 * singleton, which InitLoader sets up from the constructor before any row is bound. All binding
 * runs inside one try block, so a failure part way leaves the row partly filled but still
 * returned.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class adpOrderList extends ArrayAdapter<clsShopCart> {
    ArrayList<clsShopCart> objects;
    Context context;
    Typeface font = null;
    Typeface font1 = null;
    Databasehelper dbHelper;
    public ImageLoader imageLoader;
    /**
     * Library-wide singleton; InitLoader initialises it with the default configuration each time
     * an adapter is built.
     */
    public com.nostra13.universalimageloader.core.ImageLoader imageUniLoader;
    /**
     * These options apply only to item images in loadImage; status icons are displayed with the
     * loader's defaults.
     */
    public DisplayImageOptions options;

    public adpOrderList(Context context, int textViewResourceId, ArrayList<clsShopCart> objects) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.context = context;
        this.font = Utils.AvenirNextLTPro_DemiCn(context);
        this.font1 = Utils.AvenirNextLTPro_Medium(context);
        imageLoader = new ImageLoader(context);
        dbHelper = new Databasehelper(context);
        BitmapFactory.Options bitOptions = new BitmapFactory.Options();
        bitOptions.inSampleSize = 8;
        InitLoader();

    }

    /**
     * Builds options that show the noimage drawable while loading, for an empty URL and on
     * failure, cache in memory and on disk, decode to RGB_565 at two bytes per pixel and draw with
     * a zero corner radius, then obtains and initialises the loader singleton that getView uses.
     */
    public void InitLoader() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.noimage)
                .showImageForEmptyUri(R.drawable.noimage)
                .showImageOnFail(R.drawable.noimage)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(0)).decodingOptions(o)
                .build();
        imageUniLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        imageUniLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View v = convertView;
        try {
            int imgwidth = globalfunction.convertStaticValue(20);
            int imgheight = globalfunction.convertStaticValue(20);

            int _iconwidth = globalfunction.convertStaticValue(140);
            int _iconheight = globalfunction.convertStaticValue(140);

            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.listorderitem, null);
            }
            LinearLayout objRelLay = (LinearLayout) v.findViewById(R.id.relMaster);
            TextView txtItemname = (TextView) objRelLay.findViewById(R.id.txtItemname);
            TextView txtTopping = (TextView) objRelLay.findViewById(R.id.txtTopping);
            TextView txtExtraTopping = (TextView) objRelLay.findViewById(R.id.txtExtraTopping);
            TextView txtPrice = (TextView) objRelLay.findViewById(R.id.txtPrice);
            TextView txtOfferDisc = (TextView) objRelLay.findViewById(R.id.txtOfferDisc);
            TextView txtRewardPoints = (TextView) v.findViewById(R.id.txtRewardPoints);
            TextView txtCartId = (TextView) objRelLay.findViewById(R.id.txtCartId);
            txtItemname.setTypeface(font1);
            txtTopping.setTypeface(font);
            txtExtraTopping.setTypeface(font);
            txtRewardPoints.setTypeface(font1);
            txtPrice.setTypeface(font1);
            txtOfferDisc.setTypeface(font1);

            RelativeLayout relSideBar = (RelativeLayout) v.findViewById(R.id.relSideBar);
            ImageView imgOptionDel = (ImageView) v.findViewById(R.id.imgOptionDel);
            imgOptionDel.setVisibility(View.VISIBLE);
            ImageView imgItem = (ImageView) v.findViewById(R.id.imgItem);
            // Side bar colour follows position parity only: even positions green, odd orange, with
            // no starting offset.
            if ((position % 2) == 0) {
                relSideBar.setBackgroundResource(R.drawable.cartgreensidebarbig);
            } else {
                relSideBar.setBackgroundResource(R.drawable.cartorangesidebarbig);
            }

            // The list position, not the cart id, is written into txtCartId.
            txtCartId.setText(String.valueOf(position));

            ImageView ivmyfav = (ImageView) v.findViewById(R.id.ivmyfav);
            // Items are read by position from the list given to the constructor; a null item
            // leaves the row's other fields as last bound.
            clsShopCart i = objects.get(position);
            if (i != null) {
                if ((ivmyfav != null) && (i.isMyFav)) {
                    ivmyfav.setVisibility(View.VISIBLE);
                } else {
                    ivmyfav.setVisibility(View.GONE);
                }
                txtItemname.setText(i.MenuItemName);


                // Points are shown only when positive, so 5 becomes "(RP 5)"; otherwise the label
                // is hidden.
                if ((txtRewardPoints != null) && (i.rewardpoints > 0)) {
                    txtRewardPoints.setText("(RP " + i.rewardpoints + ")");
                    txtRewardPoints.setVisibility(View.VISIBLE);
                } else {
                    txtRewardPoints.setVisibility(View.GONE);
                }

                // Holds the sum of topping and extra topping prices, which is added to the unit
                // price below: a price of 8 with toppings at 1.5 and 0.5 is formatted as 10.
                float topPrice = 0;
                // Offer lines keep their toppings as maps with "type" and "price" keys; a price
                // that Float.parseFloat cannot read throws NumberFormatException, which the outer
                // catch swallows, leaving the row partly bound.
                if ((i.isOffer == 1) || (i.isOffer == 2)) {
                    //Offer
                    String ToppingName = "";
                    List<HashMap<String, String>> objtopping = i.objtopping;
                    if (objtopping != null) {
                        for (HashMap<String, String> objCrtTop : objtopping) {
                            if (ToppingName != "") {
                                ToppingName = ToppingName + ", " + objCrtTop.get("type");
                            } else {
                                ToppingName = objCrtTop.get("type");
                            }
                            topPrice = topPrice + Float.parseFloat(objCrtTop.get("price"));
                        }
                    } else {
                        // Hiding here is provisional; the names check below sets the final
                        // visibility once extra toppings have been added.
                        txtTopping.setVisibility(View.INVISIBLE);
                    }


                    // Extra topping names are appended to the same comma-separated text as the
                    // regular ones, so txtExtraTopping is only ever hidden, never filled.
                    List<HashMap<String, String>> objtoppingExtraTopping = i.objtoppingExtraTopping;
                    if (objtoppingExtraTopping != null) {
                        for (HashMap<String, String> objCrtTop : objtoppingExtraTopping) {
                            if (ToppingName != "") {
                                ToppingName = ToppingName + ", " + objCrtTop.get("type");
                            } else {
                                ToppingName = objCrtTop.get("type");
                            }
                            topPrice = topPrice + Float.parseFloat(objCrtTop.get("price"));
                        }
                    } else {
                        txtExtraTopping.setVisibility(View.INVISIBLE);
                    }


                    // The names line is shown only when at least one non-blank name was collected,
                    // for example "Cheese, Olives".
                    if ((ToppingName.trim().length() > 0)) {
                        txtTopping.setVisibility(View.VISIBLE);
                        txtTopping.setText(ToppingName + "");
                    } else {
                        txtTopping.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Other lines read toppings from the database by cartid, where each price is
                    // already numeric.
                    ArrayList<clsCartTopping> objcarttop = dbHelper.RetriveCartTopping(i.cartid);
                    String ToppingName = "";
                    if (objcarttop != null) {
                        for (clsCartTopping objCrtTop : objcarttop) {
                            if (ToppingName != "") {
                                ToppingName = ToppingName + ", " + objCrtTop.toptypename;
                            } else {
                                ToppingName = objCrtTop.toptypename;
                            }
                            topPrice = topPrice + objCrtTop.price;
                        }
                    } else {
                        txtTopping.setVisibility(View.INVISIBLE);
                    }

                    // Extra toppings for the same cart row are appended after the regular ones and
                    // their prices added to the same total.
                    ArrayList<clsCartTopping> objcarttopExtraToppings = dbHelper.RetriveCartExtraTopping(i.cartid);

                    if (objcarttopExtraToppings != null) {
                        for (clsCartTopping objCrtTop : objcarttopExtraToppings) {
                            if (!ToppingName.equalsIgnoreCase("")) {
                                ToppingName = ToppingName + ", " + objCrtTop.toptypename;
                            } else {
                                ToppingName = objCrtTop.toptypename;
                            }
                            topPrice = topPrice + objCrtTop.price;
                        }
                    }else{
                        txtExtraTopping.setVisibility(View.INVISIBLE);
                    }

                    if ((ToppingName.trim().length() > 0)) {
                        txtTopping.setVisibility(View.VISIBLE);
                        txtTopping.setText(ToppingName + "");
                    } else {
                        txtTopping.setVisibility(View.INVISIBLE);
                    }

                }
                // isOffer 1 sets only the price line; other values also set the discount text,
                // which is empty unless offerDiscout is positive.
                if (i.isOffer == 1) {
                    // The line is type, the formatted unit price plus toppings, " X " and the
                    // quantity.
                    String str = i.type + " " + globalfunction.formatCurrency(i.price + topPrice,dbHelper) + " X " + i.qty + "";
                    // Price lines longer than 34 characters drop to text size 14; shorter ones
                    // keep whatever size the view has.
                    if (str.length() > 34) {
                        txtPrice.setTextSize(14);
                    }
                    txtPrice.setText(str + "");
                } else {
                    String discountValue = "";
                    if (i.offerDiscout > 0) {
                        discountValue = " (Offer : " + globalfunction.formatCurrency(i.offerDiscout,dbHelper) + ")";
                    }
                    String str = i.type + " " + globalfunction.formatCurrency(i.price + topPrice,dbHelper) + " X " + i.qty + "";
                    if (str.length() > 34) {
                        txtPrice.setTextSize(14);
                    }
                    txtPrice.setText(str + "");
                    txtOfferDisc.setText(discountValue);
                }
                // The item image loads only when online and the URL is non-empty; otherwise the
                // image view keeps its current content.
                if ((imgItem != null) && (globalfunction.isOnline()) && (i.ImgURL != null) && (!i.ImgURL.equalsIgnoreCase(""))) {
                    loadImage(i.ImgURL, imgItem);
                }

                if (globalfunction.isOnline()) {
                    // Status icons for the menu item fill slots imgIc1 to imgIc4 by index;
                    // statuses past the fourth are not shown.
                    ArrayList<clsStatus> objListStatus = dbHelper.RetriveStatus(i.MenuItemId);
                    int nstatus = objListStatus.size();
                    if (nstatus > 0) {

                        ImageView imgIc1 = (ImageView) v.findViewById(R.id.imgIc1);
                        if ((nstatus > 0) && (imgIc1 != null)) {
                            clsStatus objStatus = objListStatus.get(0);
                            imageUniLoader.displayImage(objStatus.Iconurl, imgIc1);
                        }
                        ImageView imgIc2 = (ImageView) v.findViewById(R.id.imgIc2);
                        if ((nstatus > 1) && (imgIc2 != null)) {
                            clsStatus objStatus = objListStatus.get(1);
                            imageUniLoader.displayImage(objStatus.Iconurl, imgIc2);
                        }
                        ImageView imgIc3 = (ImageView) v.findViewById(R.id.imgIc3);
                        if ((nstatus > 2) && (imgIc3 != null) && (globalfunction.isOnline())) {
                            clsStatus objStatus = objListStatus.get(2);
                            imageUniLoader.displayImage(objStatus.Iconurl, imgIc3);
                        }
                        ImageView imgIc4 = (ImageView) v.findViewById(R.id.imgIc4);
                        if ((nstatus > 3) && (imgIc4 != null)) {
                            clsStatus objStatus = objListStatus.get(3);
                            imageUniLoader.displayImage(objStatus.Iconurl, imgIc4);
                        }

                        ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
                        ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
                        ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);

                        // With n icons, n minus one dividers stay visible: 2 icons keep only
                        // imgDiv1, 3 keep imgDiv1 and imgDiv2, and 4 or more leave all three as
                        // they are.
                        if ((nstatus == 0) || (nstatus == 1)) {
                            imgDiv1.setVisibility(View.GONE);
                            imgDiv2.setVisibility(View.GONE);
                            imgDiv3.setVisibility(View.GONE);
                        } else if (nstatus == 2) {
                            imgDiv2.setVisibility(View.GONE);
                            imgDiv3.setVisibility(View.GONE);
                        } else if (nstatus == 3) {
                            imgDiv3.setVisibility(View.GONE);
                        }

                    } else {
                        // No statuses means no icons, so all dividers are hidden.
                        ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
                        ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
                        ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);

                        imgDiv1.setVisibility(View.GONE);
                        imgDiv2.setVisibility(View.GONE);
                        imgDiv3.setVisibility(View.GONE);
                    }
                } else {
                    // Offline, status icons are not fetched and all dividers are hidden.
                    ImageView imgDiv1 = (ImageView) v.findViewById(R.id.imgDiv1);
                    ImageView imgDiv2 = (ImageView) v.findViewById(R.id.imgDiv2);
                    ImageView imgDiv3 = (ImageView) v.findViewById(R.id.imgDiv3);

                    imgDiv1.setVisibility(View.GONE);
                    imgDiv2.setVisibility(View.GONE);
                    imgDiv3.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Loads an item image with the shared options. The view is hidden while loading and shown
     * again on failure, where the options supply the noimage drawable, or on completion, where the
     * bitmap is replaced by its circle crop from Utils.getCircleBitmap. A cancelled load leaves
     * the view hidden.
     */
    private void loadImage(String imgUrl, final ImageView imageView) {
        imageUniLoader.displayImage(imgUrl, imageView, options,
                new ImageLoadingListener() {

                    public void onLoadingStarted(String arg0, View arg1) {
                        imageView.setVisibility(View.GONE);
                    }

                    public void onLoadingFailed(String arg0, View arg1,
                                                FailReason arg2) {
                        imageView.setVisibility(View.VISIBLE);
                    }

                    public void onLoadingComplete(String arg0, View arg1,
                                                  Bitmap arg2) {
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setImageBitmap(Utils.getCircleBitmap(arg2));

                    }

                    public void onLoadingCancelled(String arg0, View arg1) {

                    }
                });
    }
}
