/*
 * Pays with a card saved on the device. Once a PIN is available, the default card is loaded and
 * its last four digits and type are shown, and the pay button sends a token payment built from the
 * fields and session values. With no PIN or no default card, control passes to the validation
 * screen and this activity finishes. A successful payment stores receipt details in the session
 * before handing over to the confirmation screen or the Cordova success hook.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.CardDetails;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.PaymentTokenRequest;
import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;
import com.talrono.android.api.util.DeviceUuidFactory;
import com.talrono.android.library.ui.CV2EntryView;
import com.talrono.android.library.ui.PriceTextView;

public abstract class PaymentTokenFragment extends PaymentFragment {

	Button payButton;
	CV2EntryView cv2Text;

	@Override
	protected int getLayoutID() { return getResourceID("layout/payment"); }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

		// The layout must supply each of these IDs with the matching view type, since the casts
		// and the later calls rely on them.
		merchantIdText = (EditText)view.findViewById(getResourceID("id/merchantIdText"));
		amountText = (PriceTextView)view.findViewById(getResourceID("id/amountText"));
		cv2Text = (CV2EntryView)view.findViewById(getResourceID("id/cv2Text"));

		payButton = (Button)view.findViewById(getResourceID("id/payButton"));

		message = (TextView) view.findViewById(getResourceID("id/message"));

		cv2Text.getCv2EditText().addTextChangedListener(new SimpleTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s) {

				// Once three or more CV2 characters are typed the keyboard is hidden; shorter
				// input leaves it open.
				if (s.toString().length() >= 3) {

					hideKeyboard(cv2Text.getCv2EditText());

				}

			}

		});

		String tmp = getSessionVar("amount");

		if (!BaseData.isBlank(tmp)) {

			amountText.setText(getAmountDisplay(tmp));

		}

		tmp = getSessionVar("judoId");

		if (!BaseData.isBlank(tmp)) {

			// The stored judoId goes through makeInt and back to text, so the field shows the
			// value as makeInt reads it rather than the raw session string.
			merchantIdText.setText("" + BaseData.makeInt(tmp));

		}
		
		// A consumer reference is made from the device UUID only when the session has none, so one
		// supplied by the caller is kept.
		if (BaseData.isBlank(getSessionVar("yourConsumerReference"))) {
			DeviceUuidFactory factory = new DeviceUuidFactory(getContext());
			setSessionVar("yourConsumerReference", factory.getDeviceUuid());
		}

		// This branch decides the whole screen: without a PIN the user goes to validation and this
		// activity finishes at once.
		if (hasPin()) {

			retrievePin();

		} else {

			goToPaymentValidate();

		}
		// After 400 ms the ID and amount fields, when filled, are locked and focus moves to CV2. Errors, such as
		// views that no longer exist, are only printed.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				try {
					if (!BaseData.isBlank(merchantIdText.getText())) merchantIdText.setEnabled(false);
					if (!BaseData.isBlank(amountText.getText())) amountText.setEnabled(false);
					cv2Text.getCv2EditText().requestFocus();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 400);

		return view;

	}

	protected void goToPaymentValidate() {

		startActivityWithSessionBundle(getPaymentValidateIntent());
		// Finishing the host activity takes this screen off the back stack.
		getActivity().finish();

	}

	@Override
	protected void onPinRetrieved(final String pin) {

		CardAction ca = CardAction.getInstance();

		try {

			final CardDetails card = ca.getDefaultCard(getContext(), pin);

			// With no default card there is no token to pay with, so the flow falls back to the
			// validation screen.
			if (card == null) {

				Log.d(getLogcatTag(), "No default card found, going to validate...");
				goToPaymentValidate();

			} else {

				cv2Text.setLast4CCNosText("***" + card.getCardLastFour());
				cv2Text.setCardType(card.getCardType());

				// The merchant lookup starts only after a card is found, and its result drives the
				// payment message.
				retrieveMerchantName();

				// The handler captures the PIN and the card's last four digits, which payWithToken
				// uses to reload the full card and read its token.
				payButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						payWithToken(pin, card.getCardLastFour());

					}

				});

				showKeyboard(cv2Text.getCv2EditText());

			}

	    } catch (Exception e) {

	    	showError(e);

	    }

	}

	protected void payWithToken(String pin, String cardLastFour) {

		try {

			PaymentTokenRequest request = new PaymentTokenRequest(getContext());
			// The typed ID and amount are written to the session before validation, so they
			// persist even if the payment is rejected.
			request.setJudoId(merchantIdText.getText());
			setSessionVar("judoId", merchantIdText.getText());
			request.setAmount(amountText.getText());
			setSessionVar("amount", amountText.getText());
			request.setCv2(cv2Text.getText());
			request.setMobileNumber(getSessionVar("mobileNumber"));
			request.setEmailAddress(getSessionVar("emailAddress"));
			request.setConsumerReference(getSessionVar("yourConsumerReference"));
			request.setPaymentReference(getSessionVar("yourPaymentReference"));
			request.setPaymentMetaData(getSessionBundle().getBundle("TalroNo-yourPaymentMetaData"));

			CardAction ca = CardAction.getInstance();
			final CardDetails cardDetails = ca.getCard(getContext(), cardLastFour, pin);

			String token = cardDetails.getCardToken();

			request.setCardToken(token);
			// Runs after the token is set, and missing or invalid fields throw the exceptions
			// caught below before any progress is shown.
			request.checkValidity();

			PaymentAction paymentAction = PaymentAction.getInstance();

			showProgress(true);

			paymentAction.tokenPayment(getContext(), request, new Callback<PaymentResponse>(getActivity()) {

				@Override
				protected void onSuccess(PaymentResponse paymentResponse) {

					// The session amount is replaced by the receipt's net amount, so later screens
					// show the receipt figure rather than the typed one.
					setSessionVar("MerchantName", paymentResponse.getReceipt().getMerchantName());
					setSessionVar("amount", paymentResponse.getReceipt().getNetAmount());
					setSessionVar("receiptId", paymentResponse.getReceipt().getReceiptId());
					setSessionVar("RawReceipt", paymentResponse.getRawReceipt());		

					if (isCordova()) {

						onPaymentSuccess(paymentResponse.getReceipt());

					} else {

						startActivityWithSessionBundle(getPaymentConfirmationIntent());

					}

					// Both success paths finish this activity; onError leaves it open with the
					// entered values.
					getActivity().finish();

				}

				@Override
				protected void onError(Exception e) {

					if (isCordova()) {

						onPaymentError(e.getMessage(), e);

					} else {

						showError(e);

					}

				}

				@Override
				public void onFinish() {

					showProgress(false);

				}

			});

		} catch (MissingDataException e) {

			// Only judoId and cv2 get their own text; any other missing field passes null to
			// showErrorMessage along with the exception.
			String msg = null;

			if ("judoId".equals(e.getFieldName())) msg = "Please enter a Judo Merchant ID";
			else if ("cv2".equals(e.getFieldName())) msg = "Please enter your card's cv2 security number";

			showErrorMessage(msg, e);

		} catch (InvalidDataException e) {

			String msg = null;

			if ("amount".equals(e.getFieldName())) msg = "Please enter a valid amount";

			showErrorMessage(msg, e);

		} catch (Exception e) {

			showError(e);

		}

	}

	public abstract Intent getPaymentValidateIntent();
	public abstract Intent getPaymentConfirmationIntent();

}
