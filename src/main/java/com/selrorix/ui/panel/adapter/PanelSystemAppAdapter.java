/*
 * Lists every panel item that PanelManager supplies as a grid cell with a masked icon, a label and
 * a selection marker. updateData refills the list from PanelManager.fillAll and clearData empties
 * it, and both notify observers. AppListAdapter pages read this adapter's count, items and views,
 * so it is the single data source behind the paged grid.
 */
package com.selrorix.ui.panel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

import app.util.IconMaskHelper;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelItem;
import app.util.PanelManager;

public class PanelSystemAppAdapter extends BaseAdapter {
    private static Logger log = LoggerFactory.getLogger(PanelSystemAppAdapter.class);
    private Context context;
    private List<PanelItem> apps = new ArrayList<PanelItem>();
    private LayoutInflater inflater;
    /**
     * Icon width in dp until the constructor converts it to pixels.
     */
    private int iconSize = 53;
    private int spacing = 0;

    public PanelSystemAppAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // width screen
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Converts dp to pixels: at density 2.0, 53 becomes 106.
        iconSize = (int) (iconSize * context.getResources().getDisplayMetrics().density);
        // Splits the width left after four icons into eight gaps: on a 1080-pixel screen at
        // density 2.0, (1080 - 424) / 8 = 82.
        spacing = (screenWidth - iconSize * 4) / 8;
        // When four icons are wider than the screen the result is negative, so it is clamped to
        // zero.
        if (spacing < 0) {
            spacing = 0;
        }
    }

    @Override
    public int getCount() {
        return apps.size();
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
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // The mask is applied on every bind, before the row view is reused or inflated.
        Drawable image = IconMaskHelper.applyIconMask(apps.get(position).getIcon(), false);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.inc_app_item, null);
        }
        ImageView selectView = (ImageView) convertView.findViewById(R.id.item_select_img);
        Drawable drawable = context.getResources().getDrawable(R.drawable.panel_app_select);
        selectView.setImageDrawable(drawable);
        // The drawable's level carries the item's selection: 1 when selected, 0 otherwise.
        if (apps.get(position).isSelected()) {
            drawable.setLevel(1);
        } else {
            drawable.setLevel(0);
        }

        ((ImageView) convertView.findViewById(R.id.imageview)).setImageDrawable(image);
        ((TextView) convertView.findViewById(R.id.textview)).setText(apps.get(position).getLabel());
        return convertView;
    }

    public void clearData() {
        apps.clear();
        notifyDataSetChanged();
    }

    public void updateData() {
        log.debug("updateData");
        // Cleared first so that fillAll starts from an empty list and earlier entries do not
        // remain.
        apps.clear();
        PanelManager.getInstance().fillAll(apps);
        notifyDataSetChanged();
    }
}
