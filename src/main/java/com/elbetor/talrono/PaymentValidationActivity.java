/*
 * Hosts the library's payment-validation fragment. The fragment reads its location from the host
 * activity and gets intents for adding a card and entering a PIN.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.PaymentValidationFragment;
import com.talrono.android.library.utils.LatLon;
import com.elbetor.utils.customLoaderDialog;

public class PaymentValidationActivity extends BaseActivity {
	
	/**
	 * Hides BaseActivity's cm, which the inherited prompt methods keep using.
	 */
	customLoaderDialog cm = new customLoaderDialog(PaymentValidationActivity.this);
	
	@Override
	protected Fragment createFragment() {
		return new PaymentValidationFragmentImpl();
	}
	
	public static class PaymentValidationFragmentImpl extends PaymentValidationFragment {
		
		@Override
        public LatLon getLocation() {
            // The cast requires the host to be a BaseActivity, otherwise a ClassCastException is
            // thrown; the result is BaseActivity's fixed coordinates.
            return ((BaseActivity) getActivity()).getLocation();
        }
		
		@Override
		public Intent getAddCardActivityIntent() {
			return new Intent(getContext(), AddCardActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		

	}

}
