package com.elbetor.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbetor.R;

/**
 * The app's popups: the spoon-and-fork loader, the message box and hosted popup views.
 *
 * One popup shows at a time, whichever instance opened it: every screen, adapter and HttpHelper
 * builds its own instance, and the activity's MessageBoxClick closes with its own cm.hide()
 * what an adapter's instance showed. Each new popup replaces the one showing, except that a
 * loader comes over a message box or popup, which shows on when that loader's own hide() closes
 * it (as a screen's message stays up while an HttpHelper's loader comes and goes). A loader
 * closed by the hide() of an instance that asked for none (MainActivity's HttpHelper on the
 * splash, which shows no loader) still has its owner's hide() to come: that hide() leaves a
 * message box or popup shown meanwhile, which waits for its own hide().
 *
 * The constructor only keeps the context: screens build their instance in field initialisers,
 * before the activity is attached. The dialog is built when something is shown.
 */
public class customLoaderDialog {
	Context context;

	/** The popup showing now, from whichever instance. */
	static Dialog dialog = null;
	static boolean isLoader = false;
	static Context dialogContext = null;
	/** The message box or popup under the loader showing, and the instance that showed that loader. */
	static Dialog covered = null;
	static customLoaderDialog loaderOwner = null;
	/** This instance asked for a loader since its last hide(). */
	boolean asked = false;
	/** Its loader was closed by an instance that asked for none, so its next hide() closes no popup. */
	boolean owed = false;

	public customLoaderDialog(Context context) {
		this.context = context;
	}

	/**
	 * Full-screen loader, as MainActivity.show(). Calling it again while this screen's loader
	 * shows does nothing, so one hide() closes it.
	 */
	public void show() {
		asked = true;
		owed = false;
		if (isLoader && dialog != null && dialog.isShowing() && dialogContext == context)
			return;
		Dialog under = !isLoader && dialog != null && dialog.isShowing() ? dialog : null;
		if (under != null)
			dialog = null;
		close();
		covered = under;
		loaderOwner = this;
		Dialog loader = newDialog();
		loader.setCancelable(true);
		loader.setContentView(R.layout.loader);

		ImageView imgSpoon = (ImageView) loader.findViewById(R.id.imgSpoon);
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.animloaderclock);
		imgSpoon.startAnimation(animation);

		ImageView imgFork = (ImageView) loader.findViewById(R.id.imgFork);
		Animation animation1 = AnimationUtils.loadAnimation(context, R.anim.animloaderanticlock);
		imgFork.startAnimation(animation1);

		open(loader, true);
	}

	/** Closes the popup showing, if any; the loader this instance showed leaves what it covered. */
	public void hide() {
		if (dialog != null && isLoader && loaderOwner != this && !asked)
			loaderOwner.owed = true;
		asked = false;
		if (owed && dialog != null) {
			owed = false;
			if (!isLoader)
				return;
		}
		close();
	}

	void close() {
		if (isLoader && covered != null && loaderOwner == this) {
			Dialog under = covered;
			covered = null;
			dismiss(dialog);
			dialog = under;
			isLoader = false;
			dialogContext = null;
			return;
		}
		dismiss(covered);
		covered = null;
		dismiss(dialog);
		dialog = null;
		isLoader = false;
		dialogContext = null;
	}

	static void dismiss(Dialog dialog) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Message box. Its OK button btnOkPopup calls the activity's MessageBoxClick(View) (set in
	 * alertdialog.xml), which closes it.
	 */
	public void showAlert(String message) {
		if (loaderOwner == this)
			loaderOwner = null;
		close();
		open(newAlert(message), false);
	}

	/**
	 * Hosts a popup the caller inflated. Its buttons reach the activity's handlers through their
	 * android:onClick; the activity closes it with hide().
	 */
	public void showAlert(View view) {
		if (loaderOwner == this)
			loaderOwner = null;
		close();
		Dialog popup = newDialog();
		popup.setCancelable(false);

		// A view shown again after hide() still hangs in the old popup.
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);

		LinearLayout layPopup = new LinearLayout(context);
		layPopup.setOrientation(LinearLayout.VERTICAL);
		layPopup.setGravity(Gravity.CENTER);
		layPopup.setBackgroundColor(Color.parseColor("#99000000"));
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layPopup.setPadding(padding, padding, padding, padding);
		layPopup.addView(view);
		popup.setContentView(layPopup);

		open(popup, false);
	}

	/**
	 * A push message. It comes over whatever shows and its OK only closes it, since the
	 * screen's MessageBoxClick acts on the screen's own messages.
	 */
	public void showAlertNotification(String message) {
		final Dialog notification = newAlert(message);
		Button btnOkPopup = (Button) notification.findViewById(R.id.btnOkPopup);
		btnOkPopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notification.dismiss();
			}
		});
		try {
			notification.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Dialog newDialog() {
		Dialog newDialog = new Dialog(context, android.R.style.Theme_Translucent);
		newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		newDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		return newDialog;
	}

	Dialog newAlert(String message) {
		Dialog alert = newDialog();
		alert.setCancelable(false);
		alert.setContentView(R.layout.alertdialog);

		TextView txtMessage = (TextView) alert.findViewById(R.id.txtMessage);
		txtMessage.setTypeface(Utils.AvenirNextLTPro_Medium(context));
		txtMessage.setText(message);

		Button btnOkPopup = (Button) alert.findViewById(R.id.btnOkPopup);
		btnOkPopup.setTypeface(Utils.AvenirNext(context));
		return alert;
	}

	void open(Dialog newDialog, boolean loader) {
		dialog = newDialog;
		isLoader = loader;
		dialogContext = context;
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
