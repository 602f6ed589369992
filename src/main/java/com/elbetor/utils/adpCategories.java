/*
 * Binds clsCategory entries to rows of the listcategories layout, inflating a layout only when no
 * recycled view is passed in. Each row renders its title and optional description from HTML in one
 * typeface, and the background and arrow alternate by position. The title's top padding switches
 * between its layout value and 3, depending on whether a description is shown.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.util.ArrayList;

/**
 * Rows are read from this class's own objects list, and getCount counts that same list, so
 * getView and the row count come from one list.
 */
public class adpCategories extends ArrayAdapter<clsCategory> {

	Context context;
	Typeface font = null;
	Typeface font1 = null;
	int layoutResourceId;
	private ArrayList<clsCategory> objects;

	/**
	 * The typeface is loaded once here, and each getView call reuses it for both text views.
	 */
	public adpCategories(Context context, int textViewResourceId, ArrayList<clsCategory> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
		font = Utils.AvenirNextLTPro_DemiCn(context);
	}

	public ArrayList<clsCategory> getObjects() {
		return objects;
	}

	public void setObjects(ArrayList<clsCategory> objects) {
		// Replaces the list getView reads and getCount counts.
		this.objects = objects;
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.listcategories, null);
		}

		LinearLayout objRelLay = (LinearLayout) v.findViewById(R.id.relMaster);
		LinearLayout layContent=(LinearLayout) v.findViewById(R.id.layContent);
		TextView txtCatname = (TextView) objRelLay.findViewById(R.id.txtCatname);
		TextView txtCatdtls = (TextView) objRelLay.findViewById(R.id.txtCatdtls);
		ImageView imgNav= (ImageView) v.findViewById(R.id.imgNav);

		txtCatname.setTypeface(font);
		txtCatdtls.setTypeface(font);
		// The title's top padding from the layout is stored once per view, on its first bind. The
		// no-description branch below overwrites that padding with 3 on a recycled view, and the
		// description branch restores it from this saved value.
		if (txtCatname.getTag(R.id.txtCatname) == null) txtCatname.setTag(R.id.txtCatname, txtCatname.getPaddingTop());
		txtCatdtls.setVisibility(View.GONE);
		
		// Even positions get the green background and arrow and odd ones orange, so positions 0, 1
		// and 2 show green, orange and green.
		if (position % 2 == 0) {
			layContent.setBackgroundResource(R.drawable.bgcatlistgreen);
			imgNav.setImageResource(R.drawable.catnavg);
		}
		else {
			layContent.setBackgroundResource(R.drawable.bgcatlistorange);
			imgNav.setImageResource(R.drawable.catnavo);
		}

		
		
		clsCategory i = objects.get(position);

		

		if (i != null ) {
			if (txtCatname != null) {
				txtCatname.setText(Html.fromHtml(i.CategoryTitle));
			}

			if (txtCatdtls != null) {

				// A description made only of whitespace counts as empty, so the detail text is
				// hidden and the title padding is set to 3.
				if (i.CategoryDescription.toString().trim().length() > 0) {
					txtCatdtls.setVisibility(View.VISIBLE);
					txtCatdtls.setText(Html.fromHtml(i.CategoryDescription));
					txtCatname.setPadding(0, (Integer) txtCatname.getTag(R.id.txtCatname), 0, 0);
				} else {
					txtCatdtls.setVisibility(View.GONE);
					txtCatname.setPadding(0, 3, 0, 0);
				}
			}

		}
		return v;
	}

	

}
