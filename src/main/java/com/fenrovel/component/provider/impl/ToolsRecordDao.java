/*
 * Data access for DownloadRecord entities: cursor queries for all, pending or flagged rows, a list
 * of all entities, and single lookups by tools id or prop id. Insert, update and delete each
 * return an int, and mapEntity turns a cursor row into a record.
 */
package com.fenrovel.component.provider.impl;

import android.database.Cursor;

import com.fenrovel.component.provider.tools.DownloadRecord;

import java.util.List;

public interface ToolsRecordDao {
    Cursor queryByFlag(boolean pendingList);

    Cursor getPending();

    List<DownloadRecord> listEntities();

    DownloadRecord queryEntity(String tools_id);

    DownloadRecord findEntity(String propId);

    int deleteEntity(DownloadRecord app);

    int updateEntity(DownloadRecord rec);

    int insertEntity(DownloadRecord rec);

    Cursor queryAll();

    DownloadRecord mapEntity(Cursor cursor);
}
