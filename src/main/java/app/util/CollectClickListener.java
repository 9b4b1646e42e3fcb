/*
 * Handles the preview screen's like (collect) button. A click loads the current wallpaper's stored
 * record and flips its like flag between "1" and "0". It then reports the new state through
 * WallpaperDownloader, writes the record back, flips the fragment's collected flag and logs a
 * tracking event. With Product.mx enabled, the icons are re-registered in ClickListenerRegistry
 * and the options menu is rebuilt; otherwise the fragment's collectButton image is swapped
 * directly.
 */
package app.util;

import android.view.View;
import android.widget.Toast;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.ClickListenerRegistry;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Product;
import com.selrorix.R;

final class CollectClickListener implements View.OnClickListener{
    final PreviewFragment fragment;
    CollectClickListener(PreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View paramView) {
        // The adapter is nulled in PreviewFragment.onDestroy, so a late click after teardown does
        // nothing.
        if (this.fragment.adapter != null) {
            // The first like shows a one-time toast; clearing the preference flag keeps it from
            // showing again.
            if (UserInfoPreference.getInstance().isFirstClickLike()) {
                IntentUtils.makeToast(ProviderFactory.getContext(),this.fragment.getResources().getString(R.string.subscribe_success_then_recommend),Toast.LENGTH_SHORT).show();
                UserInfoPreference.getInstance().clearFirstClickLike();
            }
            String paperId = this.fragment.adapter.getCurrentPaperId();
            WallpaperLocalData wallpaperLocalData = ProviderFactory.getDatabaseProvider().getDbReader().findByName(paperId);
            if (Product.mx.isEnable()) {
                // The registry is rebuilt from empty on every click, collect entry first and share
                // entry second. PreviewFragment.onPrepareOptionsMenu reads entry 0 as its menu
                // item.
                ClickListenerRegistry.getInstance().clear();
                // collected still holds the state from before this click, so true means un-liking:
                // white icon, like "0" and status false.
                if (this.fragment.collected) {
                    ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_collect_white, this);
                    ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_prevew_out_d,this.fragment.shareListener);
                    wallpaperLocalData.setLike("0");
                    new WallpaperDownloader();
                    WallpaperDownloader.sendDownloadStatus("wallpaper", paperId, false);
                } else {
                    ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_collect, this);
                    ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_prevew_out_d,this.fragment.shareListener);
                    wallpaperLocalData.setLike("1");
                    new WallpaperDownloader();
                    WallpaperDownloader.sendDownloadStatus("wallpaper",paperId, true);
                }
                // Clearing the menu and preparing it again makes it pick up the entries just
                // registered.
                this.fragment.optionsMenu.clear();
                this.fragment.onPrepareOptionsMenu(this.fragment.optionsMenu);
            } else if (this.fragment.collected) {
                this.fragment.collectButton.setImageResource(R.drawable.icon_collect_white);
                wallpaperLocalData.setLike("0");
                new WallpaperDownloader();
                WallpaperDownloader.sendDownloadStatus("wallpaper", paperId, false);
            } else {
                this.fragment.collectButton.setImageResource(R.drawable.icon_collect);
                wallpaperLocalData.setLike("1");
                new WallpaperDownloader();
                WallpaperDownloader.sendDownloadStatus("wallpaper", paperId, true);
            }
            ProviderFactory.getDatabaseProvider().getDbReader().updateRecord(wallpaperLocalData);
            // The flip comes after both branches have read the old value, so they never see the
            // new state.
            this.fragment.collected = (!this.fragment.collected);
            IUaMap uamap = UaTracker.creatUaMap();
            // The action follows the value just written: "1" logs "on" and "0" logs "off".
            if ("1".equals(wallpaperLocalData.getLike())){
                uamap.append("ua_action", "on");
            }else if ("0".equals(wallpaperLocalData.getLike())){
                uamap.append("ua_action", "off");
            }
            uamap.append("id", paperId);
            // A page in preview status 0 logs a transition-page like; any other status logs a
            // comment-list like.
            if (this.fragment.adapter.getPreviewPage(this.fragment.adapter.getCurrentPosition()).getPreviewStatus() == 0){
                UaTracker.log(UaEvent.transition_click_like, uamap);
            }else {
                UaTracker.log(UaEvent.commentlist_click_like, uamap);
            }
        }
    }
}
