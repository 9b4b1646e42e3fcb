/*
 * Toggles the like state of a daily wallpaper row when its like icon is clicked. VDateView keeps
 * the current state in its collected field and stores the day's WallpaperDailyData as the icon's
 * tag. The listener writes the inverted state to the like preferences and to the downloader, swaps
 * the icon, and flips the shared flag. It then logs a tracking event whose action is read back
 * from the preferences. A toast is shown while the first-click-like preference is still set.
 */
package com.selrorix.homepage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import app.util.UserInfoPreference;
import app.util.WallpaperDailyLikePrefs;
import app.util.WallpaperDownloader;

final class DateLikeClickListener implements android.view.View.OnClickListener {

    VDateView dateView;

    DateLikeClickListener(VDateView vdateView) {
        super();
        this.dateView = vdateView;
    }

    @Override
    public void onClick(View v) {
        boolean isFirstClickLike = UserInfoPreference.getInstance()
                .isFirstClickLike();
        if (isFirstClickLike) {
            IntentUtils.makeToast(ProviderFactory.getContext(),
                    dateView.getResources().getString(R.string.subscribe_success_then_recommend),
                    Toast.LENGTH_SHORT)
                    .show();
            // Clearing the flag right after the toast keeps later clicks from showing it again.
            UserInfoPreference.getInstance().clearFirstClickLike();
        }
        // The tag is set by VDateView.bindDateView, and the cast relies on it. The day string is
        // also the preference key.
        WallpaperDailyData tag = (WallpaperDailyData) v.getTag();
        String id = tag.getDay();
        // Both calls get the inverted old value, which is the new state. It is computed before the
        // flag is flipped below.
        WallpaperDailyLikePrefs
                .getInstance().setStatus(id, !dateView.collected);
        new WallpaperDownloader().sendDownloadStatus("daily", id,
                !dateView.collected);
        // The icon follows the old state: a row that was collected goes back to the plain like
        // icon, and an uncollected one shows the collect icon.
        if (dateView.collected) {
            ((ImageView) v)
                    .setImageResource(R.drawable.button_home_like);
        } else {
            ((ImageView) v)
                    .setImageResource(R.drawable.icon_collect);
        }
        // 反转状态
        dateView.collected = !dateView.collected;
        IUaMap uaMap = UaTracker.creatUaMap();
        uaMap.append("id", id);
        // The action is read back from the preferences rather than from the flag, so it reports
        // what the store now holds for this day.
        boolean status = WallpaperDailyLikePrefs
                .getInstance().getStatus(id);
        if (status) {
            uaMap.append("ua_action", "on");
        } else {
            uaMap.append("ua_action", "off");
        }
        UaTracker.log(
                UaEvent.homepage_daily_like,
                uaMap);
    }
}
