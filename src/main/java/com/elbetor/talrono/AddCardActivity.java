/*
 * Hosts the library's add-card fragment, which BaseActivity adds to its container during onCreate.
 * The fragment's overrides supply the intents it uses to open receipt confirmation, receipt
 * viewing and PIN entry.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.AddCardFragment;

public class AddCardActivity extends BaseActivity {

	@Override
	protected Fragment createFragment() {
		return new AddCardFragmentImpl();
	}

	/**
	 * Static nested class, so the framework can recreate it without an enclosing activity
	 * instance.
	 */
	public static class AddCardFragmentImpl extends AddCardFragment {

		@Override
		public Intent getReceiptConfirmIntent() {
			return new Intent(getContext(), ReceiptConfirmActivity.class);
		}

		@Override
		public Intent getViewReceiptActivityIntent() {
			return new Intent(getContext(), ViewReceiptActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
	}
}
