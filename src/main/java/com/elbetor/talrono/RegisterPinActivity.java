/*
 * Hosts the library's PIN registration fragment, whose only override gives the intent that opens
 * EnterPinActivity.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.RegisterPinFragment;

public class RegisterPinActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new RegisterPinFragmentImpl();
	}

	/**
	 * Static nested class, so the framework can recreate it without the activity.
	 */
	public static class RegisterPinFragmentImpl extends RegisterPinFragment {

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
	}
}
