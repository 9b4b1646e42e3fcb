/*
 * Forwards a click to the grid view's wallpaper click listener, passing the grid view itself
 * rather than the clicked child. Nothing happens when no listener is set.
 */
package com.selrorix.homepage.view;

import android.view.View;

final class ListItemGridViewClickListener implements android.view.View.OnClickListener {

    ListItemGridView gridView;

    ListItemGridViewClickListener(ListItemGridView listItemGridView) {
        this.gridView = listItemGridView;
    }

    @Override
    public void onClick(View v) {
        if (gridView.wallpaperOnclickListener != null) {
            gridView.wallpaperOnclickListener.onWallpaperClick(gridView);
        }
    }

}
