/*
 * List adapter offering four wallpaper refresh intervals in minutes and marking the one that
 * matches the stored refresh schedule. The constructor reads the schedule preference and picks the
 * matching index; a stored "0" is replaced by 360, which is selected and written back. getView
 * renders each interval as hours, or as the daily label for the last entry, and shows the
 * selection mark on the chosen row.
 */
package com.selrorix.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

import app.util.RefreshWallpaperSchedulePreference;
import app.util.StringUtils;

public class WallpaperUpdateIntervalAdapter extends BaseAdapter {
    private List<String> intervals;
    private Context context;
    /**
     * Stays 0, the 60 entry, when the stored schedule matches none of the intervals and is not
     * "0".
     */
    private int selectedIndex;

    public WallpaperUpdateIntervalAdapter(Context context) {
        this.context = context;
        intervals = new ArrayList<String>();
        intervals.add("60");
        intervals.add("360");
        intervals.add("720");
        intervals.add("1440");
        for (int i = 0; i < intervals.size(); i++) {
            if (intervals.get(i).equals(RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule())) {
                selectedIndex = i;
            }
        }

        // Runs after the matching loop, so a stored "0" always ends with index 1 selected and 360
        // saved.
        if ("0".equals(RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule())) {
            selectedIndex = 1;
            RefreshWallpaperSchedulePreference.getInstance().setRefreshSchedule("360");
        }
    }

    @Override
    public int getCount() {
        return intervals.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the interval string.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call; convertView is not reused.
        View view = LayoutInflater.from(context).inflate(R.layout.inc_wallpaper_update_interval_list_item, null);
        TextView textView = (TextView) view.findViewById(R.id.wallpaper_update_interval_time_show);
        // The first three entries are shown in hours; e.g. "720" / 60 gives 12 followed by the
        // hours string, and a non-numeric value would show 0.
        if (position < 3) {
            textView.setText(StringUtils.parseIntOrDefault(intervals.get(position), 0) / 60
                    + context.getResources().getString(R.string.hours));
        } else if (position == 3) {
            // The 1440 entry shows the daily label instead of 24 hours.
            textView.setText(context.getResources().getString(R.string.daily_update));
        }
        if (position == selectedIndex) {
            view.findViewById(R.id.wallpaper_update_interval_selected_image).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.wallpaper_update_interval_selected_image).setVisibility(View.GONE);
        }
        return view;
    }
}
