/*
 * Each call to getCountOrDefault hands out the stored counter for a key and stores the next value;
 * a key's first call creates its row. Both methods are synchronized, so the read and the write of
 * one call do not interleave with another call on the same instance. The table is created on a
 * fresh database or when upgrading from a version below 9.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.IntCounterStore;

/**
 * Keyed integer counters stored one row per _seq_key in selrorix_seq; each read hands out the stored
 * value and advances it by one.
 */
public class SequenceTable extends DataTable implements IntCounterStore {
    private final Logger log = LoggerFactory.getLogger(getClass());

    public SequenceTable() {
        super("selrorix_seq");
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists selrorix_seq ( _id integer primary key autoincrement,_seq_key varchar(64),_seq_value int)");
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < 9) {
            db.execSQL("create table if not exists selrorix_seq ( _id integer primary key autoincrement,_seq_key varchar(64),_seq_value int)");
        }
    }

    @Override
    public final synchronized int getCount(String factor) {
        // A new key therefore returns 1 and stores 2.
        return getCountOrDefault(factor, 1);
    }

    // Returns the current value for the key and stores the next one; 0 on failure.
    @Override
    public final synchronized int getCountOrDefault(String factor, int def) {
        Cursor cursor = null;
        try {
            getContentUri();
            // If several rows share a key, only the first is read, but updateSequence rewrites
            // them all.
            cursor = query2(new String[]{"_seq_value"}, "_seq_key=?", new String[]{factor}, null);
            int updated;
            if (cursor.moveToFirst()) {
                int value = cursor.getInt(0);
                // For example, stored 5: stores 6 and returns 5.
                int count = value + 1;
                updated = updateSequence(factor, count);
                if (updated > 0) {
                    return value;
                }
                // The update matched no row, so no value is handed out.
                return 0;
            }
            // The new row stores def + 1, so the key's next call returns def + 1. If the insert
            // fails it is only logged and def is still returned, so a later call may return def
            // again.
            int next = def + 1;
            try {
                ContentValues values = new ContentValues();
                values.put("_seq_key", factor);
                values.put("_seq_value", Integer.valueOf(next));
                insert(getContentUri(), values);
            } catch (Exception e) {
                this.log.error("", e);
            }
            return def;
        } catch (Exception e2) {
            this.log.error("", e2);
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private int updateSequence(String type, int value) {
        int result = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("_seq_value", Integer.valueOf(value));
            getContentUri();
            // Returns the number of rows changed, or 0 when the update throws.
            return update2(cv, "_seq_key=?", new String[]{type});
        } catch (Exception e) {
            this.log.error("", e);
            return result;
        }
    }
}
