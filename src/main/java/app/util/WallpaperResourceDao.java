/*
 * Mirrors wallpaper resource records into the wallpaper_resource SQLite table through the
 * DataTable base. onCreate and onUpgrade2 build or migrate the schema, and onItemChanged inserts
 * one complete row. onItemsChanged walks a list inside one transaction, updating each row by _id
 * and falling back to onItemChanged when nothing matched. Every write stamps _time with the
 * current wall-clock milliseconds instead of a value from the record. Both write paths read the
 * image and thumbnail sub-objects, so those must not be null.
 */
package app.util;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.ItemListListener;

import java.util.Iterator;
import java.util.List;

public class WallpaperResourceDao extends DataTable implements ItemListListener {

  /**
   * Names all 24 columns of the create statement, though not in the table's order; code that reads
   * a cursor by position would follow this array, not the schema.
   */
  private static final String[] COLUMNS = new String[] { "_id", "_type", "_width", "_height", "_covered", "_iscale", "_screen", "_layer", "_interact",
      "_app_package", "_app_url", "_image_hash", "_image_length", "_image_path", "_image_url", "_thumbnail_hash", "_thumbnail_length", "_thumbnail_path", "_thumbnail_url",
      "_enabled", "_sub_id", "_limit", "_tags", "_time" };

  private Logger logger = LoggerFactory.getLogger(getClass());

  public WallpaperResourceDao() {
    // The table name handed to DataTable has to match the name written into every SQL statement
    // below.
    super("wallpaper_resource");
  }

  @Override
  public void onItemChanged(WallpaperResourceData paramWallpaperResourceData) {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("_id", paramWallpaperResourceData.getId());
    localContentValues.put("_type", paramWallpaperResourceData.getType());
    localContentValues.put("_width", paramWallpaperResourceData.getWidth());
    localContentValues.put("_height", paramWallpaperResourceData.getHeight());
    localContentValues.put("_covered", paramWallpaperResourceData.getCovered());
    localContentValues.put("_iscale", paramWallpaperResourceData.getIscale());
    localContentValues.put("_screen", paramWallpaperResourceData.getScreen());
    localContentValues.put("_layer", paramWallpaperResourceData.getLayer());
    localContentValues.put("_interact", paramWallpaperResourceData.getInteract());
    localContentValues.put("_app_package", paramWallpaperResourceData.getAppPackage());
    localContentValues.put("_app_url", paramWallpaperResourceData.getAppUrl());
    localContentValues.put("_image_url", paramWallpaperResourceData.getImage().getUrl());
    localContentValues.put("_image_path", paramWallpaperResourceData.getImage().getPath());
    localContentValues.put("_image_hash", paramWallpaperResourceData.getImage().getHash());
    localContentValues.put("_image_length", paramWallpaperResourceData.getImage().getLength());
    localContentValues.put("_thumbnail_url", paramWallpaperResourceData.getThumbnail().getUrl());
    localContentValues.put("_thumbnail_path", paramWallpaperResourceData.getThumbnail().getPath());
    localContentValues.put("_thumbnail_hash", paramWallpaperResourceData.getThumbnail().getHash());
    localContentValues.put("_thumbnail_length", paramWallpaperResourceData.getThumbnail().getLength());
    localContentValues.put("_enabled", paramWallpaperResourceData.getEnabled());
    localContentValues.put("_sub_id", paramWallpaperResourceData.getSubId());
    // _time records when the row was written, not any time carried by the record.
    localContentValues.put("_time", Long.valueOf(System.currentTimeMillis()));
    localContentValues.put("_limit", paramWallpaperResourceData.getLimit());
    localContentValues.put("_tags", paramWallpaperResourceData.getTags());
    insert(getContentUri(), localContentValues);
  }

  @Override
  public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
    // Creates the table in its current shape; SQLite gives the declared type long numeric
    // affinity, so millisecond timestamps still land as integers.
    paramSQLiteDatabase.execSQL(
        "create table if not exists wallpaper_resource (_id int primary key,_type varchar(64),_height int,_width int,_covered int,_iscale int,_screen int,_layer int,_interact varchar(64),_app_package varchar(64),_app_url varchar(64),_image_url varchar(100),_image_path varchar(100),_image_hash varchar(32),_image_length int,_thumbnail_url varchar(100),_thumbnail_path varchar(100),_thumbnail_hash varchar(32),_thumbnail_length int,_enabled int,_sub_id int,_time long,_limit int,_tags varchar(100))");
  }

  @Override
  public void onUpgrade2(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
    // Versions below 8 had no table, so the full current schema is created and the method returns,
    // because the alters below would then fail on columns that already exist. Worked cases:
    // oldVersion 5 creates and stops; 8 adds _enabled, _sub_id, _limit and then _tags; 9 adds only
    // _tags; 10 or higher changes nothing.
    if (oldVersion < 8) {
      paramSQLiteDatabase.execSQL(
          "create table if not exists wallpaper_resource (_id int primary key,_type varchar(64),_height int,_width int,_covered int,_iscale int,_screen int,_layer int,_interact varchar(64),_app_package varchar(64),_app_url varchar(64),_image_url varchar(100),_image_path varchar(100),_image_hash varchar(32),_image_length int,_thumbnail_url varchar(100),_thumbnail_path varchar(100),_thumbnail_hash varchar(32),_thumbnail_length int,_enabled int,_sub_id int,_time long,_limit int,_tags varchar(100))");
      return;
    }
    if (oldVersion < 9) {
      // These alters are not wrapped in try blocks, so an error from one leaves this method and
      // skips the rest.
      paramSQLiteDatabase.execSQL("alter table wallpaper_resource add _enabled int");
      paramSQLiteDatabase.execSQL("alter table wallpaper_resource add _sub_id int");
      paramSQLiteDatabase.execSQL("alter table wallpaper_resource add _limit int");
    }
    if (oldVersion < 10) {
      paramSQLiteDatabase.execSQL("alter table wallpaper_resource add _tags varchar(100)");
    }
  }

  @Override
  public void onItemsChanged(List<WallpaperResourceData> paramList) {
    try {
      beginTransaction2();
      Iterator localIterator = paramList.iterator();
      while (true) {
        if (!localIterator.hasNext()) {
          setTransactionSuccessful2();
          return;
        }
        WallpaperResourceData localWallpaperResourceData = (WallpaperResourceData) localIterator.next();
        // The update values leave _id out because it is the key in the where clause; _time is
        // stamped afresh on every pass.
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("_type", localWallpaperResourceData.getType());
        localContentValues.put("_width", localWallpaperResourceData.getWidth());
        localContentValues.put("_height", localWallpaperResourceData.getHeight());
        localContentValues.put("_covered", localWallpaperResourceData.getCovered());
        localContentValues.put("_iscale", localWallpaperResourceData.getIscale());
        localContentValues.put("_screen", localWallpaperResourceData.getScreen());
        localContentValues.put("_layer", localWallpaperResourceData.getLayer());
        localContentValues.put("_interact", localWallpaperResourceData.getInteract());
        localContentValues.put("_app_package", localWallpaperResourceData.getAppPackage());
        localContentValues.put("_app_url", localWallpaperResourceData.getAppUrl());
        localContentValues.put("_image_url", localWallpaperResourceData.getImage().getUrl());
        localContentValues.put("_image_path", localWallpaperResourceData.getImage().getPath());
        localContentValues.put("_image_hash", localWallpaperResourceData.getImage().getHash());
        localContentValues.put("_image_length", localWallpaperResourceData.getImage().getLength());
        localContentValues.put("_thumbnail_url", localWallpaperResourceData.getThumbnail().getUrl());
        localContentValues.put("_thumbnail_path", localWallpaperResourceData.getThumbnail().getPath());
        localContentValues.put("_thumbnail_hash", localWallpaperResourceData.getThumbnail().getHash());
        localContentValues.put("_thumbnail_length", localWallpaperResourceData.getThumbnail().getLength());
        localContentValues.put("_enabled", localWallpaperResourceData.getEnabled());
        localContentValues.put("_sub_id", localWallpaperResourceData.getSubId());
        localContentValues.put("_time", Long.valueOf(System.currentTimeMillis()));
        localContentValues.put("_limit", localWallpaperResourceData.getLimit());
        localContentValues.put("_tags", localWallpaperResourceData.getTags());
        getContentUri();
        // no existing row for this id: insert it instead
        if (update2(localContentValues, "_id=?", new String[] { localWallpaperResourceData.getId() }) == 0) {
          onItemChanged(localWallpaperResourceData);
        }
      }
    } finally {
      endTransaction2();
    }
  }
}
