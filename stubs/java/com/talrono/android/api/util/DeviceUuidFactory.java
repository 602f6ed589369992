// Stand-in for the payment gateway client's com.talrono.android.api.util.DeviceUuidFactory: a
// stable id for this device, used as the consumer reference when the host gives none. It is made
// once (from ANDROID_ID when the device has one, else at random) and kept in the app's preferences.
package com.talrono.android.api.util;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class DeviceUuidFactory {

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";

	private final String uuid;

	public DeviceUuidFactory(Context context) {
		synchronized (DeviceUuidFactory.class) {
			SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, 0);
			String id = prefs.getString(PREFS_DEVICE_ID, null);
			if (id == null) {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				id = (androidId == null || androidId.length() == 0)
						? UUID.randomUUID().toString()
						: UUID.nameUUIDFromBytes(androidId.getBytes()).toString();
				prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
			}
			uuid = id;
		}
	}

	public String getDeviceUuid() {
		return uuid;
	}
}
