/*
 * A row view that fills each cell with a database record mapped from the cursor's current row.
 * When a feature flag is on, it uses a debug cell layout.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;
import com.selrorix.R;

import app.util.Logger;
import app.util.LoggerFactory;

public class DailyListItemView extends AbstractItemView {
    private Logger logger =null;

    public DailyListItemView(Context context) {
        super(context);
        init();
    }

    public DailyListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DailyListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        logger = LoggerFactory.getLogger(ListItemView.class);
        logger.debug("DailyListItemView construction.");
    }
    
    @Override
    public ListItemGridView inflateChildGridView(LayoutInflater inflater) {
        // The wallpaper_list_id_show flag picks inc_image_debug over inc_image. Both are cast to
        // ListItemGridView, so the root of each layout must be one.
        return Function.wallpaper_list_id_show.isEnable() ? 
                (ListItemGridView) inflater.inflate(R.layout.inc_image_debug, null) : 
                (ListItemGridView) inflater.inflate(R.layout.inc_image, null);
    }
    
    @Override
    public void parseCursorAndBindView(Cursor cursor,
            ListItemGridView listGridView) {
        long startTime = System.currentTimeMillis();
        // Maps whatever row the cursor is on now; bindView moves it to this cell's row before the
        // call.
        listGridView.bindData(ProviderFactory.getDatabaseProvider().getDbTransaction().mapRecord(cursor).getLocalData());
        // The tag holds the cursor row index, so each cell records which row it shows.
        listGridView.setTag(cursor.getPosition());
        long usetime = System.currentTimeMillis() - startTime;
        logger.debug("parseCursorAndBindView_usetime={}", usetime);
    }

}
