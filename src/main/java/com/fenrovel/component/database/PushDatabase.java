/*
 * SQLite helper for the push database. TableDatabase creates, upgrades and registers the three
 * table objects listed here, in list order.
 */
package com.fenrovel.component.database;

import android.content.Context;

import java.util.List;

import app.util.ContentDatabase;
import app.util.FeedbackDatabase;
import app.util.PushMessageDatabase;

final class PushDatabase extends TableDatabase {
    PushDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    protected final void createTables(List<DbTable> tables) {
        tables.add(new ContentDatabase());
        tables.add(new FeedbackDatabase());
        tables.add(new PushMessageDatabase());
    }
}
