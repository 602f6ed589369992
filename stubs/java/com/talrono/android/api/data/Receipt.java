// Stand-in for the payment gateway client's com.talrono.android.api.data.Receipt: a payment the
// gateway took, as read from its JSON answer.
package com.talrono.android.api.data;

public class Receipt extends BaseData {

	private String receiptId;
	private String type;
	private String createdAt;
	private String result;
	private String merchantName;
	private String appearsOnStatementAs;
	private double amount;
	private double netAmount;
	private String currency;
	private String yourConsumerReference;
	private String yourPaymentReference;
	private CardDetails cardDetails;

	public String getReceiptId() {
		return receiptId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public double getAmount() {
		return amount;
	}

	public double getNetAmount() {
		return netAmount;
	}

	public CardDetails getCardDetails() {
		return cardDetails;
	}

	// The receipt as the gateway's JSON, which PaymentResponse.create reads back.
	public String getRawReceipt() {
		return getGson().toJson(this);
	}

	@Override
	public String toString() {
		return type + " " + receiptId + " " + result + ": " + formatPricePounds(amount) + " to " + merchantName + " by " + cardDetails;
	}
}
