// Stand-in for the payment gateway client's com.talrono.android.api.data.PaymentCardRequest: a
// payment (or pre-authorisation) with a card's number, expiry and CV2, and where the consumer is.
package com.talrono.android.api.data;

import java.util.Calendar;

import android.content.Context;

import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;

public class PaymentCardRequest extends BaseRequest {

	private String cardNumber;
	private String expiryDate;
	private String cv2;
	private ConsumerLocation consumerLocation;

	private static class ConsumerLocation {
		double latitude;
		double longitude;
	}

	public PaymentCardRequest(Context context) {
		super(context);
	}

	public void setCardNumber(CharSequence cardNumber) {
		this.cardNumber = cardNumber == null ? null : stripSeparators(cardNumber, true);
	}

	public void setExpiryDate(CharSequence expiryDate) {
		this.expiryDate = makeString(expiryDate);
	}

	public void setCv2(CharSequence cv2) {
		this.cv2 = makeString(cv2);
	}

	public void setLatitude(double latitude) {
		location().latitude = latitude;
	}

	public void setLongitude(double longitude) {
		location().longitude = longitude;
	}

	private ConsumerLocation location() {
		if (consumerLocation == null) consumerLocation = new ConsumerLocation();
		return consumerLocation;
	}

	// The first step's checks: who is paid and how much, before any card is entered.
	public void checkValidationValidity() throws MissingDataException, InvalidDataException {
		checkJudoIdAndAmount();
	}

	// Everything the gateway needs to take the payment: the first step's checks and the card.
	public void checkValidity() throws MissingDataException, InvalidDataException {
		checkJudoIdAndAmount();
		if (isBlank(cardNumber)) throw new MissingDataException("cardNumber");
		if (cardNumber.length() < 12 || cardNumber.length() > 19 || !passesLuhn(cardNumber)) throw new InvalidDataException("Please check the card number", "cardNumber");
		if (isBlank(expiryDate)) throw new MissingDataException("expiryDate");
		if (!isFutureExpiry(expiryDate)) throw new InvalidDataException("Please enter an expiry date (MM/YY) that has not passed", "expiryDate");
		if (isBlank(cv2)) throw new MissingDataException("cv2");
		if (!cv2.matches("[0-9]{3,4}")) throw new InvalidDataException("Please check the CV2 security number", "cv2");
	}

	private static boolean passesLuhn(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				d *= 2;
				if (d > 9) d -= 9;
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	// "MM/YY" (or "MMYY"), valid to the end of that month.
	private static boolean isFutureExpiry(String expiry) {
		String digits = stripSeparators(expiry, true);
		if (digits.length() != 4) return false;
		int month = Integer.parseInt(digits.substring(0, 2));
		int year = 2000 + Integer.parseInt(digits.substring(2));
		if (month < 1 || month > 12) return false;
		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		int thisMonth = now.get(Calendar.MONTH) + 1;
		return year > thisYear || (year == thisYear && month >= thisMonth);
	}
}
