/*
 * Click handler that sends a back press to the activity hosting the given settings fragment.
 */
package app.util;

import android.view.View;

import com.selrorix.homepage.HomePageActivity;

final class BackClickListener2 implements View.OnClickListener {
    final WallpaperUpdateSettingFragment fragment;
    BackClickListener2(WallpaperUpdateSettingFragment wallpaperupdatesettingfragment) {
        super();
        fragment = wallpaperupdatesettingfragment;
    }

    @Override
    public final void onClick(View v) {
        // Throws if the fragment is detached, leaving a null activity, or hosted by any activity
        // other than HomePageActivity.
        HomePageActivity activity = (HomePageActivity) fragment.getActivity();
        activity.onBackPressed();
    }
}
