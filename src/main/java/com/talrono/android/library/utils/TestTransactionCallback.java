package com.talrono.android.library.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentResponse;

/**
 * The answer to TestTransaction's pre-authorisation: the test passes when the gateway authorised
 * the amount asked for, and fails with the gateway's error otherwise. Either way the caller's
 * callback hears of it.
 */
public class TestTransactionCallback extends Callback<PaymentResponse> {

	private final String amount;
	private final String paymentRef;
	private final Callback<Void> callback;

	public TestTransactionCallback(Activity activity, String amount, Context context, String paymentRef, PaymentAction pa, Callback<Void> callback) {
		super(activity);
		this.amount = amount;
		this.paymentRef = paymentRef;
		this.callback = callback;
	}

	@Override
	protected void onSuccess(PaymentResponse result) {
		double asked = BaseData.makeDouble(amount);
		double authorised = result.getReceipt().getAmount();
		Log.i(TestTransaction.TAG, paymentRef + ": " + result.getReceipt());
		if (Math.abs(asked - authorised) < 0.005) {
			callback.success(null);
		} else {
			callback.error(new Exception(paymentRef + ": " + BaseData.formatPricePounds(authorised) + " authorised instead of " + BaseData.formatPricePounds(asked)));
		}
	}

	@Override
	protected void onError(Exception e) {
		callback.error(new Exception("Test transaction failed", e));
	}
}
