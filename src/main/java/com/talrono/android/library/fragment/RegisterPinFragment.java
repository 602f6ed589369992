/*
 * Collects a new four-digit PIN twice and, when both entries match, registers it through
 * CardAction and returns it to the calling activity. Typing starts in the confirm field. When that
 * field reaches four characters, focus moves to the main field, and when the main field reaches
 * four characters, login runs on a new thread. login sets the PIN, saves the card of the session's
 * receipt if one is present, and finishes the activity with the PIN as result data. Otherwise it
 * shows an error for a mismatch or for a failure reported by CardAction.
 */
package com.talrono.android.library.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.action.ConsumerAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.Receipt;
import com.talrono.android.api.exception.PinDestroyedException;
import com.talrono.android.api.exception.PinEmptyException;
import com.talrono.android.api.exception.PinWrongException;

public abstract class RegisterPinFragment extends BaseFragment {
    EditText pinText;
    EditText pinConfirmText;
    TextView message;
    View contentPanel;
    ViewGroup pinConfirmLayout;

    @Override
    public Intent getEnterPinActivityIntent() {
        throw new RuntimeException("Why are we calling this here?!");
    }

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/pin");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are kept in fields because doLayout, forget and login read them after
        // onCreateView returns.
        contentPanel = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);
        pinText = (EditText) contentPanel.findViewById(getResourceID("id/pinText"));
        pinConfirmText = (EditText) contentPanel.findViewById(getResourceID("id/pinConfirmText"));
        pinConfirmLayout = (ViewGroup)contentPanel.findViewById(getResourceID("id/pinConfirmLayout"));
        message = (TextView)contentPanel.findViewById(getResourceID("id/message"));

        doLayout();

        return contentPanel;
    }

    private void doLayout(){
        // When a PIN already exists, the reset message is shown above the fields; in both cases
        // the confirm layout is made visible and the forgot-PIN link is hidden.
        if(hasPin()){
            message.setText(getResourceID("string/pin_reset"));
            message.setVisibility(View.VISIBLE);
        }
        pinConfirmLayout.setVisibility(View.VISIBLE);
        pinText.setHint("Enter the pin again");
        contentPanel.findViewById(getResourceID("id/forgotPin")).setVisibility(View.GONE);

        // The watcher action runs on a background thread, so the focus change is posted through
        // handler instead of being made directly.
        pinConfirmText.addTextChangedListener(new PinWatcher(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pinText.requestFocus();
                    }
                });

            }
        }));
        pinText.addTextChangedListener(new PinWatcher(new Runnable() {
            @Override
            public void run() {
                // This runs on the watcher's background thread, so login is called off the thread
                // that handled the typing.
                hideKeyboard(pinText);
                login();
            }
        }));

        contentPanel.findViewById(getResourceID("id/forgotPin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's OK button calls forget, which clears all encrypted data and redoes
                // the layout; Cancel only dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(getString(getResourceID("string/pin_reset")));
                builder.setCancelable(true);
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        forget();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The keyboard opens on the confirm field first, matching the order in which the watchers
        // move focus.
        showKeyboard(pinConfirmText);
    }

    /**
     * Removes all encrypted data held by CardAction, then reruns doLayout so the screen reflects
     * the new hasPin result.
     */
    private void forget(){
        CardAction ca = CardAction.getInstance();
        ca.removeAllEncryptedData(getContext());
        doLayout();
    }

    /**
     * Starts its action on a new thread whenever a change leaves the field's text at exactly 4
     * characters. For example, typing a fifth digit gives length 5 and does nothing, while
     * deleting back to four digits fires the action again.
     */
    class PinWatcher implements TextWatcher {
        Runnable action;

        PinWatcher(Runnable action){
            this.action = action;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if(s.length() == 4) {
                (new Thread(action)).start();
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }

    /**
     * Sets the PIN if both entered PINs match and, when a receipt is in the session, saves its card
     * under that PIN. The PIN is returned to the calling activity as the result.
     */
    private void login(){
        try{
            CardAction ca = CardAction.getInstance();
            CharSequence pin = pinText.getText();
            CharSequence pinConfirm = pinConfirmText.getText();
            // Both fields must be non-blank and equal as strings. For example, "1234" and "1243"
            // fail here and show the mismatch error without calling CardAction.
            if(!BaseData.isBlank(pin) && !BaseData.isBlank(pinConfirm) && pin.toString().equals(pinConfirm.toString())){
                showProgress(true);
                // set the pin for this consumer. This will throw exceptions if the pin is wrong, empty or destroyed
                ca.setPin(getContext(), pin);
                showProgress(false);

                // if we are doing a payment then we want to save this card
                String id = getSessionVar("receiptId");
                if(id != null){
                    ConsumerAction cac = ConsumerAction.getInstance();
                    // The session's receiptId is read as a string and passed to getReceipt, and
                    // the card details from that receipt are saved under the new PIN.
                    Receipt r = cac.getReceipt(id);
                    ca.saveCard(getContext(), r.getCardDetails(), pin.toString());
                }

                Intent i = new Intent();
                i.putExtra("PIN", pin.toString());
                // -1 is Activity.RESULT_OK; the PIN goes back to the caller in the "PIN" extra.
                getActivity().setResult(-1, i);

                getActivity().finish();
            }
            else {
                showError("The PINs don't match!");
            }
        }
        catch(PinWrongException e){
            // With 2 or more attempts left, the count is formatted into the multi-attempt message;
            // for example, 3 gives that message with 3. With 1 or fewer left, the last-attempt
            // warning is shown instead.
            int numAttemptsLeft = e.getAttemptsRemaining();
            String err;
            if(numAttemptsLeft > 1){
                err = getString(getResourceID("string/wrong_pin_warn_multi"), numAttemptsLeft);
            }else{
                err = getString(getResourceID("string/wrong_pin_warn_last"));
            }
            showError(err);
        }
        catch(PinEmptyException e){
            showError(getString(getResourceID("string/wrong_pin_empty")));
        }
        catch(PinDestroyedException e){
            showError(getString(getResourceID("string/wrong_pin_destroyed")));
            // Result code 1 lets the caller tell a destroyed PIN apart from the -1 result set on
            // success.
            getActivity().setResult(1);
            getActivity().finish();
        }
        catch(Exception e){
            // Any other exception, including one from getReceipt or saveCard, goes to showError
            // and leaves the screen open.
            showError(e);
        }
    }
}
