/*
 * Row container for the user's own wallpapers that inflates inc_mywallpaper cells, or
 * inc_mywallpaper_debug when id display is enabled. The database's stats mapper turns each cursor
 * row into a WallpaperLocalData, which the cell binds before storing the cursor position as its
 * tag. When the layout root is a MyWallpaperListItemGridView, its bindData also needs the mapped
 * record to be a DownloadRecord.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.selrorix.R;

import app.util.Logger;
import app.util.LoggerFactory;

public class MyWallpaperListItemView extends AbstractItemView {
    private Logger logger = null;

    public MyWallpaperListItemView(Context context) {
        super(context);

        init();
    }

    /**
     * create the view by xml layout
     */
    public MyWallpaperListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public MyWallpaperListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // The logger is requested with ListItemView.class, so these messages appear under that
        // class's logger.
        logger = LoggerFactory.getLogger(ListItemView.class);
        logger.debug("MyWallpaperListItemView construction.");
    }

    /**
     * A null record or a record of any other type fails the instanceof check and throws a
     * RuntimeException.
     */
    protected void doBindChildView(Object localData, ListItemGridView childListItemGridView) {
        if (!(localData instanceof WallpaperLocalData)) {
            throw new RuntimeException("ListItemView doBindChildView"
                    + " .localData must be WallpaperLocalData");
        }
        childListItemGridView.bindData((WallpaperLocalData) localData);
    }

    @Override
    public ListItemGridView inflateChildGridView(LayoutInflater inflater) {
        // The inflated root must be a ListItemGridView or the cast throws.
        if (Function.wallpaper_list_id_show.isEnable()) {
            return (ListItemGridView) inflater.inflate(R.layout.inc_mywallpaper_debug, null);
        }
        return (ListItemGridView) inflater.inflate(R.layout.inc_mywallpaper, null);
    }

    @Override
    public void parseCursorAndBindView(Cursor cursor, ListItemGridView childListItemGridView) {
        WallpaperLocalData data = ProviderFactory.getDatabaseProvider().getDbStats().mapEntity(cursor);
        doBindChildView(data, childListItemGridView);
        // The boxed cursor position lets callers map a cell back to its row index.
        childListItemGridView.setTag(Integer.valueOf(cursor.getPosition()));
    }

}
