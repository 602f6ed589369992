/*
 * The library screens chain through this one activity. createFragment turns the launching intent's
 * action into a fragment. The fragment subclasses build their onward intents in two ways. The
 * change-PIN and card-list targets call intent(), which relaunches this same activity under
 * another action. Home, PIN entry, adding a card and showing a receipt go straight to other
 * activities.
 */
package com.elbetor.talrono;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elbetor.navigationActivity;
import com.talrono.android.library.fragment.ChangePinFragment;
import com.talrono.android.library.fragment.ListCardsFragment;
import com.talrono.android.library.fragment.ListReceiptsFragment;
import com.talrono.android.library.fragment.SettingsFragment;

/**
 * Hosts the library's settings, change-PIN, saved-cards and receipts screens, as the other hosts
 * in this package host theirs; the intent's action picks the screen (settings when none).
 */
public class LibraryActivity extends BaseActivity {

	public static final String CHANGE_PIN = "changePin";
	public static final String LIST_CARDS = "listCards";
	public static final String LIST_RECEIPTS = "listReceipts";

	/**
	 * createFragment later tests the action set here. A null or unknown action falls through to
	 * the settings screen.
	 */
	public static Intent intent(Context context, String action) {
		return new Intent(context, LibraryActivity.class).setAction(action);
	}

	@Override
	protected Fragment createFragment() {
		String action = getIntent().getAction();
		// equals is called on the constants, not on action, so an intent with no action fails each
		// test quietly instead of throwing.
		if (CHANGE_PIN.equals(action)) return new ChangePinFragmentImpl();
		if (LIST_CARDS.equals(action)) return new ListCardsFragmentImpl();
		if (LIST_RECEIPTS.equals(action)) return new ListReceiptsFragmentImpl();
		return new SettingsFragmentImpl();
	}

	public static class SettingsFragmentImpl extends SettingsFragment {

		@Override
		public Intent getChangePinIntent() {
			// This starts a new instance of this activity, whose createFragment then returns
			// ChangePinFragmentImpl.
			return intent(getContext(), CHANGE_PIN);
		}

		@Override
		public Intent getChangeCardIntent() {
			// The change-card entry opens the saved-cards list, not a card form.
			return intent(getContext(), LIST_CARDS);
		}

		@Override
		public Intent getHomeIntent() {
			return new Intent(getContext(), navigationActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
	}

	// The old PIN is typed on the screen itself.
	public static class ChangePinFragmentImpl extends ChangePinFragment {
	}

	public static class ListCardsFragmentImpl extends ListCardsFragment {

		@Override
		public Intent getAddCardUsingPreAuthIntent() {
			return new Intent(getContext(), AddCardActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
	}

	public static class ListReceiptsFragmentImpl extends ListReceiptsFragment {

		@Override
		public Intent getShowReceiptActivityIntent() {
			return new Intent(getContext(), ViewReceiptActivity.class);
		}

		@Override
		public Intent getEnterPinActivityIntent() {
			return new Intent(getContext(), EnterPinActivity.class);
		}
	}
}
