/*
 * Hosts the library's payment-confirmation fragment, whose overrides supply the intents for
 * viewing the receipt, entering a PIN and going to ThankyouActivity.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talrono.android.library.fragment.PaymentConfirmationFragment;
import com.elbetor.ThankyouActivity;

public class PaymentConfirmationActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new PaymentConfirmationFragmentImpl();
	}

	public static class PaymentConfirmationFragmentImpl extends PaymentConfirmationFragment {

		@Override
		public Intent getViewReceiptActivityIntent() {
			return new Intent(getContext(), ViewReceiptActivity.class);
		}
		
		/**
		 * Builds the ThankyouActivity intent with NEW_TASK and CLEAR_TOP and copies the session
		 * bundle into it as extras; str is ignored. ReceiptConfirmActivity builds the same intent.
		 */
		@Override
		public Intent getHomeIntent(String str) {
			Bundle bundle = getSessionBundle();
			Log.d("System out", "bundle: "+bundle);
			Intent mIntent = new Intent(getContext(),  ThankyouActivity.class);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mIntent.putExtras(bundle);
			return mIntent;
			
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
	}
}
