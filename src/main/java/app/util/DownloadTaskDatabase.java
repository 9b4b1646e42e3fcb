/*
 * Stores download tasks in a SQLite table named downloadtask and hands them to the provider layer
 * as DownloadRecord objects and live cursors. insertEntity and the wallpaper import write through
 * doUpdateOrInsert, which updates by _id and inserts only when no row matched; updateEntity only
 * updates. The write methods send change notifications on the table's content URI, and the cursors
 * from the query methods are registered on that URI. The two type queries first purge finished,
 * unliked tasks older than a day. Creating the table also imports the locally stored wallpapers as
 * finished tasks.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDatabase extends DataTable implements ToolsRecordDao {
    /**
     * Every query here uses this projection. mapEntity reads cursors by position in this order,
     * not in the table's column order, so a new column must be appended here and read at the
     * matching index. _enable exists in the table but is not listed, so it is never read.
     */
    private static final String[] columns = {"_id", "_sequence", "_hash", "_name", "_download", "_file_path",
            "_file_url", "_file_length", "_file_hash", "_zip_path", "_zip_url", "_zip_length", "_zip_hash",
            "_total_length", "_short_hash", "_type", "_search", "_author", "_description", "_money", "_time",
            "_save_hash", "_diy_id", "_preview_count", "_percent", "_complete_time", "_is_complete", "_like", "_status", "_download_type", "_download_param", "_version"};
    final Logger log = LoggerFactory.getLogger(getClass());

    public DownloadTaskDatabase() {
        super("downloadtask");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // Dropping the table first means a call from onUpgrade2 rebuilds it from scratch. All
        // existing tasks are discarded before the wallpaper import refills it.
        database.execSQL("drop table if exists downloadtask");
        database.execSQL(
                "create table if not exists downloadtask (_id int primary key,_sequence int,_time long,_hash varchar(32),_name varchar(600),_download int,_file_path varchar(64),_file_url varchar(128),_file_length int,_file_hash varchar(32),_zip_path varchar(64),_zip_url varchar(128),_zip_length int,_zip_hash varchar(32),_total_length int,_enable int,_short_hash varchar(64),_type varchar(32),_search varchar(64),_download_type varchar(64),_download_param varchar(64),_save_hash varchar(64),_diy_id varchar(64),_author varchar(100),_description varchar(600),_money int,_preview_count int,_complete_time long,_percent int,_is_complete int,_like int,_status int,_version int)");
        // Imports the locally stored wallpapers as completed download tasks
        TaskRunner.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                log.info("downloadTODB start");
                // All records come from the database provider's reader. A null or empty result
                // skips the import and sends no notification.
                List<WallpaperLocalData> list = ProviderFactory.getDatabaseProvider().getDbReader().getAllRecords();
                if (list != null && list.size() > 0) {
                    for (final WallpaperLocalData item : list) {
                        // Each wallpaper becomes a finished task with percent 100, completed now
                        // and not liked. With like 0 and a complete time set to the import time,
                        // these rows fall under the one-day purge in deleteTimeoutData2 unless
                        // they are liked in the meantime.
                        final DownloadRecord e = DownloadRecord.fromLocalData(item);
                        e.setPercent("100");
                        e.setCompleteTime(String.valueOf(System.currentTimeMillis()));
                        e.setIsComplete("1");
                        e.setLike("0");
                        // This upsert by _id does not notify. The single notifyChange after the
                        // loop covers the whole batch.
                        doUpdateOrInsert(e);
                    }
                    getResolver().notifyChange(getContentUri(), null);
                } else {
                    log.info("downloadTODB empty");
                }
                log.info("downloadTODB end");
            }
        });
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        log.debug("[onUpgrade(...)] [old:{}] [new:{}]",new Object[]{Integer.valueOf(oldVersion), Integer.valueOf(newVersion)});
        // Versions 19 and below are rebuilt through onCreate, which drops the table and reimports
        // wallpapers. Newer versions only get the columns they lack.
        if (oldVersion <= 19) {
            onCreate(sqLiteDatabase);
        } else {
            // The steps are cumulative and independent. From version 21 the _like, _status and
            // _version steps run; from 24 only _version runs. A failing alter, such as one on a
            // column that already exists, is logged and does not stop later steps.
            if (oldVersion <21) {
                try {
                    sqLiteDatabase.execSQL("alter table downloadtask add _is_complete int");
                } catch (Exception e) {
                    log.error(e);
                }
            }
            if (oldVersion <22) {
                try {
                    sqLiteDatabase.execSQL("alter table downloadtask add _like int");
                } catch (Exception e) {
                    log.error(e);
                }
            }
            if (oldVersion <23) {
                try {
                    sqLiteDatabase.execSQL("alter table downloadtask add _status int");
                } catch (Exception e) {
                    log.error(e);
                }
            }
            if (oldVersion < 25) {
                try {
                    sqLiteDatabase.execSQL("alter table downloadtask add _version int");
                } catch (Exception e) {
                    log.error(e);
                }
            }
        }
    }

    @Override
    public final int insertEntity(DownloadRecord e) {
        // Notifies after every upsert, whether the row was inserted or updated.
        int result = doUpdateOrInsert(e);
        notifyChanged();
        return result;
    }

    /**
     * Returns 2 when updateRow matched an existing _id and 1 when it inserted a new row. It never
     * notifies; that is left to callers. The inserted values are the same set that updateRow
     * writes.
     */
    final int doUpdateOrInsert(DownloadRecord e) {
        log.info("========= doUpdateOrInsert id:{} like:{} status:{} ", e.getId(),e.getLike(),e.getStatus());
        int result = 2;
        // updateRow's count decides the path: 0 rows means no task with this _id exists yet.
        if (updateRow(e) == 0) {
            log.error("========= insert id:{} like:{} status:{} ", e.getId(),e.getLike(),e.getStatus());
            ContentValues cv = new ContentValues();
            cv.put("_id", e.getId());
            cv.put("_hash", e.getHash());
            cv.put("_name", e.getName());
            cv.put("_download", e.getDownload());
            cv.put("_file_path", e.getFileInfo().getPath());
            cv.put("_file_url", e.getFileInfo().getUrl());
            cv.put("_file_length", e.getFileInfo().getLength());
            cv.put("_file_hash", e.getFileInfo().getHash());
            cv.put("_zip_path", e.getZipFile().getPath());
            cv.put("_zip_url", e.getZipFile().getUrl());
            cv.put("_zip_length", e.getZipFile().getLength());
            cv.put("_zip_hash", e.getZipFile().getHash());
            cv.put("_total_length", e.getTotalLength());
            cv.put("_short_hash", e.getShortHash());
            cv.put("_type", e.getType());
            cv.put("_search", e.getSearch());
            cv.put("_download_type", e.getDownloadType());
            cv.put("_download_param", e.getDownloadParam());
            cv.put("_save_hash", e.getSaveHash());
            cv.put("_diy_id", e.getDiyId());
            cv.put("_author", e.getAuthor());
            cv.put("_description", e.getDescription());
            cv.put("_money", e.getMoney());
            cv.put("_preview_count", e.getPreviewCount());
            cv.put("_percent", e.getPercent());
            cv.put("_complete_time", e.getCompleteTime());
            cv.put("_is_complete", e.getIsComplete());
            // Any like value other than the string "1", including null, is stored as "0". The
            // _like = 0 tests in the purge and in queryAll rely on this.
            cv.put("_like", "1".equals(e.getLike())?"1":"0");
            cv.put("_status", e.getStatus());
            cv.put("_version", e.getVersion());
            insert(getContentUri(), cv);
            result = 1;
        }
        log.info("========= doUpdateOrInsert id:{} like:{} status:{} result={} ", e.getId(),e.getLike(),e.getStatus(),result);
        return result;
    }

    @Override
    public final int updateEntity(DownloadRecord e) {
        // Notifies only when the task is marked complete, so progress updates on an unfinished
        // task do not wake cursor observers.
        int result = updateRow(e);
        if("1".equals(e.getIsComplete())){
            notifyChanged();
        }
        return result;
    }

    /**
     * Writes every mapped field of the record over the row whose _id equals e.getId() and returns
     * update2's count; doUpdateOrInsert reads 0 as no such row. getFileInfo and getZipFile must
     * return non-null objects, since their fields are read unconditionally.
     */
    private int updateRow(DownloadRecord e) {
        log.error("========= update id:{} like:{} status:{} ", e.getId(),e.getLike(),e.getStatus());
        ContentValues cv = new ContentValues();
        cv.put("_id", e.getId());
        cv.put("_hash", e.getHash());
        cv.put("_name", e.getName());
        cv.put("_download", e.getDownload());
        cv.put("_file_path", e.getFileInfo().getPath());
        cv.put("_file_url", e.getFileInfo().getUrl());
        cv.put("_file_length", e.getFileInfo().getLength());
        cv.put("_file_hash", e.getFileInfo().getHash());
        cv.put("_zip_path", e.getZipFile().getPath());
        cv.put("_zip_url", e.getZipFile().getUrl());
        cv.put("_zip_length", e.getZipFile().getLength());
        cv.put("_zip_hash", e.getZipFile().getHash());
        cv.put("_total_length", e.getTotalLength());
        cv.put("_short_hash", e.getShortHash());
        cv.put("_type", e.getType());
        cv.put("_search", e.getSearch());
        cv.put("_download_type", e.getDownloadType());
        cv.put("_download_param", e.getDownloadParam());
        cv.put("_save_hash", e.getSaveHash());
        cv.put("_diy_id", e.getDiyId());
        cv.put("_author", e.getAuthor());
        cv.put("_description", e.getDescription());
        cv.put("_money", e.getMoney());
        cv.put("_preview_count", e.getPreviewCount());
        cv.put("_percent", e.getPercent());
        cv.put("_complete_time", e.getCompleteTime());
        cv.put("_is_complete", e.getIsComplete());
        cv.put("_like", "1".equals(e.getLike())?"1":"0");
        cv.put("_status", e.getStatus());
        cv.put("_version", e.getVersion());
        getContentUri();
        return update2(cv, "_id = ?", new String[]{e.getId()});
    }

    @Override
    public final DownloadRecord mapEntity(Cursor cursor) {
        DownloadRecord e = new DownloadRecord();
        e.setId(cursor.getString(0));
        cursor.getString(1);
        e.setHash(cursor.getString(2));
        e.setName(cursor.getString(3));
        e.setDownload(cursor.getString(4));
        e.getFileInfo().setPath(cursor.getString(5));
        e.getFileInfo().setUrl(cursor.getString(6));
        e.getFileInfo().setLength(cursor.getString(7));
        e.getFileInfo().setHash(cursor.getString(8));
        e.getZipFile().setPath(cursor.getString(9));
        e.getZipFile().setUrl(cursor.getString(10));
        e.getZipFile().setLength(cursor.getString(11));
        e.getZipFile().setHash(cursor.getString(12));
        e.setTotalLength(cursor.getString(13));
        e.setShortHash(cursor.getString(14));
        e.setType(cursor.getString(15));
        e.setSearch(cursor.getString(16));
        e.setAuthor(cursor.getString(17));
        e.setDescription(cursor.getString(18));
        e.setMoney(cursor.getString(19));
        e.setTime(cursor.getString(20));
        e.setSaveHash(cursor.getString(21));
        e.setDiyId(cursor.getString(22));
        e.setPreviewCount(cursor.getString(23));
        e.setPercent(cursor.getString(24));
        e.setCompleteTime(cursor.getString(25));
        e.setIsComplete(cursor.getString(26));
        e.setLike(cursor.getString(27));
        e.setStatus(cursor.getString(28));
        e.setDownloadType(cursor.getString(29));
        e.setDownloadParam(cursor.getString(30));
        e.setVersion(cursor.getString(31));
        return e;
    }

    // Removes completed, not liked tasks finished more than a day ago
    private void deleteTimeoutData2() {
        long startTT = System.currentTimeMillis();
        try {
            getContentUri();
            // 86400000 ms is 24 hours. With now at 1,000,000,000 the cutoff is 913,600,000, so a
            // finished, unliked task completed at 900,000,000 is deleted. Failures are logged and
            // swallowed so the query that follows still runs.
            int deleteResult = delete2("_complete_time < ? and _like = 0 and _is_complete = 1", new String[] { String.valueOf(System.currentTimeMillis() - 86400000L) });
            log.info("[deleteTimeoutData(.)] deleteResult = {}", Integer.valueOf(deleteResult));
            long costTT = System.currentTimeMillis() - startTT;
            log.info("[deleteTimeoutData(.)] [load cursor cost time:{}]", Long.valueOf(costTT));
        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * Runs the purge, then returns all tasks of one type, or null on any exception. Rows are
     * ordered by _is_complete ascending, so unfinished rows (0) come before finished ones (1),
     * then by _complete_time newest first. The timer starts after the purge, so the logged cost
     * covers only the query.
     */
    private Cursor getCursorByType2(String type) {
        deleteTimeoutData2();
        Cursor cursor = null;
        long startTT = System.currentTimeMillis();
        try {
            getContentUri();
            cursor = query2(columns, "_type = ? ", new String[] { type }, "_is_complete, _complete_time desc");
            // Registering the table's content URI lets change notifications on that URI reach this
            // cursor's observers.
            cursor.setNotificationUri(getResolver(), getContentUri());
            long costTT = System.currentTimeMillis() - startTT;
            log.info("[getCursorByType(.)] [load cursor cost time:{}] [type:{}]", Long.valueOf(costTT), type);
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * After the purge, returns tasks whose _type is any of sTypes, newest completion first, or
     * null on any exception. The where clause is a chain of _type = ? tests joined by or; with
     * flag set it becomes _is_complete = 1 and ( ... ), so only finished tasks match. sTypes is
     * passed as the bind arguments.
     */
    private Cursor getCursorByTypes2(boolean flag, String... sTypes) {
        deleteTimeoutData2();
        Cursor cursor = null;
        long startTT = System.currentTimeMillis();
        int length = sTypes.length;
        StringBuilder strBuilder = new StringBuilder("");
        if (flag) {
            strBuilder.append("_is_complete = 1").append(" and (");
        }
        strBuilder.append("_type = ? ");
        for (int i = length; i > 0; i--) {
            strBuilder.append("or ").append("_type = ? ");
        }
        if (flag) {
            strBuilder.append(" )");
        }
        try {
            getContentUri();
            cursor = query2(columns, strBuilder.toString(), sTypes, " _complete_time desc");
            cursor.setNotificationUri(getResolver(), getContentUri());
            long costTT = System.currentTimeMillis() - startTT;
            log.info("[getCursorByTypes(.)] [load cursor cost time:{}] [types:{}]", Long.valueOf(costTT), sTypes);
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Lists finished tasks that are not liked, limited to sTypes when any are given, ordered by
     * _status and then newest completion. Unlike the two other cursor builders it does not run the
     * purge first. With no types the clause is just _like = 0 and _is_complete = 1.
     */
    private Cursor getCursorByLike2(String... sTypes) {
        Cursor cursor = null;
        long startTT = System.currentTimeMillis();
        int length = sTypes.length;
        StringBuilder strBuilder = new StringBuilder("_like = 0 and _is_complete = 1");
        if (length > 0) {
            strBuilder.append(" and ( ");
            strBuilder.append("_type = ? ");
        }
        for (int i = length; i > 0; i--) {
            strBuilder.append("or ").append("_type = ? ");
        }
        if(length>0){
            strBuilder.append(" ) ");
        }
        try {
            getContentUri();
            cursor = query2(columns, strBuilder.toString(), sTypes, " _status,_complete_time desc");
            cursor.setNotificationUri(getResolver(), getContentUri());
            long costTT = System.currentTimeMillis() - startTT;
            log.info("[getCursorByLike(.)] [load cursor cost time:{}]",Long.valueOf(costTT));
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public final Cursor getPending() {
        // Returns tasks of type app through getCursorByType2, with its purge and ordering.
        return getCursorByType2("app");
    }

    @Override
    public final Cursor queryByFlag(boolean flag) {
        // The three wallpaper-style types share one query; flag true limits it to finished tasks.
        return getCursorByTypes2(flag, "wallpaper", "static", "3d");
    }

    @Override
    public final List<DownloadRecord> listEntities() {
        List<DownloadRecord> localDatas = null;
        Cursor cursor = queryByFlag(true);
        if (cursor != null && cursor.moveToFirst()) {
            localDatas = new ArrayList<DownloadRecord>(cursor.getCount());
            do {
                localDatas.add(mapEntity(cursor));
            } while (cursor.moveToNext());
        }
        return localDatas;
    }

    @Override
    public final int deleteEntity(DownloadRecord e) {
        getContentUri();
        // Deletes by _id, returns delete2's result and notifies even when no row matched.
        int result = delete2("_id = ?", new String[]{e.getId()});
        log.debug("[delete()] [id:{}]",e.getId());
        notifyChanged();
        return result;
    }

    @Override
    public final DownloadRecord findEntity(String id) {
        getContentUri();
        // Returns the first row with this _id, or null when there is none; the cursor is closed on
        // both paths.
        Cursor cursor = query2(columns, "_id = ?", new String[]{id}, null);
        try {
            return cursor.moveToFirst() ? mapEntity(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final DownloadRecord queryEntity(String hash) {
        getContentUri();
        // Works like findEntity but matches on _hash, which is not a key. If several rows match,
        // only the first one the query yields is returned.
        Cursor cursor = query2(columns, "_hash = ?", new String[]{hash}, null);
        try {
            return cursor.moveToFirst() ? mapEntity(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    @Override
    public final Cursor queryAll() {
        // Serves finished, unliked tasks of the three types, ordered by _status. This path skips
        // the one-day purge, so rows that purge would remove still appear here until a type query
        // runs.
        return getCursorByLike2("wallpaper", "static", "3d");
    }

    /**
     * Notifies observers of the table's content URI, which every cursor returned by this class is
     * registered on.
     */
    private void notifyChanged() {
        notifyChange(getContentUri());
    }
}
