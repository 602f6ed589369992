// Stand-in for the payment gateway client's com.talrono.android.api.exception.PinDestroyedException,
// thrown by the device's PIN store (CardAction) when too many wrong PINs have wiped the PIN and the
// saved cards.
package com.talrono.android.api.exception;

public class PinDestroyedException extends Exception {

	private final int attemptsMade;

	public PinDestroyedException(int attemptsMade) {
		super("PIN destroyed after " + attemptsMade + " wrong attempts");
		this.attemptsMade = attemptsMade;
	}

	public int getAttemptsMade() {
		return attemptsMade;
	}
}
