package com.selrorix.homepage.list;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/*
 * A Cursor over an in-memory list; only the positioning methods do real work.
 */
public final class ListCursor<T> implements Cursor {

    private List<T> items;
    private int position;

    public ListCursor(List<T> items) {
        this.items = items;
    }

    public final T getCurrent() {
        // Throws if the list is null or the position is out of range.
        return items.get(position);
    }

    /**
     * Returns the number of rows in the cursor.
     * 
     * @return the number of rows in the cursor.
     */
    public final int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public final int getPosition() {
        return position;
    }

    public final boolean move(int offset) {
        // Only the upper bound is checked, so a negative offset can move the position below 0.
        if ((position + offset) >= getCount()) {
            return false;
        }
        position += offset;
        return true;
    }

    public final boolean moveToPosition(int position) {

        // Negative positions are accepted without a check.
        if (position >= getCount()) {
            return false;
        }
        this.position = position;
        return true;
    }

    /**
     * Always succeeds, even on an empty list.
     */
    public final boolean moveToFirst() {
        position = 0;
        return true;
    }

    public final boolean moveToLast() {
        // On an empty list the position is reset to 0 and false is returned.
        position = getCount() - 1;
        if (position < 0) {
            position = 0;
            return false;
        }

        return true;
    }

    public final boolean moveToNext() {
        // The position stops at the last row.
        if (position < getCount() - 1) {
            position++;
            return true;
        }
        return false;
    }

    public final boolean moveToPrevious() {
        if (position > 0) {
            position--;
            return true;
        }
        return false;
    }

    /**
     * Returns whether the cursor is pointing to the first row.
     * 
     * @return whether the cursor is pointing at the first entry.
     */
    public final boolean isFirst() {
        return position == 0;
    }

    /**
     * Returns whether the cursor is pointing to the last row.
     * 
     * @return whether the cursor is pointing at the last entry.
     */
    public final boolean isLast() {
        return position == getCount() - 1;
    }

    /**
     * Always false; the position before the first row is not tracked.
     * 
     * @return false
     */
    public final boolean isBeforeFirst() {
        return false;
    }

    /**
     * Always false; the position after the last row is not tracked.
     * 
     * @return false
     */
    public final boolean isAfterLast() {
        return false;
    }

    /**
     * All column accessors below are no-ops with default values, so callers must read rows through
     * getCurrent.
     */
    public final int getColumnIndex(String columnName) {
        return 0;
    }

    public final int getColumnIndexOrThrow(String columnName) {
        return 0;
    }

    public final String getColumnName(int columnIndex) {
        return null;
    }

    public final String[] getColumnNames() {
        return null;
    }

    public final int getColumnCount() {
        return 0;
    }

    public final byte[] getBlob(int columnIndex) {
        return null;
    }

    public final String getString(int columnIndex) {
        return null;
    }

    public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {

    }

    public final short getShort(int columnIndex) {
        return 0;
    }

    public final int getInt(int columnIndex) {
        return 0;
    }

    public final long getLong(int columnIndex) {
        return 0;
    }

    public final float getFloat(int columnIndex) {
        return 0;
    }

    public final double getDouble(int columnIndex) {
        return 0;
    }

    public final int getType(int columnIndex) {
        return 0;
    }

    public final boolean isNull(int columnIndex) {
        return false;
    }

    public final void deactivate() {

    }

    @Deprecated
    public final boolean requery() {
        return false;
    }

    /**
     * Closing does nothing and isClosed always returns false.
     */
    public final void close() {

    }

    public final boolean isClosed() {
        return false;
    }

    public final void registerContentObserver(ContentObserver observer) {

    }

    public final void unregisterContentObserver(ContentObserver observer) {

    }

    /**
     * Observers are never stored, so they are never notified.
     */
    public final void registerDataSetObserver(DataSetObserver observer) {

    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {

    }

    public final void setNotificationUri(ContentResolver cr, Uri uri) {

    }

    public final Uri getNotificationUri() {
        return null;
    }

    public final boolean getWantsAllOnMoveCalls() {
        return false;
    }

    public final void setExtras(Bundle extras) {

    }

    public final Bundle getExtras() {
        return null;
    }

    public final Bundle respond(Bundle extras) {
        return null;
    }
}
