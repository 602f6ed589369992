/*
 * Runs one HTTP request on a background thread and passes the response body, or an error message,
 * back to the calling activity. The first argument to execute picks the request type by substring:
 * "POSTPAIR" sends the constructor's name-value pairs as a form, "POST" sends the third argument
 * as a JSON body, and "GET" sends no body. The second argument is always the URL. onPreExecute may
 * show a loader dialog, doInBackground fills strResult, and onPostExecute hides the dialog and
 * hands strResult to setBackApiResponse. The Long result of the task is null on every path, so
 * strResult alone carries the outcome.
 */
package com.elbetor.utils;

import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.elbetor.MainActivity;
import com.elbetor.commonActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class HttpHelper extends AsyncTask<String, Integer, Long>
{
	
	/**
	 * Written by doInBackground and read by onPostExecute. It stays "" when the request type
	 * matches none of the branches. For example, with "PUT" no branch runs, the task returns
	 * early, and "" is delivered.
	 */
	private String strResult="";
    private customLoaderDialog loaderDialog=null;
    private List<NameValuePair> objValuePair=null;
    private commonActivity activity_Main;
    /**
     * -1 means no API id was given. The constructors without an id leave it at -1, which selects
     * the one-argument callback in onPostExecute.
     */
    int APIID=-1;
    /**
     * When true, doInBackground checks connectivity before it sends anything.
     */
    boolean canCheckServer=false;
    
	/**
	 * The title argument is accepted but not stored by any constructor.
	 */
	public HttpHelper(commonActivity activity, int APIID, String title, List<NameValuePair> listValuePair) {
		this.APIID=APIID;
		activity_Main=activity;
    	loaderDialog=new customLoaderDialog(activity_Main);
		objValuePair=listValuePair;
	}
	
	public HttpHelper(commonActivity activity, int APIID, String title, List<NameValuePair> listValuePair, boolean canCheckServer) {
		this.APIID=APIID;
		activity_Main=activity;
		this.canCheckServer=canCheckServer;
    	loaderDialog=new customLoaderDialog(activity_Main);
		objValuePair=listValuePair;
	}
	
	public HttpHelper(commonActivity activity, String title, List<NameValuePair> listValuePair) {
		activity_Main=activity;
    	loaderDialog=new customLoaderDialog(activity_Main);
		objValuePair=listValuePair;
	}
	
	public HttpHelper(commonActivity activity, String title, List<NameValuePair> listValuePair, boolean canCheckServer) {
		activity_Main=activity;
    	loaderDialog=new customLoaderDialog(activity_Main);
		objValuePair=listValuePair;
		this.canCheckServer=canCheckServer;
	}
	
    /**
     * Returns 0 for null or empty text. Non-numeric text still throws NumberFormatException from
     * Integer.parseInt.
     */
    int parseIntValue(String strValue)
    {
    	 int value=0;
    	 if(strValue!=null && strValue.length()>0)
  			value=Integer.parseInt(strValue);
    	 return value;
    }
    
    float parseFloatValue(String strValue)
    {
    	float value=0;
    	 if(strValue!=null && strValue.length()>0)
  			value=Float.parseFloat(strValue);
    	 return value;
    }
    
    @Override
	protected void onPreExecute() {
    	// While this MainActivity flag is set, the loader dialog is not shown. hide() is still
    	// called at the end.
    	if (!MainActivity.iscomeFromSplaceScreen)
			loaderDialog.show();
    	Log.i("System out","on starting, httphelper");
	}
    @Override
    protected Long doInBackground(String... params) {
    	
    	// Without the server check the request always proceeds. With it, the request proceeds only
    	// if chkInternet reports a connection.
    	boolean canContinue=false;
    	if(canCheckServer)
    	{
    		if (globalfunction.chkInternet())
    		{
    			canContinue=true;
    		}
    	}
    	else
    	{
    		canContinue=true;
    	}
        if(canContinue)
        {
	    	BufferedReader in = null;
			
			try 
			{
				String URL=params[1].toString();

				// This test must come before the "POST" test, because "POSTPAIR" also contains
				// "POST". Reordering them would send pair requests as a JSON body built from
				// params[2].
				if (params[0].toString().contains("POSTPAIR"))
				{
					// On SDK levels above 9, replaces this thread's StrictMode policy with one
					// that permits all operations before doing network I/O. Each of the three
					// branches repeats this step.
					if(android.os.Build.VERSION.SDK_INT>9){
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter("http.useragent", "android");
					HttpPost post= new HttpPost();
					HttpParams params1 = new BasicHttpParams();
					// Connection and socket-read timeouts are both 20000 ms. A timeout throws and
					// ends in the generic connection message.
					HttpConnectionParams.setConnectionTimeout(params1, 20000);
					HttpConnectionParams.setSoTimeout(params1, 20000);
					post.setParams(params1);
					post.setEntity(new UrlEncodedFormEntity(objValuePair,"UTF-8"));
					post.setURI(new URI(URL));
					HttpResponse response = client.execute(post);		
					in = new BufferedReader
							(new InputStreamReader(response.getEntity().getContent()));
				}
				else if (params[0].toString().contains("POST"))
				{
					// params[2] must hold JSON object text. Malformed text throws here and is
					// reported as "Internet connection is not available."
					JSONObject objParam = new JSONObject(params[2].toString());

					if (android.os.Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter("http.useragent", "android");
					HttpPost post= new HttpPost();
					post.setHeader("Content-type", "application/json");
					HttpParams params1 = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params1, 20000);
					HttpConnectionParams.setSoTimeout(params1, 20000);
					post.setParams(params1);
					StringEntity se = new StringEntity(objParam.toString(), "UTF-8");
    				se.setContentEncoding("UTF-8");
    				se.setContentType("application/json");
					post.setEntity(se);
					post.setURI(new URI(URL));
					HttpResponse response = client.execute(post);		
					in = new BufferedReader
							(new InputStreamReader(response.getEntity().getContent()));
				}
				else if (params[0].toString().contains("GET"))
				{
					if (android.os.Build.VERSION.SDK_INT > 9) {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					HttpClient client = new DefaultHttpClient();
					client.getParams().setParameter("http.useragent", "android");
					HttpGet request = new HttpGet();
					request.setHeader("Content-Type", "text/plain; charset=utf-8");

					HttpParams params1 = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(params1, 20000);
					HttpConnectionParams.setSoTimeout(params1, 20000);
					request.setParams(params1);
					request.setURI(new URI(URL));
					HttpResponse response = client.execute(request);
					in = new BufferedReader
							(new InputStreamReader(response.getEntity().getContent()));

				}
				else
					return null;
				
				// Joins every line with the platform line separator added after each one, so the
				// result always ends with a separator. A one-line body "ok" becomes "ok\n".
				StringBuffer sb = new StringBuffer("");
				String line = "";
				String NL = System.getProperty("line.separator");
				while ((line = in.readLine()) != null) 
				{
					sb.append(line + NL);
				}
				in.close();
				strResult = sb.toString();
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a bad URI, bad JSON, a timeout or an I/O error, is
				// reported with this same message.
				strResult="Internet connection is not available.";
			}finally {
				// Closes the reader when an exception interrupted reading before the explicit
				// close above.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        }
        else
        {
        	// Reached only when the server check was requested and chkInternet reported no
        	// connection.
        	strResult="Unable to connect server, Please try later.";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
    	loaderDialog.hide();
    	Log.i("System out","on ending, httphelper");
        canCheckServer=false;
        if(activity_Main!=null)
        {
        	// -1 means no id was supplied, so the callback without an id is used.
        	if(APIID==-1)
        		activity_Main.setBackApiResponse(strResult);
        	else
        		activity_Main.setBackApiResponse(strResult,APIID);
        }
        
    }
}
