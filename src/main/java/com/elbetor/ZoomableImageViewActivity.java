/*
 * Loads the image URL passed in the "link" extra into a GestureImageView through Universal Image
 * Loader, keeping it in memory and on disk and falling back to the noimage drawable. The loader
 * dialog opens when loading starts and is closed by the success or failure callback.
 */
package com.elbetor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.elbetor.pinchtozoom.GestureImageView;
import com.elbetor.utils.customLoaderDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * Shows the image at extra "link" full screen, zoomable (gallery pages and item pictures).
 */
public class ZoomableImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.standard_image);

		GestureImageView image = (GestureImageView) findViewById(R.id.image);
		// RGB_565 stores two bytes per pixel instead of four, halving the memory a large picture
		// takes in the cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.noimage)
				.showImageOnFail(R.drawable.noimage)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The shared loader must be initialised before displayImage below can run.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		// Final so the anonymous listener can reach it. Both end callbacks close it, so one show
		// is matched by one hide.
		final customLoaderDialog loadingDialog = new customLoaderDialog(this);
		imageLoader.displayImage(getIntent().getStringExtra("link"), image, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loadingDialog.show();
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loadingDialog.hide();
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loadingDialog.hide();
			}
		});
	}
}
