package com.talrono.android.library.fragment;

/**
 * Base for the library's list screens: loadList fills the list, off the UI thread, while progress
 * shows; the list's own callback hides the progress when its answer comes.
 */
public abstract class BaseListFragment extends BaseFragment {

	protected abstract void loadList() throws Exception;

	protected void loadListThread() {
		showProgress(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					loadList();
				} catch (Exception e) {
					showProgress(false);
					showError(e);
				}
			}
		}).start();
	}
}
