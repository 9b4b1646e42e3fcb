/*
 * Stores per-item content state in a SQLite table named content, keyed by the pair of _id and
 * _content_type, and exposes it through the QueryDao methods. saveRecord creates a row the first
 * time an item is seen, with status init and _exist 0. The list queries then select enabled rows
 * by type, status and _exist, highest _sequence first, and build objects through fromCursor. The
 * remaining methods change one column of one row: _status to readed or finish, or _exist to 1 or
 * back to 0. Query failures are logged and yield null; update failures yield 0.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.TimedContentData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.QueryDao;

import java.util.ArrayList;
import java.util.List;

public class ContentDatabase extends DataTable implements QueryDao {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Projection shared by every query. fromCursor reads by these positions, so reordering the
	 * entries shifts which column fills which field. _exist is not fetched.
	 */
	private static final String[] COLUMNS = { "_id", // 0
			"_content_type", // 1
			"_enabled", // 2
			"_sequence", // 3
			"_status", // 4
	};

	public ContentDatabase() {
		super("content");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key lets one _id appear under several content types, but only once
		// per type. _exist has no default, so a row inserted without it holds NULL and matches
		// neither the _exist=0 nor the _exist=1 filter below.
		db.execSQL("create table if not exists content (" + "_id int ,"
				+ "_content_type varchar(32) ," + "_enabled int,"
				+ "_status int," + "_sequence int," + "_exist int,"
				+ "primary key (_id,_content_type)" + ")");
	}

	@Override
	public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases older than version 15 get the same table as onCreate. The if not exists clause
		// makes this do nothing when the table is already there.
		if (oldVersion < 15) {
			db.execSQL("create table if not exists content (" + "_id int ,"
					+ "_content_type varchar(32) ," + "_enabled int,"
					+ "_status int," + "_sequence int," + "_exist int,"
					+ "primary key (_id,_content_type)" + ")");
		}
	}

	@Override
	public void saveRecord(TimedContentData data) {
		ContentValues values = new ContentValues();
		values.put("_enabled", data.getEnabled());
		values.put("_sequence", data.getSequence());
		Uri uri = this.getContentUri();
		// Tries an update first. The returned count is the number of rows matched, so 0 means no
		// row exists yet for this type and id. An existing row keeps its _status and _exist.
		int i = super.update2(
				values,
				"_content_type=? and _id=?",
				new String[] { data.getContentType(),
						data.getId() });
		// Example: the first save of id 7 under type news updates nothing, so the row is inserted
		// with _status set to the init ordinal and _exist 0. It then shows up in listByType once
		// _enabled is 1.
		if (i == 0) {
			values.put("_id", data.getId());
			values.put("_content_type", data.getContentType());
			values.put("_enabled", data.getEnabled());
			values.put("_sequence", data.getSequence());
			values.put("_status", AbstractContentData.Status.init.ordinal());
			values.put("_exist", 0);
			super.insert(uri, values);
		}
	}

	/**
	 * Maps the current cursor row using the COLUMNS positions. Enabled and sequence are read as
	 * strings, and status as its ordinal int.
	 */
	private static TimedContentData fromCursor(Cursor cursor) {
		TimedContentData data = new TimedContentData();
		data.setId(cursor.getString(0));
		data.setContentType(cursor.getString(1));
		data.setEnabled(cursor.getString(2));
		data.setSequence(cursor.getString(3));
		data.setStatus(cursor.getInt(4));
		return data;
	}

	@Override
	public List<TimedContentData> listByGroup(String groupId) {
		Cursor c = null;
		try {
			getContentUri();
			// Unlike listByType, this has no _exist condition, so rows marked by deleteRecords are
			// still returned while their status is init.
			c = super.query2(COLUMNS, "_enabled=1 and _content_type=? and _status=?",
					new String[] {
							groupId,
							String.valueOf(AbstractContentData.Status.init
									.ordinal()) }, "_sequence desc");
			List<TimedContentData> sources = new ArrayList<TimedContentData>();
			// moveToFirst returns false on an empty result, which leaves an empty list. The method
			// returns null only after an exception.
			if (c.moveToFirst()) {
				do {
					sources.add(fromCursor(c));
				} while (c.moveToNext());
			}
			return sources;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@Override
	public List<TimedContentData> listByType(String contentType) {
		Cursor c = null;
		try {
			getContentUri();
			// Returns enabled rows of the type that have _exist 0 and are still in init status,
			// highest _sequence first.
			c = super.query2(
					COLUMNS,
					"_enabled=1 and _exist=0 and _content_type=? and _status=?",
					new String[] {
							contentType,
							String.valueOf(AbstractContentData.Status.init
									.ordinal()) }, "_sequence desc");
			List<TimedContentData> sources = new ArrayList<TimedContentData>();
			if (c.moveToFirst()) {
				do {
					sources.add(fromCursor(c));
				} while (c.moveToNext());
			}
			return sources;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@Override
	public List<TimedContentData> listByStatus(String contentType) {
		Cursor c = null;
		try {
			getContentUri();
			// Returns enabled rows flagged _exist 1, with no condition on _status.
			c = super.query2(COLUMNS,
					"_enabled=1 and _exist=1 and _content_type=?",
					new String[] { contentType }, "_sequence desc");
			List<TimedContentData> sources = new ArrayList<TimedContentData>();
			if (c.moveToFirst()) {
				do {
					sources.add(fromCursor(c));
				} while (c.moveToNext());
			}
			return sources;
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@Override
	public TimedContentData findRecord(String id, String groupId) {
		Cursor c = null;
		try {
			getContentUri();
			// The first argument binds to _content_type and the second to _id. The pair is the
			// primary key, so at most one row matches and the sort order has no effect.
			c = super.query2(COLUMNS, "_content_type=? and _id=?",
					new String[] { id, groupId }, "_sequence desc");

			if (c.moveToFirst()) {
				return fromCursor(c);
			}
		} catch (Exception e) {
			log.error("", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return null;
	}

	@Override
	public int markRead(String id, String groupId) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("_status", AbstractContentData.Status.readed.ordinal());
			getContentUri();
			// Arguments are bound as type, then id. The return value is the number of rows
			// changed: 0 when no row matched or the update threw.
			ret = super.update2(values, "_content_type=? and _id=?",
					new String[] { groupId, id });

		} catch (Exception ex) {
			log.error("", ex);
		}
		return ret;
	}

	@Override
	public int deleteRecords(String id, String groupId) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();
			// Sets _exist to 1 instead of deleting the row. This takes the row out of listByType
			// and puts it into listByStatus; countByGroup reverses it.
			values.put("_exist", 1);
			getContentUri();
			ret = super.update2(values, "_content_type=? and _id=?",
					new String[] { groupId, id });

		} catch (Exception ex) {
			log.error("", ex);
		}
		return ret;
	}

	@Override
	public int countByGroup(String id, String groupId) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();
			// Resets _exist to 0, which undoes deleteRecords for that row.
			values.put("_exist", 0);
			getContentUri();
			ret = super.update2(values, "_content_type=? and _id=?",
					new String[] { groupId, id });

		} catch (Exception ex) {
			log.error("", ex);
		}
		return ret;
	}

	@Override
	public int countByType(String id, String group) {
		int ret = 0;
		try {
			ContentValues values = new ContentValues();
			// Moves the row to finish status. That removes it from listByGroup and listByType,
			// since both require init.
			values.put("_status", AbstractContentData.Status.finish.ordinal());
			getContentUri();
			ret = super.update2(values, "_content_type=? and _id=?",
					new String[] { group, id });

		} catch (Exception ex) {
			log.error("", ex);
		}
		return ret;
	}

}
