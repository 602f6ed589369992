/*
 * Lays out a horizontal row in code, without XML. The row holds a fixed-size card face, a label
 * that takes the space left over, and a fixed-width CV2 field. Callers set the card type and label
 * text, then read the CV2 either through getText or by working with the field itself.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A saved card's face and masked number beside the field for its CV2, which is all a saved card
 * needs to pay.
 */
public class CV2EntryView extends LinearLayout {

	private final CardImageView cardImage;
	private final TextView last4Text;
	private final EditText cv2Text;

	public CV2EntryView(Context context) {
		this(context, null);
	}

	public CV2EntryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Sizes are given in dp and multiplied by the screen density, then truncated to whole
		// pixels. At a density of 2.0, for example, the card face is 96 by 60 pixels.
		float dp = getResources().getDisplayMetrics().density;

		cardImage = new CardImageView(context);
		addView(cardImage, new LayoutParams((int) (48 * dp), (int) (30 * dp)));

		last4Text = new TextView(context);
		last4Text.setPadding((int) (8 * dp), 0, (int) (8 * dp), 0);
		// With a width of 0 and a weight of 1, the label takes the width that remains after the
		// card face and CV2 field.
		addView(last4Text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		cv2Text = new EditText(context);
		cv2Text.setHint("CV2");
		// The numeric password variant hides the typed digits, and the length filter stops input
		// at 4 characters.
		cv2Text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		cv2Text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
		addView(cv2Text, new LayoutParams((int) (80 * dp), LayoutParams.WRAP_CONTENT));
	}

	public EditText getCv2EditText() {
		return cv2Text;
	}

	/**
	 * Returns the field's live text and not a copy, so later typing changes what the caller holds.
	 */
	public CharSequence getText() {
		return cv2Text.getText();
	}

	public void setLast4CCNosText(String text) {
		last4Text.setText(text);
	}

	public void setCardType(int cardType) {
		cardImage.setCardType(cardType);
	}
}
