/*
 * Shows offers for the stored location: it can list plain offers and menu items, list reward
 * offers that can be redeemed with points, or show the details of one offer, depending on the
 * intent extras read in onCreate. In list mode, DownloadFilesTask fetches JSON from the web API
 * off the main thread. onPostExecute then builds one row per entry into the table, tags each row
 * with its index into objList, and mitemlist uses that index to open the detail screen for a row.
 * Reward offers go into the cart through addToCart, or through MessageBoxClick on the detail
 * screen. Both check the remaining points first, and the additemtocartalert overloads step in when
 * the cart holds items from another location. VerifyPoints posts the stored phone number and sets
 * strRequest, and setBackApiResponse uses strRequest to store the returned customer record,
 * including the point total.
 */
package com.elbetor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsCart;
import com.elbetor.utils.clsLocation;
import com.elbetor.utils.clsOffer;
import com.elbetor.utils.clsPriceToppings;
import com.elbetor.utils.clsShopcartOffer;
import com.elbetor.utils.clsUser;
import com.elbetor.utils.constants;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;
import com.elbetor.utils.webapi;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class offersActivity extends commonActivity{
    Databasehelper dbHelper;
    Typeface font =null;
    Typeface fontTitle = null;
    customLoaderDialog cm = new customLoaderDialog(this);
    /**
     * True while the screen shows a single offer's details, so backEvent relaunches the offer list
     * instead of leaving the offers screen.
     */
    boolean backFlg = false;
    int offerType = 1; //1= Offer, 2 = REWARD Offer
    /**
     * Set to the sorted download result in onPostExecute; mitemlist reads it by the index stored
     * in each row's tag, so it stays null until a list has been drawn.
     */
    ArrayList<clsOffer> objList = null;
    private SharedPreferences prefs;
    /**
     * Set to "EmailVerification" just before the POST in VerifyPoints, so setBackApiResponse knows
     * which reply it is parsing; cleared once that reply is handled.
     */
    String strRequest = "";
    /**
     * Filled from the first location record for the stored location id and used only in the "not
     * available" messages; it stays empty if the lookup returns null.
     */
    String locationName = "";
    /**
     * Set from the "isFromOrder" extra; it makes backEvent return to orderActivity and lets a
     * reward add set constants.isOfferAdded to 1.
     */
    boolean isFromOrder = false;
    @Override
    protected void onRestart() {
        super.onRestart();
        Footer();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default handler applies to every thread in the process that has no handler of its
        // own, not just to this activity.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.offerlayout);
        Log.d("System out","onCreate..of offer.......");
        // Reset on every creation so the continue-order button only goes to orderActivity when a
        // reward offer has been added from the order flow during this visit.
        constants.isOfferAdded = -1;
        SharedPreferences currentActivityPref = getSharedPreferences("currentActivity", 0);
        PrefUtils.SaveCurrentActivityName(currentActivityPref, "offersActivity");
        dbHelper = new Databasehelper(this);
        this.font = Utils.AvenirNextLTPro_DemiCn(this);
        fontTitle = Utils.AvenirNext_Condensed(this);
        prefs = this.getSharedPreferences("restapp", Context.MODE_PRIVATE);
        TextView txtTitle =(TextView)findViewById(R.id.txtTitle);
        txtTitle.setTypeface(fontTitle);
        // Points are worked out before the mode is known; txtUserReward is hidden a few lines
        // below and shown again only in reward list mode.
        BindRewardPoint();


        TextView txtAmt  = (TextView)findViewById(R.id.txtOrderAmt);
        txtAmt.setTypeface(this.font);
        // Placeholder of zero until Footer, called at the end of onCreate, writes the real cart
        // total.
        txtAmt.setText(globalfunction.formatCurrency(0f, dbHelper));


        TextView txtOfferTitle  = (TextView)findViewById(R.id.txtOfferTitle);
        txtOfferTitle.setTypeface(fontTitle);
        TextView txtOfferDtls = (TextView)findViewById(R.id.txtOfferDtls);
        txtOfferDtls.setTypeface(this.font);
        LinearLayout layOfferDtls =(LinearLayout)findViewById(R.id.layOfferDtls);
        LinearLayout layROfferBg =(LinearLayout)findViewById(R.id.layROfferBg);

        TextView txtOfferPoint  = (TextView)findViewById(R.id.txtOfferPoint);
        txtOfferPoint.setTypeface(this.font);

        TextView txtUserReward  = (TextView)findViewById(R.id.txtUserReward);
        txtUserReward.setTypeface(fontTitle);
        txtUserReward.setVisibility(View.GONE);

        ImageView imgthread = (ImageView)findViewById(R.id.imgthread);
        LinearLayout relHeader =(LinearLayout)findViewById(R.id.relHeader);


        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);

        Bundle b = getIntent().getExtras();
        // Mode selection: no extras gives the plain list, "flgOffer" containing "RO" gives reward
        // mode (detail when "flgDtls" is 1, otherwise a list), and any other extras give the plain
        // offer detail view.
        if( b!= null){
            if(b.getString("flgOffer") != null){
                // A substring test, so any flgOffer value that contains "RO" picks reward mode;
                // mitemlist and backEvent pass exactly "RO".
                if(b.getString("flgOffer").contains(("RO"))){
                    offerType = 2 ;
                    txtTitle.setText(getString(R.string.REDEEMOFFERS));
                    // getInt returns 0 for a missing key, so only an explicit 1, as put by
                    // mitemlist, opens the reward detail view.
                    if(b.getInt("flgDtls")==1){

                        backFlg = true;
                        layROfferBg.setVisibility(View.VISIBLE);
                        layOfferDtls.setVisibility(View.VISIBLE);
                        imgthread.setVisibility(View.GONE);
                        relHeader.setVisibility(View.GONE);
                        relHeader.setVisibility(View.GONE);
                        txtTitle.setVisibility(View.GONE);
                        txtOfferTitle.setText(b.getString("offertitle"));
                        txtOfferDtls.setText(Html.fromHtml(b.getString("offerdtls")));
                        // Puts the point cost into the template, for example offerPoint 150 gives
                        // "For 150 Reward Points"; a missing key gives 0.
                        txtOfferPoint.setText("For %d Reward Points".replace("%d", new StringBuilder(String.valueOf(b.getInt("offerPoint"))).toString()));
                    }
                    else{
                        backFlg = false;
                        // Only the first returned record's name is used; when the lookup gives
                        // null, locationName stays empty and the message reads "for  location".
                        ArrayList<clsLocation> locationNameList = dbHelper.RetriveLocationsHome(PrefUtils.getLocation(prefs));
                        if(locationNameList != null){
                            locationName = locationNameList.get(0).Location_name;
                            Log.v("R Offer", "Location Name: " + locationName);
                        }
                        else{
                            Log.v("R Offer", "Location Name: Not Available" );
                        }
                        txtUserReward.setVisibility(View.VISIBLE);
                        layOfferDtls.setVisibility(View.GONE);
                        relHeader.setVisibility(View.VISIBLE);
                        txtTitle.setVisibility(View.VISIBLE);

                        try{
                           // Offline, no task is started: the alert and the "not available" text
                           // are shown at once and the table stays as the layout defines it.
                           if(globalfunction.isOnline()){
                            // The number is put into the restaurantid parameter and the stored
                            // location id into locationid; the task ignores the URL it is handed
                            // and builds this same URL again itself.
                            URL url1 = new URL("http://restaurants.example/AppRestaurantAPI.aspx?ref=newoffer&restaurantid=%d1&locationid=%d2"
                                    .replace("%d1", String.valueOf(96))
                                    .replace("%d2", String.valueOf(PrefUtils.getLocation(prefs))));
                            new DownloadFilesTask().execute(new URL[] { url1 });
                           }
                           else{
                               cm.showAlert(globalfunction.ReplaceNewLine("Internet connection is not available."));
                               TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
                               txtNoRecord.setVisibility(View.VISIBLE);
                               txtNoRecord.setGravity(Gravity.CENTER);
                               txtNoRecord.setText("Offer(s) not available for " + locationName + " location");
                           }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                            cm.hide();

                            TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
                            txtNoRecord.setVisibility(View.VISIBLE);
                            txtNoRecord.setGravity(Gravity.CENTER);
                            txtNoRecord.setText("Offer(s) not available for " + locationName + " location");
                        }
                    }
                    // Only in reward mode, a "flgParent" value containing "ORDER" shows the
                    // continue-order button, which MessageBoxClick handles.
                    if(b.getString("flgParent") != null){
                        if(b.getString("flgParent").contains("ORDER")){
                            Button btnCOrder = (Button)findViewById(R.id.btnCOrder);
                            btnCOrder.setVisibility(View.VISIBLE);
                        }

                    }
                }

                else{
                    // flgOffer is present without "RO": a plain offer's title and HTML description
                    // are shown, with no list or header.
                    offerType = 1 ;
                    backFlg = true;
                    txtTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    layOfferDtls.setVisibility(View.VISIBLE);
                    layROfferBg.setVisibility(View.GONE);
                    imgthread.setVisibility(View.GONE);
                    relHeader.setVisibility(View.GONE);
                    txtTitle.setVisibility(View.GONE);
                    txtOfferTitle.setText(b.getString("offertitle"));
                    txtOfferDtls.setText(Html.fromHtml(b.getString("offerdtls")));
                }
            }
            else{
                // Extras without flgOffer, as mitemlist sends for a type 1 offer, also lead to the
                // plain detail view.
                offerType = 1 ;
                backFlg = true;

                layOfferDtls.setVisibility(View.VISIBLE);
                layROfferBg.setVisibility(View.GONE);
                imgthread.setVisibility(View.GONE);
                relHeader.setVisibility(View.GONE);
                txtTitle.setVisibility(View.GONE);
                txtOfferTitle.setText(b.getString("offertitle"));
                txtOfferDtls.setText(Html.fromHtml(b.getString("offerdtls")));
            }
        }
        else{
            // Default entry with no extras: a plain list for the stored location. Unlike reward
            // mode, no online check is made here; the task makes its own check and yields null
            // when offline.
            ArrayList<clsLocation> locationNameList = dbHelper.RetriveLocationsHome(PrefUtils.getLocation(prefs));
            if(locationNameList != null){
                locationName = locationNameList.get(0).Location_name;
                Log.v("R Offer", "Location Name: " + locationName);
            }
            else{
                Log.v("R Offer", "Location Name: Not Available" );
            }
            offerType = 1 ;
            backFlg = false;
            txtTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            layOfferDtls.setVisibility(View.GONE);
            relHeader.setVisibility(View.VISIBLE);
            txtTitle.setVisibility(View.VISIBLE);

            try{
                URL url = new URL("http://restaurants.example/AppRestaurantAPI.aspx?ref=newoffer&restaurantid=%d1&locationid=%d2"
                        .replace("%d1", String.valueOf(96))
                        .replace("%d2", String.valueOf(PrefUtils.getLocation(prefs))));
                Log.d("System out","offerurl: " + url.toString());
                new DownloadFilesTask().execute(new URL[] { url });

            }
            catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        // These run in every mode, so the footer, the verification POST and the touch setup apply
        // to the detail views as well as the lists.
        Footer();
        VerifyPoints();
        init();
        setupUI(findViewById(R.id.mainOfferlayout));

    }



    /**
     * Only sets the typeface of the "not available" text; its visibility and wording are set
     * elsewhere.
     */
    private void init(){
        TextView txtNoRecord = (TextView)findViewById(R.id.txtNoRecord);
        txtNoRecord.setTypeface(this.font);
        Button button = (Button)findViewById(R.id.btnAddCart);
    }

    /**
     * Sends the stored customer's phone number as "username" only when a local customer record
     * with a non-null phone exists; with no stored user nothing is sent and strRequest stays
     * empty.
     */
    public void VerifyPoints(){
        clsUser objuser = dbHelper.RetriveCustomerDtls(PrefUtils.getUser(prefs));

        if(objuser != null){
            if(objuser.phone != null){
                String emailVerificationURL = "http://restaurants.example/AppPostingData.ashx?appref=emailverification&restaurantid=%d"
                        .replace("%d",String.valueOf(96));

                List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
                objvaluepair.add(new BasicNameValuePair("username", objuser.phone));
                // Must be set before execute so that setBackApiResponse parses the reply as a
                // customer record.
                strRequest ="EmailVerification";
                HttpHelper httpHelper = new HttpHelper(this, "Loading..", objvaluepair);
                httpHelper.execute("POSTPAIR",emailVerificationURL);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        TextView txtUserReward  = (TextView)findViewById(R.id.txtUserReward);
        txtUserReward.setText("Total points : " + String.valueOf(RetriveRemain(PrefUtils.getLocation(prefs))));

    }

    /**
     * Remaining points are the customer's stored total minus the points of each offer already in
     * the cart for this location. For example, a total of 500 with cart offers of 100 and 150
     * shows "Total points : 250". With no stored customer the label is hidden.
     */
    private void BindRewardPoint(){
        int userId = PrefUtils.getUser(prefs);
        clsUser objUser = dbHelper.RetriveCustomerDtls(userId);
        TextView txtUserReward  = (TextView)findViewById(R.id.txtUserReward);
        if(objUser !=null){
            txtUserReward.setTypeface(fontTitle);
            int remainRewardPoint = objUser.totalrewardpoints;
            ArrayList<clsShopcartOffer>  listOffer = dbHelper.RetriveCartOffer(PrefUtils.getLocation(prefs));
            if(listOffer != null){
                for(int i=0;i<listOffer.size();i++){
                    clsShopcartOffer  objOffer  =  listOffer.get(i);
                    remainRewardPoint = remainRewardPoint - objOffer.rewardPoint;
                }
            }
            txtUserReward.setText("Total points : " + String.valueOf(remainRewardPoint));
        }
        else{
            txtUserReward.setVisibility(View.GONE);
        }
    }

    /**
     * Each row's tag holds its index into objList. Offers (isOffer true) relaunch this activity in
     * detail mode, passing "RO" in reward mode, and finish this instance. Menu items from
     * MenuitemList open offerdtlsActivity with the item's JSON and keep this screen.
     */
    OnClickListener mitemlist =  new OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = 0;
            position = Integer.parseInt(v.getTag().toString());
            clsOffer objOffer = objList.get(position);
            if(objOffer.isOffer)
            {
                Intent myIntent = new Intent(offersActivity.this, offersActivity.class);
                Log.d("System out","item click offer detail");
                Bundle b = new Bundle();
                b.putInt("offerid", objOffer.OfferId);
                b.putString("offertitle", objOffer.OfferTitle);
                b.putString("offerdtls", objOffer.OfferDtls);
                if(offerType == 2){
                    b.putString("flgOffer", "RO");
                }
                // With flgDtls 1 and "RO" the new instance shows the reward detail view; without
                // "RO" it lands in the plain detail branch, because flgOffer is absent.
                b.putInt("flgDtls",1);
                b.putInt("offerPoint", objOffer.OfferPoint);
                myIntent.putExtras(b);
                try{
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                }
                catch(Exception e){
                    e.printStackTrace();
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                startActivityForResult(myIntent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // The list instance is closed; the detail screen's back goes through backEvent,
                // which starts a new list because backFlg is true there.
                finish();
            }
            else
            {
                Intent myIntent = new Intent(offersActivity.this, offerdtlsActivity.class);
                Log.d("System out","item click: offerdetail menu");
                Bundle b = new Bundle();
                b.putString("offerdtls", objOffer.OfferDtls);
                myIntent.putExtras(b);
                startActivityForResult(myIntent, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    };

    /**
     * Adds the offer only if the remaining points cover its cost; for example, 120 remaining
     * against an OfferPoint of 150 shows the insufficient-points alert instead. The cart row uses
     * the offer id as its menu item id, zero for category, price type and topping, quantity 1, and
     * the current time in milliseconds as a string. Points are not subtracted here; the shown
     * total drops because cart offers are subtracted when it is computed.
     */
    private void addToCart(clsOffer objoff)
    {
        int remainPnt = RetriveRemain(PrefUtils.getLocation(prefs));
        if(remainPnt >= objoff.OfferPoint) {
            clsCart objcart = new clsCart();
            objcart.CategoryId =0;
            objcart.LocationId = PrefUtils.getLocation(prefs);
            objcart.MenuItemId = objoff.OfferId;
            objcart.PriceTypeId =0;
            objcart.Quantity = 1;
            objcart.TopTypeId =0;
            objcart.UserId=  PrefUtils.getUser(prefs);
            Date date = new Date();
            objcart.date=  String.valueOf(date.getTime());
            objcart.IsOffer = true;

            clsOffer objoff1 = new clsOffer();
            objoff1.OfferId= objoff.OfferId;
            objoff1.OfferTitle= objoff.OfferTitle;
            objoff1.OfferDtls = objoff.OfferDtls;
            objoff1.OfferPoint= objoff.OfferPoint;

            dbHelper.InsertCartOffer(objcart, objoff1);
            cm.showAlert(globalfunction.ReplaceNewLine("Offer added to order."));
        }
        else{
            cm.showAlert(globalfunction.ReplaceNewLine("Insufficient reward points. Please earn extra points to grab this offer."));
        }
    }

    /**
     * Called when the cart already belongs to another location. Yes empties the cart table and the
     * cart preferences and then calls addToCart, which checks the points again; No only closes the
     * dialog and leaves the cart as it was.
     */
    public void additemtocartalert(final int prevLocationId, final clsOffer objoff)
    {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        String previousLocationName = dbHelper.getLocationName(prevLocationId);
        cm.hide();
        Typeface font= Utils.AvenirNextLTPro_Medium(this);
        Typeface fontbtn= Utils.AvenirNext(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.additemtocartalertlayout, null);
        view.setLayoutParams(lp);
        TextView txtMessage  = (TextView)view.findViewById(R.id.txtMessage);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        txtMessage.setTypeface(font);
        txtMessage.setLayoutParams(lp);
        txtMessage.setText("Can't order from this location as your cart already have item(s) from different location. Do you want to remove all the items from the previous location and continue with your order?"
                .replace("%d1", previousLocationName));
        Button btnNo = (Button)view.findViewById(R.id.btnNo);
        btnNo.setTypeface(fontbtn);
        btnNo.setText("" +  getString(R.string.NO));
        Button btnYes = (Button)view.findViewById(R.id.btnYes);
        btnYes.setTypeface(fontbtn);
        btnYes.setText("" +  getString(R.string.YES));
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                cm.hide();
            }
        });
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                cm.hide();
                //before add item to cart remove all  items in cart
                dbHelper.DeleteCart(0);
                PrefUtils.clearCart(prefs);
                PrefUtils.clearCartOfferMenu(prefs);
                addToCart(objoff);
            }
        });
        cm.showAlert(view);
    }

    /**
     * Overload used by the detail view: the cart row and offer are already built and the points
     * already checked in MessageBoxClick, so Yes clears the cart and inserts them directly.
     */
    public void additemtocartalert(final int prevLocationId, final clsCart objcart, final clsOffer objoff1)
    {
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        String previousLocationName = dbHelper.getLocationName(prevLocationId);
        cm.hide();
        Typeface font= Utils.AvenirNextLTPro_Medium(this);
        Typeface fontbtn= Utils.AvenirNext(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.additemtocartalertlayout, null);
        view.setLayoutParams(lp);
        TextView txtMessage  = (TextView)view.findViewById(R.id.txtMessage);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        txtMessage.setTypeface(font);
        txtMessage.setLayoutParams(lp);
        txtMessage.setText("Can't order from this location as your cart already have item(s) from different location. Do you want to remove all the items from the previous location and continue with your order?"
                .replace("%d1", previousLocationName));
        Button btnNo = (Button)view.findViewById(R.id.btnNo);
        btnNo.setTypeface(fontbtn);
        btnNo.setText("" +  getString(R.string.NO));
        Button btnYes = (Button)view.findViewById(R.id.btnYes);
        btnYes.setTypeface(fontbtn);
        btnYes.setText("" +  getString(R.string.YES));
        btnNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                cm.hide();
            }
        });
        btnYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                cm.hide();
                //before add item to cart remove all  items in cart
                dbHelper.DeleteCart(0);
                PrefUtils.clearCart(prefs);
                PrefUtils.clearCartOfferMenu(prefs);
                dbHelper.InsertCartOffer(objcart, objoff1);
                cm.showAlert(globalfunction.ReplaceNewLine("Offer added to order."));
            }
        });
        cm.showAlert(view);
    }
    private void setPrice(TextView pricetextview,String offerdtl)
    {
        dbHelper = new Databasehelper(context);
        ArrayList<clsPriceToppings>	priceToppingList	=	null;

        try
        {
            JSONObject objofferdtl = new JSONObject(offerdtl);
            JSONArray jArrMenuitem = objofferdtl.getJSONArray("PriceList");
            priceToppingList = new ArrayList<clsPriceToppings>();
            for (int k = 0; k < jArrMenuitem.length(); k++) {
                clsPriceToppings  clsPriceToppings  = new clsPriceToppings();
                JSONObject c = jArrMenuitem.getJSONObject(k);

                clsPriceToppings.typeid = c.getInt("typeid");
                clsPriceToppings.type = c.getString("type");
                clsPriceToppings.price = (float)c.getDouble("price");
                priceToppingList.add(clsPriceToppings);
                clsPriceToppings = null;
            }

            if(priceToppingList == null)
                pricetextview.setVisibility(View.GONE);
            else
            {
                Log.d("System out" , "clsPriceToppings.get(0).price: " + priceToppingList.get(0).price);
                int count = priceToppingList.size();

                if(count == 0)
                {
                    pricetextview.setVisibility(View.GONE);
                }
                else if(count == 1)
                {
                    pricetextview.setVisibility(View.VISIBLE);
                    pricetextview.setText("" + priceToppingList.get(0).price);
                }
                else
                {
                    pricetextview.setVisibility(View.VISIBLE);
                    pricetextview.setText("" + priceToppingList.get(0).price);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void MessageBoxClick(View v) {
        globalfunction.ButtonClickEffect(v);
        cm.hide();
        if(v.getId()==R.id.btnOkPopup){
            cm.hide();
        }
        else if(v.getId()==R.id.btnAddCart){
            // The detail view keeps no fields for the shown offer, so its id, title, details and
            // cost are read again from the launching extras; the add works only in reward detail
            // mode ("RO" and flgDtls 1).
            Bundle b = getIntent().getExtras();
            if( b!= null){
                if(b.getString("flgOffer") != null){
                    if(b.getString("flgOffer").contains(("RO"))){
                        if(b.getInt("flgDtls")==1){
                            int remainPnt = RetriveRemain(PrefUtils.getLocation(prefs));
                            if(remainPnt >= b.getInt("offerPoint")){
                                clsCart objcart = new clsCart();
                                objcart.CategoryId =0;
                                objcart.LocationId = PrefUtils.getLocation(prefs);
                                objcart.MenuItemId =  b.getInt("offerid");
                                objcart.PriceTypeId =0;
                                objcart.Quantity = 1;
                                objcart.TopTypeId =0;
                                objcart.UserId= PrefUtils.getUser(prefs);
                                Date date = new Date();
                                objcart.date=  String.valueOf(date.getTime());
                                objcart.IsOffer = true;
                                clsOffer objoff1 = new clsOffer();
                                objoff1.OfferId= b.getInt("offerid");
                                objoff1.OfferTitle= b.getString("offertitle");
                                objoff1.OfferDtls = b.getString("offerdtls");
                                objoff1.OfferPoint= b.getInt("offerPoint");

                                // A positive stored cart location that differs from the current
                                // one leads to the confirm dialog; any other value inserts at
                                // once.
                                int prevLocationId = dbHelper.getCartLocation();

                                if(prevLocationId > 0 && prevLocationId != PrefUtils.getLocation(prefs)) {
                                    additemtocartalert(prevLocationId, objcart, objoff1);
                                }
                                else{
                                    dbHelper.InsertCartOffer(objcart, objoff1);
                                    cm.showAlert(globalfunction.ReplaceNewLine("Offer added to order."));
                                }
                            }
                            else{
                                cm.showAlert(globalfunction.ReplaceNewLine("Insufficient reward points. Please earn extra points to grab this offer."));
                            }
                        }
                    }
                }
            }
        }
        else if(v.getId()==R.id.btnCOrder){
            // isOfferAdded is 1 only after a reward offer was added from a list opened with
            // isFromOrder; otherwise the button leads to verifyorderActivity.
            if(constants.isOfferAdded == 1){
                Intent myIntent5 = new Intent(this, orderActivity.class);
                startActivityForResult(myIntent5, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
            else{
                Intent myIntent5 = new Intent(this, verifyorderActivity.class);
                startActivityForResult(myIntent5, 100);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                finish();
            }
        }
    }

    /**
     * Shows the cart total and wires the back arrow, total text and cart icon; onRestart calls it
     * again, and each call replaces the earlier listeners.
     */
    public void Footer(){

        float totalAmt = dbHelper.RetriveCartTotal();
        TextView txtOrderAmt = (TextView)findViewById(R.id.txtOrderAmt);
        txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
        txtOrderAmt.setTypeface(Utils.AvenirNext(this));
        final ImageButton btnBackCat = (ImageButton)findViewById(R.id.btnBackCat);
        btnBackCat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                backEvent();
            }
        });
        txtOrderAmt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                orderEvent();
            }
        });
        ImageView btnShop = (ImageView)findViewById(R.id.btnShop);
        btnShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                globalfunction.ButtonClickEffect(v);
                orderEvent();
            }
        });

    }
    /**
     * Three exits: a detail view relaunches the offer list (keeping reward mode through "RO"), a
     * list opened from an order returns to orderActivity, and any other list goes to
     * navigationActivity. Each exit finishes this instance.
     */
    public void backEvent(){
        if(backFlg){
            Intent myIntent = new Intent(offersActivity.this, offersActivity.class);
            Log.d("System out","back from offer 1");
            if(offerType == 2){
                Bundle b = new Bundle();
                b.putString("flgOffer", "RO");
                myIntent.putExtras(b);
            }
            try{
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            catch(Exception e){
                e.printStackTrace();
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivityForResult(myIntent, 100);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
        else if(isFromOrder){
            Intent myIntent = new Intent(this, orderActivity.class);
            Log.d("System out","back from offer 2");
            try{
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            catch(Exception e){
                e.printStackTrace();
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivityForResult(myIntent, 100);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
        else{
            Intent myIntent = new Intent(offersActivity.this, navigationActivity.class);
            Log.d("System out","back from offer 2");
            try{
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            catch(Exception e){
                e.printStackTrace();
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            startActivityForResult(myIntent, 100);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    /**
     * Opens the order screen and finishes this one, whatever mode the screen is in.
     */
    private void orderEvent() {
        Intent myIntent = new Intent(this, orderActivity.class);
        try{
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }
        catch(Exception e){
            e.printStackTrace();
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivityForResult(myIntent, 100);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            backEvent();
        }
        return false;
    }



    @Override
    public void setBackApiResponse(String strResult) {
        try {
            if(strRequest.contains("EmailVerification"))
            {

                JSONObject albumObject = new JSONObject(strResult);

                String status = albumObject.get("status").toString();
                if(status.contains("success"))
                {
                    JSONObject objLocResult = new JSONObject(albumObject.get("result").toString());
                    try
                    {
                        clsUser objuser = new clsUser();
                        objuser.customerId = Integer.parseInt(objLocResult.get("customerId").toString());
                        objuser.firstname = objLocResult.get("firstname").toString();
                        objuser.lastname = objLocResult.get("lastname").toString();
                        // This total is what BindRewardPoint later reads from the database as the
                        // customer's points.
                        objuser.totalrewardpoints= Integer.parseInt(objLocResult.get("totalrewardpoints").toString());
                        objuser.emailid = objLocResult.get("emailid").toString();
                        objuser.mobile  = objLocResult.get("mobile").toString();
                        objuser.phone  = objLocResult.get("phone").toString();
                        objuser.fax  = objLocResult.get("fax").toString();
                        objuser.isGuest=false;
                        objuser.password = objLocResult.get("password").toString();
                        objuser.isActive=Boolean.parseBoolean(objLocResult.get("isactive").toString());
                        clsUser objExitUser = dbHelper.RetriveCustomerDtls(objuser.customerId);

                        if(objExitUser != null){
                            dbHelper.UpdateCustomer(objuser);
                        }
                        else{
                            dbHelper.InsertCustomer(objuser);
                        }
                        PrefUtils.saveUser(prefs,objuser.customerId);

                    } catch (NumberFormatException e) {

                        e.printStackTrace();

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }
                }
                // Cleared whether or not the status was success; if the reply is not valid JSON
                // the outer catch skips this line and strRequest stays set.
                strRequest="";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the offer JSON for the stored location in the background and returns a list of
     * clsOffer. It yields null when offline or when the request or top-level parse fails before
     * the list exists; onPostExecute treats null and empty alike.
     */
    private class DownloadFilesTask extends AsyncTask<URL, Integer, ArrayList<clsOffer>> {
        protected ArrayList<clsOffer> doInBackground(URL...params) {
            ArrayList<clsOffer> lstTestimonial = null;
            try{
                if(globalfunction.isOnline()  && globalfunction.chkInternet())
                {
                    // The URL argument passed to execute is ignored; the request always uses the
                    // location stored in preferences at the time it runs.
                    URL url1 = new URL("http://restaurants.example/AppRestaurantAPI.aspx?ref=newoffer&restaurantid=%d1&locationid=%d2"
                            .replace("%d1", String.valueOf(96))
                            .replace("%d2", String.valueOf(PrefUtils.getLocation(prefs))));
                    Log.d("System out" , "offer url: " + url1);
                    webapi objweb = new webapi();
                    String s = objweb.executeHttpGet(url1.toString());
                    JSONObject jObjectoffer;
                    Log.d("System out", "offer res: " + s);
                    jObjectoffer = new JSONObject(s);
                    lstTestimonial = new ArrayList<clsOffer>();
                    clsOffer map = null;

                    // Only in plain mode, entries from "MenuitemList" come first, as rows with
                    // isOffer false; an entry that fails to parse is skipped without stopping the
                    // loop.
                    if(offerType == 1){
                        JSONArray jAryTest1 = jObjectoffer.getJSONObject("result").getJSONArray("MenuitemList");
                        for (int i = 0; i < jAryTest1.length(); i++) {
                            map = null;
                            try {
                                JSONObject c = jAryTest1.getJSONObject(i);
                                map = new clsOffer();
                                map.OfferId = c.getInt("menuitemId");
                                map.OfferTitle = c.getString("menuItemName");
                                // The whole item JSON is kept as the detail text, because
                                // mitemlist hands it to offerdtlsActivity for menu items.
                                map.OfferDtls =c.toString();
                                map.isOffer = false;
                                map.isMultiplePrice  = c.getBoolean("isMultiplePrice");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (map != null) {
                                lstTestimonial.add(map);
                            }

                        }
                    }

                    // A missing result or "OfferLists" is caught here, so plain mode still keeps
                    // the menu items already collected.
                    try{
                        JSONArray jAryTest = jObjectoffer.getJSONObject("result").getJSONArray("OfferLists");
                        for (int i = 0; i < jAryTest.length(); i++) {
                            map = null;
                            try {
                                JSONObject c = jAryTest.getJSONObject(i);
                                // Only offers whose "offerType" string, parsed as a number, equals
                                // this screen's offerType are kept. A non-numeric value throws
                                // NumberFormatException, which the inner JSONException catch does
                                // not handle, so the outer catch ends the loop and keeps the
                                // entries gathered so far.
                                if(Integer.parseInt(c.getString("offerType"))==offerType){
                                    map = new clsOffer();
                                    map.OfferId = c.getInt("offerId");
                                    map.OfferTitle = c.getString("offertitle");
                                    map.OfferDtls = c.getString("description");
                                    map.OfferPoint = c.getInt("redeempoint");
                                    map.isOffer = true;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (map != null) {
                                lstTestimonial.add(map);
                            }

                        }
                    }
                    catch(Exception ex){
                        ex.printStackTrace();
                    }

                    if(lstTestimonial == null && lstTestimonial.size() ==0){
                        return null;
                    }

                }
            }
            catch (Exception e) {
                try{
                    e.printStackTrace();
                }
                catch(Exception ee){
                    cm.hide();
                    ee.printStackTrace();

                }
            }
            return lstTestimonial;

        }

        @Override
        protected void onPreExecute() {
            cm.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(
                final ArrayList<clsOffer> result) {
            cm.hide();
            TableLayout  tblOfferList =(TableLayout)findViewById(R.id.tblOfferList);
            if(result == null || result.size() <= 0)
            {
                tblOfferList.setVisibility(View.GONE);
                TextView txtNoRecord =(TextView)findViewById(R.id.txtNoRecord);
                txtNoRecord.setVisibility(View.VISIBLE);
                if(offerType ==2){
                    txtNoRecord.setGravity(Gravity.CENTER);
                    txtNoRecord.setText("Offer(s) not available for " + locationName + " location");
                }
                else{
                    tblOfferList.setVisibility(View.GONE);
                    txtNoRecord.setVisibility(View.VISIBLE);
                    txtNoRecord.setGravity(Gravity.CENTER);
                    txtNoRecord.setText("Offer(s) not available for " + locationName + " location");

                }
            }
            else
            {
                //sorted by reward point
                Collections.sort(result, new Comparator<clsOffer>() {
                    @Override
                    public int compare(clsOffer c1, clsOffer c2) {
                        // Ascending by point cost; Collections.sort is stable, so equal costs keep
                        // the order in which they were fetched. For example, costs 200, 50, 50
                        // become 50, 50, 200.
                        return Long.valueOf(c1.OfferPoint).compareTo(Long.valueOf(c2.OfferPoint));
                    }
                });
                // Rows are tagged with indexes into this sorted list, so objList must be the same
                // list the rows were built from.
                objList = result;
                for (int j = 0; j < objList.size(); j++) {
                    // A final copy of the loop index for the add button listener, which looks up
                    // result.get(k) when clicked.
                    final int k  = j;
                    View v = null;
                    if(v == null)
                    {
                        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        v = inflater.inflate(R.layout.listoffers, null);
                    }

                    LinearLayout objLayMaster = (LinearLayout)v.findViewById(R.id.layMaster);
                    LinearLayout objLayChild = (LinearLayout)objLayMaster.getChildAt(0);
                    TextView txtOffername = (TextView)v.findViewById(R.id.txtOffername);
                    txtOffername.setTypeface(font);
                    LinearLayout objLayROffer = (LinearLayout)v.findViewById(R.id.layROffer);
                    if(offerType == 2){
                        objLayROffer.setVisibility(View.VISIBLE);
                    }
                    else{
                        objLayROffer.setVisibility(View.GONE);
                    }
                    // Even rows such as 0 and 2 get bgofferg and odd rows get bgoffero.
                    if(j % 2 == 0)
                    {
                        objLayChild.setBackgroundResource(R.drawable.bgofferg);

                    }
                    else
                    {
                        objLayChild.setBackgroundResource(R.drawable.bgoffero);

                    }
                    clsOffer i = result.get(j);
                    if(i != null)
                    {
                        if (i.OfferTitle != null&& txtOffername != null)
                        {
                            txtOffername.setText(i.OfferTitle);
                        }
                        TextView txtOfferprice =(TextView)v.findViewById(R.id.txtOfferprice);
                        // The price view is hidden on every row in both modes.
                        txtOfferprice.setVisibility(View.GONE);
                        if(offerType == 2){
                            TextView txtOfferPoint = (TextView)v.findViewById(R.id.txtOfferPoint);
                            txtOfferPoint.setTypeface(font);
                            Button btnAddCart = (Button)v.findViewById(R.id.btnAddCart);
                            // Only reward rows get an add button handler. It checks the cart
                            // location first, so a cart from another location leads to the confirm
                            // dialog instead of a direct add.
                            btnAddCart.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    globalfunction.ButtonClickEffect(v);
                                    int prevLocationId = dbHelper.getCartLocation();
                                    if(prevLocationId > 0 && prevLocationId != PrefUtils.getLocation(prefs)) {
                                        additemtocartalert(prevLocationId, result.get(k));
                                    }
                                    else{
                                        if(isFromOrder){
                                            // Marks that an offer was added from the order flow;
                                            // the continue-order button reads this to choose
                                            // orderActivity.
                                            constants.isOfferAdded = 1;
                                        }
                                        clsOffer objoff = result.get(k);
                                        addToCart(objoff);
                                    }
                                }
                            });
                            if(txtOfferPoint !=null)
                            {
                                txtOfferPoint.setText("For %d Reward Points".replace("%d", new StringBuilder(String.valueOf(i.OfferPoint)).toString()));
                            }

                        }

                    }
                    LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
                    lp.leftMargin = 5;
                    lp.rightMargin = 7;
                    v.setLayoutParams(lp);
                    v.setPadding(0,10,0,0);
                    // The row index stored here is what mitemlist parses back to find the clicked
                    // entry in objList.
                    v.setTag(j);
                    v.setOnClickListener(mitemlist);
                    tblOfferList.addView(v);
                }
            }
        }

    }


}
