/*
 * Stores and reads app state in a SharedPreferences instance supplied by the caller, with one
 * static getter, saver and sometimes clearer per value. Every write opens its own editor and calls
 * commit, which writes synchronously. Getters return a fixed default when a key is absent, and the
 * clear methods write 0 or "" rather than removing keys, so a cleared value reads the same as one
 * never saved. Key names do not always match the method names; the location id, for instance,
 * lives under "highscore". Structured values such as the cart, payment detail and offer request
 * are stored as JSON text.
 */
package com.elbetor.utils;

import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefUtils 
{
	/**
	 * Returns 0 when the key is absent. The catch also returns 0 if the key holds a non-int value,
	 * since getInt then throws ClassCastException.
	 */
	public static int getLocation(SharedPreferences prefs)
	{
		int locationid=0;
		try
		{
			locationid=prefs.getInt("highscore", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return locationid;
	}

	/**
	 * Clearing the id also clears the "highscorestr" text, so the two location values are reset
	 * together.
	 */
	public static void clearLocation(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("highscore", 0);
		editor.commit();
		PrefUtils.clearLocationStr(prefs);
	}
	
	public static void saveLocation(SharedPreferences prefs,int locationid)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("highscore", locationid);
		editor.commit();
	}

	/**
	 * Returns "" when nothing is saved or after clearLocationStr.
	 */
	public static String getLocationStr(SharedPreferences prefs)
	{
		String locationstr="";
		try
		{
			locationstr=prefs.getString("highscorestr", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return locationstr;
	}
	
	
	public static void saveLocationStr(SharedPreferences prefs,String locationid)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("highscorestr", locationid);
		editor.commit();
	}
	
	
	public static void clearLocationStr(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("highscorestr", "");
		editor.commit();
	}
	
	/**
	 * 0 is both the default and the value clearUser writes, so callers cannot tell "no user" from
	 * "cleared".
	 */
	public static int getUser(SharedPreferences prefs)
	{
		int userid=0;
		try
		{
			userid=prefs.getInt("customer", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return userid;
	}

	public static void saveUser(SharedPreferences prefs,int user)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("customer", user);
		editor.commit();
	}

	public static void clearUser(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("customer", 0);
		editor.commit();
	}
	
	/**
	 * Defaults to false when the flag was never set.
	 */
	public static boolean isBackFromNaviActivity(SharedPreferences prefs)
	{
		boolean isBackFromNavi=false;
		try
		{
			isBackFromNavi=prefs.getBoolean("backfromnavi", false);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return isBackFromNavi;
	}

	public static void setBackFromNaviActivity(SharedPreferences prefs,boolean isBackFromNavi)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("backfromnavi", isBackFromNavi);
		editor.commit();
	}
	
	
	/**
	 * Builds a fresh object from three string keys, each defaulting to "". After
	 * clearCurrentLocation it returns {"loccity":"","loclat":"","loclng":""}.
	 */
	public static JSONObject getCurrentLocation(SharedPreferences prefs)
	{
		JSONObject location=null;
		try
		{
			location=new JSONObject();
			location.put("loccity", prefs.getString("loccity",""));
			location.put("loclat", prefs.getString("loclat",""));
			location.put("loclng", prefs.getString("loclng",""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return location;
	}
	
	/**
	 * getString throws JSONException if any of the three keys is missing. Commit is then skipped
	 * and the staged puts are discarded, so nothing is saved.
	 */
	public static void saveCurrentLocation(SharedPreferences prefs,JSONObject location)
	{
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString("loccity",location.getString("loccity"));
			editor.putString("loclat",location.getString("loclat"));
			editor.putString("loclng",location.getString("loclng"));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public static void clearCurrentLocation(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("loccity","");
		editor.putString("loclat","");
		editor.putString("loclng","");
		editor.commit();
	}

	/**
	 * Returns the cart's raw JSON array text, or "" when unset or cleared. Callers must handle ""
	 * before parsing it.
	 */
	public static String getCart(SharedPreferences prefs)
	{
		String cartData="";
		try
		{
			cartData=prefs.getString("shopcart", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cartData;
	}
	
	/**
	 * Stores the array's text form, which getCart returns as-is.
	 */
	public static void saveCart(SharedPreferences prefs,JSONArray cartData)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("shopcart", cartData.toString());
		editor.commit();
	}
	
	public static void clearCart(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("shopcart", "");
		editor.commit();
	}
	
	/**
	 * Stored under a key separate from the main cart, so saving or clearing one does not affect
	 * the other.
	 */
	public static void saveCartOfferMenu(SharedPreferences prefs,JSONArray cartData)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("shopcartoffermenu", cartData.toString());
		editor.commit();
	}
	
	public static String getCartOfferMenu(SharedPreferences prefs)
	{
		String cartData="";
		try
		{
			cartData=prefs.getString("shopcartoffermenu", "");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cartData;
	}
	
	public static void clearCartOfferMenu(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("shopcartoffermenu", "");
		editor.commit();
	}
	
	
	/**
	 * The int is saved as text, so 3 is stored as "3". getCategoryType returns "" when unset.
	 */
	public static void saveCategoryType(SharedPreferences prefs,int catId)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("categoryid", ""+catId);
		editor.commit();
	}
	
	
	public static String getCategoryType(SharedPreferences prefs)
	{
		String catId="";
		try
		{
			catId=prefs.getString("categoryid","");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return catId;
	}
	
	
	/**
	 * Despite the similar name, this is an int key separate from "categoryid".
	 */
	public static void saveCartDetailForCategoryType(SharedPreferences prefs,int catId)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("cart_detail_for_category_type", catId);
		editor.commit();
	}
	
	public static int getCartDetailForCategoryType(SharedPreferences prefs)
	{
		int catId=0;
		try
		{
			catId=prefs.getInt("cart_detail_for_category_type",0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return catId;
	}
	
	
	public static void SaveGCMRegisterId(SharedPreferences prefs,String regId)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("registrationId", regId);
		editor.commit();
	}
	
	/**
	 * This getter has no try block. A non-string value under the key would throw to the caller.
	 */
	public static String getGCMRegisterId(SharedPreferences prefs)
	{
		String regId=prefs.getString("registrationId", "");
		return regId;
	}
	
	public static void SaveCurrentActivityName(SharedPreferences prefs,String acivityName)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("currentActivity", acivityName);
		editor.commit(); 
	}
	
	/**
	 * Defaults to "MainActivity" when no name was saved.
	 */
	public static String getCurrentActivityName(SharedPreferences prefs)
	{
		String activityName=prefs.getString("currentActivity", "MainActivity");
		return activityName;
	}
	
	public static void SaveLogin(SharedPreferences prefs,String isLogin)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("isLogin", isLogin);
		editor.commit();
	}
	
	/**
	 * The flag is stored as text. The default is the string "false", so callers compare strings
	 * rather than booleans.
	 */
	public static String getLogin(SharedPreferences prefs)
	{
		String isLogin=prefs.getString("isLogin", "false");
		return isLogin;
	}
	
	public static void SaveActivityFlag(SharedPreferences prefs,String flag)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("activity_flag", flag);
		editor.commit();
	}
	
	public static String getActivityFlag(SharedPreferences prefs)
	{
		// Defaults to "D" when no flag was saved.
		String flag=prefs.getString("activity_flag", "D");
		return flag;
	}
	
	public static int getMainSelectedCategory(SharedPreferences prefs)
	{
		int selectedmaincategory=0;
		try
		{
			selectedmaincategory=prefs.getInt("selectedmaincategory", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return selectedmaincategory;
	}
	
	public static void saveMainSelectedCategory(SharedPreferences prefs,int selectedmaincategory)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("selectedmaincategory", selectedmaincategory);
		editor.commit();
	}
	
	public static void clearMainSelectedCategory(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("selectedmaincategory", 0);
		editor.commit();
	}
	
	/**
	 * When the key is absent or cleared, new JSONObject("") throws. The catch then leaves jobj
	 * null, so callers must check for null.
	 */
	public static JSONObject getPaymentDetail(SharedPreferences prefs)
	{
		JSONObject jobj = null;
		try
		{
			jobj=new JSONObject(prefs.getString("paymentDetail", ""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return jobj;
	}
	
	public static void savePaymentDetail(SharedPreferences prefs,JSONObject jobj)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("paymentDetail", jobj.toString());
		editor.commit();
	}
	
	public static void clearPaymentDetail(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("paymentDetail", "");
		editor.commit();
	}
	
	
	/**
	 * Unlike getPaymentDetail, an empty or unparsable value falls back to an empty JSONObject, so
	 * this getter never returns null.
	 */
	public static JSONObject getOfferDiscountReq(SharedPreferences prefs)
	{
		JSONObject jobj=null;
		try
		{
			jobj=new JSONObject(prefs.getString("offerDiscountReq", ""));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			jobj=new JSONObject();
		}
		return jobj;
	}
	
	public static void saveOfferDiscountReq(SharedPreferences prefs,JSONObject jobj)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("offerDiscountReq", jobj.toString());
		editor.commit();
	}
	
	public static void clearOfferDiscountReq(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("offerDiscountReq", "");
		editor.commit();
	}
	
	public static int getFirstOrder(SharedPreferences prefs)
	{
		int firstOrder=0;
		try
		{
			firstOrder=prefs.getInt("firstorder", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return firstOrder;
	}

	/**
	 * Like clearLocation, this also clears the "highscorestr" text.
	 */
	public static void clearFirstOrder(SharedPreferences prefs)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("firstorder", 0);
		editor.commit();
		PrefUtils.clearLocationStr(prefs);
	}
	
	public static void saveFirstOrder(SharedPreferences prefs,int firstOrder)
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("firstorder", firstOrder);
		editor.commit();
	}
}
