/*
 * Entry screen that hosts the library's payment-token fragment and receives payment results
 * through JudoPaymentCallback. Both callbacks only write to the log. The nested fragment supplies
 * the intents for validation, confirmation and PIN entry.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talrono.android.api.data.Receipt;
import com.talrono.android.library.JudoPaymentCallback;
import com.talrono.android.library.fragment.PaymentTokenFragment;
import com.elbetor.utils.customLoaderDialog;

public class PaymentActivity extends BaseActivity implements JudoPaymentCallback {

	/**
	 * This field hides BaseActivity's cm; the inherited Back prompt and getEvent still use the
	 * base one.
	 */
	customLoaderDialog cm = new customLoaderDialog(PaymentActivity.this);

	@Override
	protected Fragment createFragment() {
		return new PaymentTokenFragmentImpl();
	}

	public PaymentActivity() {
	}

	// Invoked when the payment process has been successfully completed
	@Override
	public void onPaymentSuccess(Receipt receipt) {
		// Success only logs the receipt; no screen change or result is produced here.
		Log.i("System Out", "receipt=" + receipt);
	}

	// Invoked when an error has occurred during one of the payment stages
	@Override
	public void onPaymentError(String errorMessage, Throwable throwable) {
		// The throwable is not logged; only the message text is recorded.
		Log.i("System Out", "errorMessage=" + errorMessage);
	}
	

	public static class PaymentTokenFragmentImpl extends PaymentTokenFragment {

		@Override
		public Intent getPaymentValidateIntent() {
			return new Intent(getContext(), PaymentValidationActivity.class);
		}

		@Override
		public Intent getPaymentConfirmationIntent() {
			return new Intent(getContext(), PaymentConfirmationActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
		@Override
		public Bundle getSessionBundle() {
			// Returns the library's session bundle unchanged.
			return super.getSessionBundle();
		}

	}
	
	
}
