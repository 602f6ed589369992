/*
 * Binds the offers already placed in the cart as rows showing title and points times quantity,
 * with side bars and point text alternating between green and orange. The count given to the
 * constructor fixes which colour even positions get, and getView applies that choice on each bind.
 * The row's list position is also written into its txtCartId field.
 */
package com.elbetor.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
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

public class adpOfferList extends ArrayAdapter<clsShopcartOffer> {
    ArrayList<clsShopcartOffer> objects;
    Context context;
    Typeface font = null;
    Typeface font1 = null;
    Databasehelper dbHelper;
    int count = 0;
    boolean canStartFromGreen = true;


    /**
     * An even count makes even positions green and odd ones orange; an odd count swaps them, so
     * with count 3 position 0 is orange and position 1 green.
     */
    public adpOfferList(Context context, int textViewResourceId, ArrayList<clsShopcartOffer> objects, int count) {
        super(context, textViewResourceId, objects);
        this.objects = objects;
        this.font = Utils.AvenirNextLTPro_DemiCn(context);
        this.font1 = Utils.AvenirNextLTPro_Medium(context);
        this.count = count;
        Log.d("System out", "count:" + count);
        if ((count % 2) == 0) {
            this.canStartFromGreen = true;
        } else {
            this.canStartFromGreen = false;
        }

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listofferitem, null);

        }
        LinearLayout objRelLay = (LinearLayout) v.findViewById(R.id.relMaster);
        TextView txtCartId = (TextView) objRelLay.findViewById(R.id.txtCartId);
        TextView txtOffername = (TextView) objRelLay.findViewById(R.id.txtOffername);
        TextView txtPoint = (TextView) objRelLay.findViewById(R.id.txtPoint);
        txtOffername.setTypeface(font);
        txtPoint.setTypeface(font);

        RelativeLayout relSideBar = (RelativeLayout) v.findViewById(R.id.relSideBar);
        ImageView imgOptionDel = (ImageView) v.findViewById(R.id.imgOptionDel);

        // The delete icon is made visible on every bind, whatever state a recycled view had.
        imgOptionDel.setVisibility(View.VISIBLE);
        if (canStartFromGreen) {
            if ((position % 2) == 0) {
                relSideBar.setBackgroundResource(R.drawable.cartgreensidebarbig);
                txtPoint.setTextColor(Color.parseColor("#7BC1BF"));
            } else {
                relSideBar.setBackgroundResource(R.drawable.cartorangesidebarbig);
                txtPoint.setTextColor(Color.parseColor("#DF644F"));
            }
        } else {

            if ((position % 2) == 0) {
                relSideBar.setBackgroundResource(R.drawable.cartorangesidebarbig);
                txtPoint.setTextColor(Color.parseColor("#DF644F"));
            } else {
                relSideBar.setBackgroundResource(R.drawable.cartgreensidebarbig);
                txtPoint.setTextColor(Color.parseColor("#7BC1BF"));
            }
        }
        // This stores the list position, not a database id, so the value maps back to an item only
        // through this adapter's list.
        txtCartId.setText(String.valueOf(position));

        clsShopcartOffer i = objects.get(position);
        if (i != null) {
            txtOffername.setText(i.offerTitle);
            // For 25 points at quantity 2 the text reads "25 Reward Points X 2".
            txtPoint.setText(i.rewardPoint + " Reward Points X " + i.qty);
        }
        return v;
    }



}
