/*
 * Pager callbacks for PreviewFragment. onPageScrolled schedules PageSettleTask 150 ms after the
 * pager comes to rest and cancels it when movement starts. onPageSelected moves the adapter's
 * index, loads the new wallpaper's like state into the icon (registry and menu, or collectButton)
 * and the collected flag, and updates the "n/total P" title. Selections in quick succession turn
 * image display off until the next settle.
 */
package app.util;

import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.ClickListenerRegistry;
import com.fenrovel.util.function.Product;
import com.selrorix.R;

final class PreviewPageListener implements ViewPager.OnPageChangeListener{
    final PreviewFragment fragment;
    /**
     * 0 at rest and 1 while moving; the pending task is cancelled only on the change from rest to
     * moving.
     */
    private int scrollState;
    /**
     * A single PageSettleTask instance is reused, so removeTask can cancel the one that was
     * posted.
     */
    private Runnable settleTask;
    /**
     * Time of the previous onPageSelected call; it stays 0 until the first call.
     */
    private long lastPageTime;

    PreviewPageListener(PreviewFragment fragment){
        this.fragment = fragment;
        scrollState = 0;
        settleTask = new PageSettleTask(this);
    }

    @Override
    public final void onPageScrollStateChanged(int paramInt) {
    }

    @Override
    public final void onPageScrolled(int paramInt1, float paramFloat,int paramInt2) {
        PreviewFragment.logger.info("position:{} positionOffset:{}", Integer.valueOf(paramInt1), Float.valueOf(paramFloat));
        if (this.fragment.adapter != null) {
            // An offset of 0 means the page is aligned, and each such callback posts the settle
            // task again. Later nonzero offsets while moving change nothing.
            if (paramFloat == 0.0F) {
                this.scrollState = 0;
                TaskRunner.getInstance().postToMainDelayed(this.settleTask, 150);
            } else if (this.scrollState == 0) {
                this.scrollState = 1;
                TaskRunner.getInstance().removeTask(this.settleTask);
            }
        }
    }

    @Override
    public final void onPageSelected(int paramInt) {
        if (this.fragment.adapter != null) {
            // The adapter index is updated first, so getCurrentPaperId and getCurrentPosition
            // below refer to the new page.
            this.fragment.adapter.setCurIndex(paramInt);
            PreviewFragment.logger.debug("[updateCurWallpaperLikeStatus()] previewListAdapter = {}", this.fragment.adapter);
            if (this.fragment.adapter != null) {
                String str = this.fragment.adapter.getCurrentPaperId();
                WallpaperLocalData wallpaperLocalData = ProviderFactory.getDatabaseProvider().getDbReader().findByName(str);
                PreviewFragment.logger.debug("[updateCurWallpaperLikeStatus()] wallpaperLocalData = {}", wallpaperLocalData);
                // Without a stored record, the icon and collected keep their previous values.
                if (wallpaperLocalData != null) {
                    if (Product.mx.isEnable()) {
                        // The registry is refilled only after onPrepareOptionsMenu has set
                        // menuItem, in the same collect-then-share order used by
                        // CollectClickListener.
                        if (this.fragment.menuItem != null) {
                            ClickListenerRegistry.getInstance().clear();
                            if ("1".equals(wallpaperLocalData.getLike())) {
                                ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_collect,fragment.collectListener);
                                ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_prevew_out_d,this.fragment.shareListener);
                            } else {
                                ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_collect_white,this.fragment.collectListener);
                                ClickListenerRegistry.getInstance().addClickListener(R.drawable.icon_prevew_out_d,this.fragment.shareListener);
                            }
                        }
                        if (this.fragment.optionsMenu != null) {
                            this.fragment.optionsMenu.clear();
                            this.fragment.onPrepareOptionsMenu(this.fragment.optionsMenu);
                        }
                    } else if ("1".equals(wallpaperLocalData.getLike())) {
                        this.fragment.collectButton.setImageResource(R.drawable.icon_collect);
                    } else {
                        this.fragment.collectButton.setImageResource(R.drawable.icon_collect_white);
                    }

                    // collected follows the stored flag, so the next collect click toggles from
                    // the page's real state.
                    this.fragment.collected = "1".equals(wallpaperLocalData.getLike());
                }
            }

            String str = new StringBuilder().append(this.fragment.adapter.getCurrentPosition() + 1).append("/").append(this.fragment.adapter.getCount()).append("P").toString();
            this.fragment.titlebar.setCenterTitleText(str, Color.WHITE);
            // Two selections less than 600 ms apart, e.g. 400 ms, switch image display off;
            // PageSettleTask turns it on again 150 ms after scrolling rests.
            if ((System.currentTimeMillis() - this.lastPageTime < 600L)&& (this.fragment.adapter.isShowImage())) {
                this.fragment.adapter.setShowImage(false);
            }
        }
        // The timestamp is updated even when the adapter is gone.
        this.lastPageTime = System.currentTimeMillis();
    }
}
