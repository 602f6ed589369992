// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: the outcome of
// connecting to Google Play services (here they are always there: SUCCESS).
package com.google.android.gms.common;

public class ConnectionResult {

	public static final int SUCCESS = 0;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
