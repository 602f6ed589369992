/*
 * Shows a pageable gallery of remote images. When online, onCreate sends one GET request for the
 * gallery list and sets strRequest to "Gallery" first. setBackApiResponse acts on a response only
 * while that tag is set, and it clears the tag when done. A successful response fills imageList
 * from the "result" array, and setViewPagerProperty then binds the list to a ViewPager. Page
 * changes update the "n of N" counter and the Prev/Next button states, and changeImage moves the
 * pager one page at a time. When offline, or when the status is not success, the pager is hidden
 * and a message from the local database or a fallback text is shown instead. Footer shows the cart
 * total and wires the back and order navigation.
 */
package com.elbetor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.elbetor.utils.Databasehelper;
import com.elbetor.utils.ExceptionHandler;
import com.elbetor.utils.HorizontalPager;
import com.elbetor.utils.HttpHelper;
import com.elbetor.utils.MemoryCache;
import com.elbetor.utils.PagerContainer;
import com.elbetor.utils.PrefUtils;
import com.elbetor.utils.Utils;
import com.elbetor.utils.clsAlertMessage;
import com.elbetor.utils.customLoaderDialog;
import com.elbetor.utils.globalfunction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gallery screen. The fields below are set in onCreate and in the response handler, then read by
 * the pager listener, the button handlers and the download task.
 */
public class galleryActivity extends commonActivity {
	Typeface font = null;
	Typeface fontTitle = null;
	/**
	 * Created at field setup with this activity. It shows the offline alert, acts as the busy
	 * indicator for DownloadFilesTask, and MessageBoxClick hides it.
	 */
	customLoaderDialog cm = new customLoaderDialog(this);
	ArrayList<String> objList = null;
	/**
	 * Tag of the request in flight. Only a value containing "Gallery" makes setBackApiResponse
	 * parse the result; the handler always resets it to "".
	 */
	String strRequest="";
	/**
	 * Swipe thresholds in pixels, derived from screen density in onCreate.
	 */
	private int REL_SWIPE_MIN_DISTANCE ;
	private int REL_SWIPE_MAX_OFF_PATH;
	private int REL_SWIPE_THRESHOLD_VELOCITY;
	/**
	 * Bitmap cache keyed by image URL string. DownloadFilesTask fills it and onDestroy empties it.
	 */
	MemoryCache memoryCache = new MemoryCache();
	/**
	 * Holds the "result" array of a successful response. bindImages indexes into it, so it must be
	 * set before that method runs.
	 */
	JSONArray resultResponse = null;
	int position = -1; //for One by one next > current image and previous < current image...
	DisplayMetrics metrics = new DisplayMetrics();
	/**
	 * Index of the page currently shown. onPageSelected updates it, and changeImage steps from it
	 * by one.
	 */
	int currentPage = 0;
	TextView imageCounter;
	DisplayImageOptions options;
	ImageLoader imageLoader;
	ArrayList<String> imageList;
	LinearLayout llgallerybg;
	/**
	 * Set from the adapter count in setViewPagerProperty and stays 0 until then; the page listener
	 * compares against it.
	 */
	int NUM_PAGES;
	PagerContainer mContainer;
	ViewPager viewPager;   //horizontal ViewPager
	Databasehelper dbHelper;
	com.elbetor.utils.ImageLoader loader;
	Button btnNext;
	Button btnPrev;
	/**
	 * Gate for changeImage. It is cleared when offline, on a non-success status, on a JSON error,
	 * and when a response arrives without the Gallery tag.
	 */
	boolean isButtonsClickable = true;
	private HorizontalPager mPager;
	private SharedPreferences prefs; 
	int[] imgList = new int[]{
								R.drawable.aboutus,
								R.drawable.bgapp,
								R.drawable.bgnext
								};
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Rebuilds the footer so the cart total is read again from the database each time this
		// screen comes back to the front.
		Footer();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Installs the handler for uncaught exceptions on every thread of the process, not only
		 // the UI thread.
		 Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
		 setContentView(R.layout.gallerylayout);
		 // This local prefs shadows the field, so the screen name goes to the "currentActivity"
		 // file; the field is set later to a different file.
		 SharedPreferences prefs = getSharedPreferences("currentActivity", 0);
		 PrefUtils.SaveCurrentActivityName(prefs, "galleryActivity");
		 DisplayMetrics dm = getResources().getDisplayMetrics();
		 // Converts a density-independent length to pixels: value × densityDpi / 160, plus 0.5 so
		 // the int cast rounds. At 320 dpi this gives 120×320/160 = 240, then 240.5, then 240; at
		 // 240 dpi it gives 180.
		 REL_SWIPE_MIN_DISTANCE = (int) (120.0f * dm.densityDpi / 160.0f + 0.5);
		 REL_SWIPE_MAX_OFF_PATH = (int) (250.0f * dm.densityDpi / 160.0f + 0.5);
		 REL_SWIPE_THRESHOLD_VELOCITY = (int) (200.0f * dm.densityDpi / 160.0f + 0.5);
		 imageList = new ArrayList<String>();
		 // An empty or failed URI shows the noimage drawable. Results are cached in memory and on
		 // disk, RGB_565 uses 2 bytes per pixel, and a corner radius of 0 leaves the corners
		 // square.
		 options = new DisplayImageOptions.Builder().
		        		showImageForEmptyUri(R.drawable.noimage).
	                    showImageOnFail(R.drawable.noimage).
	                    cacheInMemory(true).
	                    cacheOnDisc(true).
	                    bitmapConfig(Bitmap.Config.RGB_565).
	                    displayer(new RoundedBitmapDisplayer(0)).
	            		build();
		 loader = new com.elbetor.utils.ImageLoader(getApplicationContext());
		 imageLoader = ImageLoader.getInstance();
		 // Initialises the shared loader singleton with the default config. This must happen
		 // before any adapter page calls displayImage.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		 btnNext = (Button) findViewById(R.id.btnNext);
		 btnPrev = (Button) findViewById(R.id.btnPrev);
		 // The pager starts on page 0, so Prev begins disabled.
		 btnPrev.setEnabled(false);
		 btnPrev.setTextAppearance(getApplicationContext(), R.style.disableButton);
		 imageCounter = (TextView) findViewById(R.id.imageCounter);
		 font = Utils.AvenirNextLTPro_DemiCn(this);
		 fontTitle = Utils.AvenirNext_Condensed(this);
		 this.prefs = getSharedPreferences("restapp", MODE_PRIVATE); 	
		 dbHelper = new Databasehelper(this);
		 llgallerybg = (LinearLayout) findViewById(R.id.llgallerybg);
		 llgallerybg.setBackgroundColor(Color.parseColor("#ffffff"));
		 //set image counter
		 imageCounter.setTypeface(font);
		 TextView txtTitle =(TextView) findViewById(R.id.txtTitle);
		 txtTitle.setTypeface(font);
		 
		 if(globalfunction.isOnline())
		 {
			 // The tag is set before execute so the response handler accepts the result.
			 strRequest = "Gallery";
			 String GalleryList_URL = "http://api-host.example/AppRestaurantAPI.aspx?ref=gallery&restaurantid=%d";
			 // Fills the %d placeholder in the query with a fixed literal id.
			 GalleryList_URL = GalleryList_URL.replace("%d",String.valueOf(96));
			 HttpHelper httpHelper = new HttpHelper(this, "Loading..", null);
	         httpHelper.execute(new String[] { "GET", GalleryList_URL });
		 }
		 else
		 {
			// Offline path: navigation is hidden and locked, and the "items-not-found" message
			// from the database is shown in place of the gallery.
			isButtonsClickable = false; 
			cm.showAlert("Internet connection is not available."); 
			LinearLayout layNav =(LinearLayout) findViewById(R.id.layNav);
			layNav.setVisibility(View.INVISIBLE);
			isButtonsClickable = false; 
			TextView tvnorecord = (TextView) findViewById(R.id.tvnorecord);
			clsAlertMessage objAltMsg = dbHelper.RetriveMessage("items-not-found");
			// The stored message is used only when the record and its text are both present and
			// non-empty; otherwise the fixed fallback text is set.
			if (objAltMsg != null)
			{
				if (objAltMsg.Message !=null && !objAltMsg.Message.equalsIgnoreCase(""))
				{
					tvnorecord.setVisibility(View.VISIBLE);
					tvnorecord.setText(objAltMsg.Message);
				}
				else
				{
					tvnorecord.setText("Gallery images are not available");
				}
			}				
			else
			{
				tvnorecord.setText("Gallery images are not available");
			}			
			// Hides both the pager and its white background, leaving only the message area.
			viewPager = (ViewPager) findViewById(R.id.pager);
			viewPager.setVisibility(View.GONE);
			llgallerybg.setVisibility(View.GONE);
		 }
		// Runs on both the online and offline paths so the footer is always wired.
		Footer();	
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
        @SuppressWarnings("unused")
		int height = metrics.heightPixels;
        // Applies the custom font to the navigation buttons and the no-record label.
        init();		
	}
	
	/**
	 * This will set the custom font to all label
	 * 
	 */
	private void init(){
		//custom font set
		Button btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setTypeface(font);
		Button btnPrev = (Button)findViewById(R.id.btnPrev);
		btnPrev.setTypeface(font);
		TextView tvnorecord = (TextView)findViewById(R.id.tvnorecord);
		tvnorecord.setTypeface(font);
	
	}
	
	/**
	 * This is common below menu
	 * 
	 */
	public void Footer() {
		float totalAmt = 0;
		// Read fresh from the database on every call, then formatted by
		// globalfunction.formatCurrency.
		totalAmt =	dbHelper.RetriveCartTotal();
		//Order Amount button
		TextView txtOrderAmt = (TextView) findViewById(R.id.txtOrderAmt);
		txtOrderAmt.setText(globalfunction.formatCurrency(totalAmt, dbHelper));
		txtOrderAmt.setTypeface(Utils.AvenirNext(this));
		ImageButton btnBackCat = (ImageButton) findViewById(R.id.btnBackCat);
		// setOnClickListener keeps one listener per view, so calling Footer again replaces these
		// handlers instead of stacking them.
		btnBackCat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				backEvent();
			}
		});
		//Order Amount button
		txtOrderAmt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
		//To go order screen when user pressed plus(+) sign
		ImageView btnShop = (ImageView) findViewById(R.id.btnShop);
		btnShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				globalfunction.ButtonClickEffect(v);
				orderEvent();
			}
		});
	}
	//Opens the order screen
	private void orderEvent() {
		 Intent myIntent = new Intent(this, orderActivity.class);
		 // Request code 100 is used for both the order and navigation screens.
		 startActivityForResult(myIntent,100);
		 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	//Menu Back button
	private void backEvent() {
		 Intent myIntent = new Intent(getApplicationContext(), navigationActivity.class);
		 try
			{
				// CLEAR_TOP drops any activities above an existing navigationActivity instance,
				// and NO_HISTORY keeps the started screen out of the back stack once the user
				// leaves it.
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			}
		 catch(Exception ex)
			{
				ex.printStackTrace();
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
		 startActivityForResult(myIntent,100);
		 // Finishing here means Back does not return to the gallery. The transition override runs
		 // after finish so the slide animation plays in the reverse direction.
		 finish();
		 //Animation start
		 overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // The back key goes through backEvent. The method returns false for every key, so the
         // event is reported as not handled.
         switch (keyCode) {
         
         case KeyEvent.KEYCODE_BACK:
         	backEvent();
             break;
         }
         return false;
    }
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releases the cached bitmaps along with the activity.
		memoryCache.clear();
	}
	
	@Override
	public void setBackApiResponse(String strResult) 
		{
			try
			{
				// Responses that arrive while strRequest lacks the tag go to the else branch,
				// which only locks the buttons.
				if(strRequest.contains("Gallery"))
				{					
					JSONObject loginResponse = new JSONObject(strResult);
					//Getting status from webservice
					if(loginResponse.get("status").toString().contains("success"))
					{
						
						// get the JSONArray
						resultResponse = loginResponse.getJSONArray("result");
						// For a non-empty array, each item's "imageurl" is appended in order. A
						// missing key throws JSONException, which is caught below and leaves the
						// buttons locked.
						if(resultResponse.length()>0)
						{
							btnNext.setVisibility(View.VISIBLE);
							btnPrev.setVisibility(View.VISIBLE);
							
							//Iterate the jsonArray and print the info of JSONObjects
						    for(int i=0; i < resultResponse.length(); i++){
								JSONObject job = resultResponse.getJSONObject(i);
								imageList.add(job.getString("imageurl"));
								Log.v("Gallery", "image url: "+ job.getString("imageurl"));
						    }
						    
						    Log.v("Gallery", "imageList size:"+ imageList.size());
						    // Called only after the list is complete, because the adapter count
						    // and NUM_PAGES both come from imageList.size().
						    setViewPagerProperty();

						}
						else
						{
							LinearLayout layNav =(LinearLayout) findViewById(R.id.layNav);
							layNav.setVisibility(View.INVISIBLE);
							TextView tvnorecord = (TextView) findViewById(R.id.tvnorecord);
							clsAlertMessage objAltMsg = dbHelper.RetriveMessage("items-not-found");
							// Empty result: the stored message is shown only when the record
							// exists and its text is not exactly ""; no fallback text is set in
							// this branch.
							if (objAltMsg != null && !"".equals(objAltMsg.Message))
							{
								tvnorecord.setVisibility(View.VISIBLE);
								tvnorecord.setText(objAltMsg.Message);
							}
							viewPager = (ViewPager) findViewById(R.id.pager);
							viewPager.setVisibility(View.GONE);
							llgallerybg.setVisibility(View.GONE);
						}						
					}
					else
					{
						// Non-success status: handled like the offline case, with navigation
						// hidden and locked and the message or fallback text shown.
						LinearLayout layNav =(LinearLayout) findViewById(R.id.layNav);
						layNav.setVisibility(View.INVISIBLE);
						isButtonsClickable = false; 
						TextView tvnorecord = (TextView) findViewById(R.id.tvnorecord);
						clsAlertMessage objAltMsg = dbHelper.RetriveMessage("items-not-found");
						if (objAltMsg != null)
						{
							if (objAltMsg.Message !=null && !objAltMsg.Message.equalsIgnoreCase(""))
							{
								tvnorecord.setVisibility(View.VISIBLE);
								tvnorecord.setText(objAltMsg.Message);
							}
							else
							{
								tvnorecord.setText("Gallery images are not available");
							}
						}				
						else
						{
							tvnorecord.setText("Gallery images are not available");
						}			
						viewPager = (ViewPager) findViewById(R.id.pager);
						viewPager.setVisibility(View.GONE);
						llgallerybg.setVisibility(View.GONE);
					}
				}
				else{
					isButtonsClickable = false; 
				}
				
			}
			catch (JSONException e)
			{
				// Malformed JSON or a missing "status" or "result" key lands here.
				isButtonsClickable = false; 
				e.printStackTrace();
			}
			finally
			{
				// Always cleared, so only one response is handled per request tag.
				strRequest="";
			}
		}
	
	
	/**
	 * Moves to the next or previous image and downloads it when not cached.
	 * 
	 */
	public void bindImages(String direction){
		// Moves position within 0..length-1 and stays put at either end. From the initial -1, "N"
		// moves to 0. With 3 items at position 2, "N" keeps it at 2.
		if(direction == "N"){
			if(position < resultResponse.length()-1){
				position = position+1;
			}
		}
		else if(direction == "P"){
			if(position > 0){
				position = position-1;
			}
		}
		
		Button btnPrev = (Button) findViewById(R.id.btnPrev);
		Button btnNext = (Button) findViewById(R.id.btnNext);
		
		
		// Prev is disabled at the first item and Next at the last; with a single item, both are
		// disabled.
		if(position == 0){
			btnPrev.setEnabled(false);
			btnPrev.setTextAppearance(this, R.style.disableButton);
		}
		else{
			btnPrev.setEnabled(true);
			btnPrev.setTextAppearance(this, R.style.navigationButton);
		}
		if(position == resultResponse.length()-1){
			btnNext.setEnabled(false);
			btnNext.setTextAppearance(this, R.style.disableButton);
		}
		else{
			btnNext.setEnabled(true);
			btnNext.setTextAppearance(this, R.style.navigationButton);
		}
		//custom font set
		btnNext.setTypeface(font);
		btnPrev.setTypeface(font);
	
		
		 try {
			String strurl = resultResponse.getJSONObject(position).getString("imageurl");
			// A download starts only when the URL is not already in memoryCache; the task stores
			// the result under that same URL.
			Bitmap bitmap = memoryCache.get(strurl);
			//Download image from server
			if(bitmap == null){
	    		  try {
	    			  URL url1 =  new URL(strurl);
	        		  new DownloadFilesTask().execute(url1);
				} 
		    	  catch (MalformedURLException e) {
				e.printStackTrace();
				}
	    	 }
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
         
	}
	
	/**
	 * This is used to enable button effect
	 * @param v
	 */
	public static void ButtonEnable(View v)
	{
       // Fades the view from transparent to opaque in 10 ms. Because fill-after is false, the view
       // returns to its normal state when the animation ends.
       AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
       animation.setDuration(10);
       animation.setFillAfter(false);
       v.startAnimation(animation);
	}
	
	@Override
	public void MessageBoxClick(View v) 
	{
		globalfunction.ButtonClickEffect(v);
		// Any click on the message box hides the dialog first, then the view id decides the
		// follow-up action.
		cm.hide();		
		if(v.getId()==R.id.btnOkPopup)
		{
			cm.hide();			
		}
		else if(v.getId()==R.id.btnPrev){
			// Prev and Next clicks routed here go through bindImages rather than through the
			// pager.
			bindImages("P");
		}
		else if(v.getId()==R.id.btnNext){
			bindImages("N");
		}
	}
		
	/**
	 * Downloads one bitmap off the UI thread. cm stays visible from onPreExecute until
	 * onPostExecute, whether or not the download succeeded.
	 */
	private class DownloadFilesTask extends AsyncTask<URL, Integer, Bitmap> {
		@Override
		protected void onPreExecute() {
			cm.show();
		}

		@Override
		protected Bitmap doInBackground(URL... urls) {
			Bitmap bm = null;
			InputStream inputStream = null;
			try {
				// The response is read one byte at a time into a buffer that starts at 50 bytes
				// and grows, and the bytes are then decoded. decodeByteArray returns null when the
				// bytes are not a decodable image.
				URL url = new URL(String.valueOf(urls[0]));
				URLConnection connection = url.openConnection();
				inputStream = connection.getInputStream();
				BufferedInputStream bufferedInputStream = new BufferedInputStream(
						inputStream);
				ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(50);
				int current = 0;
				while ((current = bufferedInputStream.read()) != -1) {
					byteArrayBuffer.append((byte) current);
				}
				bm = BitmapFactory.decodeByteArray(
						byteArrayBuffer.toByteArray(), 0,
						byteArrayBuffer.toByteArray().length);
				
				// The cache key is the URL passed to execute, so the bitmap stays with the item
				// that requested it even if position changed meanwhile.
				memoryCache.put(String.valueOf(urls[0]), bm);
			} catch (IOException e) {
				// On an I/O error, bm stays null and that null is returned.
				Log.d("ImageManager", "Error: " + e);
			} finally {
				// The stream is closed on both the success and error paths.
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.d("ImageManager", "Error: " + e);
					}
				}
			}
			return bm;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			cm.hide();
		}
	}

	    /**
	     * Creates one ImageView per page on demand and loads it through the universal image loader
	     * with the shared options. Tapping a page opens ZoomableImageViewActivity with that page's
	     * URL under "link".
	     */
	    private class MyPagerAdapter extends PagerAdapter{
	    			int i =0;
	            @Override
	            public int getCount() {
	                return imageList.size();
	            }

	            @Override
	            public Object instantiateItem(ViewGroup container, final int position) 
	            {
	                ImageView img=new ImageView(getApplicationContext());
	                
	                img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("System out", "click: url : "+ imageList.get(position));
							Intent intent = new Intent(galleryActivity.this, ZoomableImageViewActivity.class);
			                  intent.putExtra("link", ""+imageList.get(position));
			                  startActivity(intent);
						}
					});
	                // Each page gets its own dialog, shown when loading starts and hidden on
	                // failure or on completion.
	                final customLoaderDialog loadingDialog = new customLoaderDialog(galleryActivity.this); 
	                imageLoader.displayImage(imageList.get(position), img, options, new SimpleImageLoadingListener() {
				         @Override
				         public void onLoadingStarted(String imageUri, View view) {
				        	 loadingDialog.show();
				         }
				         @Override
				         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				        	 loadingDialog.hide();
				         }
				         @Override
				         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				        	 loadingDialog.hide();
				         }
					    });
	                // The ImageView itself is the page key: isViewFromObject compares by identity
	                // and destroyItem removes the same view.
	                container.addView(img);
	                return img;
	            }

	            @Override
	            public void destroyItem(ViewGroup container, int position,
	                            Object object){ 
	                    container.removeView((View) object);
	            }

	            @Override
	            public boolean isViewFromObject(View view, Object obj) {
	                    return view==obj;
	            }

	            @Override
	            public void finishUpdate(ViewGroup container) {
	                    super.finishUpdate(container);
	            }
		}
	    
	   	    
	    /**
	     * Adapter built on the View-based callback overloads. It sets no click listener, inserts
	     * each page at index 0 of the pager, and keeps no saved state.
	     */
	    private class MyPagerAdapter1 extends PagerAdapter{
    	
		    @Override
		    public int getCount() {
		        return imageList.size();
		    }
		    
		    @Override
		    public boolean isViewFromObject(View container, Object object) {
		        return container == ((ImageView)object);
		    }
		    @Override
		    public Object instantiateItem(View collection, int position) {
		        ImageView view = new ImageView(galleryActivity.this);
		        final customLoaderDialog loadingDialog = new customLoaderDialog(galleryActivity.this);
		        imageLoader.displayImage(imageList.get(position), view, options, new SimpleImageLoadingListener() {
			         @Override
			         public void onLoadingStarted(String imageUri, View view) {
			        	 loadingDialog.show();
			         }
			         @Override
			         public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			        	 loadingDialog.hide();
			         }
			         @Override
			         public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			        	 loadingDialog.hide();
			         }
				    });
		        ((ViewPager) collection).addView(view, 0);
		        return view;
		    }
		    
		    @Override
		    public void destroyItem(View collection, int position, Object view) {
		        ((ViewPager) collection).removeView((ImageView) view);
		    }
		
		    @Override
		    public void finishUpdate(View container) {}
    
		    @Override
		    public void restoreState(Parcelable state, ClassLoader loader) {}
		    @Override
		    public Parcelable saveState() {
		        // Returning null with an empty restoreState means no adapter state survives a
		        // restore.
		        return null;
		    }
		
		    @Override
		    public void startUpdate(View container) {}
    }
	    
    /**
     * Downloads and decodes synchronously, blocking the calling thread. Any exception, such as a
     * bad URL or a read error, yields null.
     */
    public Drawable getDrawable(String bitmapUrl) {
        try {
            URL url = new URL(bitmapUrl);
            BitmapDrawable d = new BitmapDrawable(BitmapFactory.decodeStream(url.openConnection().getInputStream()));
            return d;
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
	 * Sets up the view pager, its adapter and the page counter.
	 * 
	 */
    public void setViewPagerProperty(){
    	
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Updates the 1-based counter and the button states for each selected page. For example,
		// with 3 pages, position 1 takes the middle branch, showing "2 of 3" with both buttons
		// enabled.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			  @Override
			  public void onPageSelected(int position) {
				  Log.v("View Pager", "onPageSelected position: "+position);
				   currentPage = position;
				   
				   // The last-page check runs first, so a single page counts as the last one.
				   if(position+1 == NUM_PAGES ){
						  imageCounter.setText((currentPage + 1) + " of "+ NUM_PAGES);
						  btnNext.setEnabled(false);
						  btnNext.setTextAppearance(getApplicationContext(), R.style.disableButton);
						  btnPrev.setEnabled(position > 0);
						  btnPrev.setTextAppearance(getApplicationContext(), position > 0 ? R.style.navigationButton : R.style.disableButton);
					  }
					  else if(position+1 == 1){
						  imageCounter.setText((currentPage + 1) + " of "+ NUM_PAGES);
						  btnPrev.setEnabled(false);
						  btnPrev.setTextAppearance(getApplicationContext(), R.style.disableButton);
						  btnNext.setEnabled(true);
						  btnNext.setTextAppearance(getApplicationContext(), R.style.navigationButton);
					  }
					  else{
						  imageCounter.setText((currentPage + 1) + " of "+ NUM_PAGES);
						  btnNext.setEnabled(true);
						  btnNext.setTextAppearance(getApplicationContext(), R.style.navigationButton);
						  btnPrev.setEnabled(true);
						  btnPrev.setTextAppearance(getApplicationContext(), R.style.navigationButton);
					  }		
					 
				   //set image counter
				  imageCounter.setTypeface(font);
				  btnNext.setTypeface(font);
				  btnPrev.setTypeface(font);
			  }
		});
		// NUM_PAGES is read after setAdapter and before any page change, so the listener always
		// sees the real count. With 5 images the counter starts at "1 of 5".
		PagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		
		//set number of pages of image
	    NUM_PAGES = adapter.getCount();
	    imageCounter.setText((currentPage + 1) + " of "+ NUM_PAGES);
    	
    }
    
     
    public void changeImage(View v){
    	
    	// Ignored while the buttons are locked by an offline, failed or unparsed response.
    	if(isButtonsClickable){
    		if (v.getId() == R.id.btnNext)
    		{
    			globalfunction.ButtonClickEffect(v);
    			// ViewPager clamps the target to 0..count-1, so pressing Next on the last page or
    			// Prev on the first page leaves the page unchanged.
    			viewPager.setCurrentItem(currentPage+1, true);
    			
    			
    		}
    		else if (v.getId() == R.id.btnPrev)
    		{
    			globalfunction.ButtonClickEffect(v);
    			viewPager.setCurrentItem(currentPage-1, true);
    			
    		}
    	}
    			
    }
}
