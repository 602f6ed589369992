package com.elbetor.utils;

import android.content.Context;

/**
 * The app's own image loader, which the gallery and the order lists create beside Universal
 * Image Loader. Universal Image Loader does all their loading, so nothing more of it is used.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
