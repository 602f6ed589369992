package com.elbetor.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object from a URL (the map's directions), on the caller's thread.
 */
public class JSONParser {

	/**
	 * null when the request fails or the reply is not a JSON object; a malformed URL throws.
	 */
	public JSONObject getJSONFromUrl(String url) throws URISyntaxException {
		HttpGet request = new HttpGet();
		request.setURI(new URI(url));
		try {
			HttpClient client = new DefaultHttpClient();
			try {
			client.getParams().setParameter("http.useragent", "android");
			HttpResponse response = client.execute(request);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			try {
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line).append('\n');
			}
			} finally {
			in.close();
			}
			return new JSONObject(sb.toString());
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (IOException e) {
			Log.e("System out", "JSONParser: " + url + ": " + e);
		} catch (JSONException e) {
			Log.e("System out", "JSONParser: no JSON object from " + url + ": " + e);
		}
		return null;
	}
}
