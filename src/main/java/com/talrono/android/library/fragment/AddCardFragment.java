/*
 * Reads three text fields for the card number, expiry date and CV2, and adds to them the payment
 * details stored in the session, such as the merchant ID, amount, contact details, references and
 * metadata. It checks the resulting request before sending anything, then sends it through
 * PaymentAction and waits for an asynchronous callback. On success, the receipt's fields overwrite
 * the session values, and the session travels to the screen that subclasses supply. On failure, an
 * error dialog appears and the form stays as entered.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.exception.MissingDataException;

/**
 * Pays with a new card. Its number, expiry and CV2 go to the gateway with the payment details the
 * session already holds. Once paid, the receipt joins the session and the receipt confirmation
 * follows; a refused payment shows its error and the user stays here.
 */
public abstract class AddCardFragment extends PaymentFragment {

	/**
	 * These fields stay null until onCreateView assigns them, so pay must only run after the view
	 * exists.
	 */
	EditText cardNumberText;
	EditText expiryDateText;
	EditText cv2Text;

	@Override
	protected int getLayoutID() { return getResourceID("layout/add_card"); }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The last argument is false because the fragment manager attaches the returned view to
		// its container.
		View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

		cardNumberText = (EditText) v.findViewById(getResourceID("id/cardNumberText"));
		expiryDateText = (EditText) v.findViewById(getResourceID("id/expiryDateText"));
		cv2Text = (EditText) v.findViewById(getResourceID("id/cv2Text"));
		message = (TextView) v.findViewById(getResourceID("id/message"));

		Button payButton = (Button) v.findViewById(getResourceID("id/payButton"));
		payButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pay();
			}

		});

		// Restates the amount and merchant chosen on the validation screen.
		if (!BaseData.isBlank(getSessionVar("amount"))) showPaymentMessage();

		// Puts focus on the card number and requests the soft keyboard once the UI thread runs.
		showKeyboard(cardNumberText);

		return v;
	}

	protected void pay() {

		try {

			PaymentCardRequest request = new PaymentCardRequest(getContext());
			request.setJudoId(getSessionVar("judoId"));
			request.setAmount(getSessionVar("amount"));
			request.setMobileNumber(getSessionVar("mobileNumber"));
			request.setEmailAddress(getSessionVar("emailAddress"));
			request.setConsumerReference(getSessionVar("yourConsumerReference"));
			request.setPaymentReference(getSessionVar("yourPaymentReference"));
			// The metadata sits as a nested Bundle under the prefixed key and is read directly,
			// because getSessionVar would turn it into text.
			request.setPaymentMetaData(getSessionBundle().getBundle(SESSION_PREFIX + "yourPaymentMetaData"));
			request.setCardNumber(cardNumberText.getText());
			request.setExpiryDate(expiryDateText.getText());
			request.setCv2(cv2Text.getText());
			// This check throws before any network work begins, so a failure leaves the keyboard
			// and the form untouched.
			request.checkValidity();

			hideKeyboard(cv2Text);
			showProgress(true);

			PaymentAction.getInstance().payment(getContext(), request, new Callback<PaymentResponse>(getActivity()) {

				@Override
				protected void onSuccess(PaymentResponse paymentResponse) {

					// The gateway's values replace the session's own, so "amount" now holds the
					// receipt's net amount rather than the amount entered.
					setSessionVar("MerchantName", paymentResponse.getReceipt().getMerchantName());
					setSessionVar("amount", paymentResponse.getReceipt().getNetAmount());
					setSessionVar("receiptId", paymentResponse.getReceipt().getReceiptId());
					setSessionVar("RawReceipt", paymentResponse.getRawReceipt());

					// The session goes into the intent's extras before it starts, and finishing
					// the host activity stops Back from returning to the card form.
					startActivityWithSessionBundle(getReceiptConfirmIntent());
					getActivity().finish();

				}

				@Override
				protected void onError(Exception e) {
					showError(e);
				}

				@Override
				public void onFinish() {
					// Hides the progress dialog that was shown just before the call.
					showProgress(false);
				}

			});

		} catch (MissingDataException e) {

			// The message stays null for any other field name, such as "amount", and
			// showErrorMessage then shows the exception's own message.
			String msg = null;

			if ("cardNumber".equals(e.getFieldName())) msg = "Please enter your card number";
			else if ("expiryDate".equals(e.getFieldName())) msg = "Please enter your card's expiry date";
			else if ("cv2".equals(e.getFieldName())) msg = "Please enter your card's cv2 security number";
			else if ("judoId".equals(e.getFieldName())) msg = "Please enter a Judo Merchant ID";

			showErrorMessage(msg, e);

		} catch (Exception e) {

			// Invalid data arrives here too; its message says what to mend.
			showError(e);

		}

	}

	/**
	 * The activity started after a successful payment; the receipt-view intent is not used in this
	 * class.
	 */
	public abstract Intent getReceiptConfirmIntent();
	public abstract Intent getViewReceiptActivityIntent();

}
