/*
 * Finds WallpaperSourceData by prop id or by name, and adds a download by name, returning a
 * string.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;

public interface ResourceLookup {
    WallpaperSourceData findResource(String propId);
    WallpaperSourceData findResourceByName(String packageId);
    public String addDownload(String name);
}
