/*
 * Shows the user's stored cards in a list, with a footer row that opens the add-card screen. Each
 * onResume calls loadListThread, and its loadList asks for the pin through retrievePin.
 * onPinRetrieved then lists the cards with that pin and sets a fresh adapter over the returned
 * list. Each row shows the card type image, the masked last four digits and a marker for the
 * default card. Tapping a row offers to delete the card or make it the default, and both choices
 * reload the list afterwards.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrono.android.api.action.Callback;
import com.talrono.android.api.action.CardAction;
import com.talrono.android.api.data.CardDetails;
import com.talrono.android.library.ui.CardImageView;

import java.util.List;

public abstract class ListCardsFragment extends BaseListFragment {

    /**
     * Set in onCreateView. The card callback replaces its adapter on every load.
     */
    ListView cardList;

    @Override
    protected int getLayoutID() {
        return getResourceID("layout/list_cards");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);
        this.cardList = (ListView) v.findViewById(getResourceID("id/cardList"));

        // Inflated with no parent and added as a footer, so it sits after the last card and is not
        // counted by the adapter.
        View listFooter = inflater.inflate(getResourceID("layout/list_cards_add"), null);
        listFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityWithSessionBundle(getAddCardUsingPreAuthIntent());
            }
        });
        // Added once for each view creation, before any adapter is set.
        cardList.addFooterView(listFooter);

        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the user returns from the add-card
        // screen.
        loadListThread();
    }

    @Override
    protected void loadList() throws Exception {
        // Only asks for the pin here. The cards are listed in onPinRetrieved once the pin is
        // available.
        retrievePin();
    }

    @Override
    protected void onPinRetrieved(final String pin) {

        final CardAction ca = CardAction.getInstance();

        ca.listCards(getContext(), pin, new Callback<List<CardDetails>>(getActivity()) {
            @Override
            protected void onSuccess(final List<CardDetails> cards) {

                ListCardsFragment.this.cardList.setAdapter(new BaseAdapter(){

                    @Override
                    public int getCount() {
                        return cards.size();
                    }

                    @Override
                    public CardDetails getItem(int position) {
                        return cards.get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        // Every row reports id 0, so rows are looked up by position through
                        // getItem.
                        return 0;
                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View v = LayoutInflater.from(ListCardsFragment.this.getContext())
                                .inflate(getResourceID("layout/list_cards_item"), parent, false);
                        CardImageView cardImage = (CardImageView) v.findViewById(getResourceID("id/cardImage"));
                        TextView lastFour = (TextView) v.findViewById(getResourceID("id/lastFour"));
                        ImageView imageDefault = (ImageView) v.findViewById(getResourceID("id/imageDefault"));

                        final CardDetails c = this.getItem(position);
                        // A null entry only logs an error. Its row is returned with the layout
                        // defaults and no click handler.
                        if (c == null) Log.e(getLogcatTag(), "Card Details are null");
                        else {
                            cardImage.setCardType(c.getCardType());
                            lastFour.setText("***" + c.getCardLastFour());
                            // Compares each row with the stored default. For example, with a
                            // default of 4242, only the row whose last four digits are 4242 shows
                            // imageDefault.
                            imageDefault.setVisibility(
                                    !c.getCardLastFour().equals(ca.getDefaultCardLast4(ListCardsFragment.this.getContext())) ?
                                            View.GONE : View.VISIBLE
                            );

                            v.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Offers two actions. Each one changes stored data and then
                                    // calls loadListThread, so the list shows the change.
                                    showChoice(
                                        getString(getResourceID("string/list_card_cardaction")),
                                        getString(getResourceID("string/card_action_forcard")) + " ***(" + c.getCardLastFour() + ")", true,
                                        getString(getResourceID("string/card_action_delete")), new Runnable() {
                                            @Override
                                            public void run() {
                                                // Deleting a card uses the pin captured when the
                                                // list was loaded.
                                                ca.deleteCard(ListCardsFragment.this.getContext(), c.getCardLastFour(), pin);
                                                loadListThread();
                                            }
                                        },
                                        getString(getResourceID("string/card_action_default")), new Runnable() {
                                            @Override
                                            public void run() {
                                                // The default is stored as last four digits alone,
                                                // so no pin is passed.
                                                ca.setDefaultCardLast4(ListCardsFragment.this.getContext(), c.getCardLastFour());
                                                loadListThread();
                                            }
                                        }
                                    );

                                }
                            });

                        }
                        return v;
                    }

                });

            }

            @Override
            protected void onError(Exception e) {
                ListCardsFragment.this.showError(e);
            }

            @Override
            public void onFinish() {
                // Hides the progress indicator once the listing callback finishes.
                ListCardsFragment.this.showProgress(false);
            }

        });


    }

    /**
     * Subclasses supply the add-card screen that the footer row opens.
     */
    public abstract Intent getAddCardUsingPreAuthIntent();
}
