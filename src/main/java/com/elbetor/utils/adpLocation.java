/*
 * Lists clsLocation entries by name in the listlocation layout, reading each row from the
 * adapter's own objects list. Each bind sets the name's typeface, gives the rl_tick block a green
 * or orange drawable by position, and hides its tick image.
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

public class adpLocation  extends ArrayAdapter<clsLocation> {

	Context context;
	Typeface font = null;
	int layoutResourceId;
	private ArrayList<clsLocation> objects;

	public adpLocation(Context context, int textViewResourceId, ArrayList<clsLocation> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context=context;
		font = Utils.AvenirNextLTPro_DemiCn(context);
	}

	public ArrayList<clsLocation> getObjects() {
		return objects;
	}

	/**
	 * Only this adapter's own list is replaced, and getView reads from it. The list given to
	 * ArrayAdapter, which supplies the row count because getCount is not overridden here, stays as
	 * it was.
	 */
	public void setObjects(ArrayList<clsLocation> objects) {
		this.objects = objects;
	}

	@Override
	public View getView(int position
						, View convertView
						, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listlocation, null);
		}

		TextView txtind1 = (TextView) v.findViewById(R.id.txtind1);
		txtind1.setTypeface(Utils.AvenirNextLTPro_DemiCn(context));


		RelativeLayout imv1 = (RelativeLayout) v.findViewById(R.id.rl_tick);

		imv1.setBackgroundResource(R.color.white);
		RelativeLayout.LayoutParams lp;

		lp = new RelativeLayout.LayoutParams(5, RelativeLayout.LayoutParams.FILL_PARENT);

		if (position % 2 == 0) {
			imv1.setBackgroundResource(R.drawable.curvg);

		}

		else {
			imv1.setBackgroundResource(R.drawable.curvo);
		}
		
		// The tick is the first child of rl_tick, and it is hidden on every bind.
		ImageView imvTick = (ImageView) imv1.getChildAt(0);
		imvTick.setVisibility(View.GONE);

		// Position indexes this adapter's objects list, so it must be below that list's size.
		clsLocation i = objects.get(position);
		if (i != null) {
			if (txtind1 != null) {
				txtind1.setText(i.Location_name);
			}

		}
		return v;
	}
}
