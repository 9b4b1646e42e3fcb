/*
 * Preview adapter bound to a single wallpaper. The constructor stores the id, queries the database
 * by that key and swaps the result in as its cursor. Each row is then resolved to local wallpaper
 * data by the name in column 0 of the first row.
 */
package com.selrorix.homepage.preview;

import android.content.Context;
import android.database.Cursor;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.Logger;
import app.util.LoggerFactory;

public class PaperPreviewAdapter2 extends AbstractPreviewAdapter{
	private static Logger log = LoggerFactory.getLogger(PaperPreviewAdapter2.class);
	
	private String paperId;
	
	public PaperPreviewAdapter2(Context context,String user, int color, String paperId) {
		super(context, user, color);
		// The id has to be set before swapCursor(queryCursor()) runs, because queryCursor reads
		// it.
		this.paperId = paperId;
		swapCursor(queryCursor());
		log.info("[AbstractPreviewAdapter] cursor size:{} pos:{}",getCursor().getCount(),getCursor().getPosition());
	}

	@Override
	final WallpaperLocalData getLocalData(Cursor cursor) {
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return ProviderFactory.getDatabaseProvider().getDbReader().findByName(cursor.getString(0));
	}

	@Override
	public void destroy() {
		// The superclass cleanup runs first, and the cursor is closed afterwards.
		super.destroy();
		closeCursor();
	}

	@Override
	final Cursor queryCursor() {
		return ProviderFactory.getDatabaseProvider().getDbReader().queryByKey(paperId);
	}
}
