/*
 * Lists the price options of a menu item from clsPriceToppings entries in the listmenuitemprice
 * layout, reaching its views by child index under relMaster. Each row shows the option type and
 * its formatted price, with alternating green and orange end pieces. The leading image is made
 * invisible and the edit arrow is hidden.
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

public class adpItemPrice extends ArrayAdapter<clsPriceToppings> {

	Context context;
	Typeface font = null;
	ArrayList<clsPriceToppings> objects;
	Databasehelper dbHelper;

	public adpItemPrice(Context context, int textViewResourceId, ArrayList<clsPriceToppings> objects) {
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
			v = inflater.inflate(R.layout.listmenuitemprice, null);
		}

		RelativeLayout objRelLay = (RelativeLayout) v.findViewById(R.id.relMaster);

		// Children of relMaster are read by position: 0 is the image, 1 the text pair, and 2 the
		// end piece, whose child 1 is the edit arrow. Reordering the layout would break these
		// casts.
		View img = objRelLay.getChildAt(0);
		img.setVisibility(View.INVISIBLE);

		LinearLayout objLinLay = (LinearLayout) objRelLay.getChildAt(1);
		TextView txtind1 = (TextView) objLinLay.getChildAt(0);
		txtind1.setTypeface(font);

		TextView txtind2 = (TextView) objLinLay.getChildAt(1);
		txtind2.setTypeface(font);

		RelativeLayout imv1 = (RelativeLayout) objRelLay.getChildAt(2);
		if (position % 2 == 0) {
			imv1.setBackgroundResource(R.drawable.curvg);
		}

		else {
			imv1.setBackgroundResource(R.drawable.curvo);
		}

		
		ImageView imvEditArrow = (ImageView) imv1.getChildAt(1);
		imvEditArrow.setVisibility(View.GONE);


		clsPriceToppings i = objects.get(position);
		if (i != null && txtind1 != null) {
			txtind1.setText(i.type);
			dbHelper = new Databasehelper(context);
			// Only a price of exactly -1 hides the price text, while every other value, 0
			// included, is formatted and shown.
			if(i.price == -1){
				txtind2.setVisibility(View.INVISIBLE);//Set invisible to hold spaces
			}else{
				txtind2.setVisibility(View.VISIBLE);
				txtind2.setText(globalfunction.formatCurrency(i.price,dbHelper));
			}

		}
		return v;
	}

}
