/*
 * Lets the user change their pin by typing the current pin, a new pin and a confirmation, then
 * saves every stored card again under the new pin. onCreateView sets up the three fields so that
 * four digits in the current or new field move focus on to the next one. Both the Go action on the
 * confirmation field and the register button call registerPin. registerPin checks that the
 * confirmation is present and equals the new pin, then lists the cards with the old pin. Only when
 * that listing succeeds does the callback wipe the encrypted data, store the new pin and save each
 * card again, and every failure is reported through showError.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.CardDetails;
import com.talrono.android.api.exception.InvalidDataException;
import com.talrono.android.api.exception.MissingDataException;

import java.util.List;

public abstract class ChangePinFragment extends BaseFragment {

    /**
     * The confirmation, new and current pin fields; tmpPinText holds the current pin. onCreateView
     * looks them up and registerPin reads them.
     */
    EditText cnfPinText;
    EditText newPinText;
    EditText tmpPinText;

    @Override
    public Intent getEnterPinActivityIntent() {
        // Returns no intent, because this screen reads the current pin from its own tmpPinText
        // field.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/change_pin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        this.tmpPinText = (EditText) v.findViewById(getResourceID("id/tmpPinText"));
        this.newPinText = (EditText) v.findViewById(getResourceID("id/newPinText"));
        this.cnfPinText = (EditText) v.findViewById(getResourceID("id/cnfPinText"));

        // Only the first two fields get the watcher. cnfPinText is the last field, so it submits
        // through the Go action or the button instead of moving focus.
        setFourDigitWatcher(tmpPinText);
        setFourDigitWatcher(newPinText);


        this.cnfPinText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Go action submits. Returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    registerPin();
                    return true;
                }
                return false;
            }
        });

        Button regButton = (Button) v.findViewById(getResourceID("id/regButton"));
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                registerPin();
            }
        });

        // Focus starts on the current-pin field, the first of the three.
        showKeyboard(tmpPinText);

        return v;

    }

    // Moves focus to the next field once four digits have been entered
    private void setFourDigitWatcher(final EditText et){

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Fires only at exactly four characters, so typing a fifth digit does not move
                // focus again. For example, entering 1234 in tmpPinText moves focus to newPinText.
                if (charSequence.length() == 4) {
                    if (et == tmpPinText) newPinText.requestFocus();
                    else if (et == newPinText) cnfPinText.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }


    /**
     * Checks the entries, then starts the re-encryption without waiting for it. Progress is shown
     * only after the checks pass, and onFinish hides it when the listing ends.
     */
    private void registerPin() {

        try{

            hideKeyboard(this.cnfPinText);

            // The new pin is not checked on its own. A non-blank confirmation that passes the
            // equality check below means the new pin is non-blank too.
            if (BaseData.isBlank(this.cnfPinText.getText()))
                throw new MissingDataException("pin");


            // Compares the two strings' contents. For example, 1234 against 1243 throws
            // InvalidDataException before any progress is shown or any data is touched.
            if (!this.newPinText.getText().toString().equals(this.cnfPinText.getText().toString()))
                throw new InvalidDataException("Sorry, these pins do not match!", "pin");

            showProgress(true);

            final CardAction ca = CardAction.getInstance();

            try {

                String oldPin = tmpPinText.getText().toString();
                final String newPin = newPinText.getText().toString();

                // Runs before the cards are listed, the same call EnterPinFragment makes when its
                // view is created.
                ca.resetSecurePrefs();

                // Re-encrypt every stored card under the new pin
                ca.listCards(getContext(), oldPin, new Callback<List<CardDetails>>(getActivity()) {
                    @Override
                    protected void onSuccess(List<CardDetails> result) {
                        try{

                            // The card list is already held in result, so the stored data can be
                            // wiped here. setPin and each saveCard then write it back under
                            // newPin. If any step throws, the catch below reports it and no later
                            // step runs.
                            ca.removeAllEncryptedData(ChangePinFragment.this.getContext());
                            ca.setPin(ChangePinFragment.this.getContext(), newPin);

                            for (CardDetails cardDetails : result)
                                ca.saveCard(ChangePinFragment.this.getContext(), cardDetails, newPin);

                            ChangePinFragment.this.showConfirmation(null, "Your pin has been changed", false, "Ok", new Runnable() {
                                @Override
                                public void run() {
                                    // Closes the hosting activity once the user acknowledges the
                                    // message.
                                    getActivity().finish();
                                }
                            });

                        } catch (Exception e) {
                            ChangePinFragment.this.showError(e);
                        }
                    }

                    @Override
                    protected void onError(Exception e) {
                        // Runs the Callback's own error handling before showing the error on this
                        // screen.
                        super.onError(e);
                        ChangePinFragment.this.showError(e);
                    }

                    @Override
                    public void onFinish() {
                        // Hides the progress that was shown before the listing started.
                        ChangePinFragment.this.showProgress(false);
                    }
                });

            } catch (Exception e) {
                // Catches failures raised while starting the listing, and hides the progress shown
                // just before it.
                showProgress(false);
                showError(e);
            }

        } catch (Exception e) {
            // Catches the validation exceptions. These are thrown before progress is shown, so
            // there is nothing to hide.
            showError(e);
        }



    }

}
