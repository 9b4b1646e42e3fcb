/*
 * Back button handler for AboutFragment that calls onBackPressed on its activity, which must be a
 * HomePageActivity or the cast fails.
 */
package app.util;

import android.view.View;

import com.selrorix.homepage.HomePageActivity;

final class BackListener implements View.OnClickListener {

    final AboutFragment fragment;

    BackListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public void onClick(View v) {
        ((HomePageActivity) this.fragment.getActivity()).onBackPressed();
    }
}
