/*
 * Asks for the user's pin and hands it back to the calling activity as the PIN extra with
 * RESULT_OK. When a pin exists, login runs on a background thread once four digits are typed in
 * the single pin field. When no pin exists, or the forgot-pin image is tapped, the register-pin
 * activity starts instead, and the pin it returns is passed back the same way. login checks the
 * pin through CardAction and turns each pin exception into a message. A wrong pin clears the field
 * for another try, and a destroyed pin ends the activity with RESULT_FIRST_USER.
 */
package com.talrono.android.library.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.exception.PinDestroyedException;
import com.talrono.android.api.exception.PinEmptyException;
import com.talrono.android.api.exception.PinWrongException;

public abstract class EnterPinFragment extends BaseFragment {

    View contentPanel;
    ViewGroup pinConfirmLayout;

    EditText pinText;

    ImageView forgotPin;

    @Override
    public Intent getEnterPinActivityIntent() {
        // This fragment is itself the pin-entry screen, so asking it for one throws instead of
        // returning an intent.
        throw new RuntimeException("Why are we calling this here?!");
    }

    /**
     * Subclasses supply the activity that sets up a new pin, which registerPin starts with request
     * code 667.
     */
    public abstract Intent getRegisterPinIntent();

    public abstract Intent getPaymentConfirmationIntent();

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/pin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        this.contentPanel = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);
        // Resets CardAction's secure preferences each time the view is created, before any pin is
        // checked.
        CardAction.getInstance().resetSecurePrefs();

        // Without a stored pin the view is still returned, but the register-pin activity starts at
        // once.
        if (hasPin()){

            this.pinText = (EditText) contentPanel.findViewById(getResourceID("id/pinText"));
            // The layout also holds a confirmation field. When entering an existing pin, that
            // field and its layout are hidden, leaving one field.
            contentPanel.findViewById(getResourceID("id/pinConfirmText")).setVisibility(View.GONE);
            this.pinConfirmLayout = (ViewGroup) contentPanel.findViewById(getResourceID("id/pinConfirmLayout"));
            this.forgotPin = (ImageView) contentPanel.findViewById(getResourceID("id/forgotPin"));

            pinConfirmLayout.setVisibility(View.GONE);
            // PinWatcher runs this Runnable on a new thread, so login blocks that thread rather
            // than the UI thread while checkPin runs.
            pinText.addTextChangedListener(new PinWatcher(new Runnable(){
                @Override
                public void run() {
                    hideKeyboard(pinText);
                    login();
                }
            }));

            forgotPin.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    registerPin();
                }
            });

            showKeyboard(pinText);

        } else registerPin();

        return contentPanel;

    }

    // 667 is the request code for the register-pin activity
    private void registerPin(){
        startActivityForResultWithSessionBundle(getRegisterPinIntent(), 667);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){

        // Results for any other request code go to the base class.
        if (requestCode == 667) {

            // Any result code other than RESULT_OK is only logged, and this activity stays open.
            if (resultCode == Activity.RESULT_OK){

                // Forwards the newly registered pin unchanged, so callers get the same PIN extra
                // whether the pin was typed here or just registered.
                String pin = data.getStringExtra("PIN");

                Intent i = new Intent();
                i.putExtra("PIN", pin);

                getActivity().setResult(Activity.RESULT_OK, i);
                getActivity().finish();

            } else Log.w(getLogcatTag(), "Something went wrong: " + resultCode);

        } else super.onActivityResult(requestCode, resultCode, data);

    }

    private void login(){

        try {

            CardAction ca = CardAction.getInstance();
            CharSequence pin = pinText.getText();

            showProgress(true);
            // checkPin either returns for a correct pin or throws one of the exceptions caught
            // below. The result is set and the activity finished only when it returns.
            ca.checkPin(getContext(), pin);
            showProgress(false);

            Intent i = new Intent();
            i.putExtra("PIN", pin.toString());

            getActivity().setResult(Activity.RESULT_OK, i);
            getActivity().finish();

        } catch (PinWrongException e) {

            int numAttemptsLeft = e.getAttemptsRemaining();
            String err;

            // Picks the plural message when more than one attempt is left. For example, 3 is
            // filled into wrong_pin_warn_multi, while 1 or 0 uses wrong_pin_warn_last.
            if (numAttemptsLeft > 1)
                err = getString(getResourceID("string/wrong_pin_warn_multi"), numAttemptsLeft);
            else
                err = getString(getResourceID("string/wrong_pin_warn_last"));

            showConfirmation(null, err, false, "Ok", new Runnable(){
                @Override
                public void run() {
                    h.post(new Runnable(){
                        @Override
                        public void run() {
                            // Clearing the field drops it below four characters, so PinWatcher
                            // does not fire. The next four digits start a fresh check.
                            pinText.setText("");
                        }
                    });
                    showKeyboard(pinText);
                }
            });

        } catch (PinEmptyException e) {
            showError(getString(getResourceID("string/wrong_pin_empty")));

        } catch (PinDestroyedException e) {
            // The attempts count from getAttemptsMade is filled into the message. Once the user
            // confirms, the activity ends with RESULT_FIRST_USER and no PIN extra.
            showConfirmation(null, getString(getResourceID("string/wrong_pin_destroyed"), e.getAttemptsMade()), false, "Ok", new Runnable(){
                @Override
                public void run() {
                    getActivity().setResult(Activity.RESULT_FIRST_USER);
                    getActivity().finish();
                }
            });

        } catch (Exception e) {
            showError(e);

        } finally {
            // Runs on every path, so progress is hidden after a failed check as well as a
            // successful one.
            showProgress(false);
        }

    }


    // Runs the action on a background thread once four digits have been entered
    class PinWatcher implements TextWatcher {

        /**
         * The work to run once the field reaches four characters.
         */
        Runnable action;

        PinWatcher(Runnable action) {
            this.action = action;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Starts a new thread each time the length becomes exactly four. For example, deleting
            // the fourth digit and typing another one starts a second check.
            if (charSequence.length() == 4) new Thread(action).start();
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

}
