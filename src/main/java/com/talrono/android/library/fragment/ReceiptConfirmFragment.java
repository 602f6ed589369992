/*
 * Builds the receipt confirmation screen from session values. It shows the amount and merchant
 * name, and the prompt and sign-in button text depend on whether a PIN already exists. The sign-in
 * button calls retrievePin, and onPinRetrieved opens the subclass's payment-confirmation intent
 * with the session bundle. The finish button instead drops the receipt variables and returns home,
 * passing the raw receipt JSON to the subclass's getHomeIntent.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public abstract class ReceiptConfirmFragment extends BaseFragment {
    @Override
    protected int getLayoutID() {
        return getResourceID("layout/receipt_confirm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);


        TextView amt = (TextView) v.findViewById(getResourceID("id/amt"));
        TextView merchantName = (TextView) v.findViewById(getResourceID("id/merchantName"));

        // The session float is passed as a format argument to the "string/amount" resource.
        amt.setText(getString(getResourceID("string/amount"), getSessionFloat("amount")));
        merchantName.setText(getSessionVar("MerchantName"));

        String json = getSessionVar("RawReceipt");


        // Logs only whether the raw receipt JSON exists, never its content.
        Log.d("System out", "ReceiptConfirmFragment:json present: " + (json != null));

        TextView message = (TextView)v.findViewById(getResourceID("id/message"));
        Button signInButton = (Button) v.findViewById(getResourceID("id/signInButton"));
        // hasPin chooses the login wording, otherwise the registration wording; the click action
        // is the same retrievePin call in both cases.
        if(hasPin()){
            message.setText(getResourceID("string/confirm_login_blurb"));
            signInButton.setText(getResourceID("string/confirm_login_button"));
        }else{
            message.setText(getResourceID("string/confirm_reg_blurb"));
            signInButton.setText(getResourceID("string/confirm_reg_button"));
        }
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retrievePin();
            }
        });

        Button finishButton = (Button) v.findViewById(getResourceID("id/finishButton"));
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The JSON is read at click time and held in a local before removeReceiptVars
                // runs, so getHomeIntent still receives it.
                String json = getSessionVar("RawReceipt");
                Log.d("System out", "json present: " + (json != null));
                removeReceiptVars();
                startActivityWithSessionBundle(getHomeIntent(json));
                getActivity().finish();
            }
        });
        return v;
    }

    @Override
    protected void onPinRetrieved(String pin) {
        startActivityWithSessionBundle(getPaymentConfirmationIntent());
    }

    public abstract Intent getHomeIntent(String json);

    public abstract Intent getPaymentConfirmationIntent();
}
