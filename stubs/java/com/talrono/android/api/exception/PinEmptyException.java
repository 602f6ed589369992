// Stand-in for the payment gateway client's com.talrono.android.api.exception.PinEmptyException,
// thrown by the device's PIN store (CardAction) when no PIN was given or none is set.
package com.talrono.android.api.exception;

public class PinEmptyException extends Exception {

	public PinEmptyException() {
		super("No PIN");
	}
}
