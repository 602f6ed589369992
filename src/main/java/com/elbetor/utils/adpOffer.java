/*
 * Binds offer rows for a list, showing each offer's title and, when the adapter is built with type
 * 2, a reward-point cost and an add button. Pressing the button recomputes the user's spendable
 * points with RetriveRemain, which subtracts the points already committed by cart offers from the
 * customer's stored total. Only when the offer fits does it write a cart row plus an offer copy
 * through the shared Databasehelper. The user and location used for both steps come from the
 * "restapp" preferences loaded in the constructor.
 */
package com.elbetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;
import java.util.Date;

public class adpOffer extends ArrayAdapter<clsOffer> {
    private ArrayList<clsOffer> objects;
    Context context;
    Databasehelper dbHelper;
    private SharedPreferences prefs;
    int oType = 1;//1 = Offer, 2 = Reward offer
    int layoutResourceId;
    Typeface font = null;
    customLoaderDialog cm = null;
    globalfunction objglb = null;


    /**
     * Takes the caller's list by reference, so later changes to that list show up in getView and
     * in click handlers. The database helper, preferences and alert dialog created here are reused
     * by every row's button.
     */
    public adpOffer(Context context, int textViewResourceId, ArrayList<clsOffer> objects, int offerType) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.font = Utils.AvenirNextLTPro_DemiCn(context);
        this.oType = offerType;
        dbHelper = new Databasehelper(context);
        objglb = new globalfunction(context);
        prefs = context.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        cm = new customLoaderDialog(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listoffers, null);

        }
        LinearLayout objMasterLay = (LinearLayout) v.findViewById(R.id.layMaster);
        LinearLayout objRSideBarLay = (LinearLayout) objMasterLay.getChildAt(0);
        TextView txtOffername = (TextView) v.findViewById(R.id.txtOffername);
        txtOffername.setTypeface(font);
        LinearLayout objLayROffer = (LinearLayout) v.findViewById(R.id.layROffer);

        // oType is fixed at construction, so every row of one adapter shows or hides the reward
        // section alike; setting it on each bind keeps recycled rows consistent.
        if (oType == 2) {
            objLayROffer.setVisibility(View.VISIBLE);
        } else {
            objLayROffer.setVisibility(View.GONE);
        }

        int rem = position % 2;
        clsOffer i = objects.get(position);
        if (i != null) {
            if (i.OfferTitle != null && txtOffername != null) {
                txtOffername.setText(Html.fromHtml(i.OfferTitle));
            }
            if (oType == 2) {
                TextView txtOfferPoint = (TextView) v.findViewById(R.id.txtOfferPoint);
                txtOfferPoint.setTypeface(font);

                Button btnAddCart = (Button) v.findViewById(R.id.btnAddCart);
                // A new listener replaces the old one on each bind, so a recycled button acts for
                // the position it now shows; the offer is read again from the list at click time.
                btnAddCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        globalfunction.ButtonClickEffect(v);
                        // Points are recomputed on every click so offers added a moment earlier
                        // are already deducted: with 100 total points and one cart offer of 30
                        // points at quantity 2, 40 remain.
                        int totalPoints = RetriveRemain(PrefUtils.getLocation(prefs));
                        clsOffer objoff = objects.get(position);
                        // The check is inclusive, so an offer costing exactly the remaining 40
                        // points is accepted, while one costing 50 gets the insufficient-points
                        // alert.
                        if (totalPoints >= objoff.OfferPoint) {
                            Log.i("Click", String.valueOf(position));
                            // The cart row carries the offer id in MenuItemId, zero for category,
                            // price type and topping, quantity 1, and the current time in
                            // milliseconds as a string.
                            clsCart objcart = new clsCart();
                            objcart.CategoryId = 0;
                            objcart.LocationId = PrefUtils.getLocation(prefs);
                            objcart.MenuItemId = objoff.OfferId;
                            objcart.PriceTypeId = 0;
                            objcart.Quantity = 1;
                            objcart.TopTypeId = 0;
                            objcart.UserId = PrefUtils.getUser(prefs);
                            Date date = new Date();
                            objcart.date = "" + date.getTime();
                            objcart.IsOffer = true;
                            // Only id, title, details and point cost are copied into a fresh offer
                            // object that goes to InsertCartOffer together with the cart row.
                            clsOffer objoff1 = new clsOffer();
                            objoff1.OfferId = objoff.OfferId;
                            objoff1.OfferTitle = objoff.OfferTitle;
                            objoff1.OfferDtls = objoff.OfferDtls;
                            objoff1.OfferPoint = objoff.OfferPoint;
                            dbHelper.InsertCartOffer(objcart, objoff1);
                            cm.showAlert("Offer added to order.");

                        } else {
                            cm.showAlert("Insufficient reward points. Please earn extra points to grab this offer.");
                        }

                    }
                });


                // Even positions get one point style and odd positions the other, applied before
                // the text is set.
                if ((position % 2) == 0) {
                    txtOfferPoint.setTextAppearance(v.getContext(), R.style.ROfferPointTextg);
                } else {
                    txtOfferPoint.setTextAppearance(v.getContext(), R.style.ROfferPointTexto);
                }
                if (txtOfferPoint != null) {
                    txtOfferPoint.setText(i.OfferPoint + " Reward Points");
                }
            }


        }
        return v;
    }


    /**
     * Returns the customer's total reward points minus rewardPoint times qty summed over the cart
     * offers for the stored location; user and location are both read from preferences. With no
     * customer record the result is 0, and if an exception is thrown the value reached so far is
     * returned, which is 0 or the unreduced total.
     */
    public int RetriveRemain(int locId) {
        int remainPoint = 0;
        try {
            int cartPoint = 0;
            clsUser objusr = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));

            if (objusr != null) {
                remainPoint = objusr.totalrewardpoints;
                // A total of zero or less is returned as is, without reading the cart.
                if (remainPoint > 0) {
                    ArrayList<clsShopcartOffer> objShopOff = dbHelper.RetriveCartOffer(PrefUtils.getLocation(prefs));
                    if (objShopOff.size() > 0) {
                        for (int i = 0; i < objShopOff.size(); i++) {
                            clsShopcartOffer objsOffer = objShopOff.get(i);
                            cartPoint += (objsOffer.rewardPoint * objsOffer.qty);
                        }
                        remainPoint = objusr.totalrewardpoints - cartPoint;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remainPoint;

    }
}
