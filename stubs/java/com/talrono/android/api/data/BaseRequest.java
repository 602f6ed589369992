// Stand-in for the payment gateway client's com.talrono.android.api.data.BaseRequest: the fields
// every payment request carries to the gateway (Judo ID, amount, the host's references, receipt
// contacts and the device's ClientDetails), and their checks.
package com.talrono.android.api.data;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;

import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;

public class BaseRequest extends BaseData {

	private String judoId;
	private String amount;
	private String yourConsumerReference;
	private String yourPaymentReference;
	private Map<String, String> yourPaymentMetaData;
	private String mobileNumber;
	private String emailAddress;
	private ClientDetails clientDetails;

	public BaseRequest(Context context) {
		clientDetails = new ClientDetails(context);
	}

	public void setJudoId(CharSequence judoId) {
		this.judoId = makeString(judoId);
	}

	public void setAmount(CharSequence amount) {
		this.amount = makeString(amount);
	}

	public void setConsumerReference(String yourConsumerReference) {
		this.yourConsumerReference = yourConsumerReference;
	}

	public void setPaymentReference(String yourPaymentReference) {
		this.yourPaymentReference = yourPaymentReference;
	}

	public void setPaymentMetaData(Bundle metaData) {
		yourPaymentMetaData = null;
		if (metaData != null) {
			yourPaymentMetaData = new HashMap<String, String>();
			for (String key : metaData.keySet()) {
				yourPaymentMetaData.put(key, String.valueOf(metaData.get(key)));
			}
		}
	}

	public void setMobileNumber(CharSequence mobileNumber) {
		this.mobileNumber = makeString(mobileNumber);
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setEmailAddress(CharSequence emailAddress) {
		this.emailAddress = makeString(emailAddress);
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	// A Judo ID must be given and hold digits; the amount must be a price above nothing.
	protected void checkJudoIdAndAmount() throws MissingDataException, InvalidDataException {
		if (isBlank(judoId)) throw new MissingDataException("judoId");
		if (stripSeparators(judoId, true).length() == 0) throw new InvalidDataException("Please enter a valid Judo Merchant ID", "judoId");
		Float value = null;
		try {
			value = makeFloat(amount);
		} catch (NumberFormatException e) {
			// blank or not a number: refused below
		}
		if (value == null || isBlank(value.floatValue())) throw new InvalidDataException("Please enter a valid amount", "amount");
	}
}
