/*
 * Hosts the library's receipt-view fragment; its single override supplies the intent that opens
 * EnterPinActivity.
 */
package com.elbetor.talrono;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.talrono.android.library.fragment.ViewReceiptFragment;

public class ViewReceiptActivity extends BaseActivity {
	
	@Override
	protected Fragment createFragment() {
		return new ViewReceiptImpl();
	}
	
	public static class ViewReceiptImpl extends ViewReceiptFragment {

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
		
	}
	
}
