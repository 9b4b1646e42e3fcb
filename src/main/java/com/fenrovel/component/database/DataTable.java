/*
 * Base class for one SQLite table that is exposed through a content-style Uri. Each table builds
 * its Uri and ContentResolver at construction, then waits for TableDatabase.registerTables to give
 * it the open helper. Every read, write and transaction call goes through that helper's writable
 * database, and notifyChange alerts resolver observers after a change.
 */
package com.fenrovel.component.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;

public abstract class DataTable implements DbTable {
    private final ContentResolver resolver;
    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final String tableName;
    private final Uri contentUri;
    /**
     * Null until setOpenHelper runs. Every database method dereferences it, so none may be called
     * before registration.
     */
    private SQLiteOpenHelper openHelper;

    protected DataTable(String tableName) {
        this.tableName = tableName;
        this.contentUri = Uri.parse(new StringBuilder("content://nbg/").append(tableName).toString());
        // ProviderFactory's context must already be set when any table object is constructed.
        this.resolver = ProviderFactory.getContext().getContentResolver();
    }

    @Override
    public final void setOpenHelper(SQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    protected final SQLiteDatabase getWritableDb() {
        return this.openHelper.getWritableDatabase();
    }

    public final Uri getContentUri() {
        return this.contentUri;
    }

    @Override
    public void onUpgrade2(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public final Uri insert(Uri contentUri, ContentValues values) {
        long rowId = -1;
        try {
            rowId = this.openHelper.getWritableDatabase().insertOrThrow(this.tableName, null, values);
        } catch (Exception e) {
            this.logger.warn("insert error", e);
        }
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    public final Cursor query2(String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return this.openHelper.getWritableDatabase().query(this.tableName, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Queries any table by name through this table's helper, so it reaches only tables in the same
     * database. No sort order is applied.
     */
    public final Cursor queryTable(String table, String[] projection, String selection, String[] selectionArgs) {
        return this.openHelper.getWritableDatabase().query(table, projection, selection, selectionArgs, null, null, null);
    }

    public final int update2(ContentValues values, String selection, String[] selectionArgs) {
        return this.openHelper.getWritableDatabase().update(this.tableName, values, selection, selectionArgs);
    }

    public final int delete2(String selection, String[] selectionArgs) {
        return this.openHelper.getWritableDatabase().delete(this.tableName, selection, selectionArgs);
    }

    public final void notifyChange(Uri contentUri) {
        this.resolver.notifyChange(contentUri, null);
    }

    public final ContentResolver getResolver() {
        return this.resolver;
    }

    /**
     * These follow the SQLite pattern: begin, do the writes, mark the transaction successful, then
     * end it in a finally block. Ending without marking success rolls the writes back.
     */
    protected final void beginTransaction2() {
        this.openHelper.getWritableDatabase().beginTransaction();
    }

    protected final void setTransactionSuccessful2() {
        this.openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    protected final void endTransaction2() {
        this.openHelper.getWritableDatabase().endTransaction();
    }
}
