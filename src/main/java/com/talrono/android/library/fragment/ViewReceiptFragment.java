/*
 * Displays one receipt's amount, ID, masked card number, merchant and creation time. When the
 * session holds an integer receiptId, the receipt is loaded through ConsumerAction. Otherwise it
 * is parsed from the session's RawReceipt JSON via PaymentResponse. Any exception while loading or
 * filling the views is logged and reported in a toast with the ID, and the activity is finished.
 */
package com.talrono.android.library.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talrono.android.api.action.ConsumerAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.PaymentResponse;
import com.talrono.android.api.data.Receipt;

public abstract class ViewReceiptFragment extends BaseFragment {
    @Override
    protected int getLayoutID() {
        return getResourceID("layout/view_receipt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        // A null receiptId selects the JSON path below; the same value appears in the error toast,
        // as "null" when absent.
        Integer receiptID = getSessionInt("receiptId");
        try {
            Receipt r;
            if(receiptID != null) {
                ConsumerAction ca = ConsumerAction.getInstance();
                r = ca.getReceipt(receiptID);
            }
            else{
                String json = getSessionVar("RawReceipt");
                Log.d("System out", "view receipt present: " + (json != null));
                PaymentResponse pr = PaymentResponse.create(json);
                r = pr.getReceipt();
            }

            // Sends a missing receipt from either path into the shared error handling in the catch
            // block.
            if(r == null){
                throw new Exception("Receipt is null");
            }

            TextView amt = (TextView) v.findViewById(getResourceID("id/amt"));
            TextView receiptIdText = (TextView) v.findViewById(getResourceID("id/receiptIdText"));
            TextView lastFour = (TextView) v.findViewById(getResourceID("id/lastFour"));
            TextView merchantName = (TextView) v.findViewById(getResourceID("id/merchantName"));
            TextView date = (TextView) v.findViewById(getResourceID("id/date"));
            // The amount goes through BaseData.formatPricePounds, and the card is shown as three
            // asterisks followed by its last four digits.
            amt.setText(BaseData.formatPricePounds(r.getAmount()));
            receiptIdText.setText("" + r.getReceiptId());
            lastFour.setText("***" + r.getCardDetails().getCardLastFour());
            merchantName.setText(r.getMerchantName());
            date.setText(r.getCreatedAt());
        }
        catch(Exception e){
            // The inflated view is still returned after finish is requested.
            Log.e(getLogcatTag(), e.getMessage(), e);
            Toast.makeText(getContext(), "Receipt could not be found with ID: " + receiptID, Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
        return v;
    }
}
