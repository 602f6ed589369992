/*
 * Fills order-type list rows, one per clsOrderType, with the type name in the AvenirNext font.
 * getView finds its widgets by child position inside relMaster, so it relies on the order of views
 * in the listordertype layout. Rows alternate between two curved backgrounds by position, the cup
 * icon is hidden and the row index is stored in a hidden text field.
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

public class adpOrderTypeList extends ArrayAdapter<clsOrderType> {

	Context context;
	int layoutResourceId ;
	Typeface font = null;

	private ArrayList<clsOrderType> objects;
	public adpOrderTypeList(Context context, int textViewResourceId, ArrayList<clsOrderType> objects) {
			super(context, textViewResourceId, objects);
			this.objects = objects;
			font = Utils.AvenirNext(context);
	}
    
	@Override
	public int getCount() {
		int i = 0;
		i = objects.size();
		
		return i;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

    	try
    	{
			if(v==null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.listordertype, null);
			}
			// The parent of relMaster must be a RelativeLayout, and its children must be an
			// ImageView, a TextView and a RelativeLayout in that order; any other order throws a
			// ClassCastException, which the catch below logs.
			RelativeLayout objRelLay = (RelativeLayout)v.findViewById(R.id.relMaster);
			RelativeLayout objRelParent = (RelativeLayout)objRelLay.getParent();
			
			TextView hidRowNumber = (TextView)objRelParent.findViewById(R.id.hidRowNumber);			
			// The row index is kept as text in a hidden field, for example "2" for the third row.
			hidRowNumber.setText(String.valueOf(position));
			
			ImageView imgDiv4 = (ImageView)objRelLay.getChildAt(0);
			imgDiv4.setVisibility(View.INVISIBLE);
			TextView txtind1 = (TextView)objRelLay.getChildAt(1);
			txtind1.setTypeface(font);
			RelativeLayout imv1 = (RelativeLayout)objRelLay.getChildAt(2);			
			// Even positions use curvg and odd positions use curvo.
			if (position % 2 == 0)
				imv1.setBackgroundResource(R.drawable.curvg);
			else
				imv1.setBackgroundResource(R.drawable.curvo);
			ImageView imgCup = (ImageView) imv1.getChildAt(1);
			imgCup.setVisibility(View.GONE);
			
			
			
			clsOrderType objOrderType = objects.get(position);			
			if(txtind1 != null)
			{
				txtind1.setText(objOrderType.Type);
			}
			
    	}
    	catch (Exception e) {
			// A failed bind is logged and the view is returned as far as it was filled.
			e.printStackTrace();
		}

		return v;
	}
    }
