/*
 * Loader that produces a Cursor on a background thread through a CursorProvider, keeps the latest
 * one, and closes any cursor it replaces, cancels or receives after reset. The loader framework
 * drives onStartLoading, onStopLoading and onReset. Each result passes through deliverCursor,
 * which does the swap-and-close step, and the registered ForceLoadContentObserver triggers a
 * reload when the cursor's data changes.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

public final class SafeCursorLoader
        extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;
    private CursorProvider cursorProvider;
    private final Loader<Cursor>.ForceLoadContentObserver contentObserver;

    public interface CursorProvider {
        public Cursor loadCursor();
    }

    @Override
    public final void deliverResult(Cursor cursor){
        deliverCursor(cursor);
    }

    @Override
    public final Cursor loadInBackground() {
        Cursor c = this.cursorProvider.loadCursor();
        if (c != null) {
            // fill the cursor window while still on the background thread
            c.getCount();
            // A data change reported on this cursor then forces a new load, whose result is
            // delivered and causes this cursor to be closed.
            c.registerContentObserver(this.contentObserver);
        }
        return c;
    }

    @Override
    public final void onCanceled(Cursor c) {
        // A cursor from a cancelled load is never delivered to a client, so it has to be closed
        // here.
        if (c != null && !c.isClosed()) {
            c.close();
        }
    }

    public SafeCursorLoader(Context context, CursorProvider iloadCursor) {
        super(context);
        if (iloadCursor == null) {
            throw new IllegalArgumentException("iloadCursor can't be null!");
        }
        this.contentObserver = new ForceLoadContentObserver();
        this.cursorProvider = iloadCursor;
    }

    private void deliverCursor(Cursor c) {
        // After reset no client will receive the result, so the incoming cursor is closed rather
        // than stored.
        if (isReset()) {
            if (c != null) {
                c.close();
            }
        } else {
            Cursor oldCursor = this.cursor;
            this.cursor = c;
            if (isStarted()) {
                super.deliverResult(c);
            }
            // The old cursor is closed only after the new one has been delivered, so a client
            // never holds a closed cursor. The identity check keeps the redelivery of the same
            // cached cursor in onStartLoading from closing it.
            if (oldCursor != null && oldCursor != c && !oldCursor.isClosed()) {
                oldCursor.close();
            }
        }
    }

    @Override
    protected final void onStartLoading() {
        if (this.cursor != null) {
            deliverCursor(this.cursor);
        }
        // A cached cursor is delivered at once, and a reload follows only when content changed
        // while loading was stopped or nothing is cached yet.
        if (takeContentChanged() || this.cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = null;
    }
}
