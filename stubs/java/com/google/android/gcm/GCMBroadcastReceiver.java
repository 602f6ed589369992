// Stand-in for GCM's client library class com.google.android.gcm.GCMBroadcastReceiver, the receiver
// the manifest names for GCM's REGISTRATION and RECEIVE intents: it passes each one on to the app's
// service, <package>.GCMIntentService (a GCMBaseIntentService).
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
