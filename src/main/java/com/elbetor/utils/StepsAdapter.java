/*
 * Supplies a list of Steps to a list view, one row per step. Each row is inflated from
 * step_list_layout, or reused when the list passes back a recycled view. Both text views get the
 * adapter's shared typeface. The instruction is parsed as HTML and the distance is shown as plain
 * text. getItem returns null and getItemId returns 0 for every position, so only getCount and
 * getView carry data.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;

public class StepsAdapter extends BaseAdapter
{

	Context context;
	ArrayList<Steps> stepList;
	
	Typeface font=null;
	
	public StepsAdapter(Context c,ArrayList<Steps> sList)
	{
		context=c;
		stepList=sList;
		// The typeface is loaded once per adapter and then applied to every row.
		font=Utils.AvenirNextLTPro_DemiCn(context);
	}
	@Override
	public int getCount() {
		
		return stepList.size();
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
		

		LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row already has the layout, so inflation happens only for new rows. The text
		// views are still looked up on each call.
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.step_list_layout, null);
		
		TextView instruction_txt=(TextView)convertView.findViewById(R.id.instruction_txt);
		TextView distance_txt=(TextView)convertView.findViewById(R.id.distance_txt);
		
		instruction_txt.setTypeface(font);
		distance_txt.setTypeface(font);
		
		// Html.fromHtml turns markup in the instruction text into styled text instead of showing
		// raw tags.
		instruction_txt.setText(Html.fromHtml(stepList.get(position).instruction));
		distance_txt.setText(stepList.get(position).distance);
		
		return convertView;
	}

	
}
