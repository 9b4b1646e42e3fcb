/*
 * Finishes the activity hosting the given DownloadCenterFragment when clicked, then clears the
 * status provider's leaving-app flag.
 */
package app.util;

import android.view.View;

import com.fenrovel.component.provider.ProviderFactory;

final class BackClickListener implements View.OnClickListener {
	final DownloadCenterFragment fragment;

	BackClickListener(final DownloadCenterFragment instance) {
		fragment = instance;
	}

	@Override
	public final void onClick(final View v) {
		fragment.getActivity().finish();
		ProviderFactory.getStatusProvider()
				.setLeavingApp(false);
	}
}
