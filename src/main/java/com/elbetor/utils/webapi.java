package com.elbetor.utils;

import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Synchronous HTTP calls that return the response body as text, made the way HttpHelper makes
 * them. Callers run them on their own thread (some on the UI thread, which is allowed here as
 * in HttpHelper).
 */
public class webapi {

	public String executeHttpGet(String url) throws Exception {
		HttpGet request = new HttpGet();
		request.setHeader("Content-Type", "text/plain; charset=utf-8");
		return execute(request, url);
	}

	/** Posts the pairs form-encoded as UTF-8. */
	public String executeHttpPost(String url, List<NameValuePair> objValuePair) throws Exception {
		HttpPost post = new HttpPost();
		post.setEntity(new UrlEncodedFormEntity(objValuePair, "UTF-8"));
		return execute(post, url);
	}

	/**
	 * Each line of the body gets the platform separator appended, as HttpHelper does.
	 */
	String execute(HttpRequestBase request, String url) throws Exception {
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.useragent", "android");
		HttpParams params1 = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params1, 20000);
		HttpConnectionParams.setSoTimeout(params1, 20000);
		request.setParams(params1);
		request.setURI(new URI(url));
		HttpResponse response = client.execute(request);

		BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
		try {
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			return sb.toString();
		} finally {
			in.close();
		}
	}
}
