// Stand-in for the payment gateway client's com.talrono.android.api.action.MerchantAction: looks up
// the merchant a Judo ID belongs to. The stand-in gateway knows every Judo ID (any that holds
// digits) as a merchant named after it.
package com.talrono.android.api.action;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.MerchantDetails;

public class MerchantAction {

	private static final MerchantAction instance = new MerchantAction();

	public static MerchantAction getInstance() {
		return instance;
	}

	public void getMerchantByID(Context context, String judoId, Callback<MerchantDetails> callback) {
		JsonObject merchant = merchant(judoId);
		if (merchant == null) {
			callback.error(new Exception("No merchant has the Judo ID " + judoId));
		} else {
			callback.success(new Gson().fromJson(merchant, MerchantDetails.class));
		}
	}

	// The gateway's record of a merchant: {"tradingName", "appearsOnStatementAs"}, or null.
	static JsonObject merchant(String judoId) {
		String digits = judoId == null ? "" : BaseData.stripSeparators(judoId, true);
		if (digits.length() == 0) return null;
		JsonObject merchant = new JsonObject();
		merchant.addProperty("tradingName", "Merchant " + digits);
		merchant.addProperty("appearsOnStatementAs", "JUDO*MERCHANT " + digits);
		return merchant;
	}
}
