/*
 * Eager singleton that, when a wallpaper protocol response arrives with at least one item,
 * refreshes whichever DailyWallpaperAdapter is currently attached. Callers attach the adapter with
 * setAdapter and detach it with clearAdapter; while none is attached, responses are ignored. Error
 * packages are ignored in all cases.
 */
package com.selrorix.homepage.adapter;

import android.database.Cursor;
import android.util.Pair;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.WallpaperDailyProtocol;

public final class DailyProtocolDelegate implements IProtocolCallBack {
    private static DailyProtocolDelegate instance = new DailyProtocolDelegate();

    public static DailyProtocolDelegate getInstance() {
        return instance;
    }

    private DailyProtocolDelegate() {
        logger = LoggerFactory.getLogger("DailyProtocolDelegate");
    }

    private DailyWallpaperAdapter adapter;
    private Logger logger = null;

    @Override
    public final void handleError(ProtocolErrorPackage errorPack) {
    }

    @Override
    public final void handleSimpleData(DataAccessor protocol) {
        // With no attached adapter the response is dropped, so nothing happens after clearAdapter.
        if (adapter != null) {
            // Assumes the accessor is a WallpaperDailyProtocol, or the cast throws
            // ClassCastException; an empty list skips the reload, so the adapter keeps its
            // previous data.
            if (((WallpaperDailyProtocol)protocol).getList().size() > 0) {
                // The protocol's list is only checked for size; the cursor and position pairs
                // handed to the adapter come from the database provider's transaction.
                Cursor cursor = ProviderFactory.getDatabaseProvider().getDbTransaction().getCursor();
                List<Pair<Integer, Integer>> positions = ProviderFactory.getDatabaseProvider().getDbTransaction().getPairs();
                adapter.reload(cursor, positions);
            }
        }
    }

    public final void setAdapter(DailyWallpaperAdapter adapter) {
        this.adapter = adapter;
    }

    public final void clearAdapter() {
        this.adapter = null;
    }
}
