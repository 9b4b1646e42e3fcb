/*
 * Keyed store of per-id state: boolean flags set through putFlag, key listings for all, active and
 * default keys, and removal. It also checks whether a key is enabled, active, pending, locked or
 * expired, updates a key through markKeyUsed, and returns the WallpaperLocalData for an id.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;

import java.util.List;

public interface KeyValueStore {
    public boolean putFlag(String prop_idid, boolean state);

    public boolean containsKey(String prop_idid);

    String getDefaultKey();

    public List<String> getAllKeys();

    public List<String> getActiveKeys();

    public void removeKey(String propId);

    public boolean isEnabledKey(String propId);

    public boolean isActiveKey(String propId);

    public boolean isPendingKey(String propId);

    public boolean isLockedKey(String propId);

    public boolean isExpiredKey(String propId);

    void markKeyUsed(String propId);

    WallpaperLocalData getRecord(String idid);
}
