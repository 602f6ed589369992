/*
 * Shows one testimonial whose day, month, name and HTML details come from the intent extras, with
 * a footer that shows the cart total. Footer runs in onCreate and again in onRestart, so the total
 * follows changes made on the order screen. The back key and the back button both use backEvent,
 * which finishes with a left-to-right slide. The total text and the shop icon both open
 * orderActivity through orderEvent.
 */
package com.elbetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

public class testimonialdtlsActivity extends commonActivity
{
    Typeface font=null;
    Databasehelper dbHelper;
    /**
     * Loader and alert dialog for this screen; MessageBoxClick hides it.
     */
    customLoaderDialog cm = new customLoaderDialog(this);
    /**
     * Overrides commonActivity's handler to hide this screen's own dialog.
     */
    @Override
    public void MessageBoxClick(View v) {
        globalfunction.ButtonClickEffect(v);
        cm.hide();
        v.getId();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebuilds the footer when the user comes back, so the cart total is read again.
        Footer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.testimonialdtlslayout);


        // Save Current Activity Name
        SharedPreferences currentActivity = getSharedPreferences("currentActivity", 0);
        PrefUtils.SaveCurrentActivityName(currentActivity, "testimonialdtlsActivity");

        dbHelper = new Databasehelper(this);
        font= Typeface.createFromAsset(getAssets(), "fonts/AvenirNextLTPro-DemiCn.otf");
        TextView txtDay=(TextView)findViewById(R.id.txtDay);
        TextView txtMonth=(TextView)findViewById(R.id.txtMonth);
        TextView txtName=(TextView)findViewById(R.id.txtName);
        TextView txtDtls=(TextView)findViewById(R.id.txtDtls);
        txtDay.setTypeface(font);
        txtMonth.setTypeface(font);
        txtName.setTypeface(font);
        txtDtls.setTypeface(font);
        // Extras are optional; when none are passed, the four labels keep their layout text.
        Bundle  b= getIntent().getExtras();
        if(b!=null)
        {
            txtDay.setText(b.getString("day"));
            txtMonth.setText(b.getString("month"));
            txtName.setText(b.getString("name"));
            // Html.fromHtml turns the HTML markup in details into styled text.
            txtDtls.setText(Html.fromHtml(b.getString("details")));
        }


        Footer();
        // Hands the root layout to commonActivity's setupUI after the footer is built.
        setupUI(findViewById(R.id.maintestimonialdtllayout));
    }


    public void Footer(){

        // Footer: cart total, back and shopping buttons
        float totalAmt=dbHelper.RetriveCartTotal();
        TextView txtOrderAmt=(TextView)findViewById(R.id.txtOrderAmt);
        txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
        txtOrderAmt.setTypeface(Utils.AvenirNext(this));

        ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
        // Each Footer call replaces the earlier listeners, so a repeat call from onRestart does
        // not add duplicate handlers.
        btnBackCat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                backEvent();
            }
        });
        txtOrderAmt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);

                orderEvent();
            }
        });

        ImageView btnShop=(ImageView)findViewById(R.id.btnShop);
        btnShop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);

                orderEvent();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back takes the same path as the footer's back button.
            backEvent();

        }
        return false;
    }

    private void orderEvent()
    {
        Intent myIntent = new Intent(this, orderActivity.class);
        // Uses request code 100, as the menu screen does.
        startActivityForResult(myIntent, 100);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    private void backEvent()
    {
        finish();
        // Called after finish, so the closing slide runs in reverse of the opening slide.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


}
