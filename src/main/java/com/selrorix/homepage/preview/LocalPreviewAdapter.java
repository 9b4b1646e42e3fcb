package com.selrorix.homepage.preview;

import android.content.Context;
import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;

/**
 * Adapter listing local wallpapers of the adapter's tag, the rows of the list that opened it.
 */
public final class LocalPreviewAdapter extends AbstractPreviewAdapter {

	public LocalPreviewAdapter(Context context, String user, int color) {
		super(context, user, color);
	}

	@Override
	final WallpaperLocalData getLocalData(Cursor cursor) {
		// Reads the cursor's current row, unlike the by-id adapter, which moves to the first row.
		return ProviderFactory.getDatabaseProvider().getDbReader().mapCursorToRecord(cursor);
	}

	@Override
	public void destroy() {
		super.destroy();
		closeCursor();
	}

	@Override
	final Cursor queryCursor() {
		return ProviderFactory.getDatabaseProvider().getDbReader().queryRaw(getType());
	}
}
