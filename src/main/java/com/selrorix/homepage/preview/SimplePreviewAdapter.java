/*
 * Preview adapter backed by the stats cursor from queryByFlag(false); each row's first column is a
 * name that is looked up to get the wallpaper data.
 */
package com.selrorix.homepage.preview;

import android.content.Context;
import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;

public final class SimplePreviewAdapter extends AbstractPreviewAdapter {
    public SimplePreviewAdapter(final Context context, final String s, final int n) {
        super(context, s, n);
    }

    @Override
    final WallpaperLocalData getLocalData(final Cursor cursor) {
        return ProviderFactory.getDatabaseProvider().getDbReader().findByName(cursor.getString(0));
    }

    /**
     * Also closes the cursor after the base teardown, which leaves it open.
     */
    @Override
    public final void destroy() {
        super.destroy();
        this.closeCursor();
    }

    @Override
    final Cursor queryCursor() {
        return ProviderFactory.getDatabaseProvider().getDbStats().queryByFlag(false);
    }
}
