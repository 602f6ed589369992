// Stand-in for the payment gateway client's com.talrono.android.api.data.PaymentResponse: the
// gateway's answer to a payment, its receipt JSON, kept raw as well as read.
package com.talrono.android.api.data;

public class PaymentResponse extends BaseData {

	private String rawReceipt;
	private Receipt receipt;

	public static PaymentResponse create(String json) {
		PaymentResponse response = new PaymentResponse();
		response.rawReceipt = json;
		response.receipt = json == null ? null : response.getGson().fromJson(json, Receipt.class);
		return response;
	}

	public Receipt getReceipt() {
		return receipt;
	}

	public String getRawReceipt() {
		return rawReceipt;
	}
}
