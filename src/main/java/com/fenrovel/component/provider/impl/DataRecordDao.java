/*
 * Data access for WallpaperLocalData records: single and batch inserts, updates, deletes and full
 * clearing, plus lookups by key, name or id. Results come back either as raw Cursors or as mapped
 * objects, with mapCursorToRecord turning a cursor row into a record.
 */
package com.fenrovel.component.provider.impl;

import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;

import java.util.List;
import java.util.Map;

public interface DataRecordDao {
    void insertRecord(WallpaperLocalData data);
    void insertRecords(List<WallpaperLocalData> data);
    void updateRecord(WallpaperLocalData data);
    /**
     * Unlike the other write methods, this one returns an int.
     */
    int deleteRecord(WallpaperLocalData data);

    void clearAll();
    void updateField(String field, String fieldValue);

    Cursor queryByKey(String key);
    /**
     * Takes a whole SQL string rather than a key, so the caller supplies the query text.
     */
    Cursor queryRaw(String sql);
    WallpaperLocalData findByName(String name);

    WallpaperLocalData findById(String id);
    Cursor queryAll();
    /**
     * Builds a map from String keys to WallpaperSimpleData for the named database.
     */
    public Map<String,WallpaperSimpleData> getColumnMap(String dbName);

    public List<WallpaperLocalData> getAllRecords();

    public List<WallpaperLocalData> getRecordList();

    public WallpaperLocalData mapCursorToRecord(Cursor cursor);
}
