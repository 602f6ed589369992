// Stand-in for the payment gateway client's com.talrono.android.api.data.PaymentTokenRequest: a
// payment with a card saved on the device, named by the token the gateway gave for it, and its CV2.
package com.talrono.android.api.data;

import android.content.Context;

import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;

public class PaymentTokenRequest extends BaseRequest {

	private String cardToken;
	private String cv2;

	public PaymentTokenRequest(Context context) {
		super(context);
	}

	public void setCardToken(String cardToken) {
		this.cardToken = cardToken;
	}

	public void setCv2(CharSequence cv2) {
		this.cv2 = makeString(cv2);
	}

	public void checkValidity() throws MissingDataException, InvalidDataException {
		checkJudoIdAndAmount();
		if (isBlank(cardToken)) throw new MissingDataException("cardToken");
		if (isBlank(cv2)) throw new MissingDataException("cv2");
		if (!cv2.matches("[0-9]{3,4}")) throw new InvalidDataException("Please check the CV2 security number", "cv2");
	}
}
