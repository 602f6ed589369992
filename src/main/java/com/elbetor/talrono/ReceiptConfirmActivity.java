/*
 * Hosts the library's receipt-confirmation fragment. Its overrides supply intents for payment
 * confirmation, PIN entry and the final ThankyouActivity screen.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.talrono.android.library.fragment.ReceiptConfirmFragment;
import com.elbetor.ThankyouActivity;

public class ReceiptConfirmActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new ReceiptConfirmFragmentImpl();
	}

	public static class ReceiptConfirmFragmentImpl extends ReceiptConfirmFragment {

		@Override
		public Intent getPaymentConfirmationIntent() {
			return new Intent(getContext(), PaymentConfirmationActivity.class);
		}
		
		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
		/**
		 * Logs the session bundle and str, then returns a ThankyouActivity intent with NEW_TASK
		 * and CLEAR_TOP that carries the bundle as extras. str is used only in the log.
		 */
		@Override
		public Intent getHomeIntent(String str) {
			Bundle bundle = getSessionBundle();
			Log.d("System out", "bundle: "+bundle);
			Log.d("System out", "str: "+str);
			
			Intent intent = new Intent(getContext(), ThankyouActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(bundle);
			return intent;
		}
	}
}
