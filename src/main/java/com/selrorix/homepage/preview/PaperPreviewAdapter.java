/*
 * Preview adapter fed by the database transaction's cursor; a ListCursor yields its current item
 * directly, and any other cursor is mapped row by row.
 */
package com.selrorix.homepage.preview;

import android.content.Context;
import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.homepage.list.ListCursor;

public final class PaperPreviewAdapter extends AbstractPreviewAdapter
{
    private WallpaperDailyData localData;
    
    public PaperPreviewAdapter(final Context context, final String s, final int n) {
        super(context, s, n);
    }

    @Override
    final WallpaperLocalData getLocalData(final Cursor cursor) {
        // Each branch stores the converted item in localData, so the field holds the result of the
        // most recent getLocalData call.
        if (cursor instanceof ListCursor) {
            this.localData = (WallpaperDailyData)((ListCursor)cursor).getCurrent();
        }
        else {
            this.localData = ProviderFactory.getDatabaseProvider().getDbTransaction().mapRecord(cursor);
        }
        return this.localData.getLocalData();
    }
    
    @Override
    final Cursor queryCursor() {
        return ProviderFactory.getDatabaseProvider().getDbTransaction().getCursor();
    }
}
