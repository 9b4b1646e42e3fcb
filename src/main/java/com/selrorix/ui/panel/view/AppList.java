/*
 * Splits the apps of a PanelSystemAppAdapter into scrolling pages of 20, each a GridView backed by
 * its own AppListAdapter over the shared adapter. setAdapter must be called before refreshPages,
 * which rebuilds every page and reapplies the stored click listener. That listener receives
 * indices across the whole list rather than positions within a page.
 */
package com.selrorix.ui.panel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrorix.R;
import com.selrorix.ui.panel.adapter.AppListAdapter;
import com.selrorix.ui.panel.adapter.PanelSystemAppAdapter;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

@SuppressLint("InflateParams")
public class AppList extends ScrollLayout {
    private static Logger log = LoggerFactory.getLogger(AppList.class);

    public AppList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Kept parallel to gridAdapters: entry i is the grid for page i.
     */
    private List<GridView> gridViews = new ArrayList<GridView>();
    private List<AppListAdapter> gridAdapters = new ArrayList<AppListAdapter>();
    private PanelSystemAppAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    public final void setAdapter(PanelSystemAppAdapter adapter) {
        this.adapter = adapter;
    }

    public final int getPageCount() {
        return getChildCount();
    }

    public final void refreshPages() {
        // Drops the old pages before rebuilding so that the page count and both lists stay in step
        // with the adapter.
        gridViews.clear();
        gridAdapters.clear();
        removeAllViews();
        // Integer division plus one: 45 apps give 45 / 20 + 1 = 3 pages.
        int pageCount = this.adapter.getCount() / 20 + 1;

        for (int i = 0; i < pageCount; i++) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.inc_app_grid, null);
            final GridView gridView = (GridView) view.findViewById(R.id.app_grid);
            AppListAdapter adapter = new AppListAdapter(this.adapter, i);
            gridView.setAdapter(adapter);
            addView(view);

            gridViews.add(gridView);
            gridAdapters.add(adapter);
        }
        // The new grids have no listener yet, so the stored one is attached to them again.
        setItemClickListener(itemClickListener);

        resetLayoutState();

        setToFirstScreen();
    }

    public final void setItemClickListener(final AdapterView.OnItemClickListener listener) {
        // Stored so that refreshPages can apply it to pages built later.
        itemClickListener = listener;
        for (int i = 0; i < gridViews.size(); i++) {
            final int page = i;
            gridViews.get(i).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Converts the page-local position to the shared index: page 1, position 4 is
                    // app 24.
                    log.info("onItemClick position:{}", page * 20 + position);
                    listener.onItemClick(parent, view, page * 20 + position, id);
                    view.requestLayout();
                }
            });
        }
    }
}
