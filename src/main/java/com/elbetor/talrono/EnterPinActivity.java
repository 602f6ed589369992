package com.elbetor.talrono;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.EnterPinFragment;

/**
 * Hosts PIN entry for every payment screen; with no PIN yet, registration opens from here.
 */
public class EnterPinActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new EnterPinFragmentImpl();
	}

	public static class EnterPinFragmentImpl extends EnterPinFragment {

		@Override
		public Intent getRegisterPinIntent() {
			return new Intent(getContext(), RegisterPinActivity.class);
		}

		@Override
		public Intent getPaymentConfirmationIntent() {
			return new Intent(getContext(), PaymentConfirmationActivity.class);
		}

	}
}
