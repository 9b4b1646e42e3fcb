/*
 * Keeps feedback messages in a SQLite table named feedback. A message the user sends is inserted
 * by getPushId as waiting and not yet successful. updatePush then records the server's id and
 * outcome for it, and deletePush removes a row by its local _id. savePush stores a message with a
 * given server id and official flag. Each write that succeeds sends a change notification on the
 * table URI, which the cursor from queryPushes is registered on.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.PushDataStore;

public class FeedbackDatabase extends DataTable implements PushDataStore {
    private static final String[] columns = {"_id", "_time", "_message", "_isofficial", "_success", "_waiting", "_serverid"};
    private final Logger log = LoggerFactory.getLogger(getClass());

    public FeedbackDatabase() {
        super("feedback");
    }

    private void notifyChanged() {
        notifyChange(getContentUri());
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // _id autoincrements, so the local ids from getPushId are not reused after deletes. Every
        // other column is text, including the time.
        database.execSQL(
                "CREATE TABLE IF NOT EXISTS [feedback] (_id INTEGER PRIMARY KEY AUTOINCREMENT,_time VARCHAR(13),_message VARCHAR(1000),_isofficial VARCHAR(2),_success VARCHAR(2),_waiting VARCHAR(2),_serverid VARCHAR(10))");
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Databases older than version 6 only get the table created if it is missing; an existing
        // table is left unchanged.
        if (oldVersion < 6) {
            sqLiteDatabase.execSQL(
                    "CREATE TABLE IF NOT EXISTS [feedback] (_id INTEGER PRIMARY KEY AUTOINCREMENT,_time VARCHAR(13),_message VARCHAR(1000),_isofficial VARCHAR(2),_success VARCHAR(2),_waiting VARCHAR(2),_serverid VARCHAR(10))");
        }
    }

    @Override
    public final long getPushId(long time, String message) {
        long pId = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("_time", String.valueOf(time));
            values.put("_message", message);
            values.put("_isofficial", "0");
            values.put("_waiting", "1");
            values.put("_success", "0");
            Uri uri = insert(getContentUri(), values);
            notifyChanged();
            pId = StringUtils.parseLongOrDefault(uri.getPathSegments().get(1), 0L);
        } catch (Exception e) {
            log.error("", e);
        }
        return pId;
    }

    @Override
    public final void savePush(String pushId, long time, String message, boolean isOfficial) {
        try {
            ContentValues values = new ContentValues();
            values.put("_serverid", pushId);
            values.put("_time", String.valueOf(time));
            values.put("_message", message);
            values.put("_isofficial", isOfficial ? "1" : "0");
            insert(getContentUri(), values);
            notifyChanged();
        } catch (Exception e) {
            log.error("", e);
        }
    }

    @Override
    public final int updatePush(long id, String requestId, String time) {
        int updateResult = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("_id", Long.valueOf(id));
            cv.put("_serverid", requestId);
            cv.put("_time", time);
            if (!"".equals(requestId)) {
                cv.put("_waiting", Boolean.valueOf(false));
                cv.put("_success", Boolean.valueOf(true));
            } else {
                cv.put("_waiting", Boolean.valueOf(false));
                cv.put("_success", Boolean.valueOf(false));
            }
            getContentUri();
            updateResult = update2(cv, "_id=?", new String[]{String.valueOf(id)});
            notifyChanged();
        } catch (Exception e) {
            log.error("", e);
            updateResult = 0;
        }
        return updateResult;
    }

    @Override
    public final int deletePush(String requestId) {
        int result = 0;
        try {
            getContentUri();
            result = delete2("_id=?", new String[]{requestId});
            notifyChanged();
        } catch (Exception e) {
            log.error("", e);
            result = 0;
        }
        return result;
    }

    /**
     * Returns the _message of the first row with this server id, or null when none matches or the
     * query fails. The cursor is closed on every path.
     */
    private String getMessageByServerId(String serverId) {
        String message = null;
        Cursor cursor = null;
        try {
            getContentUri();
            cursor = query2(new String[]{"_message"}, "_serverid=?", new String[]{serverId}, null);
            if (cursor.moveToFirst()) {
                message = cursor.getString(0);
                if (cursor != null) {
                    cursor.close();
                }
            } else if (cursor != null) {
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
        return message;
    }

    @Override
    public final boolean hasPush(String uniqueId) {
        // A matching row whose _message is null also counts as absent.
        return getMessageByServerId(uniqueId) != null;
    }

    @Override
    @Deprecated
    public final Cursor queryPushes() {
        Cursor cursor = null;
        try {
            getContentUri();
            // Returns all rows in _id order, which with AUTOINCREMENT is insertion order, or null
            // on any exception.
            cursor = query2(columns, null, null, "_id");
            cursor.setNotificationUri(getResolver(), getContentUri());
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    @Override
    public final String getTableName() {
        String tname = "-1";
        Cursor cursor = null;
        try {
            getContentUri();
            cursor = query2(new String[]{"_serverid"}, "_success = 1", null, "_time desc ");
            if (cursor.moveToFirst()) {
                tname = cursor.getString(0);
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
        return tname;
    }
}
