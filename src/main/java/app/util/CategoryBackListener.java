/*
 * Back-button handler for SecondCategoryFragment's title bar. A click calls onBackPressed on the
 * host activity, which must be a HomePageActivity or the cast throws.
 */
package app.util;

import android.view.View;

import com.selrorix.homepage.HomePageActivity;

final class CategoryBackListener implements View.OnClickListener {
    final SecondCategoryFragment fragment;

    CategoryBackListener(SecondCategoryFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
      ((HomePageActivity)this.fragment.getActivity()).onBackPressed();
    }
}
