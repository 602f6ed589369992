/*
 * Lists topping options with their prices from clsPriceToppings entries in the
 * listmenuitemtoppingprice layout, reaching views by child index under relMaster. End-piece
 * colours run the opposite way to adpItemPrice, with orange on even positions and green on odd
 * ones. The edit arrow is hidden on every bind.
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

public class adpItemToppings extends ArrayAdapter<clsPriceToppings> {

	Context context;
	Typeface font = null;
	ArrayList<clsPriceToppings> objects;
	Databasehelper dbHelper;

	public adpItemToppings(Context context, int textViewResourceId, ArrayList<clsPriceToppings> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		this.font = Utils.AvenirNext_Condensed(context);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = inflater.inflate(R.layout.listmenuitemtoppingprice, null);
		}

		RelativeLayout objRelLay = (RelativeLayout) v.findViewById(R.id.relMaster);

		// Only children 1 and 2 of relMaster are used here: the text pair, and the end piece whose
		// child 1 is the edit arrow.
		LinearLayout objLinLay = (LinearLayout) objRelLay.getChildAt(1);
		TextView txtind1 = (TextView) objLinLay.getChildAt(0);
		txtind1.setTypeface(font);

		TextView txtind2 = (TextView) objLinLay.getChildAt(1);
		txtind2.setTypeface(font);

		RelativeLayout imv1 = (RelativeLayout) objRelLay.getChildAt(2);
		if (position % 2 == 0) {
			imv1.setBackgroundResource(R.drawable.curvo);
		}

		else {
			imv1.setBackgroundResource(R.drawable.curvg);
		}

		
		ImageView imvEditArrow = (ImageView) imv1.getChildAt(1);
		imvEditArrow.setVisibility(View.GONE);


		clsPriceToppings i = objects.get(position);
		if (i != null && txtind1 != null) {
			txtind1.setText(i.type);
			dbHelper = new Databasehelper(context);
			// Only a positive price is formatted into the price text; a price of 0 or below writes
			// nothing there.
			if(i.price>0){
				txtind2.setText(globalfunction.formatCurrency(i.price,dbHelper));
			}

		}
		return v;
	}

}
