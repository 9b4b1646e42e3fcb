/*
 * Database access for WallpaperTagData rows: cursor queries for pending rows, by name or all rows,
 * a bulk save, table clearing, and mapping a cursor row to an object.
 */
package com.fenrovel.component.provider.impl;

import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperTagData;

import java.util.List;

public interface CursorDao {
    WallpaperTagData findByKey(String name);
    Cursor queryPending();
    Cursor queryByName(String name);
    Cursor queryAll();

    void clearTable();

    void saveAll(List<WallpaperTagData> datas);
    WallpaperTagData mapCursor(Cursor cursor);
}
