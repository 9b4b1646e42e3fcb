package com.fenrovel.component.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table of a TableDatabase: it creates and upgrades its schema and works through the helper
 * of the database that holds it.
 */
public interface DbTable {
    void onCreate(SQLiteDatabase db);

    void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion);

    void setOpenHelper(SQLiteOpenHelper openHelper);
}
