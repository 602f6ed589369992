// Stand-in for GCM's client library class com.google.android.gcm.GCMRegistrar (push registration).
// Nothing reaches Google here: register makes up a registration id on the device, keeps it, and
// hands it to the app's GCMIntentService as GCM does, in a REGISTRATION intent through the
// manifest's GCMBroadcastReceiver.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	// Every device here can take push messages.
	public static void checkDevice(Context context) {
	}

	// GCM's intents reach the app only through a GCMBroadcastReceiver named in its manifest.
	public static void checkManifest(Context context) {
		ActivityInfo[] receivers;
		try {
			receivers = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_RECEIVERS).receivers;
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not read the manifest of " + context.getPackageName(), e);
		}
		if (receivers != null) {
			for (ActivityInfo receiver : receivers) {
				if (GCMBroadcastReceiver.class.getName().equals(receiver.name)) {
					return;
				}
			}
		}
		throw new IllegalStateException("No " + GCMBroadcastReceiver.class.getName() + " in the manifest of "
				+ context.getPackageName());
	}

	// The id this device got from register, or "" before that.
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String regId = "local-" + UUID.randomUUID();
		setRegistrationId(context, regId);
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra("registration_id", regId);
		context.sendBroadcast(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, regId)
				.commit();
	}
}
