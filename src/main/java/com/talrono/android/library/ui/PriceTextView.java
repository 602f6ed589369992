/*
 * An EditText with no behaviour of its own. Its constructors pass the framework's editTextStyle,
 * so it looks like a plain EditText whether it is built in code or from XML.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The amount field: a price such as "£12.50".
 */
public class PriceTextView extends EditText {

	public PriceTextView(Context context) {
		this(context, null);
	}

	public PriceTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PriceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
