/*
 * Wires the settings screen's four controls to navigation supplied by subclasses. Change PIN and
 * change cards open their intents with the session bundle. Clear cards and sign out open the home
 * intent and finish the current activity. Clearing first asks for confirmation and then removes
 * all encrypted data held by CardAction, while signing out leaves that data in place.
 */
package com.talrono.android.library.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrono.android.api.action.CardAction;

public abstract class SettingsFragment extends BaseFragment {
    @Override
    protected int getLayoutID() {
        return getResourceID("layout/settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(getLayoutID(), container, false);

        View changePin = v.findViewById(getResourceID("id/changePin"));
        changePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityWithSessionBundle(getChangePinIntent());
            }
        });
        View changeCard = v.findViewById(getResourceID("id/changeCards"));
        changeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityWithSessionBundle(getChangeCardIntent());
            }
        });
        View clearCard = v.findViewById(getResourceID("id/clearCards"));
        clearCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showConfirmation receives the title, message and submit label resources plus an
                // action. The Runnable runs on confirmation, removing all encrypted data before
                // going home.
                showConfirmation(getString(getResourceID("string/clear_title")), getString(getResourceID("string/clear_message")), true, getString(getResourceID("string/clear_submit")), new Runnable() {
                    @Override
                    public void run() {
                        CardAction ca = CardAction.getInstance();
                        ca.removeAllEncryptedData(getContext());
                        // Home is opened with plain startActivity, so no session bundle is
                        // attached here, unlike the change-PIN and change-card paths.
                        startActivity(getHomeIntent());
                        getActivity().finish();
                    }
                });
            }
        });
        View signOut = v.findViewById(getResourceID("id/signOut"));
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same navigation as clearing, but no stored data is removed.
                startActivity(getHomeIntent());
                getActivity().finish();
            }
        });
        return v;
    }

    public abstract Intent getChangeCardIntent();
    public abstract Intent getChangePinIntent();
    public abstract Intent getHomeIntent();
}
