package com.elbetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Helpers shared by every screen. The constructor only keeps the context for the static methods;
 * it is called from field initialisers, before the activity is attached, so it touches nothing.
 */
public class globalfunction {

	static Context context;

	public globalfunction(Context context) {
		globalfunction.context = context;
	}

	private static NetworkInfo activeNetwork() {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean isOnline() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * True when a network is connected and available. Called on the UI thread too, so it asks the
	 * ConnectivityManager only and opens no connection.
	 */
	public static boolean chkInternet() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * Amount with the restaurant's currency symbol and two decimals.
	 */
	public static String formatCurrency(float amount, Databasehelper dbHelper) {
		String symbol = "";
		try {
			clsRestaurant objRest = dbHelper.GetRestaurant(96);
			if (objRest != null && objRest.Currencysymbol != null) {
				symbol = objRest.Currencysymbol;
			}
		} catch (Exception e) {
			Log.i("System out", "formatCurrency: " + e.getMessage());
		}
		return symbol + String.format(Locale.US, "%.2f", amount);
	}

	/**
	 * Sends the push text to the receiver commonActivity registers.
	 */
	public static void displayMessage(Context context, String message) {
		Intent intent = new Intent("com.elbetor.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
	}

	/**
	 * A short fade-in when a button is tapped.
	 */
	public static void ButtonClickEffect(View v) {
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(100);
		animation.setFillAfter(false);
		v.startAnimation(animation);
	}

	/**
	 * Turns the literal two characters \n into line breaks.
	 */
	public static String ReplaceNewLine(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\n", System.getProperty("line.separator"));
	}

	/**
	 * dp to px.
	 */
	public static int convertStaticValue(int dp) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}

	/**
	 * Date.getTimezoneOffset() minutes (negative east of UTC) as a zone suffix such as +05:30.
	 */
	public static String convertMintoHour(String minutes) {
		int offset = -Integer.parseInt(minutes.trim());
		String sign = offset < 0 ? "-" : "+";
		offset = Math.abs(offset);
		return String.format(Locale.US, "%s%02d:%02d", sign, offset / 60, offset % 60);
	}

	/**
	 * Reads a server (UTC) date in the given pattern and gives it back in the same pattern in the
	 * device's time zone; null when the date cannot be read.
	 */
	public static String formatDateTimeToLocal(String date, String pattern) {
		try {
			SimpleDateFormat utc = new SimpleDateFormat(pattern, Locale.US);
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date dt = utc.parse(date);
			SimpleDateFormat local = new SimpleDateFormat(pattern, Locale.US);
			local.setTimeZone(TimeZone.getDefault());
			return local.format(dt);
		} catch (ParseException e) {
			Log.i("System out", "formatDateTimeToLocal: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Escapes text for a hand-built JSON string literal.
	 */
	public static String replaceSpecialCharacter(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format(Locale.US, "\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Undoes backslash escapes (\n, \t, \", \', \\, \\uXXXX) in stored text.
	 */
	public static String unescape(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\\' || i + 1 >= text.length()) {
				sb.append(c);
				continue;
			}
			char n = text.charAt(++i);
			switch (n) {
			case 'n': sb.append('\n'); break;
			case 'r': sb.append('\r'); break;
			case 't': sb.append('\t'); break;
			case 'u':
				if (i + 4 < text.length()) {
					try {
						sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
						i += 4;
						break;
					} catch (NumberFormatException e) {
						// not a code point: kept as it is
					}
				}
				sb.append('\\').append(n);
				break;
			default: sb.append(n);
			}
		}
		return sb.toString();
	}
}
