/*
 * SQLiteOpenHelper that owns a list of table objects, filled lazily by the subclass's
 * createTables. It forwards schema creation and upgrades to each table in list order.
 */
package com.fenrovel.component.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract class TableDatabase extends SQLiteOpenHelper {
    private final List<DbTable> tables = new ArrayList();

    protected abstract void createTables(List<DbTable> list);

    TableDatabase(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DbTable dbTable : getTables()) {
            dbTable.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DbTable dbTable : getTables()) {
            dbTable.onUpgrade2(db, oldVersion, newVersion);
        }
    }

    /**
     * Gives each table this helper. SQLiteOpenHelper calls onCreate or onUpgrade only when the
     * database is first opened through it.
     */
    public final void registerTables(Map<Class<? extends DbTable>, DbTable> providerMap) {
        for (DbTable dbTable : getTables()) {
            providerMap.put(dbTable.getClass(), dbTable);
            dbTable.setOpenHelper(this);
        }
    }

    private List<DbTable> getTables() {
        // createTables runs on the first call; it runs again only while the list stays empty.
        if (this.tables.size() == 0) {
            createTables(this.tables);
        }
        return this.tables;
    }
}
