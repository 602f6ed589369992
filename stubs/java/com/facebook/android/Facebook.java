// Stand-in for Facebook's old Android SDK class com.facebook.android.Facebook (sign-in and the feed
// dialog). Nothing reaches Facebook here: authorize and dialog complete on the device at once, with a
// made-up local access token and post id, so the app's code after them runs.
package com.facebook.android;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public class Facebook {

	// Activity code that asks for the login dialog rather than single sign-on.
	public static final int FORCE_DIALOG_AUTH = -1;

	// Keys of the session, in the Bundle handed to onComplete and in an app's SharedPreferences.
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	// A local session lasts as long as a long-lived token: 60 days.
	private static final long SESSION_SECONDS = 60L * 24 * 60 * 60;

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(Context context, String appId) {
		mAppId = appId;
	}

	public boolean isSessionValid() {
		return mAccessToken != null && System.currentTimeMillis() < mAccessExpires;
	}

	// Signs in at once with a local token for the given permissions and reports it to the listener.
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		mAccessToken = "local-" + mAppId + "-" + UUID.randomUUID();
		mAccessExpires = System.currentTimeMillis() + SESSION_SECONDS * 1000;
		Bundle values = new Bundle();
		values.putString(TOKEN, mAccessToken);
		values.putString(EXPIRES, "" + SESSION_SECONDS);
		listener.onComplete(values);
	}

	// The "feed" dialog publishes the story locally: onComplete gets the new post's id.
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		if ("feed".equals(action)) {
			values.putString("post_id", "local_" + UUID.randomUUID());
		}
		listener.onComplete(values);
	}

	public void logout(Context context) throws MalformedURLException, IOException {
		Util.clearCookies(context);
		mAccessToken = null;
		mAccessExpires = 0;
	}

	// Forget a session an app kept in its SharedPreferences.
	public static void clearAccessToken(SharedPreferences prefs) {
		prefs.edit().remove(TOKEN).commit();
	}

	public static void clearExpires(SharedPreferences prefs) {
		prefs.edit().remove(EXPIRES).commit();
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
