/*
 * Declares the theme table with a numeric id, a package name and a display name, creating it on a
 * fresh database or when upgrading from a version below 20; it has no queries of its own.
 */
package app.util;

import android.database.sqlite.SQLiteDatabase;

import com.fenrovel.component.database.DataTable;

public final class ThemeTable extends DataTable {
    private final Logger log = LoggerFactory.getLogger(getClass());

    public ThemeTable() {
        super("theme");
    }

    @Override
    public final void onUpgrade2(SQLiteDatabase db, int oldV, int newV) {
        if (oldV < 20) {
            db.execSQL("create table if not exists theme (_id int primary key,_pkg varchar(64),_name varchar(64))");
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists theme (_id int primary key,_pkg varchar(64),_name varchar(64))");
    }
}
