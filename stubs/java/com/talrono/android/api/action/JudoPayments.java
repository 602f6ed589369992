// Stand-in for the payment gateway client's com.talrono.android.api.action.JudoPayments: the
// client's set-up (the merchant's credentials and which gateway server to use). Nothing reaches a
// gateway here, so init only notes the set-up in the log.
// Billing: the stand-in gateway (PaymentAction) declines every payment. testPaid is the only way to
// see a paid answer with a receipt, and only code among the tests may set it: it is package-private,
// so a test sets it from a class of its own in package com.talrono.android.api.action.
package com.talrono.android.api.action;

import android.content.Context;
import android.util.Log;

import com.talrono.android.api.data.BaseData;

public final class JudoPayments {

	// Tests only: true makes the stand-in gateway take payments and issue receipts.
	static boolean testPaid = false;

	private JudoPayments() {
	}

	public static void init(Context context, String apiToken, String apiSecret, String judoId, int serverId) {
		Log.i(BaseData.TAG, "Judo payments set up for " + judoId + " on server " + serverId + " with an API token");
	}

	public static void init(Context context, String oauthToken, String judoId, int serverId) {
		Log.i(BaseData.TAG, "Judo payments set up for " + judoId + " on server " + serverId + " with an OAuth token");
	}
}
