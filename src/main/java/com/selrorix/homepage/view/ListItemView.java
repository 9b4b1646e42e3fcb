/*
 * Row container for the wallpaper list that creates ListItemGridView cells and fills them from a
 * Cursor. Each cell is inflated from inc_image, or from inc_image_debug when id display is
 * enabled. The database reader maps the cursor's current row to a WallpaperLocalData, the cell
 * binds it, and the cursor position is stored as the cell's tag.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.selrorix.R;

import app.util.Logger;
import app.util.LoggerFactory;

public class ListItemView extends AbstractItemView {
    private Logger logger = null;

    public ListItemView(Context context) {
        super(context);
        
        init();
    }

    /**
     * create the view by xml layout
     */
    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init();
    }
    
    private void init() {
    	logger = LoggerFactory.getLogger(ListItemView.class);
        logger.debug("ListItemView construction.");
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
        // Uses the same flag that makes ListItemGridView look up id_paper_id. Either layout's root
        // must be a ListItemGridView or the cast throws; with a null parent, no layout params are
        // generated for the root.
        if (Function.wallpaper_list_id_show.isEnable()) {
            return (ListItemGridView) inflater.inflate(R.layout.inc_image_debug, null);
        }
        return (ListItemGridView) inflater.inflate(R.layout.inc_image, null);
    }

    @Override
    public void parseCursorAndBindView(Cursor cursor, ListItemGridView childListItemGridView) {
        WallpaperLocalData data = ProviderFactory.getDatabaseProvider().getDbReader().mapCursorToRecord(cursor);
        doBindChildView(data, childListItemGridView);
        // The boxed cursor position at bind time lets callers map a cell back to its row index.
        childListItemGridView.setTag(Integer.valueOf(cursor.getPosition()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long start = System.currentTimeMillis();
        super.onDraw(canvas);
        logger.debug("onDraw_usetime={}", System.currentTimeMillis() - start);
    }
}
