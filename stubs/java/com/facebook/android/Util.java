// Stand-in for Facebook's old Android SDK class com.facebook.android.Util: only clearCookies, which
// forgets the web views' cookies (a Facebook web login among them).
package com.facebook.android;

import android.content.Context;
import android.webkit.CookieManager;

public final class Util {

	@SuppressWarnings("deprecation")
	public static void clearCookies(Context context) {
		CookieManager.getInstance().removeAllCookie();
	}
}
