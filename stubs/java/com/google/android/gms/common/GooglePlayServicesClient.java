// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesClient: only its
// callback interfaces, through which a client such as LocationClient reports its connection.
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	public static interface ConnectionCallbacks {

		public void onConnected(Bundle connectionHint);

		public void onDisconnected();
	}

	public static interface OnConnectionFailedListener {

		public void onConnectionFailed(ConnectionResult result);
	}
}
