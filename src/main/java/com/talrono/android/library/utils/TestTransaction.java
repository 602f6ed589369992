/*
 * Runs a single card pre-authorisation through the payments API as a test. Both public overloads
 * first call JudoPayments.init, one with a token and a secret, the other with an OAuth token. Both
 * then share the private method, which fills a PaymentCardRequest and passes it to
 * PaymentAction.preAuth along with a TestTransactionCallback. Failures while building the request
 * reach the caller's callback.error.
 */
package com.talrono.android.library.utils;

import android.app.Activity;
import android.util.Log;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.JudoPayments;
import com.talrono.android.api.action.PaymentAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentCardRequest;
import com.talrono.android.api.util.DeviceUuidFactory;

public class TestTransaction {

	public static final String TAG = "TestTransaction";

	public static void testTransaction(final Activity ctx, String yourJudoID, String yourApiToken, String yourApiSecret, String amount, String cardNumber, String exp, String cv2, int serverID, final Callback<Void> callback) {
		JudoPayments.init(ctx, yourApiToken, yourApiSecret, yourJudoID, serverID);
		testTransaction(ctx, yourJudoID, amount, cardNumber, exp, cv2, callback);
	}

	public static void testTransaction(final Activity ctx, String yourJudoID, String oauthToken, String amount, String cardNumber, String exp, String cv2, int serverID, final Callback<Void> callback) {
		JudoPayments.init(ctx, oauthToken, yourJudoID, serverID);
		testTransaction(ctx, yourJudoID, amount, cardNumber, exp, cv2, callback);
	}

	private static void testTransaction(final Activity ctx, String yourJudoID, String amount, String cardNumber, String exp, String cv2, final Callback<Void> callback) {
		try {
			Log.i(TAG, "Doing test transaction...");
			String cRef = null;
			// The current time makes each reference distinct; for example, millis 12345 gives
			// "Test Transaction 12345".
			String paymentRef = "Test Transaction " + System.currentTimeMillis();
			PaymentCardRequest pr = new PaymentCardRequest(ctx);

			//Add some consumer information
			if (BaseData.isBlank(cRef)) {
				//if no consumer reference is set, generate a unique device identifier

				DeviceUuidFactory f = new DeviceUuidFactory(ctx);
				// cRef starts as null, so this branch always runs and the consumer reference is
				// always the device UUID.
				cRef = f.getDeviceUuid();

			}

			//Add the unique ConsumerRef value to identify this consumer
			pr.setConsumerReference(cRef);
			pr.setJudoId(yourJudoID);
			pr.setAmount(amount);
			//Optional values, left empty here
			pr.setMobileNumber(null);

			pr.setCardNumber(cardNumber);
			pr.setExpiryDate(exp);
			pr.setCv2(cv2);
			pr.setEmailAddress(null);


			pr.setPaymentReference(paymentRef);

			//No meta data is added to the payment request
			pr.setPaymentMetaData(null);


			// The pre-auth outcome is handled by TestTransactionCallback, which gets the amount,
			// the activity (twice), paymentRef, this action and the caller's callback.
			PaymentAction pa = PaymentAction.getInstance();

			//Do a payment (pre auth) request

			pa.preAuth(ctx, pr, new TestTransactionCallback(ctx, amount, ctx, paymentRef, pa, callback));

		} catch (Exception e) {
			try {
				// The exception is thrown and caught at once only to build a wrapper, so
				// callback.error receives it with the original exception as its cause.
				throw new Exception("Error creating pre-auth request", e);
			} catch (Exception e1) {
				callback.error(e1);
			}
		}
	}
}
