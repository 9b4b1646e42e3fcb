/*
 * SQLite helper for the main database. It lists the tables that TableDatabase creates, upgrades
 * and registers, in this order.
 */
package com.fenrovel.component.database;

import android.content.Context;

import com.fenrovel.util.function.Product;

import java.util.List;

import app.util.DailyWallpaperTable;
import app.util.SequenceTable;
import app.util.ThemeTable;
import app.util.WallpaperDao;
import app.util.WallpaperResourceDao;
import app.util.WallpaperReviewDao;
import app.util.WallpaperTagDao;

final class MainDatabase extends TableDatabase {
    MainDatabase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    protected final void createTables(List<DbTable> tables) {
        tables.add(new WallpaperTagDao());
        tables.add(new WallpaperResourceDao());
        tables.add(new WallpaperDao());
        tables.add(new DailyWallpaperTable());
        // The theme table joins the list only when the ztetd product flag is enabled. Otherwise it
        // is not created, upgraded or registered.
        if (Product.ztetd.isEnable()) {
            tables.add(new ThemeTable());
        }
        tables.add(new SequenceTable());
        tables.add(new WallpaperReviewDao());
    }
}
