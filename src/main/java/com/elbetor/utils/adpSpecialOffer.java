/*
 * Shows special offers from a JSONArray, one row per array element, with title and description
 * hidden when empty. The row at offerPosition is marked as selected with a big sidebar, a visible
 * tick and slide-in animations; other rows get the small sidebar and no tick. Sidebar colour
 * alternates between orange for odd positions and green for even ones, and each tick area is
 * tagged with its position.
 */
package com.elbetor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbetor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adpSpecialOffer extends BaseAdapter {

	Context context;
	JSONArray jArray;
	/**
	 * title and description are fields but are reset at the start of every getView call, so no
	 * value carries over between rows.
	 */
	String title = "";
	String description = "";
	/**
	 * Index of the selected offer; it only changes through the constructor.
	 */
	int offerPosition;

	public adpSpecialOffer(Context context, JSONArray jArray,
			int offerposition) {
		this.context = context;
		this.jArray = jArray;
		this.offerPosition = offerposition;
	}

	@Override
	public int getCount() {
		return jArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the JSON object, so callers that need the offer
		// must read jArray.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.listspecialofferchild, null);
		}
		try {
			JSONObject jsonObject = jArray.getJSONObject(position);
			// Cleared first so an element without a "title" or "description" key does not show the
			// previous row's text.
			title = "";
			description = "";
			if (jsonObject.has("title"))
				title = jsonObject.getString("title");
			if (jsonObject.has("description"))
				description = jsonObject.getString("description");
			TextView tv_specialtitle = (TextView) v
					.findViewById(R.id.tv_specialtitle);
			TextView tv_specialdesc = (TextView) v
					.findViewById(R.id.tv_specialdesc);
			tv_specialtitle.setTypeface(Utils.AvenirNextLTPro_DemiCn(context));
			tv_specialdesc.setTypeface(Utils.AvenirNextLTPro_DemiCn(context));
			RelativeLayout relTick = (RelativeLayout) v
					.findViewById(R.id.reltick);
			// The tick area is tagged with its position, for example 3 for the fourth row.
			relTick.setTag(position);

			// ALTERNATE ORANGE AND GREEN SIDE BARS, THE SELECTED OFFER GETS THE BIG ONE
			if (position % 2 != 0) {
				if (position == offerPosition) {
					relTick.setBackgroundResource(R.drawable.orderorangesidebarbig);
					ImageView iv = (ImageView) v.findViewById(R.id.imgTick);
					// Both branches set the tick's visibility, so a recycled row never keeps a
					// tick from an earlier position.
					iv.setVisibility(View.VISIBLE);
					
					Animation _animoption = AnimationUtils
							.loadAnimation(context, R.anim.fromlefttorighttwinty);
					Animation _animfont = AnimationUtils.loadAnimation(context,
							R.anim.fromlefttorightsmall);
					// The sidebar and the text block each get a slide-in animation only on the
					// selected row.
					relTick.setAnimation(_animoption);
					LinearLayout abc = (LinearLayout) v
							.findViewById(R.id.ll_splOffer);
					abc.setAnimation(_animfont);
				
				} else {
					relTick.setBackgroundResource(R.drawable.orderorangesidebar);
					ImageView iv = (ImageView) v.findViewById(R.id.imgTick);
					iv.setVisibility(View.GONE);
				}

			} else {
				if (position == offerPosition) {
					relTick.setBackgroundResource(R.drawable.ordergreensidebarbig);

					ImageView iv = (ImageView) v.findViewById(R.id.imgTick);
					iv.setVisibility(View.VISIBLE);
					Animation _animoption = AnimationUtils
							.loadAnimation(context, R.anim.fromlefttorighttwinty);
					Animation _animfont = AnimationUtils.loadAnimation(context,
							R.anim.fromlefttorightsmall);
					relTick.setAnimation(_animoption);
					LinearLayout abc = (LinearLayout) v
							.findViewById(R.id.ll_splOffer);
					abc.setAnimation(_animfont);
				} else {
					relTick.setBackgroundResource(R.drawable.ordergreensidebar);
					ImageView iv = (ImageView) v.findViewById(R.id.imgTick);
					iv.setVisibility(View.GONE);
				}
			}
			// A title made only of spaces counts as empty and hides the view.
			if (title != null && title.trim().length() > 0) {
				tv_specialtitle.setVisibility(View.VISIBLE);
				tv_specialtitle.setText(title);
			} else {
				tv_specialtitle.setVisibility(View.GONE);
			}
			if (description != null && description.trim().length() > 0) {
				tv_specialdesc.setVisibility(View.VISIBLE);
				tv_specialdesc.setText(description);
			} else {
				tv_specialdesc.setVisibility(View.GONE);
			}
		} catch (JSONException e) {
			// A bad array element is logged and the row is returned with whatever was set before
			// the error.
			e.printStackTrace();
		}
		return v;
	}
}
