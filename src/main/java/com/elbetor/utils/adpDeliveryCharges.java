/*
 * Lists delivery charge bands from a JSONArray in the listdeliverycharges layout; each object
 * gives a miles range, an order amount range and a charge. getCount follows the array length,
 * while getItem returns null and getItemId returns 0, so data reaches callers only through the
 * rendered rows. A "0" upper bound turns a range into an "Over" label, and the divider is hidden
 * under the final row.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbetor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class adpDeliveryCharges extends BaseAdapter {
	Context context;
	JSONArray jsonArray;
	Typeface font = null;
	int type;
	float minOrd;
	Databasehelper dbHelper;
	
	public adpDeliveryCharges(Context context, JSONArray jsonArray, int type, float minOrd) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.type = type;
		this.minOrd = minOrd;
		dbHelper = new Databasehelper(context);
		this.font = Utils.AvenirNext_Condensed(context);
	}

	@Override
	public int getCount() {
		return this.jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listdeliverycharges, null);
		}

		try {
			JSONObject jsonObject = this.jsonArray.getJSONObject(position);

			TextView txt_miles = (TextView) v.findViewById(R.id.txt_miles);
			// A "0" upper mile bound marks an open-ended band, so frommiles 5 with tomiles 0 gives
			// "Over 5", while tomiles 10 gives "5 - 10".
			if (!jsonObject.getString("tomiles").equals("0")) {
				txt_miles.setText(jsonObject.getString("frommiles") + " - " + jsonObject.getString("tomiles"));
			} else {
				txt_miles.setText("Over " + jsonObject.getString("frommiles"));
			} 

			TextView txt_minorder = (TextView) v.findViewById(R.id.txt_minorder);
			if (!jsonObject.getString("toamount").equals("0")) {
				txt_minorder.setText(jsonObject.getString("fromamount") + " - " + jsonObject.getString("toamount"));
			} else {
			
					// Only for type 1, an open-ended band whose lower bound is "0" shows minOrd
					// truncated to an int instead; for example, minOrd 9.99 gives "Over 9".
					if (type ==1) {
						if(jsonObject.getString("fromamount").equals("0")){
							txt_minorder.setText("Over " + (int)minOrd);
						}
						else{
							txt_minorder.setText("Over " + jsonObject.getString("fromamount"));
						}
					} else {
						txt_minorder.setText("Over " + jsonObject.getString("fromamount"));
					}
			}
			
			TextView txt_charges = (TextView) v.findViewById(R.id.txt_charges);
			// The charge string is parsed as a float and formatted through globalfunction with the
			// database helper. A non-numeric value throws and is caught below, leaving the row
			// only partly bound.
			txt_charges.setText(globalfunction.formatCurrency(Float.parseFloat(jsonObject.getString("charges")),dbHelper));

			
			// Visibility is set both ways because views are recycled, so only the row at the last
			// array index hides its divider.
			if(position == jsonArray.length()-1){
				 v.findViewById(R.id.viewdivider).setVisibility(View.GONE);
			}else{
				v.findViewById(R.id.viewdivider).setVisibility(View.VISIBLE);
			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
