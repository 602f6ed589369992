/*
 * Reports a payment's outcome: a receipt on success, or message and throwable.
 */
package com.talrono.android.library;

import com.talrono.android.api.data.Receipt;

public interface JudoPaymentCallback {
	public void onPaymentSuccess(Receipt receipt);
	public void onPaymentError(String message, Throwable throwable);
}
