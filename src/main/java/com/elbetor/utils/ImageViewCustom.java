package com.elbetor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The item picture on the item details screen (imgItem); an ImageView as far as the code goes.
 */
public class ImageViewCustom extends ImageView {

	public ImageViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
