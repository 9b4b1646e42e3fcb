/*
 * Stores wallpaper tag records in the wallpapertag table and serves cursors over them. saveAll
 * upserts a list inside one transaction, trying updateTag by _id first and inserting a full row
 * when nothing matched. The three query methods filter on _show plus level, recommendation, type
 * or parent-tag conditions, and sort by _recommend then _sequence descending. Each of them
 * registers its cursor for change notification on the table's content URI, the same URI clearTable
 * notifies. mapCursor turns a row projected in COLUMNS order back into a WallpaperTagData, and
 * findByKey uses it for single lookups.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.CursorDao;

import java.util.Iterator;
import java.util.List;

public class WallpaperTagDao extends DataTable implements CursorDao {

  /**
   * The order here fixes the indexes mapCursor reads, 0 for _id through 16 for _has_child, so any
   * change to this array has to be mirrored there.
   */
  private static final String[] COLUMNS = new String[] { "_id", "_tag", "_name", "_show", "_sequence", "_thumbnail_path", "_thumbnail_hash", "_thumbnail_length",
      "_types", "_recommend", "_thumbnail_horizontal_path", "_thumbnail_horizontal_hash", "_thumbnail_horizontal_length", "_like", "_level", "_parent_tag",
      "_has_child" };

  private final Logger logger = LoggerFactory.getLogger(getClass());

  public WallpaperTagDao() {
    super("wallpapertag");
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
    // _types and _parent_tag are matched by the queries below with pipe-wrapped LIKE patterns, so
    // an entry is only found when a pipe sits on each side of it.
    paramSQLiteDatabase.execSQL("create table if not exists wallpapertag (_id int primary key,_tag varchar(32),_name varchar(32),_show int,_sequence int,_thumbnail_path varchar(32),_thumbnail_hash varchar(32),_thumbnail_length int,_types varchar(100),_recommend int DEFAULT 0,_thumbnail_horizontal_path varchar(32),_thumbnail_horizontal_hash varchar(32),_thumbnail_horizontal_length int,_like varchar(32),_level varchar(32),_parent_tag varchar(32),_has_child varchar(32))");
  }

  @Override
  public void onUpgrade2(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
    // Below version 5 the table is created whole and the method returns, since every later alter
    // would hit columns that already exist.
    if (oldVersion < 5) {
      paramSQLiteDatabase.execSQL("create table if not exists wallpapertag (_id int primary key,_tag varchar(32),_name varchar(32),_show int,_sequence int,_thumbnail_path varchar(32),_thumbnail_hash varchar(32),_thumbnail_length int,_types varchar(100),_recommend int DEFAULT 0,_thumbnail_horizontal_path varchar(32),_thumbnail_horizontal_hash varchar(32),_thumbnail_horizontal_length int,_like varchar(32),_level varchar(32),_parent_tag varchar(32),_has_child varchar(32))");
      return;
    }
    // Each alter has its own try, so a failing alter, such as one for a column already present, is
    // logged and the later steps still run. Worked cases: oldVersion 9 adds _types and then all
    // the version-27 columns; 12 runs only the version-27 block; 27 or higher changes nothing.
    if (oldVersion < 10) {
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _types varchar(100)");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
    }
    if (oldVersion < 27) {
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _recommend int default 0");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _thumbnail_horizontal_path varchar(32)");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _thumbnail_horizontal_hash varchar(32)");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _thumbnail_horizontal_length int");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _like varchar(32)");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
      // These three share one try, so if adding _level fails, _parent_tag and _has_child are not
      // attempted either.
      try {
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _level varchar(32)");
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _parent_tag varchar(32)");
        paramSQLiteDatabase.execSQL("alter table wallpapertag add _has_child varchar(32)");
      } catch (Exception localException) {
        this.logger.error(localException);
      }
    }
  }

  @Override
  public void clearTable() {
    // Only sends a change notification on the table's content URI, which marks cursors registered
    // by the queries below for requery; no rows are changed here.
    notifyChange(getContentUri());
  }

  @Override
  public void saveAll(List<WallpaperTagData> paramList) {
    try {
      beginTransaction2();
      Iterator localIterator = paramList.iterator();
      while (true) {
        if (!localIterator.hasNext()) {
          setTransactionSuccessful2();
          return;
        }
        WallpaperTagData localWallpaperTagData = (WallpaperTagData) localIterator.next();
        // insert only when no existing row was updated
        if (updateTag(localWallpaperTagData) == 0) {
          ContentValues localContentValues = new ContentValues();
          // Unlike updateTag, the insert carries _id, since the new row needs its key.
          localContentValues.put("_id", localWallpaperTagData.getId());
          localContentValues.put("_tag", localWallpaperTagData.getTag());
          localContentValues.put("_sequence", localWallpaperTagData.getSequence());
          localContentValues.put("_name", localWallpaperTagData.getName());
          localContentValues.put("_show", localWallpaperTagData.getShow());
          localContentValues.put("_thumbnail_path", localWallpaperTagData.getThumbnail().getPath());
          localContentValues.put("_thumbnail_hash", localWallpaperTagData.getThumbnail().getHash());
          localContentValues.put("_thumbnail_length", localWallpaperTagData.getThumbnail().getLength());
          localContentValues.put("_types", localWallpaperTagData.getTypes());
          localContentValues.put("_recommend", localWallpaperTagData.getRecommend());
          localContentValues.put("_thumbnail_horizontal_path", localWallpaperTagData.getThumbnailHorizontal().getPath());
          localContentValues.put("_thumbnail_horizontal_hash", localWallpaperTagData.getThumbnailHorizontal().getHash());
          localContentValues.put("_thumbnail_horizontal_length", localWallpaperTagData.getThumbnailHorizontal().getLength());
          localContentValues.put("_like", localWallpaperTagData.getLike());
          localContentValues.put("_level", localWallpaperTagData.getLevel());
          localContentValues.put("_parent_tag", localWallpaperTagData.getParentTags());
          localContentValues.put("_has_child", localWallpaperTagData.getHasChild());
          insert(getContentUri(), localContentValues);
        }
      }
    } finally {
      endTransaction2();
    }
  }

  /**
   * Writes every column except _id to the row whose _id matches and returns the count update2
   * reports. Any exception, such as one from a null thumbnail object, is logged and 0 is returned.
   */
  private int updateTag(WallpaperTagData wallpaperTagData) {
    int i = 0;
    try {
      ContentValues localContentValues = new ContentValues();
      localContentValues.put("_tag", wallpaperTagData.getTag());
      localContentValues.put("_sequence", wallpaperTagData.getSequence());
      localContentValues.put("_name", wallpaperTagData.getName());
      localContentValues.put("_show", wallpaperTagData.getShow());
      localContentValues.put("_thumbnail_path", wallpaperTagData.getThumbnail().getPath());
      localContentValues.put("_thumbnail_hash", wallpaperTagData.getThumbnail().getHash());
      localContentValues.put("_thumbnail_length", wallpaperTagData.getThumbnail().getLength());
      localContentValues.put("_types", wallpaperTagData.getTypes());
      localContentValues.put("_recommend", wallpaperTagData.getRecommend());
      localContentValues.put("_thumbnail_horizontal_path", wallpaperTagData.getThumbnailHorizontal().getPath());
      localContentValues.put("_thumbnail_horizontal_hash", wallpaperTagData.getThumbnailHorizontal().getHash());
      localContentValues.put("_thumbnail_horizontal_length", wallpaperTagData.getThumbnailHorizontal().getLength());
      localContentValues.put("_like", wallpaperTagData.getLike());
      localContentValues.put("_level", wallpaperTagData.getLevel());
      localContentValues.put("_parent_tag", wallpaperTagData.getParentTags());
      localContentValues.put("_has_child", wallpaperTagData.getHasChild());
      getContentUri();
      return update2(localContentValues, "_id=?", new String[] { wallpaperTagData.getId() });
    } catch (Exception localException) {
      this.logger.error("", localException);
    }
    return i;
  }

  @Override
  public Cursor queryAll() {
    long l1 = System.currentTimeMillis();
    Cursor localCursor = null;
    try {
      getContentUri();
      // Only shown, level-1, recommended tags; since all of them have _recommend = 1, the order is
      // decided by _sequence descending.
      localCursor = query2(COLUMNS, "_show=1 and _level=1 and _recommend = 1", null,
          "_recommend desc, _sequence desc");
      // Registering the URI lets a notifyChange on it, such as the one clearTable sends, reach
      // this cursor's observers.
      localCursor.setNotificationUri(getResolver(), getContentUri());
      long l2 = System.currentTimeMillis() - l1;
      this.logger.info("queryShowRecommend use time:{} size:{}", Long.valueOf(l2), Integer.valueOf(localCursor.getCount()));
    } catch (Exception localException) {
      this.logger.error("", localException);
    }
    return localCursor;
  }

  @Override
  public Cursor queryPending() {
    long l1 = System.currentTimeMillis();
    Cursor localCursor = null;
    try {
      getContentUri();
      // Shown level-1 tags whose _types contains wallpaper_live between pipes and that are not
      // recommended. NULL is tested separately because _recommend <> 1 is not true for NULL in
      // SQL, and such rows would otherwise drop out. Example: _types '|static|wallpaper_live|'
      // matches, while 'wallpaper_live' with no pipes does not.
      localCursor = query2(COLUMNS, "_show=1 and _level=1 and _types like '%|wallpaper_live|%' and (_recommend <> 1 or _recommend is null)", null,
          "_recommend desc, _sequence desc");
      localCursor.setNotificationUri(getResolver(), getContentUri());
      long l2 = System.currentTimeMillis() - l1;
      this.logger.info("queryShowNoRecommendCursor use time:{} size:{}", Long.valueOf(l2), Integer.valueOf(localCursor.getCount()));
    } catch (Exception localException) {
      this.logger.error("", localException);
    }
    return localCursor;
  }

  @Override
  public WallpaperTagData findByKey(String id) {
    WallpaperTagData localWallpaperTagData = null;
    Cursor localCursor = null;
    try {
      getContentUri();
      localCursor = query2(COLUMNS, "_id=?", new String[] { id }, null);
      if (localCursor.moveToFirst()) {
        localWallpaperTagData = mapCursor(localCursor);
      }
      return localWallpaperTagData;
    } catch (Exception localException) {
      this.logger.error("", localException);
    } finally {
      if (localCursor != null)
        localCursor.close();
    }
    return localWallpaperTagData;
  }

  @Override
  public WallpaperTagData mapCursor(Cursor localCursor) {
    WallpaperTagData localWallpaperTagData = new WallpaperTagData();
    localWallpaperTagData.setId(localCursor.getString(0));
    localWallpaperTagData.setTag(localCursor.getString(1));
    localWallpaperTagData.setName(localCursor.getString(2));
    localWallpaperTagData.setShow(localCursor.getString(3));
    localWallpaperTagData.setSequence(localCursor.getString(4));
    localWallpaperTagData.getThumbnail().setPath(localCursor.getString(5));
    localWallpaperTagData.getThumbnail().setHash(localCursor.getString(6));
    localWallpaperTagData.getThumbnail().setLength(localCursor.getString(7));
    localWallpaperTagData.setTypes(localCursor.getString(8));
    localWallpaperTagData.setRecommend(localCursor.getString(9));
    localWallpaperTagData.getThumbnailHorizontal().setPath(localCursor.getString(10));
    localWallpaperTagData.getThumbnailHorizontal().setHash(localCursor.getString(11));
    localWallpaperTagData.getThumbnailHorizontal().setLength(localCursor.getString(12));
    localWallpaperTagData.setLike(localCursor.getString(13));
    localWallpaperTagData.setLevel(localCursor.getString(14));
    localWallpaperTagData.setParentTags(localCursor.getString(15));
    localWallpaperTagData.setHasChild(localCursor.getString(16));
    return localWallpaperTagData;
  }

  @Override
  public Cursor queryByName(String parentTag) {
    long l1 = System.currentTimeMillis();
    Cursor localCursor = null;
    try {
      getContentUri();
      localCursor = query2(COLUMNS,
          "_show=1 and _parent_tag like ?", new String[] { "%|" + parentTag + "|%" },
          "_recommend desc, _sequence desc");
      long l2 = System.currentTimeMillis() - l1;
      localCursor.setNotificationUri(getResolver(), getContentUri());
      this.logger.info("querySecondCategoryCursor use time:{} size:{}", Long.valueOf(l2), Integer.valueOf(localCursor.getCount()));
    } catch (Exception localException) {
      this.logger.error("", localException);
    }
    return localCursor;
  }
}
