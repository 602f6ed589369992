/*
 * Shows the signed-in user's favourite menu items from the local database as rows of a table, and
 * lets the user sort them, like or dislike an item, remove it, open its details, and share a liked
 * item to a Facebook feed. onCreate loads the rows through bindItemList and fills the cart footer;
 * later clicks arrive at onClick, MessageBoxClick and getEvent, which each dispatch on view id.
 * The btnEdit label, "Edit" or "Done", is the only record of whether delete mode is on, and
 * bindItemList, getDeleteOrderItem and getDeleteOrderItem_ all branch on it. Each table row's tag
 * and the number in its txtCartId text are read back as indexes into objList, so objList and the
 * table are always rebuilt together.
 */
package com.elbetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.adpMenuItemFavorite;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.clsMenuItem;
import com.elbetor.utils.clsRestaurant;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MessageBoxClick and setBackApiResponse are overrides, so commonActivity's dialogs and HTTP
 * helper call back into this class through them.
 */
public class myfavoritesActivity extends commonActivity{

	
	/**
	 * Source of the favourites, cart total, like/dislike records, restaurant data and stored alert
	 * texts used throughout.
	 */
	Databasehelper dbHelper; 
	private  SharedPreferences prefs;
	Typeface fonttitle = null,fontshoptotal=null; 
	/**
	 * Sort flag passed to RetriveFavorites; onClick toggles it between "N" and "L", and every
	 * rebind reuses it so the chosen order survives deletions.
	 */
	String flgOrderBy="N";
	
	/**
	 * Filled when an item is liked and read later by postWall, so a share posts whichever item was
	 * liked last.
	 */
	String shareName="",shareDtls="",shareLink="";
	/**
	 * One dialog instance shows every alert; each popup method hides it before showing new
	 * content.
	 */
	customLoaderDialog cm=new customLoaderDialog(this); 
	/**
	 * Items as last loaded by bindItemList; table row i was built from objList.get(i).
	 */
	ArrayList<clsMenuItem> objList = null;
	/**
	 * Index in objList of the item picked for removal; -1 means none, which getEvent checks before
	 * deleting.
	 */
	int _delId=-1; 
	
	
	//for facebook
	public static final String mAPP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * Created in onCreate; its session state decides whether a like posts straight to the feed or
	 * first asks the user to log in.
	 */
	public Facebook mFacebook=null;
	
	private DisplayMetrics displaymetrics = new DisplayMetrics();
	private adpMenuItemFavorite adapter=null;
	private ListView lstFavMenuItem=null; 
	/**
	 * Id of the last liked item, inserted into the share-report URL in postWall.
	 */
	int MenuItemId=0;
	
    /**
     * Refreshes the cart total in the footer when the user returns to this screen.
     */
    @Override
    protected void onRestart() {  
    	super.onRestart();
    	Footer();
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills displaymetrics before bindItemList reads widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		PrefUtils.SaveCurrentActivityName(getSharedPreferences("currentActivity", 0),"myfavoritesActivity");
		setContentView(R.layout.myfavoriteslayout);
		mFacebook = new Facebook(this, mAPP_ID);
		prefs = getSharedPreferences("restapp", 0);
		dbHelper = new Databasehelper(this);
		fontshoptotal=Utils.AvenirNextLTPro_DemiCn(this);
		fonttitle= Utils.AvenirNext_Condensed(myfavoritesActivity.this);
		prefs = getSharedPreferences("restapp", 0);
		
		
		TextView txtTitle= (TextView)findViewById(R.id.txtTitle);
		txtTitle.setTypeface(fonttitle);  
  
		// Runs after dbHelper and prefs are set, because loading the favourites needs both.
		bindItemList(flgOrderBy);
	    
	    Footer();
	    init();
	    setupUI(findViewById(R.id.mainFavlayout));
	}
  
	
	private void init(){ 
		TextView txtInnerMessage=(TextView)findViewById(R.id.txtNoRecord);
	}
	
	/**
	 * Reloads objList from the database and rebuilds the table from scratch. The adapter only
	 * inflates row views; each one is wrapped in a TableRow tagged with its position. In delete
	 * mode a row gets no click listener and its delete icon removes the item; otherwise tapping
	 * the row opens the item's details. An empty list hides the sort and edit buttons and shows a
	 * notice instead.
	 */
	public void bindItemList(String ordertype){ 
		TextView txtNoRecord=(TextView)findViewById(R.id.txtNoRecord);
        objList=dbHelper.RetriveFavorites(PrefUtils.getUser(prefs),ordertype);
        adpMenuItemFavorite adapter =new adpMenuItemFavorite(this, R.layout.listmenuitemfavorite, objList);
       
       TableLayout tblMenuiItem = (TableLayout) findViewById(R.id.tblMenuiItem);  
       // Clears the previous rows so a rebind never duplicates them.
       tblMenuiItem.removeAllViews();
       
       Button btnEdit = (Button) findViewById(R.id.btnEdit); 
       ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(displaymetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT); 
       if(adapter.getCount() > 0){
    	  Log.d("System out", "displaymetrics.widthPixels: "+displaymetrics.widthPixels);
          for(int i = 0; i < adapter.getCount(); i++){
        	 
        	 TableRow tr= new TableRow(this);
        	// Passing null as the convertView makes the adapter create a new view for each row.
        	tr.addView(adapter.getView(i,null,null));

        	// mitemlist reads this tag back as the objList index.
        	tr.setTag(i);
        	if(btnEdit.getText().toString().contains("Done")){
        		
        	    tr.setOnClickListener(null);
        	    ImageView imgOptionDel=(ImageView)tr.findViewById(R.id.imgOptionDel);
        	    imgOptionDel.setOnClickListener(null);
        	    imgOptionDel.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						globalfunction.ButtonClickEffect(v);
						// Climbs four parents from the delete icon to the row's root layout; this
						// depends on the nesting in the listmenuitemfavorite layout.
						RelativeLayout relmain=(RelativeLayout)v.getParent().getParent().getParent().getParent();
						TextView txtCartId=(TextView)relmain.findViewById(R.id.txtCartId); 
						if(txtCartId.getText()!=""){
							_delId=Integer.parseInt(txtCartId.getText().toString());
							clsMenuItem i=objList.get(_delId);
							try {
								
								// Record with dislikes "1" that RemoveDislike uses to identify the
								// customer's entry for this item at the current location.
								JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
			    				dbHelper.RemoveDislike(objj);
			    				
			    				// Rebinds at once so the rows and their indexes match the
			    				// shortened objList.
			    				bindItemList(flgOrderBy);
							} catch (JSONException e) {
								e.printStackTrace();
							} 
						}
					}
				});
        	}
        	else{
        		tr.setOnClickListener(mitemlist);
        	}
        	
            tblMenuiItem.addView(tr);
        }
          // A non-empty list undoes what the empty case hides, since the same views are reused on
          // every rebind.
          tblMenuiItem.setVisibility(View.VISIBLE);
          txtNoRecord.setVisibility(View.GONE);
          ((Button) findViewById(R.id.btnOrderby)).setClickable(true);
       } 
       else{ 
    
    	   ((Button) findViewById(R.id.btnOrderby)).setVisibility(View.GONE);
    	   btnEdit.setVisibility(View.GONE);
    	   tblMenuiItem.setVisibility(View.GONE);
    	   txtNoRecord.setVisibility(View.VISIBLE);
    	   txtNoRecord.setText("No item(s) available in your Favourites");
    	   ((Button) findViewById(R.id.btnOrderby)).setClickable(true); 
    	   
    	 
       }
		
		
		// Rows rebuilt in delete mode start without their slide-in state, so it is replayed after
		// 500 ms; the delay gives the new rows time to be laid out, because ShowDeleteOption sizes
		// the sidebar from its parent's measured height.
		if(btnEdit.getText().toString().contains("Done"))
    	{ 
    	 new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getDeleteOrderItem_();
                }
            }, 500L);
    	}
	}
	
	/**
	 * Shows the current cart total and wires the footer: the back button leads to backEvent, and
	 * both the total and the shop icon lead to orderEvent.
	 */
	public void Footer(){ 
		float totalAmt=dbHelper.RetriveCartTotal();
		TextView txtOrderAmt=(TextView)findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt,dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this)); 
		
		
		View.OnClickListener ba=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}
		};
		
		ImageButton btnBackCat=(ImageButton)findViewById(R.id.btnBackCat); 
		btnBackCat.setOnClickListener(ba);
		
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
	
	/**
	 * Opens the order screen in a new task with the back stack cleared above it and no history
	 * entry, then finishes this screen so it is not returned to.
	 */
	private void orderEvent() {

		Intent myIntent = new Intent(myfavoritesActivity.this, orderActivity.class);
		 try {
		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			    
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    }
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
		
	}

	/**
	 * Goes to the navigation screen with the same flags as orderEvent but slides the other way,
	 * then finishes this screen.
	 */
	private void backEvent() {
			final Intent myIntent = new Intent(getApplicationContext(), navigationActivity.class);
		    try {
		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			    
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    }
		    
			startActivityForResult(myIntent, 100);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		
	}
	
	/**
	 * The back key triggers backEvent; the method returns false for every key, so no key is
	 * reported as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			 backEvent();
	        }
	        
		return false;

	}
	
	
	/**
	 * Single click handler for the sort button, the edit toggle, and each row's like, dislike and
	 * delete controls, chosen by view id.
	 */
	public void onClick(final View v) {
		globalfunction.ButtonClickEffect(v);
		if(v.getId() == R.id.btnOrderby)
    	{
    		Button btnOrderby= (Button) findViewById(R.id.btnOrderby); 
    		// The label always names the other sort order, the one the next tap will switch to.
    		if(flgOrderBy=="N"){
    			flgOrderBy="L";
    			btnOrderby.setText(getString(R.string.sortbyorder));
    		}
    		else{
    			flgOrderBy="N";
    			btnOrderby.setText(getString(R.string.sortbylikes));
    		}
    		((Button) findViewById(R.id.btnOrderby)).setClickable(false);
    		bindItemList(flgOrderBy); 
    	}
    	else if(v.getId() == R.id.btnEdit)
    	{ 
    		getDeleteOrderItem();
    	} 
    	else if(v.getId() == R.id.relbgLikeDis){
    		
    		Button btnEdit= (Button) findViewById(R.id.btnEdit); 
        	
        	// Likes count only outside delete mode; in delete mode the tap does nothing.
        	if(btnEdit.getText().toString().contains("Edit"))
        	{    

        		// The like record stores today's date as day/month/year.
        		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy"); 
        		String format = s.format(new Date());
        		
        		try {
    				// Three parents up from the like control reaches the row root, one level fewer
    				// than from the delete icon.
    				RelativeLayout laymain = (RelativeLayout) v.getParent().getParent().getParent();
    				TextView txtid=(TextView)laymain.findViewById(R.id.txtCartId);
    				clsMenuItem i=objList.get( Integer.parseInt(txtid.getText().toString()));
    				MenuItemId = i.MenuItemId; 
    				ImageView imgHeart=(ImageView)laymain.findViewById(R.id.imgHeart);
    				// Scales the heart from 1x to 1.5x about its centre for 400 ms, and it returns
    				// to normal size afterwards.
    				ScaleAnimation ani=new ScaleAnimation(1f, 1.5f,1f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
    				ani.setDuration(400);
    				ani.setFillAfter(false);
    				imgHeart.startAnimation(ani);
    				

    				JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"1\",\"dislikes\":\"0\",\"date\":\""+format+"\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");           				
    				// Keeps the item's name, description and thumbnail so postWall can build the
    				// feed post later.
    				shareName=i.MenuItemName;
    				shareDtls=i.Description;
    				shareLink=i.ThumbimgURL;
    				// A first like is stored and the item updated; a repeat like stores nothing.
    				// Either way, an active Facebook session posts at once; without one,
    				// updateMessage asks the user to log in, with flag 0 for a new like and 1 for
    				// a repeat.
    				if(!dbHelper.ExistLikeDislike(objj,1)){
    					dbHelper.InsertLikeDislike(objj);
    					dbHelper.UpdateMenuItem(i.MenuItemId,true);
    				
    					if(!mFacebook.isSessionValid()){
    						updateMessage(0);
    					}
    					else{ 
    						postWall();
    					}
    				
    				}
    				else{ 
    					if(!mFacebook.isSessionValid()){
    						updateMessage(1);	
    					}
    					else{ 
    						postWall();
    					}
    				
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    			} 
      	}
    	 
    	}
    	else if(v.getId() == R.id.imgDislike){
    		
    		Button btnEdit= (Button) findViewById(R.id.btnEdit); 
        	
        	if(btnEdit.getText().toString().contains("Edit"))
        	{    
        			RelativeLayout laymain = (RelativeLayout) v.getParent().getParent().getParent();
    				TextView txtid=(TextView)laymain.findViewById(R.id.txtCartId);
    				clsMenuItem i=objList.get( Integer.parseInt(txtid.getText().toString()));
    				

        		SimpleDateFormat s = new SimpleDateFormat("dd/MM/yyyy"); 
        		String format = s.format(new Date());
        		
        			try {
    					
    					JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"date\":\""+format+"\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
    					
    					// The dislike is stored only if none exists yet, but the thank-you message
    					// is shown in both cases.
    					if(!dbHelper.ExistLikeDislike(objj,0)){
        					dbHelper.InsertLikeDislike(objj);
        				}
    					clsAlertMessage objAltMsg=dbHelper.RetriveMessage("dislike-successful"); 
    					if(objAltMsg!=null){ 
    						if(!"".equals(objAltMsg.Message)){
    							 // Stored messages may hold the two characters backslash and n;
    							 // these become real line breaks before the message is shown.
    							 cm.showAlert(objAltMsg.Message.replace("\\n", System.getProperty("line.separator")));
    						}
    						else{
    							cm.showAlert("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback.".replace("\\n", System.getProperty("line.separator")));
    						}
    					}
    					else{
    						cm.showAlert("Sorry, you didn't like this item.\n We'll do our best to improve it.\n Thank you for your feedback.".replace("\\n", System.getProperty("line.separator")));
    					}
    					
      					
    				} catch (JSONException e) {
    					e.printStackTrace();
    				} 
      	}
    	 
    	}
    	else if(v.getId() == R.id.imgOptionDel){
    		
    				Log.d("System out", "deletebutton event ");
    				// Same removal as the listener attached in bindItemList, for a delete icon
    				// that reaches this handler through its view id.
    				RelativeLayout relmain=(RelativeLayout)v.getParent().getParent().getParent().getParent();
    				TextView txtCartId=(TextView)relmain.findViewById(R.id.txtCartId); 
    				if(txtCartId.getText()!=""){
    					_delId=Integer.parseInt(txtCartId.getText().toString()); 
    					Log.d("System out", "deletebutton event: id:  "+_delId);
    					clsMenuItem i=objList.get(_delId);
    					try {
    						
    						JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
    	    				dbHelper.RemoveDislike(objj);
    	    				
    	    				bindItemList(flgOrderBy);
    					} catch (JSONException e) {
    						e.printStackTrace();
    					} 
    				}
    				
    	}		
	
	}
	
	
	
/**
 * Toggles delete mode. On entering it (label reads "Edit"), each row loses its row click, slides
 * in its delete option and gets a delete listener; on leaving it, the options slide back out. The
 * label flips afterwards, and leaving the mode rebinds the list so rows regain their
 * detail-opening click. The loop assumes the table has one child per objList entry.
 */
public void getDeleteOrderItem(){ 
		
		Button btnEdit= (Button) findViewById(R.id.btnEdit); 
    	if(objList.size()>0){
    	    	for(int i=0;i< objList.size();i++){
    	    		TableLayout layTable=(TableLayout)findViewById(R.id.tblMenuiItem);
    	            View vp=layTable.getChildAt(i);
    	    		if(btnEdit.getText().toString().contains("Edit"))
    	        	{    
    	    			
    	    			 vp.setOnClickListener(null);
    					
    					 ShowDeleteOption(vp,i);
    					 
    					 ImageView imgOptionDel=(ImageView)vp.findViewById(R.id.imgOptionDel);
    					 imgOptionDel.setOnClickListener(null);
    					 imgOptionDel.setOnClickListener(new View.OnClickListener() {
    						
    						@Override
    						public void onClick(View v) {
    							
    							globalfunction.ButtonClickEffect(v);
    							RelativeLayout relmain=(RelativeLayout)v.getParent().getParent().getParent().getParent();
    							TextView txtCartId=(TextView)relmain.findViewById(R.id.txtCartId); 
    							 if(txtCartId.getText()!=""){
    									_delId=Integer.parseInt(txtCartId.getText().toString());
    									clsMenuItem i=objList.get(_delId);
    									try {
    										
    										JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
    							    				dbHelper.RemoveDislike(objj);
    							    				
    							    				bindItemList(flgOrderBy);
    									} catch (JSONException e) {
    										e.printStackTrace();
    									} 
    								}
    						}
    					});
    	        	}
    	    		else if(btnEdit.getText().toString().contains("Done")){
	        			HideDeleteOption(i);
	        		}
    	    	}
    	   }
    	
    	if(btnEdit.getText().toString().contains("Edit")){
    		btnEdit.setText("Done");
    	}
    	else{
    		btnEdit.setText("Edit");
    		
    		bindItemList(flgOrderBy);
    	} 
    	
    	 
	}
	
	
	/**
	 * Replays the delete-mode slide-in on rows that bindItemList has just rebuilt. It mirrors
	 * getDeleteOrderItem, but the label already reads "Done", so the branches are swapped and the
	 * label is left unchanged.
	 */
	public void getDeleteOrderItem_(){ 
		
		Button btnEdit= (Button) findViewById(R.id.btnEdit); 
		  	if(objList.size()>0){
		    	for(int i=0;i< objList.size();i++){
		    		TableLayout layTable=(TableLayout)findViewById(R.id.tblMenuiItem);
		            View vp=layTable.getChildAt(i);
		    		if(btnEdit.getText().toString().contains("Done"))
		        	{    
		    			
		    				vp.setOnClickListener(null);
							
							ShowDeleteOption(vp,i);
							
							ImageView imgOptionDel=(ImageView)vp.findViewById(R.id.imgOptionDel);
		    				imgOptionDel.setOnClickListener(null);
							imgOptionDel.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									globalfunction.ButtonClickEffect(v);
									RelativeLayout relmain=(RelativeLayout)v.getParent().getParent().getParent().getParent();
									TextView txtCartId=(TextView)relmain.findViewById(R.id.txtCartId); 
									 if(txtCartId.getText()!=""){
											_delId=Integer.parseInt(txtCartId.getText().toString());
											clsMenuItem i=objList.get(_delId);
											try {
											
												JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
									    				dbHelper.RemoveDislike(objj);
									    				
									    				bindItemList(flgOrderBy);
											} catch (JSONException e) {
												e.printStackTrace();
											} 
										}
								}
							});
		        		
		        	}
		    		else if(btnEdit.getText().toString().contains("Edit")){
	        			HideDeleteOption(i);
	        		}
		    	}
		   }
		 
	}
	
	/**
	 * Stretches the row's sidebar to its parent's height, colours it by position (even green, odd
	 * orange, so position 3 is orange), fades in the delete icon over 200 ms and slides the
	 * content aside. The icon keeps its final alpha because of setFillAfter. Any exception, such
	 * as a missing view in the row, is printed and the row is left as is.
	 */
	public void ShowDeleteOption(View v,int position){
		try {  
			Animation _animoption = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwinty);
			Animation _animfont = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmall);
			
			LinearLayout layContent=(LinearLayout)v.findViewById(R.id.layContent);
			RelativeLayout relSideBar=(RelativeLayout)v.findViewById(R.id.relSideBar);
			RelativeLayout parentOfrelSideBar = (RelativeLayout)relSideBar.getParent();
			ImageView imgTick=(ImageView)v.findViewById(R.id.imgOptionDel);
			relSideBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , parentOfrelSideBar.getHeight()));
			if(position%2==0){
				relSideBar.setBackgroundResource(R.drawable.cartgreensidebarbig);
			}
			else{
				relSideBar.setBackgroundResource(R.drawable.cartorangesidebarbig);
			}

			imgTick.setVisibility(View.VISIBLE);	
			relSideBar.startAnimation(_animoption);
			
			AlphaAnimation objalpha = new AlphaAnimation(0.0f, 1.0f);
            objalpha.setDuration(200);
            objalpha.setFillAfter(true);
            imgTick.startAnimation(objalpha);
            
			layContent.startAnimation(_animfont);
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
/**
 * Reverses ShowDeleteOption for the row at this table position: the delete icon fades out and
 * stays transparent, and the sidebar and content play the reverse slides.
 */
public void HideDeleteOption(int position){
	try {  
		Animation _animoption1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorighttwintyreserve);
		Animation _animfont1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fromlefttorightsmallreserve);
		
		TableLayout layTable=(TableLayout)findViewById(R.id.tblMenuiItem);
        View vp=layTable.getChildAt(position);
		
        LinearLayout layContent=(LinearLayout)vp.findViewById(R.id.layContent);
		RelativeLayout relSideBar=(RelativeLayout)vp.findViewById(R.id.relSideBar);
			ImageView imgTick=(ImageView)relSideBar.findViewById(R.id.imgOptionDel);
			
			AlphaAnimation objalpha = new AlphaAnimation(1.0f, 0.0f);
            objalpha.setDuration(200);
            objalpha.setFillAfter(true);
            imgTick.startAnimation(objalpha);
        
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(relSideBar.getWidth(), RelativeLayout.LayoutParams.MATCH_PARENT);
		relSideBar.startAnimation(_animoption1);
		layContent.startAnimation(_animfont1);
		
	}
	catch(Exception ex){
		ex.printStackTrace();
	}
}

/**
 * Opens the detail screen for the tapped row's item and flags that it came from favourites.
 */
View.OnClickListener mitemlist=new View.OnClickListener() {
	
	@Override
	public void onClick(View view) {
		
		// the row tag holds the list position
		int position= Integer.parseInt( view.getTag().toString());
		clsMenuItem objMenuItem=objList.get(position);
		
		Intent myIntent = new Intent(myfavoritesActivity.this, menuitemdtlsActivity.class);
		myIntent.putExtra("itemId",objMenuItem.MenuItemId);
		myIntent.putExtra("isFromFav", true);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
};


/**
 * List-view counterpart of mitemlist, taking the position from the adapter instead of from a row
 * tag.
 */
AdapterView.OnItemClickListener mitemClicklist1=new AdapterView.OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
		Log.d("System out", "onitemclick:position: "+position);
		clsMenuItem objMenuItem=objList.get(position);
		
		Intent myIntent = new Intent(myfavoritesActivity.this, menuitemdtlsActivity.class);
		myIntent.putExtra("itemId",objMenuItem.MenuItemId);
		myIntent.putExtra("isFromFav", true);
		startActivityForResult(myIntent, 100);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		
	}
};


/**
 * Builds a delete-confirmation popup with the stored "current-order-confirm-delete" text, or a
 * default question when that text is missing or empty. Its Yes and No buttons are handled by
 * getEvent.
 */
public void ChkRemoveMessage(){
    	
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		    	    LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		    cm.hide();
		    Typeface font= Utils.AvenirNextLTPro_Medium(this); 
		    Typeface fontbtn= Utils.AvenirNext(this); 
		    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		    
		    View view = inflater.inflate(R.layout.chkremovecartitemlayout, null);
		    view.setLayoutParams(lp);
		    
		    	TextView txtMessage=(TextView)view.findViewById(R.id.txtMessage);
		    	txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
		    	txtMessage.setTypeface(font);
			    txtMessage.setLayoutParams(lp);
			    clsAlertMessage objAltMsg=dbHelper.RetriveMessage("current-order-confirm-delete");
			    if(objAltMsg!=null){
					if(!"".equals(objAltMsg.Message)){
						 txtMessage.setText(objAltMsg.Message);
					}
					else{
						 txtMessage.setText("Do you want to delete this item?");
					}
				}
				else{
					 txtMessage.setText("Do you want to delete this item?");
				}
		    	
		        Button btnCancel = (Button)view.findViewById(R.id.btnYes);
		        btnCancel.setTypeface(fontbtn);
		        Button btnOk=(Button)view.findViewById(R.id.btnNo);		        
		        btnOk.setTypeface(fontbtn);
		        
		        cm.showAlert(view); 
}

/**
 * Closes the current popup, then acts on its button. The Facebook update button either starts
 * login asking for publish_stream, after which LoginDialogListener posts, or posts at once when a
 * session already exists.
 */
@Override
public void MessageBoxClick(View v) {
	
	globalfunction.ButtonClickEffect(v);
	cm.hide();
	
	if(v.getId() == R.id.btnOkPopup)
		{   
			cm.hide();
		}
		else if(v.getId() == R.id.btnCancelFB)
		{   
			cm.hide();
		}
		else if(v.getId() == R.id.btnUpdateFB)
		{
			if(!mFacebook.isSessionValid()){ 
				mFacebook.authorize(this, new String[] { "publish_stream" },-1,  new LoginDialogListener());
			}
			else{
				postWall();
			} 
			cm.hide();
		}
}

/**
 * Yes removes the item at _delId from the like/dislike records; this path does not rebind the
 * list.
 */
public void getEvent(View v)
{
	globalfunction.ButtonClickEffect(v);
	if(v.getId() == R.id.btnYes)
	{
		cm.hide();
		if(_delId>-1){
			clsMenuItem i=objList.get(_delId);
			try {
				
				JSONObject objj=new JSONObject("{\"menuItemId\":\""+i.MenuItemId+"\",\"customerId\":\""+PrefUtils.getUser(prefs)+"\",\"likes\":\"0\",\"dislikes\":\"1\",\"issend\":\"0\",\"locationid\":\""+PrefUtils.getLocation(prefs)+"\",\"isFacebookShare\":\"0\"}");
				dbHelper.RemoveDislike(objj);
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
	}
	else if(v.getId() == R.id.btnNo)
	{   
		cm.hide();
	}
   
}


/**
 * Asks the user to log in to Facebook to share. Flag 1 uses the already-liked texts, and any other
 * value uses the just-liked texts. Stored texts have literal backslash-n turned into <br> and are
 * then passed through Html.fromHtml and toString, so the markup becomes plain line breaks.
 */
public void updateMessage(int flg){ 
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
	    	    LinearLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	    cm.hide();
	    Typeface font= Utils.AvenirNextLTPro_Medium(this); 
	    Typeface fontbtn= Utils.AvenirNext(this); 
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	    
	    View view = inflater.inflate(R.layout.facebookmessagelayout, null);
	    view.setLayoutParams(lp);
	    	
	    	TextView txtMessage=(TextView)view.findViewById(R.id.txtMessageFB);
	    	txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
	    	txtMessage.setTypeface(font);
		    txtMessage.setLayoutParams(lp);
		    if(flg==1){
		    	clsAlertMessage objAltMsg=dbHelper.RetriveMessage("login_with_fb_to_share_already"); 
				if(objAltMsg!=null){ 
					if(!"".equals(objAltMsg.Message)){
			    		txtMessage.setText(Html.fromHtml(objAltMsg.Message.replace("\\n", "<br>")).toString());
			    	}
			    	else{
			    		txtMessage.setText(Html.fromHtml("You have already liked this item today.\nLogin with facebook to earn reward points.".replace("\\n", System.getProperty("line.separator"))).toString());
			    	}
				}
			   	else{
			    	txtMessage.setText(Html.fromHtml("You have already liked this item today.\nLogin with facebook to earn reward points.".replace("\\n", System.getProperty("line.separator"))).toString());
			   	}
		    }
		    else{
		    	clsAlertMessage objAltMsg=dbHelper.RetriveMessage("login_with_fb_to_share"); 
				if(objAltMsg!=null){ 
					if(!"".equals(objAltMsg.Message)){
			    		txtMessage.setText(Html.fromHtml(objAltMsg.Message.replace("\\n", "<br>")).toString());
			    	}
			    	else{
			    		txtMessage.setText(Html.fromHtml("Item liked successfully.\n Login with facebook to earn reward points.".replace("\\n", System.getProperty("line.separator"))).toString());
			    	}
				}
			   	else{
			    	txtMessage.setText(Html.fromHtml("Item liked successfully.\n Login with facebook to earn reward points.".replace("\\n", System.getProperty("line.separator"))).toString());
			   	}
		    }
	    	
	    	
	        Button btnCancel = (Button)view.findViewById(R.id.btnCancelFB);
	        btnCancel.setText(getString(R.string.NO));
	        btnCancel.setTypeface(fontbtn);
	        
	        Button btnUpdate=(Button)view.findViewById(R.id.btnUpdateFB);		        
	        btnUpdate.setText(getString(R.string.YES));
	        btnUpdate.setTypeface(fontbtn);
	        
	        cm.showAlert(view);
}

/**
 * Opens the Facebook feed dialog for the last liked item. Without a thumbnail it uses the logo of
 * restaurant record 96, and if that is blank too, the picture string resource. A completed post
 * with a post_id is reported to the server when the user is signed in (getUser above 0); otherwise
 * a success alert is shown. Dialog errors are shown as alerts, and cancelling does nothing.
 */
public void postWall(){
	
	if(shareLink.length()==0){ 
		clsRestaurant objrest=dbHelper.GetRestaurant(96);
		shareLink = objrest.Logourl;
	}
	final Bundle parameters = new Bundle(); 
	parameters.putString("description", shareDtls);
	if (shareLink != null && !shareLink.trim().equalsIgnoreCase("")) { 
	    parameters.putString("picture", shareLink);
	} else {
		parameters.putString("picture", "" +getString(R.string.fbpicturelink));
	}   
	parameters.putString("link","" + getString(R.string.fbwebsitelink));
	parameters.putString("name", shareName); 
	
	mFacebook.dialog(this, "feed", parameters, new Facebook.DialogListener() { 
		
		@Override
        public void onFacebookError(FacebookError e) { 
			cm.showAlert(e.getMessage());
        }
        
        @Override
        public void onError(DialogError e) {
        	cm.showAlert(e.getMessage());
        }
		@Override
		public void onComplete(Bundle values) {
			if (!values.isEmpty()&&values.containsKey("post_id")) { 
				if(PrefUtils.getUser(prefs)>0){
						try{
							// Fills the placeholders by plain text replacement; for example,
							// MenuItemId 12 and location 3 give
							// restaurantid=96&menuitemid=12&locationid=3.
							String url="http://restaurant-api.example/AppPostingData.ashx?appref=menuitemsharing&restaurantid=%d1&menuitemid=%d2&locationid=%d3".replace("%d1", "96").replace("%d2", ""+MenuItemId).replace("%d3", ""+ PrefUtils.getLocation(prefs));
							Log.d("System out", "url : "+url);
							List<NameValuePair> objvaluepair = new ArrayList<NameValuePair>();
							objvaluepair.add(new BasicNameValuePair("customerId",new StringBuilder(String.valueOf(PrefUtils.getUser(prefs))).toString()));
						    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
				            objvaluepair.add(new BasicNameValuePair("creationdate", "" + simpleDateFormat.format(new Date())));
				            
				            
				            // API id 31 is the value setBackApiResponse matches to handle the
				            // server's reply.
				            HttpHelper httpHelper = new HttpHelper(myfavoritesActivity.this, 31,"Loading..",objvaluepair);
							httpHelper.execute("POSTPAIR", url, null);
			            } catch (Exception e) {
			            }
				}
				else{
					try {
						clsAlertMessage objAltMsg=dbHelper.RetriveMessage("fb-share-success"); 
						if(objAltMsg!=null){ 
							if(!"".equals(objAltMsg.Message)){
								cm.showAlert(objAltMsg.Message);
								}
							else{
								cm.showAlert("Post successfully shared on facebook");
						  	}
						}
						else{
							cm.showAlert("Post successfully shared on facebook");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} 
				} 
			}
		}
		@Override
		public void onCancel() {  
		}
	});
	
	
}


/**
 * Completes the login started in MessageBoxClick: a valid session goes straight to postWall, and
 * an exception while posting logs the user out. Errors and cancels are ignored.
 */
public final class LoginDialogListener implements Facebook.DialogListener {
    @Override
    public void onComplete(Bundle values) {
    	try{ 
    		if(mFacebook.isSessionValid())	
    		{
    			postWall();
    		}
    	
    	
    	} catch (Exception e) {
    		clearCredentials();
    	}
    }

    @Override
    public void onFacebookError(FacebookError error) {
    }

    @Override
    public void onError(DialogError error) {
    }

    @Override
    public void onCancel() {
    }

    private void clearCredentials() {
    	try {
        mFacebook.logout(myfavoritesActivity.this);
   } catch (MalformedURLException e) {
        e.printStackTrace();
   } catch (IOException e) {
        e.printStackTrace();
   }
    }
}


/**
 * Handles the reply to the share report (id 31). A success status with a result shows the points
 * earned, for example points "5" gives "Thanks for sharing, you have earned 5 reward point(s).",
 * and 0 gives a plain thank-you. Any other status shows the result text. A reply without a status
 * shows nothing, and parse errors are only printed.
 */
@Override
public void setBackApiResponse(String strResult, int API_ID) { 
	 Log.d("System out", "in api response");
	 int points=0;
	 switch (API_ID) 
	 {
     case 31: 
    	         try {
    	        	            Log.d("System out", "user detail: "+strResult.toString());
							    JSONObject jsonObject = new JSONObject(strResult);
							            if(jsonObject.has("status"))
							            {
							            if (jsonObject.getString("status").equalsIgnoreCase("success")) 
							            {
							              if(jsonObject.has("result"))
							              {
							              JSONObject object = jsonObject.getJSONObject("result");
							              points=Integer.parseInt(object.getString("points"));
							               if(points>0)
							                {
							            	  cm.showAlert("Thanks for sharing, you have earned %d reward point(s).".replace("%d", ""+object.getString("points")));
							            	}
							               else{ 
							            	  cm.showAlert("Thanks for sharing.");
							            	}
							               }
							            } else {
							              cm.showAlert(jsonObject.getString("result"));
							            }
							        }
							      } catch (Exception e) {
							    	  e.printStackTrace();
							      }
         break;
	 
		}  
}

public static void main(String[] args) {}

}
