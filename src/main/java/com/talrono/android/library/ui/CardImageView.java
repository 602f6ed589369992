/*
 * Draws the card as a rounded rectangle of one colour rather than as a bitmap. setCardType
 * replaces both the drawable and the spoken description each time it is called, and the
 * constructor calls it with the unknown type so the view always has a face.
 */
package com.talrono.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talrono.android.api.data.CardDetails;

/**
 * A card's face: a plain card in its scheme's colour (Visa blue, MasterCard red, Maestro teal,
 * grey when unknown), named for screen readers.
 */
public class CardImageView extends ImageView {

	public CardImageView(Context context) {
		this(context, null);
	}

	public CardImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CardImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCardType(CardDetails.CARD_UNKNOWN);
	}

	public void setCardType(int cardType) {
		int colour;
		String name;
		// Any value other than the three known types falls to the grey default.
		switch (cardType) {
		case CardDetails.CARD_VISA: colour = Color.rgb(26, 31, 113); name = "Visa"; break;
		case CardDetails.CARD_MASTERCARD: colour = Color.rgb(204, 0, 0); name = "MasterCard"; break;
		case CardDetails.CARD_MAESTRO: colour = Color.rgb(0, 128, 128); name = "Maestro"; break;
		default: colour = Color.GRAY; name = "Card";
		}
		GradientDrawable face = new GradientDrawable();
		face.setColor(colour);
		// The radius is 4dp converted to pixels, so a density of 1.5 gives 6 pixels.
		face.setCornerRadius(4 * getResources().getDisplayMetrics().density);
		setImageDrawable(face);
		setContentDescription(name);
	}
}
