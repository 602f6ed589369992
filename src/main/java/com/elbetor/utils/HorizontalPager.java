package com.elbetor.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager of full-width pages swiped sideways.
 */
public class HorizontalPager extends ViewPager {

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
