/*
 * Fills offer rows from clsOrderOffer entries, and its layout depends on the offerType given to
 * the constructor. Type 2 shows the reward-point panel with an "N Reward Points" label and hides
 * the add-to-cart button; any other type hides the panel. RetriveRemain works out the customer's
 * unspent reward points from the database, using the user and location stored in the "restapp"
 * preferences.
 */
package com.elbetor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;

public class adpOrderOffer extends ArrayAdapter<clsOrderOffer> {

	Context context;
	int layoutResourceId;
	/**
	 * Fixed at construction; 2 means reward point offers, and any other value gives the plain
	 * offer row.
	 */
	int oType = 1;
	Typeface font = null;
	customLoaderDialog cm = null;
	private ArrayList<clsOrderOffer> objects;
	Databasehelper dbHelper;
	private SharedPreferences prefs;
	/**
	 * Opens the private "restapp" preferences, which PrefUtils reads for the current user and
	 * location in RetriveRemain.
	 */
	public adpOrderOffer(Context context, int textViewResourceId,
			ArrayList<clsOrderOffer> objects, int offerType) {
		super(context, textViewResourceId, objects);
		
		this.objects = objects;
		font = Utils.AvenirNextLTPro_DemiCn(context);
		oType = offerType;
		dbHelper = new Databasehelper(context); 
		objglb = new globalfunction(context);
		prefs = context.getSharedPreferences("restapp",
				Context.MODE_PRIVATE);
		cm = new customLoaderDialog(context);
	}
	
	globalfunction objglb = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listoffers, null);
		}
		LinearLayout objLayItem = (LinearLayout) v
				.findViewById(R.id.layMaster);
		LinearLayout objLayInnerItem = (LinearLayout) objLayItem.getChildAt(0);

		TextView txtOffername = (TextView) v.findViewById(R.id.txtOffername);
		txtOffername.setTypeface(font);
		
		LinearLayout objLayROffer = (LinearLayout) v
				.findViewById(R.id.layROffer);
		// Type 2 lists reward point offers
		if (oType == 2) {
			objLayROffer.setVisibility(View.VISIBLE);
		} else {
			objLayROffer.setVisibility(View.GONE);
		}
		
		View catitem = v.findViewById(R.id.catitem);
		catitem.setBackgroundColor(Color.parseColor("#fdb913"));
		
		LinearLayout llofferlist = (LinearLayout) v.findViewById(R.id.llofferlist);
		llofferlist.setBackgroundColor(Color.parseColor("#ffffff"));

		clsOrderOffer i = objects.get(position);		
		if (i != null) {
			if(i.offertitle != null && txtOffername!=null){
				// The title is parsed as HTML, so markup in offertitle is rendered rather than
				// shown as text.
				txtOffername.setText(Html.fromHtml(i.offertitle));
			}
			
			if (oType == 2) {
				TextView txtOfferPoint = (TextView) v
						.findViewById(R.id.txtOfferPoint);
				txtOfferPoint.setTypeface(font);
				//HIDE ADD BUTTON
				Button btnAddCart = (Button) v.findViewById(R.id.btnAddCart);
				btnAddCart.setVisibility(View.GONE);
				//CHANGE STYLE
				txtOfferPoint.setTextAppearance(v.getContext(), R.style.OrderOfferPointText);
				if (txtOfferPoint != null) {
					// For redeempoint 150 the label reads "150 Reward Points".
					txtOfferPoint.setText(i.redeempoint + " Reward Points");				
				}
			}

		}
		

		return v;
	}
	
	/**
	 * Starts from the customer's total points and subtracts rewardPoint times qty for each offer
	 * in the cart; a total of 100 with offers of 20 x 2 and 10 x 1 leaves 50.
	 */
	public int RetriveRemain(int locId)
	{
		int remainPoint = 0;
		try
		{
			int cartPoint = 0;
			clsUser objusr = dbHelper.RetriveCustomerDtls(PrefUtils
					.getUser(prefs));
			// With no stored customer the result stays 0.
			if (objusr != null) {
				remainPoint = objusr.totalrewardpoints;
				// A total of zero or less is returned unchanged, without reading the cart.
				if (objusr.totalrewardpoints > 0) {
						// Subtract the points already spent on offers in the cart
						ArrayList<clsShopcartOffer> objShopOff = dbHelper
								.RetriveCartOffer(PrefUtils.getLocation(prefs));
						// An empty cart leaves the full total.
						if (objShopOff.size() > 0) {
							for (int i = 0; i < objShopOff.size(); i++) {
								clsShopcartOffer objsOffer = objShopOff.get(i);
								cartPoint = cartPoint
										+ (objsOffer.rewardPoint * objsOffer.qty);
							}
							remainPoint = objusr.totalrewardpoints - cartPoint;
						}
					}
				}
		}
		catch (Exception ex) {
			// On an exception the value reached so far is returned.
			ex.printStackTrace();
		}
		return remainPoint;
	}
}
