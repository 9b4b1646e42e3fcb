/*
 * Backs a grid of built-in panel tools, binding each one's icon and label from its PanelItem into
 * the default item layout. initSelrorixToolApplication builds the tool list. getCount, getItem and
 * getView all index that same list, so positions follow the order in which the tools are added.
 */
package com.selrorix.ui.panel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

import app.util.CalculatorPanelItem;
import app.util.CameraPanelItem;
import app.util.ClockPanelItem;
import app.util.FlashlightItem;
import app.util.PanelItem;

/**
 * Fixed set of built-in tools; the list is empty until initSelrorixToolApplication is called.
 */
public class PanelToolAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<PanelItem> tools = new ArrayList<PanelItem>();

    public PanelToolAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void initSelrorixToolApplication() {
        // Clearing first makes repeated calls rebuild the same four tools instead of appending
        // duplicates; position 0 is the flashlight, followed by the camera, calculator and clock.
        tools.clear();
        tools.add(new FlashlightItem(context));
        tools.add(new CameraPanelItem(context));
        tools.add(new CalculatorPanelItem(context));
        tools.add(new ClockPanelItem(context));
    }

    @Override
    public int getCount() {
        return tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout item = null;
        // Recycled views are taken to be RelativeLayouts inflated from this same layout, so the
        // image and text view ids are present.
        if (convertView == null) {
            item = (RelativeLayout) this.inflater.inflate(R.layout.control_panel_default_item, null);
        } else {
            item = (RelativeLayout) convertView;
        }
        ImageView iconView = (ImageView) item.findViewById(R.id.imageview);
        iconView.setImageDrawable(tools.get(position).getIcon());

        TextView labelView = (TextView) item.findViewById(R.id.textview);
        labelView.setText(tools.get(position).getLabel());
        return item;
    }
}
