/*
 * Shows the user's receipts in a list and opens a detail screen when a row is tapped. The list is
 * requested once, from onCreateView through loadListThread. loadList makes a single request
 * through ConsumerAction, and the callback wraps the returned receipts in a new adapter. Tapping a
 * row stores the receipt id and raw receipt as session variables, then starts the subclass's
 * receipt activity with the session bundle.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.ConsumerAction;
import com.talrono.android.api.data.BaseData;
import com.talrono.android.api.data.ListReceiptsResponse;
import com.talrono.android.api.data.Receipt;

import java.util.List;

public abstract class ListReceiptsFragment extends BaseListFragment {

    ListView receiptList;

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/list_receipts");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = inflater.inflate(getLayoutID(), container, false);
        this.receiptList = (ListView) v.findViewById(getResourceID("id/receiptList"));
        // ListView shows this view whenever it has no adapter or the adapter is empty, which
        // includes the time before the first load completes.
        receiptList.setEmptyView(v.findViewById(getResourceID("id/emptyListItem")));

        // Loading starts here rather than in onResume, so receipts load once for each view
        // creation.
        loadListThread();

        return v;

    }

    @Override
    protected void loadList() throws Exception {

        ConsumerAction ca = ConsumerAction.getInstance();

        ca.listReceipts(getContext(),
                null, 50, 0, null, new Callback<ListReceiptsResponse>(getActivity()) {
            @Override
            protected void onSuccess(final ListReceiptsResponse result) {

                final List<Receipt> receipts = result.getReceipts();

                ListReceiptsFragment.this.receiptList.setAdapter(new BaseAdapter(){

                    @Override
                    public int getCount() {
                        return receipts.size();
                    }

                    @Override
                    public Receipt getItem(int position) {
                        return receipts.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Rows have no stable id, so items are fetched by position through
                        // getItem.
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        View v = LayoutInflater.from(ListReceiptsFragment.this.getContext())
                                .inflate(getResourceID("layout/list_receipts_cell"), parent, false);

                        TextView amount = (TextView) v.findViewById(getResourceID("id/amount"));
                        TextView merchantName = (TextView) v.findViewById(getResourceID("id/merchantName"));
                        TextView date = (TextView) v.findViewById(getResourceID("id/date"));
                        TextView lastFour = (TextView) v.findViewById(getResourceID("id/lastFour"));

                        final Receipt r = this.getItem(position);
                        // BaseData formats the net amount as pounds before it is displayed.
                        String amt = BaseData.formatPricePounds(r.getNetAmount());
                        amount.setText(amt);
                        merchantName.setText(r.getMerchantName());
                        date.setText(r.getCreatedAt());
                        // Shows the card's last four digits after three asterisks, for example
                        // ***4242.
                        lastFour.setText("***" + r.getCardDetails().getCardLastFour());

                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Both values are set before the activity starts, so the session
                                // bundle passed to it holds the tapped receipt.
                                setSessionVar("receiptId", r.getReceiptId());
                                setSessionVar("RawReceipt", r.getRawReceipt());
                                startActivityWithSessionBundle(getShowReceiptActivityIntent());
                            }
                        });

                        return v;
                    }

                });

            }

            @Override
            protected void onError(Exception e) {
                ListReceiptsFragment.this.showError(e);
            }

            @Override
            public void onFinish() {
                // Hides the progress indicator when the receipt request finishes.
                ListReceiptsFragment.this.showProgress(false);
            }

        });

    }

    /**
     * Subclasses supply the activity that shows one receipt.
     */
    public abstract Intent getShowReceiptActivityIntent();

}
