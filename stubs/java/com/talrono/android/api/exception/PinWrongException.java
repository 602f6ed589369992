// Stand-in for the payment gateway client's com.talrono.android.api.exception.PinWrongException,
// thrown by the device's PIN store (CardAction) when a PIN does not match; it tells how many tries
// are left before the store is destroyed.
package com.talrono.android.api.exception;

public class PinWrongException extends Exception {

	private final int attemptsRemaining;

	public PinWrongException(int attemptsRemaining) {
		super("Wrong PIN, " + attemptsRemaining + " attempts remaining");
		this.attemptsRemaining = attemptsRemaining;
	}

	public int getAttemptsRemaining() {
		return attemptsRemaining;
	}
}
