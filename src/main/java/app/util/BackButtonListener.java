/*
 * Click listener that calls onBackPressed on the activity hosting the given
 * LockscreenSettingFragment, which must be a HomePageActivity.
 */
package app.util;

import android.view.View;

import com.selrorix.homepage.HomePageActivity;

final class BackButtonListener implements View.OnClickListener {

    final LockscreenSettingFragment fragment;

    BackButtonListener(LockscreenSettingFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(View v) {
        ((HomePageActivity) fragment.getActivity()).onBackPressed();
    }
}
