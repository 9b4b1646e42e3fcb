/*
 * Notified with WallpaperResourceData, either as a whole changed list or as one changed item.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;

import java.util.List;

public interface ItemListListener {
    void onItemsChanged(List<WallpaperResourceData> data);
    void onItemChanged(WallpaperResourceData packageData);
}
