// Stand-in for the payment gateway client's com.talrono.android.api.action.PaymentAction: sends a
// payment (with a card, or with a saved card's token) or a pre-authorisation to the gateway.
// Billing: the stand-in gateway answers unpaid. Every payment is declined with an error the screens
// show, unless a test has set JudoPayments.testPaid; then it takes the payment and answers with a
// receipt, as the gateway's JSON, and keeps that receipt (and the card's token) while the app runs.
package com.talrono.android.api.action;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.BaseRequest;
import com.talrono.android.api.data.CardDetails;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.PaymentTokenRequest;

public class PaymentAction {

	private static final PaymentAction instance = new PaymentAction();

	// What the stand-in gateway has issued: receipts (JSON) by id, oldest first, and cards by token.
	static final Map<String, String> receipts = new LinkedHashMap<String, String>();
	private static final Map<String, JsonObject> cards = new HashMap<String, JsonObject>();

	public static PaymentAction getInstance() {
		return instance;
	}

	public void payment(Context context, PaymentCardRequest request, Callback<PaymentResponse> callback) {
		send("Payment", request, callback);
	}

	public void preAuth(Context context, PaymentCardRequest request, Callback<PaymentResponse> callback) {
		send("PreAuth", request, callback);
	}

	public void tokenPayment(Context context, PaymentTokenRequest request, Callback<PaymentResponse> callback) {
		send("Payment", request, callback);
	}

	// The request goes as JSON; the answer comes back as JSON, read by PaymentResponse.create.
	private void send(String type, BaseRequest request, Callback<PaymentResponse> callback) {
		JsonObject sent = new Gson().toJsonTree(request).getAsJsonObject();
		if (!JudoPayments.testPaid) {
			callback.error(new Exception("Your payment was declined. No money has been taken from your card."));
			return;
		}
		synchronized (receipts) {
			JsonObject card;
			if (sent.has("cardToken")) {
				card = cards.get(sent.get("cardToken").getAsString());
				if (card == null) {
					callback.error(new Exception("This saved card is not known. Please pay with the card's details."));
					return;
				}
			} else {
				String number = sent.get("cardNumber").getAsString();
				card = new JsonObject();
				card.addProperty("cardLastFour", number.substring(number.length() - 4));
				card.addProperty("endDate", sent.get("expiryDate").getAsString());
				card.addProperty("cardToken", UUID.randomUUID().toString());
				card.addProperty("cardType", cardType(number));
				cards.put(card.get("cardToken").getAsString(), card);
			}
			JsonObject merchant = MerchantAction.merchant(sent.get("judoId").getAsString());
			double amount = BaseData.makeDouble(sent.get("amount").getAsString());
			JsonObject receipt = new JsonObject();
			String receiptId = String.valueOf(100000001 + receipts.size());
			receipt.addProperty("receiptId", receiptId);
			receipt.addProperty("type", type);
			receipt.addProperty("createdAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK).format(new Date()));
			receipt.addProperty("result", "Success");
			receipt.addProperty("merchantName", merchant.get("tradingName").getAsString());
			receipt.addProperty("appearsOnStatementAs", merchant.get("appearsOnStatementAs").getAsString());
			receipt.addProperty("amount", amount);
			receipt.addProperty("netAmount", amount);
			receipt.addProperty("currency", "GBP");
			receipt.add("yourConsumerReference", value(sent, "yourConsumerReference"));
			receipt.add("yourPaymentReference", value(sent, "yourPaymentReference"));
			receipt.add("cardDetails", card);
			receipts.put(receiptId, receipt.toString());
			callback.success(PaymentResponse.create(receipt.toString()));
		}
	}

	private static JsonElement value(JsonObject sent, String name) {
		return sent.has(name) ? sent.get(name) : null;
	}

	private static int cardType(String number) {
		if (number.startsWith("4")) return CardDetails.CARD_VISA;
		if (number.matches("5[1-5].*|2[2-7].*")) return CardDetails.CARD_MASTERCARD;
		if (number.matches("(50|5[6-9]|6[0-9]).*")) return CardDetails.CARD_MAESTRO;
		return CardDetails.CARD_UNKNOWN;
	}
}
