package com.elbetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads one image, scales it to width x height and shows it in the ImageView; with
 * cacheImage it also goes to the MemoryCache under its URL, where the screen looks first.
 */
public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
	int width;
	int height;
	ImageView imageView;
	boolean cacheImage;

	public ImageDownloaderTask(Context context, int width, int height, ImageView imageView, boolean cacheImage) {
		this.width = width;
		this.height = height;
		this.imageView = imageView;
		this.cacheImage = cacheImage;
	}

	/** null when the download fails or the data is no image. */
	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			if (bitmap == null)
				return null;
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (cacheImage)
				new MemoryCache().put(url, bitmap);
			return bitmap;
		} catch (IOException e) {
			Log.e("System out", "ImageDownloaderTask: " + url + ": " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
