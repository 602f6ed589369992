// Stand-in for the payment gateway client's com.talrono.android.api.action.ConsumerAction: asks the
// gateway for receipts, one by id or a page of them. The stand-in gateway has only the receipts it
// issued while the app runs (none unless a test switched billing to paid; see PaymentAction).
package com.talrono.android.api.action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talrono.android.api.data.ListReceiptsResponse;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.Receipt;

public class ConsumerAction {

	private static final ConsumerAction instance = new ConsumerAction();

	public static ConsumerAction getInstance() {
		return instance;
	}

	public Receipt getReceipt(String receiptId) throws Exception {
		String json;
		synchronized (PaymentAction.receipts) {
			json = PaymentAction.receipts.get(receiptId);
		}
		if (json == null) throw new Exception("No receipt has the id " + receiptId);
		return PaymentResponse.create(json).getReceipt();
	}

	public Receipt getReceipt(Integer receiptId) throws Exception {
		return getReceipt(String.valueOf(receiptId));
	}

	// type: "Payment" or "PreAuth", null for both; sort: "time-ascending", else newest first.
	public void listReceipts(Context context, String type, int pageSize, int offset, String sort, Callback<ListReceiptsResponse> callback) {
		List<String> all;
		synchronized (PaymentAction.receipts) {
			all = new ArrayList<String>(PaymentAction.receipts.values());
		}
		if (!"time-ascending".equals(sort)) Collections.reverse(all);
		JsonArray results = new JsonArray();
		int skipped = 0;
		for (String json : all) {
			JsonObject receipt = JsonParser.parseString(json).getAsJsonObject();
			if (type != null && !type.equals(receipt.get("type").getAsString())) continue;
			if (skipped++ < offset) continue;
			if (results.size() == pageSize) break;
			results.add(receipt);
		}
		JsonObject page = new JsonObject();
		page.add("results", results);
		callback.success(new Gson().fromJson(page, ListReceiptsResponse.class));
	}
}
