/*
 * Keeps dated wallpaper picks in the wallpaper_daily table, each row tying a date and a sequence
 * to a wallpaper id plus a short note text. The constructor builds one join query against the
 * wallpaper table; getCursor runs it and mapRecord turns each row into a WallpaperDailyData,
 * handing the columns from index 4 on to WallpaperDao. updateRecords replaces the rows of each
 * date it touches inside one transaction and also stores each wallpaper record through the
 * provider's reader. getCount and getVersion return the largest and smallest stored date, and
 * getPairs gives the number of rows per date.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.DataRecordDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DailyWallpaperTable extends DataTable implements CursorMapper {
    /**
     * Order matters: mapRecord reads index 0 to 3 as the daily row's id, date, sequence and note,
     * and passes index 4 (w._id) as the start of the wallpaper columns, so inserting or reordering
     * entries shifts what it reads. The aliases keep apart the _id, _sequence and _like columns
     * that both tables share.
     */
    private static final String[] columns = new String[]{"wd._id AS _id", "_date", "wd._sequence AS _seq", "wd._like AS _like", "w._id AS _wallpaper_id", "w._sequence AS _w_seq", "_hash", "_name", "_download", "_file_path", "_file_url", "_file_length", "_file_hash", "_zip_path", "_zip_url", "_exist", "_time", "_favorite", "_total_length", "_enable", "_short_hash", "_type", "_search", "_download_type", "_download_param", "_author", "_description", "_libso_version", "_color", "_font_color", "_horizontal_file_path", "_horizontal_file_url", "_horizontal_file_length", "_horizontal_file_hash", "w._like", "_preview_file_path", "_preview_file_url", "_preview_file_length", "_preview_file_hash", "_comment_count"};
    private final Logger log = LoggerFactory.getLogger(DailyWallpaperTable.class);
    /**
     * Built once in the constructor and reused by every getCursor call.
     */
    private String query = null;

    public DailyWallpaperTable() {
        super("wallpaper_daily");
        StringBuilder buf = new StringBuilder();
        buf.append("SELECT ");
        // Acts only as a first-item flag, so the comma goes before every column except the first,
        // giving "SELECT wd._id AS _id,_date,wd._sequence AS _seq,...".
        int loopCount = 0;
        for (String column : columns) {
            if (loopCount == 0) {
                buf.append(column);
            } else {
                buf.append(",").append(column);
            }
            loopCount = 1;
        }
        // The WHERE clause is an inner join, so a daily row whose wallpaper id has no wallpaper
        // row is left out. Rows come newest date first, and by sequence within one date.
        buf.append(" FROM wallpaper_daily wd, wallpaper w WHERE wd._wallpaper_id=w._id ORDER BY wd._date DESC, wd._sequence");
        this.query = buf.toString();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // No unique constraint on _date, so one date can hold several rows, one per sequence.
        db.execSQL("create table if not exists wallpaper_daily (_id integer primary key autoincrement,_wallpaper_id int,_date int,_sequence int,_like varchar(32))");
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase db, int oldV, int newV) {
        // Databases below version 24 get the full table. At exactly 24 only the _like column is
        // added, and the swallowed exception lets the upgrade go on if SQLite rejects that column
        // as already present. Newer versions skip both, and the base upgrade runs in every case.
        if (oldV < 24) {
            db.execSQL("create table if not exists wallpaper_daily (_id integer primary key autoincrement,_wallpaper_id int,_date int,_sequence int,_like varchar(32))");
        } else if (oldV <= 24) {
            try {
                db.execSQL("alter table wallpaper_daily add _like varchar(32)");
            } catch (Exception e) {
            }
        }
        super.onUpgrade2(db, oldV, newV);
    }

    @Override
    public final Cursor getCursor() {
        Cursor cursor = null;
        beginTransaction2();
        try {
            cursor = getWritableDb().rawQuery(this.query, null);
            // Registering the content uri lets the notifyChange in reset reach observers of this
            // cursor. The caller owns the cursor and must close it. The method returns null when
            // the query fails.
            cursor.setNotificationUri(getResolver(), getContentUri());
            setTransactionSuccessful2();
        } catch (Exception e) {
            this.log.error("getWallpaperListDateOrder error.", e);
            return null;
        } finally {
            endTransaction2();
        }
        return cursor;
    }

    @Override
    public final List<Pair<Integer, Integer>> getPairs() {
        Cursor cursor = null;
        try {
            // Each pair is (date, row count), newest date first; for example, three picks on one
            // day give one pair holding that day and 3.
            cursor = getWritableDb().rawQuery("SELECT _date,count(*) as _count FROM wallpaper_daily group by _date order by _date desc", null);
            List<Pair<Integer, Integer>> list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new Pair(Integer.valueOf(cursor.getInt(0)), Integer.valueOf(cursor.getInt(1))));
            }
            return list;
        } catch (Exception e) {
            this.log.error("getDate2CountList error.", e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final int getCount() {
        Cursor cursor = null;
        int dailyMaxDate = 0;
        try {
            // On an empty table max() yields one row holding NULL, which getInt reads as 0. Errors
            // also give 0.
            cursor = getWritableDb().rawQuery("SELECT max(_date) AS _id FROM wallpaper_daily", null);
            cursor.moveToNext();
            dailyMaxDate = cursor.getInt(0);
            this.log.debug("[getDailyMaxDate][maxDate:{}]", Integer.valueOf(dailyMaxDate));
            return dailyMaxDate;
        } catch (Exception e) {
            this.log.error("", e);
            return dailyMaxDate;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public final WallpaperDailyData mapRecord(Cursor cursor) {
        WallpaperDailyData record = new WallpaperDailyData();
        record.setDay(cursor.getString(1));
        record.setSequence(cursor.getString(2));
        record.setNote(cursor.getString(3));
        record.setLocalData(WallpaperDao.fromCursor(cursor, 4));
        return record;
    }

    /**
     * Tells observers of the content uri, including cursors from getCursor, that the data changed,
     * without touching any row.
     */
    @Override
    public final void reset() {
        notifyChange(getContentUri());
    }

    @Override
    public final void updateRecords(List<WallpaperDailyData> dataList, List<String> deleteOrder) {
        this.log.debug("updateDailyWallpaper={}", Integer.valueOf(dataList == null ? 0 : dataList.size()));
        try {
            beginTransaction2();
            DataRecordDao recordDao = ProviderFactory.getDatabaseProvider().getDbReader();
            // Holds the dates already cleared in this call, so a date's old rows are deleted once,
            // before its first insert. For example, two records for day D: the first deletes all D
            // rows and inserts, and the second only inserts, so both remain.
            Set<String> retainSet = new HashSet();
            if (deleteOrder != null && deleteOrder.size() > 0) {
                // Dates named in deleteOrder are cleared even when dataList brings no new rows for
                // them.
                for (String entry : deleteOrder) {
                    deleteByDate(entry);
                    retainSet.add(entry);
                }
            }
            for (WallpaperDailyData data : dataList) {
                // Records with no day are skipped with a warning and do not stop the batch.
                if (data.getDay() == null) {
                    this.log.warn("updateDailyWallpaper,id={},date is null.", data.getLocalData() == null ? "null" : data.getLocalData().getId());
                } else {
                    if (!retainSet.contains(data.getDay())) {
                        deleteByDate(data.getDay());
                        retainSet.add(data.getDay());
                    }
                    ContentValues cv = new ContentValues();
                    cv.put("_sequence", data.getSequence());
                    cv.put("_date", data.getDay());
                    cv.put("_wallpaper_id", data.getLocalData().getId());
                    cv.put("_like", data.getNote());
                    insert(getContentUri(), cv);
                    // Writes the linked wallpaper record as well, so the join in the constructor's
                    // query can find it.
                    recordDao.insertRecord(data.getLocalData());
                }
            }
            setTransactionSuccessful2();
        } catch (Exception e) {
            // Any failure is only logged. The transaction then ends without being marked
            // successful, and the caller gets no error.
            this.log.error("[insertBatch(.)]", e);
        } finally {
            endTransaction2();
        }
    }

    /**
     * Removes every row with this date, whatever its sequence.
     */
    private void deleteByDate(String date) {
        getContentUri();
        delete2("_date=?", new String[]{date});
    }

    @Override
    public final int getVersion() {
        Cursor cursor = null;
        int dailyMinDate = 0;
        try {
            // Same as getCount but with min(): 0 for an empty table or on error.
            cursor = getWritableDb().rawQuery("SELECT min(_date) AS _id FROM wallpaper_daily", null);
            cursor.moveToNext();
            dailyMinDate = cursor.getInt(0);
            this.log.debug("[getDailyMinDate][minDate:{}]", Integer.valueOf(dailyMinDate));
            return dailyMinDate;
        } catch (Exception e) {
            this.log.error("", e);
            return dailyMinDate;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
