/*
 * SQLite helper for the customer database. Its only table is a DownloadTaskDatabase, which
 * TableDatabase creates, upgrades and registers.
 */
package com.fenrovel.component.database;

import android.content.Context;

import java.util.List;

import app.util.DownloadTaskDatabase;

final class CustomerDatabase extends TableDatabase {
    CustomerDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    protected final void createTables(List<DbTable> tables) {
        tables.add(new DownloadTaskDatabase());
    }
}
