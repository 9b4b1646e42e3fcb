/*
 * Keeps a single on/off praise flag per id in the wallpaper_review table, stored as 0 or 1.
 * getFlag reads it, and setFlag writes it by updating first and inserting only when no row
 * matched.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fenrovel.component.database.DataTable;
import com.fenrovel.component.provider.impl.FlagStore;

public class WallpaperReviewDao extends DataTable implements FlagStore {

  private static final String[] COLUMNS = new String[] { "_id", "_praise" };

  public WallpaperReviewDao() {
    super("wallpaper_review");
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase) {
    sqLiteDatabase.execSQL("create table if not exists wallpaper_review (_id int primary key,_praise int)");
  }

  @Override
  public void onUpgrade2(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    // Databases at version 27 or earlier lack this table; if not exists lets the statement run
    // without error when it is already there.
    if (oldVersion <= 27) {
      sqLiteDatabase.execSQL("create table if not exists wallpaper_review (_id int primary key,_praise int)");
    }
  }

  @Override
  public boolean getFlag(String str) {
    // A null or empty id reads as false without querying.
    if (TextUtils.isEmpty(str)) {
      return false;
    }
    getContentUri();
    Cursor cursor = query2(COLUMNS, "_id = ?", new String[] { str }, null);
    try {
      if (cursor.getCount() != 1) {
        return false;
      }
      cursor.moveToFirst();
      // Index 1 is _praise in COLUMNS order; only the value 1 counts as set, and a missing row
      // already gave false above.
      if (cursor.getInt(1) == 1) {
        return true;
      }
      return false;
    } finally {
      cursor.close();
    }
  }

  @Override
  public void setFlag(String str, boolean praise) {
    ContentValues localContentValues = new ContentValues();
    localContentValues.put("_id", str);
    localContentValues.put("_praise", Integer.valueOf(praise ? 1 : 0));
    getContentUri();
    if (update2(localContentValues, "_id = ?", new String[] { str }) <= 0) {
      ContentValues insertValues = new ContentValues();
      insertValues.put("_id", str);
      insertValues.put("_praise", Integer.valueOf(!praise ? 0 : 1));
      insert(getContentUri(), insertValues);
    }
  }
}
