/*
 * Shared base for the payment screens, whose getters read the bound amount and merchant ID views
 * or fall back to session values when those views are absent. retrieveMerchantName looks the
 * merchant up on a background thread and stores its trading and statement names in the session. It
 * then posts showPaymentMessage, which reads those names back, so the message can only appear
 * after a lookup has succeeded.
 */
package com.talrono.android.library.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.MerchantAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.BaseRequest;
import com.talrono.android.api.data.MerchantDetails;
import com.talrono.android.library.ui.PriceTextView;

public abstract class PaymentFragment extends BaseFragment {

	/**
	 * Adapter that drops the before and after callbacks and forwards each change to the
	 * single-argument onTextChanged, so listeners only handle the new text.
	 */
	protected abstract static class SimpleTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			onTextChanged(s);
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
		
		public abstract void onTextChanged(CharSequence s);
		
	}
	
	PriceTextView amountText;
	EditText merchantIdText;
	TextView message;
	
	/**
	 * Prefers the bound amount view, where null text counts as 0; with no view bound, the session
	 * "amount" is used instead.
	 */
	protected float getAmount() {
		final float val;
		
		if (amountText != null) {
			CharSequence text = amountText.getText();
			val = text == null ? 0f : BaseRequest.makeFloat(text.toString());
		} else {
			val = getSessionFloat("amount");
		}
		
		return val;
	}
	
	/**
	 * Adds a pound sign unless one already appears anywhere in the value: "12.50" becomes
	 * "£12.50", "£12.50" is returned unchanged, and null or "" give "".
	 */
	protected String getAmountDisplay(String val) {
		final String text;

		if (val == null || val.equals("")) {
			text = "";
		} else {
			if (!val.contains("\u00a3")) text = "\u00a3" + val;
			else text = val;
		}
		
		return text;
	}
	
	/**
	 * Same fallback as getAmount: the ID field when bound, otherwise the session "judoId"; null
	 * field text yields null.
	 */
	protected String getMerchantID() {
		final String val;
		
		if (merchantIdText != null) {
			CharSequence text = merchantIdText.getText();
			val = text == null ? null : text.toString();
		} else {
			val = getSessionVar("judoId");
		}
		
		return val;
	}
	
	protected void retrieveMerchantName() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String merchantID = getMerchantID();
					
					if (BaseData.isBlank(merchantID)) {
						Log.i(getLogcatTag(), "No merchant ID available...");
					} else {
						Thread.sleep(50);
						
						MerchantAction ma = MerchantAction.getInstance();
						ma.getMerchantByID(getContext(), merchantID, new Callback<MerchantDetails>(getActivity()) {

							@Override
							protected void onSuccess(MerchantDetails result) {
								Log.i(getLogcatTag(), "Found merchant: " + result);
								
								// The names are stored before the message is scheduled because
								// showPaymentMessage reads them from the session.
								if (result != null) {
									setSessionVar("MerchantName", result.getTradingName());
									setSessionVar("MerchantStatementName", result.getAppearsOnStatementAs());
		
									h.post(new Runnable() {
		
										@Override
										public void run() {
											if (!BaseData.isBlank(getAmount())) {
												showPaymentMessage();
											}
										}
										
									});
								}
							}

							@Override
							protected void onError(Exception e) {
								Log.e(getLogcatTag(), e.getMessage(), e);
							}

						});
					}
				} catch (Exception e) {
					// Failures before the lookup starts, such as an interrupted sleep, go to
					// showError, while lookup failures only reach onError and are logged.
					showError(e);
				}	
			}
			
		}).start();
	}

	protected void showPaymentMessage() {
		try {
			float amt = getAmount();
			String merchantName = getSessionVar("MerchantName");
			String merchantStatementName = getSessionVar("MerchantStatementName");
			
			// Needs an amount above zero and a stored merchant name, otherwise the message is made
			// INVISIBLE; payment_auth is filled with amount, name and statement name in that
			// order.
			if (amt > 0 && merchantName != null) {
				String paymentMessage = getString(getResourceID("string/payment_auth"), amt, merchantName, merchantStatementName);
	        	message.setText(paymentMessage);

	        	// Fades in over the platform's long animation time and marks the view visible when
	        	// the fade ends.
	        	AlphaAnimation anim = new AlphaAnimation(0f, 1f);
	        	anim.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
	        	anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						message.setVisibility(View.VISIBLE);
					}
				});
	        	
				message.startAnimation(anim);
			} else {
				message.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			showError(e);
		}
	}
	
}
