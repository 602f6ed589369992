/*
 * Renders clsDeliveryaddress entries as rows of the listdeliveryaddress layout, joining the
 * non-empty address parts into one multi-line text. Both option images are hidden on every bind,
 * and the side bar alternates green and orange by position. Any exception while binding is caught
 * and printed, and the view is returned as far as it was filled.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;

public class adpDeliveryAddress extends ArrayAdapter<clsDeliveryaddress> {

	Context context;
	Typeface font = null;
	private ArrayList<clsDeliveryaddress> objects;

	public adpDeliveryAddress(Context context, int textViewResourceId,
			ArrayList<clsDeliveryaddress> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		font = Utils.AvenirNextLTPro_DemiCn(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listdeliveryaddress, null);
		}

		try {

			TextView txtDeliveryaddress = (TextView) v.findViewById(R.id.txtDeliveryaddress);
			txtDeliveryaddress.setTypeface(font);

			TextView txtDeliveryaddressId = (TextView) v.findViewById(R.id.txtDeliveryaddressId);
			txtDeliveryaddressId.setTypeface(font);
			
			ImageView imgOption= (ImageView) v.findViewById(R.id.imgOption);
			ImageView imgOptionDel= (ImageView) v.findViewById(R.id.imgOptionDel);
			// Both option icons are set to GONE on each bind, so a recycled view never keeps icons
			// from its previous row.
			imgOption.setVisibility(View.GONE);
			imgOptionDel.setVisibility(View.GONE);

			RelativeLayout relOption=(RelativeLayout) v.findViewById(R.id.relOption);
			if (position % 2 == 0) {
					relOption.setBackgroundResource(R.drawable.ordergreensidebar);
			}
			else {
				relOption.setBackgroundResource(R.drawable.orderorangesidebar);
			}

			clsDeliveryaddress i = objects.get(position);
			if (i != null) {
				// Each part is added only when it is neither null nor empty, followed by a line
				// break, while the zip code ends the text. For Address1 "A", City "B" and Zipcode
				// "C" the result is "A \n B \n C", and with no zip code the text ends in a
				// trailing break.
				StringBuilder strAddress= new StringBuilder();

				if (i.Address1 != null && !i.Address1.equals("")) {
					strAddress.append(i.Address1 + " \n ");
				}

				if (i.Address2 != null && !i.Address2.equals("")) {
					strAddress.append(i.Address2 + " \n ");
				}

				if (i.Landmark != null && !i.Landmark.equals("")) {
					strAddress.append(i.Landmark + " \n ");
				}

				if (i.City != null && !i.City.equals("")) {
					strAddress.append(i.City + " \n ");
				}

				if (i.Zipcode != null && !i.Zipcode.equals("")) {
					strAddress.append(i.Zipcode);
				}

				txtDeliveryaddress.setText(strAddress);
				// The id field shows the row's position as text, for example "0" for the first
				// row, rather than a field of the address.
				txtDeliveryaddressId.setText(String.valueOf(position));
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

}
