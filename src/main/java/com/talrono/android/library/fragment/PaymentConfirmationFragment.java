/*
 * Builds a payment-complete view from the merchant name and amount held in the session. It then
 * starts the home screen at once with the raw receipt and finishes the activity. The raw receipt
 * is read before removeReceiptVars is called. The receipt and done buttons are set up after that,
 * and the done button repeats the same read, clear and go-home steps.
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

public abstract class PaymentConfirmationFragment extends BaseFragment {

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/payment_confirm");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        TextView message = (TextView) v.findViewById(getResourceID("id/message"));

        String merchantName = getSessionVar("MerchantName");
        Float amt = getSessionFloat("amount");

        Log.d("System out", "getSessionVar(PaymentResponse.RAW_RECEIPT) present: " + (getSessionVar("RawReceipt") != null));

        // Fills the merchant name and amount into the payment_complete_blurb format string.
        message.setText(getString(getResourceID("string/payment_complete_blurb"), merchantName, amt));

        // Read before removeReceiptVars is called, so the value can still be passed to
        // getHomeIntent.
        final String json = getSessionVar("RawReceipt");
        Log.d("System out", "json present: " + (json != null));
        removeReceiptVars();

        // Goes straight back to the home screen with the raw receipt
        startActivityWithSessionBundle(getHomeIntent(json));
        // finish does not end this method, so the buttons below are still set up and the view is
        // returned.
        getActivity().finish();



        Button receiptButton = (Button) v.findViewById(getResourceID("id/receiptButton"));
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityWithSessionBundle(getViewReceiptActivityIntent());
            }
        });

        Button payNewButton = (Button) v.findViewById(getResourceID("id/doneButton"));
        payNewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the session again at click time, after the earlier removeReceiptVars call.
                String json = getSessionVar("RawReceipt");
                Log.d("System out", "json present: " + (json != null));
                removeReceiptVars();

                startActivityWithSessionBundle(getHomeIntent(json));
                getActivity().finish();

            }
        });

        return v;

    }

    public abstract Intent getViewReceiptActivityIntent();

    /**
     * Receives the raw receipt string, which is null when none was in the session.
     */
    public abstract Intent getHomeIntent(String rawReceipt);

}
