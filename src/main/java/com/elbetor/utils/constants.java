package com.elbetor.utils;

/**
 * Values shared between the order and offer screens while the app runs.
 */
public class constants {
	/** 1 once a reward offer was added to this order from the offers screen, -1 before. */
	public static int isOfferAdded = -1;

	/** First-order discount of the signed-in customer; reset to 0 on logout. */
	public static float FirstOrderDiscount = 0;
}
