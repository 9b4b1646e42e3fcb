/*
 * Cursor-backed source of WallpaperDailyData: exposes the cursor and its count, maps a row to a
 * record, updates records against a list of ids, and reports a version and a list of integer
 * pairs.
 */
package com.fenrovel.component.provider.impl;

import android.database.Cursor;
import android.util.Pair;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;

import java.util.List;

public interface CursorMapper {

    public int getCount();
    public Cursor getCursor();

    public WallpaperDailyData mapRecord(Cursor cursor);

    public void updateRecords(List<WallpaperDailyData> datas, List<String> ids);

    void reset();

    public int getVersion();

    List<Pair<Integer, Integer>> getPairs();
}
