/*
 * Shows one 20-item page of a PanelSystemAppAdapter, mapping each page-local position to the
 * shared adapter's index and delegating item and view lookup to it.
 */
package com.selrorix.ui.panel.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class AppListAdapter extends BaseAdapter {

    private PanelSystemAppAdapter systemAdapter;
    private int page;

    public AppListAdapter(PanelSystemAppAdapter adapter, int page) {
        systemAdapter = adapter;
        this.page = page;
    }

    /**
     * Page 2, position 3 maps to shared index 43.
     */
    private int getPosition(int position) {
        return page * 20 + position;
    }

    @Override
    public int getCount() {
        // Full pages report 20 and the page after the last full one reports the remainder, so 45
        // items give pages of 20, 20 and 5.
        return systemAdapter.getCount() / 20 > page ? 20
                : systemAdapter.getCount() % 20;
    }

    @Override
    public Object getItem(int position) {
        return systemAdapter.getItem(getPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return systemAdapter.getView(getPosition(position), convertView, parent);
    }
}
