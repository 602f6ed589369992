package com.talrono.android.library.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.Receipt;
import com.talrono.android.library.JudoPaymentCallback;

/**
 * Base for every library screen. The session travels from screen to screen as the extras of the
 * intents, each value under "TalroNo-" + its name. Dialogs, progress and the keyboard may be asked
 * for from any thread; they are handled on the UI thread.
 */
public abstract class BaseFragment extends Fragment implements JudoPaymentCallback {

	public static final String SESSION_PREFIX = "TalroNo-";

	// Request code of the enter-PIN screen started by retrievePin
	private static final int PIN_REQUEST = 666;

	protected Handler h = new Handler(Looper.getMainLooper());
	protected Handler handler = h;

	private Bundle session;
	private String pin;
	private ProgressDialog progress;

	protected abstract int getLayoutID();

	public abstract Intent getEnterPinActivityIntent();

	// Support library r7's Fragment has no getContext: the host activity is the context.
	public Context getContext() {
		return getActivity();
	}

	protected String getLogcatTag() {
		return getClass().getSimpleName();
	}

	/**
	 * "type/name", e.g. "layout/pin" or "id/pinText", found among the host app's resources.
	 */
	protected int getResourceID(String typeSlashName) {
		int slash = typeSlashName.indexOf('/');
		int id = getResources().getIdentifier(typeSlashName.substring(slash + 1), typeSlashName.substring(0, slash), getActivity().getPackageName());
		if (id == 0) Log.w(getLogcatTag(), "No resource " + typeSlashName);
		return id;
	}

	// Hosts that take the result through JudoPaymentCallback override this.
	protected boolean isCordova() {
		return false;
	}

	@Override
	public void onPaymentSuccess(Receipt receipt) {
		if (getActivity() instanceof JudoPaymentCallback) ((JudoPaymentCallback) getActivity()).onPaymentSuccess(receipt);
	}

	@Override
	public void onPaymentError(String message, Throwable throwable) {
		if (getActivity() instanceof JudoPaymentCallback) ((JudoPaymentCallback) getActivity()).onPaymentError(message, throwable);
	}

	// ---- session ----

	/**
	 * Starts as the host activity's extras, so it holds what the previous screen passed on.
	 */
	public synchronized Bundle getSessionBundle() {
		if (session == null) {
			Bundle extras = getActivity().getIntent().getExtras();
			session = extras == null ? new Bundle() : extras;
		}
		return session;
	}

	protected synchronized String getSessionVar(String name) {
		Object value = getSessionBundle().get(SESSION_PREFIX + name);
		return value == null ? null : value.toString();
	}

	// Values are kept as text; null removes the name.
	protected synchronized void setSessionVar(String name, Object value) {
		if (value == null) getSessionBundle().remove(SESSION_PREFIX + name);
		else getSessionBundle().putString(SESSION_PREFIX + name, value.toString());
	}

	protected Float getSessionFloat(String name) {
		String value = getSessionVar(name);
		return BaseData.isBlank(value) ? null : BaseData.makeFloat(value);
	}

	protected Integer getSessionInt(String name) {
		String value = getSessionVar(name);
		return BaseData.isBlank(value) ? null : BaseData.makeInt(value);
	}

	/**
	 * Drops the raw receipt once it has been handed on; the receipt id stays for the host.
	 */
	protected void removeReceiptVars() {
		setSessionVar("RawReceipt", null);
	}

	protected void startActivityWithSessionBundle(final Intent intent) {
		intent.putExtras(getSessionBundle());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(intent);
			}
		});
	}

	protected void startActivityForResultWithSessionBundle(final Intent intent, final int requestCode) {
		intent.putExtras(getSessionBundle());
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivityForResult(intent, requestCode);
			}
		});
	}

	// ---- PIN ----

	protected boolean hasPin() {
		return CardAction.getInstance().hasPin(getContext());
	}

	/**
	 * Asks the enter-PIN screen for the PIN and hands it to onPinRetrieved. A PIN once given is
	 * kept while this screen lives, so asking again (e.g. a list reloading) does not ask the user.
	 */
	protected void retrievePin() {
		h.post(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				if (pin != null) onPinRetrieved(pin);
				else startActivityForResultWithSessionBundle(getEnterPinActivityIntent(), PIN_REQUEST);
			}
		});
	}

	protected void onPinRetrieved(String pin) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PIN_REQUEST) {
			if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("PIN") != null) {
				pin = data.getStringExtra("PIN");
				onPinRetrieved(pin);
			} else {
				Log.w(getLogcatTag(), "No PIN given: " + resultCode);
				showProgress(false);
			}
		} else super.onActivityResult(requestCode, resultCode, data);
	}

	// ---- dialogs, progress, keyboard (any thread) ----

	protected void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) r.run();
		else h.post(r);
	}

	protected void showProgress(final boolean show) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progress != null) {
					progress.dismiss();
					progress = null;
				}
				Activity a = getActivity();
				if (show && a != null && !a.isFinishing()) {
					progress = ProgressDialog.show(a, null, "Please wait...", true, false);
				}
			}
		});
	}

	protected void showError(Exception e) {
		Log.e(getLogcatTag(), "" + e.getMessage(), e);
		showError(e.getMessage() == null ? e.toString() : e.getMessage());
	}

	protected void showError(String message) {
		showDialog("Error", message, null, "Ok", null, null, null, true);
	}

	// The message given, or else the exception's own.
	protected void showErrorMessage(String msg, Exception e) {
		if (msg == null) showError(e);
		else showError(msg);
	}

	protected void showMessage(String title, String message) {
		showDialog(title, message, null, "Ok", null, null, null, true);
	}

	protected void showConfirmation(String title, View content) {
		showDialog(title, null, content, "Ok", null, null, null, true);
	}

	protected void showConfirmation(String title, String message, boolean cancelable, String okText, Runnable onOk) {
		showDialog(title, message, null, okText, onOk, null, null, cancelable);
	}

	protected void showChoice(String title, String message, boolean cancelable, String text1, Runnable r1, String text2, Runnable r2) {
		showDialog(title, message, null, text1, r1, text2, r2, cancelable);
	}

	private void showDialog(final String title, final String message, final View content, final String text1, final Runnable r1,
			final String text2, final Runnable r2, final boolean cancelable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Activity a = getActivity();
				if (a == null || a.isFinishing()) {
					Log.w(getLogcatTag(), "Screen gone, not shown: " + title + ": " + message);
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(a);
				if (title != null) builder.setTitle(title);
				if (message != null) builder.setMessage(message);
				if (content != null) builder.setView(content);
				builder.setCancelable(cancelable);
				builder.setPositiveButton(text1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (r1 != null) r1.run();
					}
				});
				if (text2 != null) {
					builder.setNegativeButton(text2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if (r2 != null) r2.run();
						}
					});
				}
				builder.show();
			}
		});
	}

	protected void showKeyboard(final View v) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				v.requestFocus();
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	protected void hideKeyboard(final View v) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() == null) return;
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
	}

	// ---- sizes ----

	protected int toPixels(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	protected int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	protected int getHeightAtWidth(int srcWidth, int srcHeight, int width) {
		return srcHeight * width / srcWidth;
	}
}
