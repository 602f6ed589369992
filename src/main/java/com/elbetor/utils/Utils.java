package com.elbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * The app's fonts, read from assets/fonts, plus small text and image helpers.
 */
public class Utils {

	public static Typeface AvenirNext(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNext.ttc");
	}

	public static Typeface AvenirNextLTPro_Medium(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-MediumCn.otf");
	}

	public static Typeface AvenirNextLTPro_DemiCn(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/AvenirNextLTPro-DemiCn.otf");
	}

	public static Typeface AvenirNext_Condensed(Context context) {
		return Typeface.createFromAsset(context.getAssets(), "fonts/Avenir_Next_Condensed.ttc");
	}

	/**
	 * Turns the backslash escapes the server leaves in its texts into the characters they stand
	 * for: \n, \r, \t, \", \', \\ and a backslash-u with four hex digits. For example the
	 * address "12 High St\nTown" gives two lines. An unknown or unfinished escape stays as it is.
	 */
	public static String unescape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != '\\' || i + 1 >= text.length()) {
				sb.append(c);
				continue;
			}
			char next = text.charAt(i + 1);
			switch (next) {
			case 'n': sb.append('\n'); i++; break;
			case 'r': sb.append('\r'); i++; break;
			case 't': sb.append('\t'); i++; break;
			case '"': case '\'': case '\\': sb.append(next); i++; break;
			case 'u':
				try {
					sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
					i += 5;
				} catch (RuntimeException e) {
					sb.append(c);
				}
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Crops the middle square of the bitmap to a circle, transparent outside. The source bitmap
	 * is left as it is (the image loader may still hold it in its cache).
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawOval(new RectF(0, 0, size, size), paint);

		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
