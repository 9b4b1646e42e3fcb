/*
 * Stores wallpaper records in an SQLite table named wallpaper and maps them to and from
 * WallpaperLocalData objects. Writes are upserts: a row is first updated by _id, and only when
 * that touches no rows is a full row inserted, so fields the update leaves out keep their stored
 * values. Reads go through query2 with the shared columns array, and fromCursor turns each row
 * back into an object by reading those columns in order. Cursors handed out by the list queries
 * register for change notification on the content URI, so notifyChange on that URI, as clearAll
 * does, reaches them.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSimpleData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperDao extends DataTable implements DataRecordDao {
    /**
     * Set once in the static block at the bottom, so the choice between the two search filters is
     * fixed when the class loads and stays that way for the life of the process.
     */
    private static final String searchSelection;

    /**
     * Projection for every full-row query; its 36 names are in exactly the order fromCursor reads
     * them, so adding, removing or moving a name here needs the same change in fromCursor or every
     * later field shifts by one.
     */
    private static final String[] columns = {
                    "_id",
                    "_sequence",
                    "_hash",
                    "_name",
                    "_download",
                    "_file_path",
                    "_file_url",
                    "_file_length",
                    "_file_hash",
                    "_zip_path",
                    "_zip_url",
                    "_exist",
                    "_time",
                    "_favorite",
                    "_total_length",
                    "_enable",
                    "_short_hash",
                    "_type",
                    "_search",
                    "_download_type",
                    "_download_param",
                    "_author",
                    "_description",
                    "_libso_version",
                    "_color",
                    "_font_color",
                    "_horizontal_file_path",
                    "_horizontal_file_url",
                    "_horizontal_file_length",
                    "_horizontal_file_hash",
                    "_like",
                    "_preview_file_path",
                    "_preview_file_url",
                    "_preview_file_length",
                    "_preview_file_hash",
                    "_comment_count"
    };

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Passes the table name that the create and alter statements below also use.
     */
    public WallpaperDao() {
        super("wallpaper");
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        // The schema written here must stay identical to the one in the else branch of onUpgrade2
        // and must include every name in columns. SQLite does not enforce varchar lengths, so the
        // sizes here do not truncate values.
        String createSql =
                        "create table if not exists wallpaper ("
                                        + "_id int primary key,_sequence int,_exist int,"
                                        + "_favorite int,_time long,_hash varchar(32),_name varchar(600),"
                                        + "_download int,_file_path varchar(64),_file_url varchar(128),"
                                        + "_file_length int,_file_hash varchar(32),_zip_path varchar(64),_zip_url varchar(128),"
                                        + "_total_length int,_enable int,_short_hash varchar(64),"
                                        + "_type varchar(32),_search varchar(64),"
                                        + "_download_type varchar(64),_download_param varchar(64),"
                                        + "_author varchar(100),_description varchar(600),"
                                        + "_libso_version varchar(100),"
                                        + "_color varchar(32),_font_color varchar(32),"
                                        + "_horizontal_file_path varchar(64),_horizontal_file_url varchar(128),_horizontal_file_length int,_horizontal_file_hash varchar(32),"
                                        + "_like varchar(32),"
                                        + "_preview_file_path varchar(64),_preview_file_url varchar(128),_preview_file_length int,_preview_file_hash varchar(32),"
                                        + "_comment_count varchar(32)" + ")";
        database.execSQL(createSql);
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The checks below are separate ifs rather than else-ifs, so an old database replays each
        // later step in turn; for example oldVersion 20 runs the blocks for below 19? no, it runs
        // the <=24, <26 and <28 blocks, while oldVersion 5 runs every block from <7 onward.
        if (oldVersion >= 3) {
            if (oldVersion < 4) {
                db.execSQL("alter table wallpaper add _short_hash varchar(32)");
                db.execSQL("alter table wallpaper add _type varchar(32)");
                db.execSQL("alter table wallpaper add _search varchar(64)");
            }
            if (oldVersion < 7) {
                db.execSQL("alter table wallpaper add _download_type varchar(64)");
                db.execSQL("alter table wallpaper add _download_param varchar(64)");
            }
            if (oldVersion < 8) {
                db.execSQL("alter table wallpaper add _zip_path varchar(64)");
                db.execSQL("alter table wallpaper add _zip_url varchar(128)");
                db.execSQL("alter table wallpaper add _param_type varchar(64)");
                db.execSQL("alter table wallpaper add _param_value varchar(64)");
            }
            if (oldVersion < 17) {
                db.execSQL("alter table wallpaper add _author varchar(100)");
                db.execSQL("alter table wallpaper add _description varchar(600)");
            }

            if (oldVersion < 19) {
                db.execSQL("alter table wallpaper add _libso_version varchar(100)");
            }
            // Each alter is wrapped on its own so that one failure, such as a column that already
            // exists, does not stop the remaining columns from being added.
            if (oldVersion <= 24) {
                try {
                    db.execSQL("alter table wallpaper add _color varchar(64)");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _font_color varchar(64)");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _horizontal_file_path varchar(64)");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _horizontal_file_url varchar(128)");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _horizontal_file_length int");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _horizontal_file_hash varchar(32)");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper add _like varchar(32)");
                } catch (Exception e) {
                }
            }
            // The four preview adds are not guarded, so an error from any of them propagates out
            // of onUpgrade2; the drops that follow are guarded because SQLite builds without DROP
            // COLUMN support throw on that statement.
            if (oldVersion < 26) {
                db.execSQL("alter table wallpaper add _preview_file_path varchar(64)");
                db.execSQL("alter table wallpaper add _preview_file_url varchar(128)");
                db.execSQL("alter table wallpaper add _preview_file_length int");
                db.execSQL("alter table wallpaper add _preview_file_hash varchar(32)");
                try {
                    db.execSQL("alter table wallpaper DROP COLUMN _money");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper DROP COLUMN _save_hash");
                } catch (Exception e) {
                }
                try {
                    db.execSQL("alter table wallpaper DROP COLUMN _diy_id");
                } catch (Exception ex) {

                }
                try {
                    db.execSQL("alter table wallpaper DROP COLUMN _preview_count");
                } catch (Exception ex) {
                }
            }
            // The column keeps the name _comment_count, but insertRow and updateRow fill it from
            // getRemark and fromCursor reads it back with setRemark.
            if (oldVersion < 28) {
                try {
                    db.execSQL("alter table wallpaper add _comment_count varchar(32)");
                } catch (Exception ex) {
                }
            }
        } else {
            // For oldVersion below 3 the full current schema is created; because of "if not
            // exists", an existing table at that version is left as it is.
            db.execSQL(
                            "create table if not exists wallpaper ("
                                            + "_id int primary key,_sequence int,_exist int,"
                                            + "_favorite int,_time long,_hash varchar(32),_name varchar(600),"
                                            + "_download int,_file_path varchar(64),_file_url varchar(128),"
                                            + "_file_length int,_file_hash varchar(32),_zip_path varchar(64),_zip_url varchar(128),"
                                            + "_total_length int,_enable int,_short_hash varchar(64),"
                                            + "_type varchar(32),_search varchar(64),"
                                            + "_download_type varchar(64),_download_param varchar(64),"
                                            + "_author varchar(100),_description varchar(600),"
                                            + "_libso_version varchar(100),"
                                            + "_color varchar(32),_font_color varchar(32),"
                                            + "_horizontal_file_path varchar(64),_horizontal_file_url varchar(128),_horizontal_file_length int,_horizontal_file_hash varchar(32),"
                                            + "_like varchar(32),"
                                            + "_preview_file_path varchar(64),_preview_file_url varchar(128),_preview_file_length int,_preview_file_hash varchar(32),"
                                            + "_comment_count varchar(32)" + ")");
        }

    }

    /**
     * Upserts the whole list inside one transaction; a null list or any record that throws ends
     * the loop, logs the error, and skips setTransactionSuccessful2, with endTransaction2 always
     * run in finally.
     */
    @Override
    public final void insertRecords(List<WallpaperLocalData> wpList) {
        try {
            beginTransaction2();
            for (WallpaperLocalData wp : wpList) {
                // A return of 0 means no row has this _id yet, so the record is inserted in full
                // instead.
                int result = updateRow(wp);
                if (result == 0) {
                    insertRow(wp);
                    log.debug("[insertBatch] [insert one, id : {}]", wp.getId());
                } else {
                    log.debug("[insertBatch] [update one, id : {}]", wp.getId());
                }
            }
            setTransactionSuccessful2();
        } catch (Exception e) {
            log.error("[insertBatch(.)]", e);
        } finally {
            endTransaction2();
        }
    }

    /**
     * Same update-then-insert step as insertRecords but for one record, with no transaction and no
     * catch, so exceptions reach the caller.
     */
    @Override
    public final void insertRecord(WallpaperLocalData wp) {
        int result = updateRow(wp);
        if (result == 0) {
            insertRow(wp);
        }
    }

    /**
     * Sends a change notification on the content URI; cursors from queryByType, queryRaw and
     * queryMyPaperCursor registered for that URI are told to refresh.
     */
    @Override
    public final void clearAll() {
        notifyChange(this.getContentUri());
    }

    /**
     * Writes every column including _id and _favorite; it is called only after updateRow found no
     * matching row. _exist and _time are not set here, so a new row keeps them null until
     * deleteRecord writes them.
     */
    private void insertRow(WallpaperLocalData wp) {
        ContentValues v = new ContentValues();
        v.put("_id", wp.getId());
        v.put("_sequence", wp.getSequence());
        v.put("_hash", wp.getHash());
        v.put("_name", wp.getName());
        v.put("_download", wp.getDownload());
        v.put("_file_path", wp.getThumbnail().getPath());
        v.put("_file_url", wp.getThumbnail().getUrl());
        v.put("_file_length", wp.getThumbnail().getLength());
        v.put("_file_hash", wp.getThumbnail().getHash());
        v.put("_zip_path", wp.getZipFile().getPath());
        v.put("_zip_url", wp.getZipFile().getUrl());
        v.put("_total_length", wp.getTotalLength());
        v.put("_enable", wp.getEnable());
        v.put("_short_hash", wp.getShortHash());
        v.put("_type", wp.getType());
        v.put("_search", wp.getSearch());
        v.put("_download_type", wp.getDownloadType());
        v.put("_download_param", wp.getDownloadParam());
        v.put("_favorite", wp.getFavorite());
        v.put("_author", wp.getAuthor());
        v.put("_description", wp.getDescription());
        v.put("_libso_version", wp.getLibsoVersion());
        v.put("_color", wp.getColor());
        v.put("_font_color", wp.getFontColor());
        v.put("_horizontal_file_path", wp.getThumbnailHorizontal().getPath());
        v.put("_horizontal_file_url", wp.getThumbnailHorizontal().getUrl());
        v.put("_horizontal_file_length", wp.getThumbnailHorizontal().getLength());
        v.put("_horizontal_file_hash", wp.getThumbnailHorizontal().getHash());
        v.put("_like", wp.getLike());
        v.put("_preview_file_path", wp.getPreviewFile().getPath());
        v.put("_preview_file_url", wp.getPreviewFile().getUrl());
        v.put("_preview_file_length", wp.getPreviewFile().getLength());
        v.put("_preview_file_hash", wp.getPreviewFile().getHash());
        // An empty remark is stored as an empty string instead of being passed through.
        v.put("_comment_count", StringUtils.isEmpty(wp.getRemark()) ? "" : wp.getRemark());
        insert(this.getContentUri(), v);
    }

    /**
     * Returns the number of rows whose _id matches. _id, _favorite, _exist, _time and _like are
     * left out, so user state stored on an existing row survives a refresh from new data; _like is
     * changed only through updateRecord.
     */
    private int updateRow(WallpaperLocalData wp) {
        ContentValues v = new ContentValues();
        v.put("_sequence", wp.getSequence());
        v.put("_hash", wp.getHash());
        v.put("_name", wp.getName());
        v.put("_download", wp.getDownload());
        v.put("_file_path", wp.getThumbnail().getPath());
        v.put("_file_url", wp.getThumbnail().getUrl());
        v.put("_file_length", wp.getThumbnail().getLength());
        v.put("_file_hash", wp.getThumbnail().getHash());
        v.put("_zip_path", wp.getZipFile().getPath());
        v.put("_zip_url", wp.getZipFile().getUrl());
        v.put("_total_length", wp.getTotalLength());
        v.put("_enable", wp.getEnable());
        v.put("_short_hash", wp.getShortHash());
        v.put("_type", wp.getType());
        v.put("_search", wp.getSearch());
        v.put("_download_type", wp.getDownloadType());
        v.put("_download_param", wp.getDownloadParam());
        // 只插入更新的数据中不更新收藏
        v.put("_author", wp.getAuthor());
        v.put("_description", wp.getDescription());
        v.put("_libso_version", wp.getLibsoVersion());
        v.put("_color", wp.getColor());
        v.put("_font_color", wp.getFontColor());
        v.put("_horizontal_file_path", wp.getThumbnailHorizontal().getPath());
        v.put("_horizontal_file_url", wp.getThumbnailHorizontal().getUrl());
        v.put("_horizontal_file_length", wp.getThumbnailHorizontal().getLength());
        v.put("_horizontal_file_hash", wp.getThumbnailHorizontal().getHash());

        v.put("_preview_file_path", wp.getPreviewFile().getPath());
        v.put("_preview_file_url", wp.getPreviewFile().getUrl());
        v.put("_preview_file_length", wp.getPreviewFile().getLength());
        v.put("_preview_file_hash", wp.getPreviewFile().getHash());

        v.put("_comment_count", StringUtils.isEmpty(wp.getRemark()) ? "" : wp.getRemark());

        Uri uri = this.getContentUri();
        return update2(v, "_id=?", new String[] {wp.getId()});
    }

    /**
     * Despite the name, no row is removed: it writes _exist, _favorite and _time for the matching
     * _id and returns the number of rows changed, or 0 if the update throws.
     */
    @Override
    public final synchronized int deleteRecord(WallpaperLocalData wp) {
        int id = 0;
        try {
            ContentValues v = new ContentValues();
            v.put("_exist", wp.getExist());
            v.put("_favorite", wp.getFavorite());
            v.put("_time", wp.getTime());
            Uri uri = this.getContentUri();
            id = update2(v, "_id=?", new String[] {wp.getId()});
        } catch (Exception e) {
            log.error("", e);
        }
        return id;
    }

    /**
     * Reads from column 0, so the cursor must have been built with the columns projection.
     */
    @Override
    public final WallpaperLocalData mapCursorToRecord(Cursor c) {
        return fromCursor(c, 0);
    }

    /**
     * Reads 36 consecutive columns starting at index, incrementing it after each one; with index 0
     * the remark ends up coming from column 35, _comment_count. Passing a higher index allows the
     * same mapping on a cursor whose wallpaper columns start later. Every value is read with
     * getString, including numeric columns.
     */
    public static WallpaperLocalData fromCursor(Cursor c, int index) {
        WallpaperLocalData wp = new WallpaperLocalData();
        wp.setId(c.getString(index++));
        wp.setSequence(c.getString(index++));
        wp.setHash(c.getString(index++));
        wp.setName(c.getString(index++));
        wp.setDownload(c.getString(index++));

        wp.getThumbnail().setPath(c.getString(index++));
        wp.getThumbnail().setUrl(c.getString(index++));
        wp.getThumbnail().setLength(c.getString(index++));
        wp.getThumbnail().setHash(c.getString(index++));
        wp.getZipFile().setPath(c.getString(index++));
        wp.getZipFile().setUrl(c.getString(index++));
        wp.setExist(c.getString(index++));
        wp.setTime(c.getString(index++));
        wp.setFavorite(c.getString(index++));
        wp.setTotalLength(c.getString(index++));
        wp.setEnable(c.getString(index++));
        wp.setShortHash(c.getString(index++));
        wp.setType(c.getString(index++));
        wp.setSearch(c.getString(index++));
        wp.setDownloadType(c.getString(index++));
        wp.setDownloadParam(c.getString(index++));
        wp.setAuthor(c.getString(index++));
        wp.setDescription(c.getString(index++));
        wp.setLibsoVersion(c.getString(index++));
        wp.setColor(c.getString(index++));
        wp.setFontColor(c.getString(index++));
        wp.getThumbnailHorizontal().setPath(c.getString(index++));
        wp.getThumbnailHorizontal().setUrl(c.getString(index++));
        wp.getThumbnailHorizontal().setLength(c.getString(index++));
        wp.getThumbnailHorizontal().setHash(c.getString(index++));
        wp.setLike(c.getString(index++));
        wp.getPreviewFile().setPath(c.getString(index++));
        wp.getPreviewFile().setUrl(c.getString(index++));
        wp.getPreviewFile().setLength(c.getString(index++));
        wp.getPreviewFile().setHash(c.getString(index++));
        wp.setRemark(c.getString(index++));
        // No column backs this field, so it is always cleared on objects built from the table.
        wp.setMoney(null);
        return wp;
    }

    /**
     * Matches the argument against _id, through queryByKey, and maps only the first row; it
     * returns null when there is no match or the query fails, and always closes the cursor.
     */
    @Override
    public final WallpaperLocalData findByName(String id) {
        Cursor c = null;
        WallpaperLocalData wp = null;
        try {
            c = queryByKey(id);
            // queryByKey returns null when its query throws, hence the null check before
            // moveToFirst.
            if (c != null && c.moveToFirst()) {
                wp = fromCursor(c, 0);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return wp;
    }

    /**
     * The caller owns the returned cursor and must close it; on failure the error is logged and
     * null is returned.
     */
    @Override
    public final Cursor queryByKey(String hash) {
        Cursor c = null;
        try {
            this.getContentUri();
            c = query2(columns, "_id=?", new String[] {hash}, "_time desc");
        } catch (Exception e) {
            log.error("", e);
        }
        return c;
    }

    /**
     * 用于获取用户保存的MYPAPER
     */
    @Override
    public final List<WallpaperLocalData> getAllRecords() {
        // Returns rows with _exist=1 and _favorite=1, newest _time first; on any failure,
        // including a null cursor, the error is logged and the rows collected so far are returned.
        List<WallpaperLocalData> wps = new ArrayList<WallpaperLocalData>();
        Cursor c = null;
        try {
            this.getContentUri();
            c = query2(columns, "_exist=1 and _favorite=1", null, "_time desc");
            while (c.moveToNext()) {
                WallpaperLocalData wp = fromCursor(c, 0);
                wps.add(wp);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return wps;
    }

    /**
     * Lists enabled rows of the given _type that are not favorites, where a null _favorite also
     * counts as not favorite, highest _sequence first; returns null on failure.
     */
    private Cursor queryByType(String type) {
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            this.getContentUri();
            cursor = query2(columns, "_enable=1 and (_favorite is null or _favorite=0) and _type=?",
                            new String[] {type}, "_sequence desc");
            // Registering the content URI lets a later notifyChange on it, such as the one in
            // clearAll, reach whoever observes this cursor.
            cursor.setNotificationUri(getResolver(), this.getContentUri());
            long time = System.currentTimeMillis() - start;
            log.info("load wallpaper use time:" + time);
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * A null selection is treated as an empty one before it is wrapped into the like pattern.
     */
    @Override
    public final Cursor queryRaw(String selection) {
        if (selection == null) {
            selection = "";
        }
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            this.getContentUri();
            // _search is matched as a pipe-delimited token list: selection "sea" becomes
            // "%|sea|%", which matches "|sky|sea|" but not "|season|". Ties on _sequence are
            // ordered by _id, both descending.
            cursor = query2(columns, searchSelection, new String[] {"%|" + selection + "|%"},
                            "_sequence desc,_id desc");
            cursor.setNotificationUri(getResolver(), this.getContentUri());
            long time = System.currentTimeMillis() - start;
            log.info("load wallpaper search:" + selection + " use time:" + time + " count:" + cursor.getCount());
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * Fixes queryByType to the live-wallpaper type value from EnumUtil.
     */
    @Override
    public final Cursor queryAll() {
        return queryByType(EnumUtil.WallpaperType.live_wallpaper.getValue());
    }

    /**
     * Builds a map keyed by _id from four columns, over all rows when search is empty, or else
     * over rows whose _search contains the token search between pipes. Unlike queryRaw, the
     * non-empty search does not apply the _enable filter. Because _id is the primary key, no entry
     * is overwritten.
     */
    @Override
    public final Map<String, WallpaperSimpleData> getColumnMap(String search) {
        Map<String, WallpaperSimpleData> wallpaperSimpleMap = new HashMap<String, WallpaperSimpleData>();
        Cursor cursor = null;
        try {
            if (StringUtils.isEmpty(search)) {
                this.getContentUri();
                cursor = query2(new String[] {"_id", "_enable", "_hash", "_exist"}, null, null, null);
            } else {
                this.getContentUri();
                cursor = query2(new String[] {"_id", "_enable", "_hash", "_exist"}, "_search like ?",
                                new String[] {"%|" + search + "|%"}, null);
            }
            while (cursor.moveToNext()) {
                WallpaperSimpleData wallpaperSimple = new WallpaperSimpleData();
                wallpaperSimple.setId(cursor.getString(0));
                wallpaperSimple.setEnabled(cursor.getString(1));
                wallpaperSimple.setHash(cursor.getString(2));
                // The fourth column is _exist, read as an int, so _exist is what ends up stored
                // with setOrder.
                wallpaperSimple.setOrder(cursor.getInt(3));
                wallpaperSimpleMap.put(wallpaperSimple.getId(), wallpaperSimple);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wallpaperSimpleMap;
    }

    /**
     * Looks up by _hash, not _id, and only among rows with a negative _id; returns the first match
     * or null.
     */
    @Override
    public final WallpaperLocalData findById(String id) {

        Cursor c = null;
        WallpaperLocalData wp = null;
        try {
            this.getContentUri();
            c = query2(columns, "_hash=? and _id<0", new String[] {id}, null);
            if (c.moveToFirst()) {
                wp = fromCursor(c, 0);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return wp;
    }

    /**
     * Reads from a separate table named USER: returns the value for the given name and key pair,
     * or null when there is no such row or the query fails.
     */
    public final String queryUserValue(String name, String key) {
        Cursor c = null;
        String value = null;
        try {
            c = queryTable("USER", new String[] {"value"}, "name=? and key=?", new String[] {name, key});
            if (c.moveToFirst()) {
                value = c.getString(0);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return value;
    }


    /**
     * Same filter and order as getAllRecords, but the cursor is also registered for change
     * notification; returns null on failure.
     */
    private Cursor queryMyPaperCursor() {
        Cursor cursor = null;
        try {
            long start = System.currentTimeMillis();
            this.getContentUri();
            cursor = query2(columns, "_favorite=1 and _exist=1", null, "_time desc");
            cursor.setNotificationUri(getResolver(), this.getContentUri());
            long time = System.currentTimeMillis() - start;
            log.info("load mypaper use time:" + time);
        } catch (Exception e) {
            log.error("", e);
            cursor = null;
        }
        return cursor;
    }

    /**
     * A null cursor from queryMyPaperCursor throws at moveToNext, which is caught and logged, so
     * the result is then an empty list.
     */
    @Override
    public final List<WallpaperLocalData> getRecordList() {
        List<WallpaperLocalData> wps = new ArrayList<WallpaperLocalData>();
        Cursor cursor = null;
        try {
            cursor = queryMyPaperCursor();
            while (cursor.moveToNext()) {
                WallpaperLocalData wp = fromCursor(cursor, 0);
                wps.add(wp);
            }
        } catch (Exception e) {
            log.error("", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return wps;
    }

    /**
     * Changes only _like for the record's _id, the one field that updateRow never overwrites.
     */
    @Override
    public final void updateRecord(WallpaperLocalData record) {
        ContentValues v = new ContentValues();
        v.put("_like", record.getLike());
        this.getContentUri();
        this.update2(v, "_id=?", new String[] {record.getId()});
    }

    /**
     * The argument is matched against _id, and value is written into _comment_count, the column
     * that insertRow and updateRow fill with the remark.
     */
    @Override
    public final void updateField(String hash, String value) {
        ContentValues v = new ContentValues();
        v.put("_comment_count", value);
        this.getContentUri();
        this.update2(v, "_id=?", new String[] {hash});
    }

    static {
        // When Product.ztetd.isEnable() is true, searches also return disabled rows; otherwise
        // they are limited to _enable=1.
        searchSelection =
                        (Product.ztetd.isEnable() ? "_search like ?" : "_enable=1 and _search like ?");
    }
}
