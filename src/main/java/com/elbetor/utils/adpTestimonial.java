/*
 * Shows a list of testimonial maps as rows with a name, a shortened comment and the month and
 * two-digit day of a creation date. All rows use one typeface, and the row background and name
 * style alternate by position. Rows are read by position from the list given to the constructor.
 * Each map must hold "name", "comment" and "creationdate", and "comment" must not be null.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class adpTestimonial  extends ArrayAdapter<HashMap<String,String>>{

	 Context context;
	 private ArrayList<HashMap<String,String>> objects;
	 /**
	  * Loaded once in the constructor and reused for every row, so no row loads the typeface
	  * again.
	  */
	 Typeface font=null;
	 
	 
	public adpTestimonial(Context context, int textViewResourceId,
		ArrayList<HashMap<String,String>> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.font=Utils.AvenirNextLTPro_DemiCn(context);
	}
	
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		  View v = convertView;   
		  // first check to see if the view is null. if so, we have to inflate it.
		  // to inflate it basically means to render, or show, the view.
		  if (v == null){ 
			   LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   v = vi.inflate(R.layout.listtestimonial, null);
		  }
	
		  LinearLayout objLayMaster=(LinearLayout) v.findViewById(R.id.layMaster);
		  LinearLayout objSubMaster=(LinearLayout) objLayMaster.getChildAt(0);
		  LinearLayout objlltestidetail=(LinearLayout) v.findViewById(R.id.lltestidetail);
		
		  TextView txtDay=(TextView) objLayMaster.findViewById(R.id.txtDay);
		  TextView txtMonth=(TextView) objLayMaster.findViewById(R.id.txtMonth);
		  TextView txtName=(TextView) objLayMaster.findViewById(R.id.txtName);
		  TextView txtDtls=(TextView) objLayMaster.findViewById(R.id.txtDtls);
		  
		  txtDay.setTypeface(font);
		  txtMonth.setTypeface(font);
		  txtName.setTypeface(font);
		  txtDtls.setTypeface(font);
		  
		  // Reads from the constructor's list directly, so any change to that list shows up on the
		  // next redraw.
		  HashMap<String, String> objdt=objects.get(position);
		  txtName.setText(objdt.get("name"));
		  
		  // A comment longer than 75 characters is cut. For example, an 80-character comment shows
		  // its first 75 characters plus "...", 78 in all.
		  if(objdt.get("comment").length()>75){
			  txtDtls.setText(objdt.get("comment").substring(0, 75) +"...");
		  }
		  else{
			  txtDtls.setText(objdt.get("comment"));
		  }
		  
		  // Parsed with the Date(String) constructor, which throws IllegalArgumentException if the
		  // text cannot be parsed.
		  Date dt=new Date(objdt.get("creationdate"));

		  txtMonth.setText(new SimpleDateFormat("MMM").format(dt));
		  // Pads single-digit days, so day 7 shows as "07" and day 12 as "12".
		  if(dt.getDate()<10)
			  txtDay.setText("0" +dt.getDate());
		  else
			  txtDay.setText(dt.getDate()+"");
		  
		  
		  // Even positions (0, 2, …) get the "g" background and name style, and odd positions get
		  // "o". Both branches set both values, so a recycled row never keeps the previous row's
		  // look.
		  if(position %2==0){
			  objLayMaster.setBackgroundResource(R.drawable.bgtestimonialg);

			  txtName.setTextAppearance(v.getContext(), R.style.TestimonialTextNameg);
		  }
		  else{
			  objLayMaster.setBackgroundResource(R.drawable.bgtestimonialo);
			  txtName.setTextAppearance(v.getContext(), R.style.TestimonialTextNameo);
		  }

		  
		  return v;
	 }
}
