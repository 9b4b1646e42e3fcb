/*
 * Lists the panel items PanelManager reports as selected, followed by one extra trailing cell that
 * calls the PanelCallback's onPanelDrag when clicked. The list starts empty and changes only
 * through updateSelected, which then notifies the attached view to redraw. Each cell is a
 * PanelAppItem filled by PanelAppItem.createView.
 */
package com.selrorix.ui.panel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrorix.R;
import com.selrorix.ui.panel.view.PanelAppItem;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelCallback;
import app.util.PanelItem;
import app.util.PanelManager;
import app.util.TaobaoPanelItem;

public class PanelSelectedAppAdapter extends BaseAdapter {
    private static Logger log = LoggerFactory.getLogger(PanelSelectedAppAdapter.class);
    /**
     * Replaced as a whole by updateSelected rather than changed in place.
     */
    private List<PanelItem> apps = new ArrayList<PanelItem>();
    private Context context;
    private LayoutInflater inflater;
    private PanelCallback listener;

    public PanelSelectedAppAdapter(Context context, PanelCallback listenr) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.listener = listenr;
    }

    @Override
    public int getCount() {
        // One more than the list so that the last position is the trailing action cell; with no
        // selected items the count is 1.
        return apps.size() + 1;
    }

    @Override
    public Object getItem(int arg0) {
        return apps.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    @SuppressLint({
        "InflateParams", "ViewHolder"
    })
    public View getView(final int position, View convertView, ViewGroup parent) {
        PanelAppItem item = (PanelAppItem) convertView;

        // Views tagged as TaobaoPanelItem are not reused here; a fresh item is inflated instead.
        if (convertView == null || convertView.getTag() instanceof TaobaoPanelItem) {
            item = (PanelAppItem) this.inflater.inflate(R.layout.control_panel_shop_item, null);
        }

        // The last position has no backing item, so createView gets null and a click on the cell
        // goes to onPanelDrag.
        if (position == getCount() - 1) {
            PanelAppItem.createView(null, item, position);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    PanelSelectedAppAdapter.this.listener.onPanelDrag();
                }
            });
        } else {
            item = (PanelAppItem) PanelAppItem.createView(this.apps.get(position), item, position);
        }
        return item;
    }

    public void updateSelected() {
        log.debug("updateSelected");
        // Swaps in the manager's current selection; the notify call after it makes the view rebind
        // every cell.
        this.apps = PanelManager.getInstance().getSelectedItems();
        notifyDataSetChanged();
    }
}
