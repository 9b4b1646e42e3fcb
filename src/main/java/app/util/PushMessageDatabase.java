/*
 * Records, for each push message type, the time of the latest message seen, in a SQLite table
 * push_message keyed by type. PushMessage adapts PushMessageData to the SnapshotEntry key and
 * timestamp pair. retainKeys seeds a zero-time row for each type not yet stored, and
 * getSnapshotEntries reads all rows back. countMatches writes a message's time onto its type's
 * row, inserting the row if it is missing.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.SnapshotEntry;
import com.fenrovel.component.provider.impl.SnapshotStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushMessageDatabase extends DataTable implements SnapshotStore {
    private static Logger log = LoggerFactory.getLogger(PushMessageDatabase.class);

    /**
     * The key is the push type and the timestamp is the message time held as a long.
     */
    public static final class PushMessage implements SnapshotEntry {
        private String type;
        private long time;

        public PushMessage(PushMessageData data) {
            type = data.getType();
            // A time that does not parse as a long becomes 0, the same value retainKeys gives a
            // type that was never received.
            time = StringUtils.parseLongOrDefault(data.getTime(), 0L);
        }

        public PushMessage() {
        }

        @Override
        public final String getKey() {
            return type;
        }

        public final void setType(String type) {
            this.type = type;
        }

        @Override
        public final long getTimestamp() {
            return time;
        }

        public final void setTime(long time) {
            this.time = time;
        }
    }

    public PushMessageDatabase() {
        super("push_message");
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        log.info("[PushMessageDatabase] oncreate  ,sql : CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )");
        log.info("[PushMessageDatabase] oncreate finish");
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Before version 15 the table may be missing, so it is created if absent.
        if (oldVersion < 15) {
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS  push_message (_type VARCHAR(50) PRIMARY KEY ,_time long )");
        }
    }

    @Override
    public final void retainKeys(Set<String> entries) {
        List<SnapshotEntry> mine = getSnapshotEntries();
        HashSet<String> myTypes = new HashSet<String>();
        for (SnapshotEntry entry : mine) {
            myTypes.add(entry.getKey());
        }
        entries.removeAll(myTypes);
        for (String type : entries) {
            log.info("[PushMessageDatabase] insert type : " + type);
            PushMessage message = new PushMessage();
            message.setType(type);
            message.setTime(0L);
            insertMessage(message);
        }
    }

    private void insertMessage(PushMessage message) {
        // Any failure is logged and swallowed, so callers get no sign that the row was not
        // written.
        try {
            ContentValues values = new ContentValues();
            values.put("_type", message.getKey());
            values.put("_time", Long.valueOf(message.getTimestamp()));
            insert(getContentUri(), values);
        } catch (Exception e) {
            log.error("[PushMessageDatabase]", e);
        }
    }

    @Override
    public final List<SnapshotEntry> getSnapshotEntries() {
        List<SnapshotEntry> entries = new ArrayList<SnapshotEntry>();
        Cursor cursor = null;
        try {
            getContentUri();
            cursor = query2((String[]) null, (String) null, (String[]) null, (String) null);
            while (cursor.moveToNext()) {
                PushMessage entry = new PushMessage();
                entry.setType(cursor.getString(cursor.getColumnIndex("_type")));
                entry.setTime(cursor.getLong(cursor.getColumnIndex("_time")));
                entries.add(entry);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            log.error("", e);
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return entries;
    }

    @Override
    public final int countMatches(PushMessageData data) {
        int result = 0;
        try {
            PushMessage message = new PushMessage(data);
            log.info("[PushMessageDatabase]  updating {}", message.getKey());
            getContentUri();
            if (query2(null, "_type=?", new String[]{message.getKey()}, null).moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("_time", Long.valueOf(message.getTimestamp()));
                values.put("_type", message.getKey());
                getContentUri();
                result = update2(values, "_type=?", new String[]{message.getKey()});
            } else {
                log.info("[PushMessageDatabase]  update but insert {}", message.getKey());
                insertMessage(message);
            }
        } catch (Exception e) {
            log.error("[PushMessageDatabase]", e);
        }
        return result;
    }
}
