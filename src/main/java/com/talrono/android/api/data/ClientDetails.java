/*
 * Captures a snapshot of the device and its connection at construction: Android SDK level, device
 * id, model, roaming state, operator name and default language, all held in private fields.
 */
package com.talrono.android.api.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.talrono.android.api.util.DeviceUuidFactory;

import java.util.Locale;

public class ClientDetails {
	public ClientDetails(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		os = "android " + Build.VERSION.SDK_INT;
		deviceId = new DeviceUuidFactory(context).getDeviceUuid();
		deviceModel = Build.MODEL;
		// Roaming is false when the connectivity service or active network is absent, so nothing
		// null is dereferenced.
		isRoaming = (connectivityManager != null)
				&& connectivityManager.getActiveNetworkInfo() != null
				&& connectivityManager.getActiveNetworkInfo().isRoaming();
		// Stays "none" only when no telephony service exists.
		networkName = "none";
		if (telephonyManager != null) {
			networkName = telephonyManager.getNetworkOperatorName();
			// Fall back to the SIM operator when no network operator is known
			if (networkName.equals(""))
				networkName = telephonyManager.getSimOperatorName();
		}
		// Three-letter ISO code, e.g. "eng" for English.
		culture_locale = Locale.getDefault().getISO3Language();
	}

	private String os;
	private String deviceId;
	private String deviceModel;
	private boolean isRoaming;
	private String networkName;
	private String culture_locale;
}
