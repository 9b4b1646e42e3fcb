/*
 * Routes clicks inside a saved-wallpaper grid item by which view was clicked and by the list's
 * editing state. A click on the item itself goes to the wallpaper click listener when not editing.
 * While editing, that click toggles selection instead. A click on the download control icon goes
 * to the item's download handler. With no state observer, every click is dropped after logging.
 */
package com.selrorix.homepage.view;

import android.view.View;

import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.homepage.adapter.AbstractWallpaperAdapter;
import com.selrorix.homepage.list.WallpaperListEditor;

final class MyWallpaperClickListener implements android.view.View.OnClickListener {

    MyWallpaperListItemGridView gridView;

    MyWallpaperClickListener(MyWallpaperListItemGridView myWallpaperListItemGridView) {
        this.gridView = myWallpaperListItemGridView;
    }

    @Override
    public void onClick(View v) {
        gridView.logger8.debug("onClick");
        WallpaperListEditor state = gridView.getStateObserver();
        if (state == null) {
            gridView.logger8.debug("onClick_stateObserver={}", state);
            return;
        } else if (v == gridView) {
            gridView.logger8.debug("onClick this");
            AbstractWallpaperAdapter.OnWallpaperClickListener wallpaperClickListener = gridView.getWallpaperOnclickListener();
            if (!state.isEditing()) {
                wallpaperClickListener.onWallpaperClick(gridView);
            } else {
                // The item's id is compared with the id of the wallpaper now set, so that
                // wallpaper cannot be selected while editing.
                if (!gridView.localData.getId().equals(WallpaperSetting.getWallpaper())) {
                    gridView.clickSelectIcon();
                }
            }
        } else if (v == gridView.downloadControlIcon) {
            gridView.logger8.debug("onClick mDownloadControlIcon");
            gridView.clickDownloadControl();
        }
    }
}
