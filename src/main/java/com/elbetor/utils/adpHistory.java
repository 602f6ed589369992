/*
 * Shows order history rows from clsHistoryOrder entries, filtered at bind time by the Ordertype
 * string passed to the constructor. A string containing "P" shows orders whose status contains
 * "Pending", and one containing "C" shows orders whose status contains "Completed". Both kinds use
 * the listhistory layout, with an order number, a formatted amount, a local date and an order-type
 * icon. Pending and completed rows differ only in their background drawables and in which text
 * views get the typeface.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;

public class adpHistory extends ArrayAdapter<clsHistoryOrder> {

	/**
	 * The database helper is created once here, and getView passes it to every currency formatting
	 * call.
	 */
	public adpHistory(Context context, int textViewResourceId, ArrayList<clsHistoryOrder> objects, String Ordertype) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		font = Utils.AvenirNext(context);
		objglb = new globalfunction(context);
		this.dbHelper = new Databasehelper(context);
		this.OType = Ordertype;
	}

	int layoutResourceId;
	Typeface font = null;
	Context context;
	private ArrayList<clsHistoryOrder> objects;
	String OType = "";
	globalfunction objglb = null;
	Databasehelper dbHelper;


	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 View v = convertView;

		 clsHistoryOrder i = objects.get(position);

		 // The pending test runs first, so when OType contains both "P" and "C", an order whose
		 // status contains "Pending" is always drawn by this branch.
		 if (OType.contains("P") && i.orderstatus.contains("Pending")) {
			 if (v == null) {
				 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 v = inflater.inflate(R.layout.listhistory, null);
			 }

			 LinearLayout objLayMaster = (LinearLayout) v.findViewById(R.id.layMaster);
			 // Children are read by index from layMaster, so the layout must keep the text block
			 // first and the arrow image second for these casts to hold.
			 RelativeLayout objText = (RelativeLayout) objLayMaster.getChildAt(0);
			 ImageView imgNav = (ImageView) objLayMaster.getChildAt(1);

			 TextView txtOrderId = (TextView) v.findViewById(R.id.txtOrderId);
			 txtOrderId.setTypeface(font);
			 TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			 txtDate.setTypeface(font);
			 ImageView imgType = (ImageView) v.findViewById(R.id.imgType);

			 if (position % 2 == 0) {
				 objText.setBackgroundResource(R.drawable.bgitemg);
				 imgNav.setImageResource(R.drawable.catnavg);
			 }

			 else {
				 objText.setBackgroundResource(R.drawable.bgitemo);
				 imgNav.setImageResource(R.drawable.catnavo);
			 }

			 if (i != null && txtOrderId != null) {
				 // The amount shown prefers billamount, falls back to totalamount, and stays 0
				 // when neither is positive; billamount 0 with totalamount 12.5 shows 12.5
				 // formatted.
				 float amount = 0;
				 if(i.billamount>0){
					 amount = i.billamount;
				 } else if(i.totalamount>0){
					 amount = i.totalamount;
				 }
				 txtOrderId.setText("#" + i.orderNo + " - " + globalfunction.formatCurrency(amount, dbHelper));

				 // The date is converted to local time with this pattern, and the text is replaced
				 // only when the conversion returns non-null.
				 String dtVal = globalfunction.formatDateTimeToLocal(i.orderdate, "MM/dd/yyyy hh:mm:ss a");
				 if (dtVal != null) {
					 txtDate.setText(dtVal);
				 }

				 // A type containing several keywords takes the first match, so "Delivery" wins
				 // over "Take Away", which wins over "Sit-Down".
				 if (i.ordertype.contains("Delivery")) {
					 imgType.setImageResource(R.drawable.orderdelivery);
				 } else if (i.ordertype.contains("Take Away") || i.ordertype.contains("Takeaway")) {
					 imgType.setImageResource(R.drawable.ordertakeaway);
				 } else if (i.ordertype.contains("Sit-Down")) {
					 imgType.setImageResource(R.drawable.ordersitedown);
				 }
			 }
		 }

		 else if (OType.contains("C") && i.orderstatus.contains("Completed")) {
			 if (v == null) {
				 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 v = inflater.inflate(R.layout.listhistory, null);
			 }

			 LinearLayout objLayMaster = (LinearLayout) v.findViewById(R.id.layMaster);
			 RelativeLayout objText = (RelativeLayout) objLayMaster.getChildAt(0);
			 ImageView imgNav = (ImageView) objLayMaster.getChildAt(1);

			 TextView txtOrderId = (TextView) v.findViewById(R.id.txtOrderId);
			 TextView txtDate = (TextView) v.findViewById(R.id.txtDate);
			 txtDate.setTypeface(font);
			 ImageView imgType = (ImageView) v.findViewById(R.id.imgType);

			 if (position % 2 == 0) {
				 // Completed rows use the catlist drawables instead of bgitem, keeping the same
				 // pattern of green on even positions and orange on odd ones.
				 objText.setBackgroundResource(R.drawable.catlistg);
				 imgNav.setImageResource(R.drawable.catnavg);
			 } else {
				 objText.setBackgroundResource(R.drawable.catlisto);
				 imgNav.setImageResource(R.drawable.catnavo);
			 }

			 if (i != null && txtOrderId != null) {
				 float amount = 0;
				 if(i.billamount>0){
					 amount = i.billamount;
				 } else if(i.totalamount>0){
					 amount = i.totalamount;
				 }
				 txtOrderId.setText("#" + i.orderNo + " - " + globalfunction.formatCurrency(amount, dbHelper));

				 String dtVal = globalfunction.formatDateTimeToLocal(i.orderdate, "MM/dd/yyyy hh:mm:ss a");
				 if (dtVal != null) {
					 txtDate.setText(dtVal);
				 }

				 if (i.ordertype.contains("Delivery")) {
					 imgType.setImageResource(R.drawable.orderdelivery);
				 } else if (i.ordertype.contains("Take Away") || i.ordertype.contains("Takeaway")) {
					 imgType.setImageResource(R.drawable.ordertakeaway);
				 } else if (i.ordertype.contains("Sit-Down")) {
					 imgType.setImageResource(R.drawable.ordersitedown);
				 }
			 }
		 }

		 else {
			 v = null;
		 }

		 return v;
	 }

}
