// Stand-in for the payment gateway client's com.talrono.android.api.data.CardDetails: the card part
// of a receipt as the gateway answers it (last four digits, expiry, card type and the token that
// pays with the card again); the device's card store (CardAction) keeps these.
package com.talrono.android.api.data;

public class CardDetails extends BaseData {

	public static final int CARD_UNKNOWN = 0;
	public static final int CARD_VISA = 1;
	public static final int CARD_MASTERCARD = 2;
	public static final int CARD_MAESTRO = 3;

	private String cardLastFour;
	private String endDate;
	private String cardToken;
	private int cardType;

	public String getCardLastFour() {
		return cardLastFour;
	}

	public String getCardToken() {
		return cardToken;
	}

	public int getCardType() {
		return cardType;
	}

	@Override
	public String toString() {
		return "CardDetails ***" + cardLastFour + " (" + endDate + ", type " + cardType + ")";
	}
}
