/*
 * Carries a live-wallpaper query: a caller sets the ids to ask for with setQueryIds, and reads
 * WallpaperLocalData entries from getLocalDataList. The overridden getters return fixed
 * identifiers: a name, a namespace, an action, version 4 and a DATA_NAME constant.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地壁纸请求
 */
public class LiveWallpaperQuery extends AbstractSimpleProtocol {
    /**
     * Stays null until setQueryIds is called; this class offers no getter for it.
     */
    @DataField(name = "queryIds")
    private String queryIds;
    
    /**
     * Final and created empty, so one list instance lives as long as the query; getLocalDataList
     * returns that instance itself, so callers fill or read it in place.
     */
    @DataField(name = "localDataList")
    private final List<WallpaperLocalData> localDataList = new ArrayList<WallpaperLocalData>();

    public final void setQueryIds(String queryIds) {
        this.queryIds = queryIds;
    }

    public final List<WallpaperLocalData> getLocalDataList() {
        return localDataList;
    }
    

    @Override
    public final String getName() {
        return "livewallpaper";
    }

    @Override
    public final String getNamespace() {
        return "jabber:iq:livewallpaper";
    }

    @Override
    public final String getAction() {
        return "simple:query:wallpaper";
    }

    @Override
    public final int getVersion() {
        return 4;
    }

    @Override
    public final DATA_NAME getDataName() {
        return DATA_NAME.simple_query_wallpaper;
    }
}
