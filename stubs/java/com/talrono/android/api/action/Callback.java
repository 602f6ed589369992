// Stand-in for the payment gateway client's com.talrono.android.api.action.Callback: how an answer
// comes back from the client. success and error hand it to the UI thread, where onSuccess or
// onError runs and then onFinish, since the screens that get answers touch their views.
package com.talrono.android.api.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talrono.android.api.data.BaseData;

public abstract class Callback<T> {

	protected final Activity activity;

	public Callback(Activity activity) {
		this.activity = activity;
	}

	protected abstract void onSuccess(T result);

	protected void onError(Exception e) {
		Log.e(BaseData.TAG, "Request failed: " + e.getMessage(), e);
	}

	public void onFinish() {
	}

	public void success(final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					onSuccess(result);
				} finally {
					onFinish();
				}
			}
		});
	}

	public void error(final Exception e) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					onError(e);
				} finally {
					onFinish();
				}
			}
		});
	}
}
