/*
 * Settings page for automatic wallpaper updates with three rows: auto update on or off, Wi-Fi
 * only, and the update interval. The two switch values are read from preferences in
 * onActivityCreated, toggled and written back in onClick. Each change is logged as a UA event
 * before refreshUi redraws the rows. The interval row opens an alert list backed by
 * WallpaperUpdateIntervalAdapter, and the schedule is read back from
 * RefreshWallpaperSchedulePreference as minutes and shown in hours. When auto update is off, the
 * Wi-Fi and interval rows are made unclickable and greyed, while their stored values are kept.
 */
package app.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ResettableListener;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BaseFragment;
import com.selrorix.R;
import com.selrorix.homepage.adapter.WallpaperUpdateIntervalAdapter;
import com.selrorix.homepage.view.Titlebar;

public class WallpaperUpdateSettingFragment extends BaseFragment implements
        View.OnClickListener {

    private static Logger logger = LoggerFactory.getLogger(WallpaperUpdateSettingFragment.class);

    /**
     * In-memory copies of the stored preferences; onClick changes a copy and its preference
     * together so refreshUi can draw without reading storage.
     */
    private boolean autoUpdateEnabled;
    private boolean wifiOnlyEnabled;

    private LinearLayout autoUpdateLayout;
    private LinearLayout wifiOnlyLayout;
    private LinearLayout intervalLayout;

    private CheckBox autoUpdateCheckBox;
    private CheckBox wifiOnlyCheckBox;

    private Titlebar titlebar;

    private TextView intervalStatusText;
    private TextView wifiOnlyShowText;
    private TextView intervalShowText;

    /**
     * Back arrow handler for the title bar, forwarding to the host activity's onBackPressed.
     */
    private View.OnClickListener backClickListener = new BackClickListener2(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        logger.info("[onCreateView(...)]");

        return inflater.inflate(
                R.layout.layout_wallpaper_update_setting_fragment, container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than the fragment's own root, so the
        // fragment layout must already be attached, as it is by onActivityCreated.
        titlebar = (Titlebar) getActivity().findViewById(
                R.id.wallpaper_update_setting_fragment_title_bar);
        titlebar.setBackgroundColor(getResources().getColor(
                R.color.title_bar_background_colcor));
        titlebar.setLeftButtonResouce(R.drawable.icon_return_arrow_p,
                getResources().getString(R.string.wallpaper_update_setting),
                backClickListener);

        autoUpdateLayout = (LinearLayout) getActivity().findViewById(
                R.id.allow_wallpaper_auto_update_layout);
        wifiOnlyLayout = (LinearLayout) getActivity().findViewById(
                R.id.only_update_in_wifi_layout);
        intervalLayout = (LinearLayout) getActivity().findViewById(
                R.id.update_interval_layout);

        autoUpdateCheckBox = (CheckBox) getActivity().findViewById(
                R.id.allow_wallpaper_auto_update_checkbox);
        wifiOnlyCheckBox = (CheckBox) getActivity().findViewById(
                R.id.only_update_in_wifi_layout_checkbox);

        intervalStatusText = (TextView) getActivity().findViewById(
                R.id.update_interval_status);
        wifiOnlyShowText = (TextView) getActivity().findViewById(
                R.id.only_update_in_wifi_show);
        intervalShowText = (TextView) getActivity().findViewById(
                R.id.update_interval_show);

        autoUpdateLayout.setOnClickListener(this);
        wifiOnlyLayout.setOnClickListener(this);
        intervalLayout.setOnClickListener(this);
        // Both values are loaded here, before onResume's refreshUi first reads them.
        autoUpdateEnabled = RefreshWallpaperSchedulePreference.getInstance().isRefreshEnabled();
        wifiOnlyEnabled = DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate();
    }

    @Override
    public void onResume() {

        super.onResume();
        logger.debug("[onResume]");

        refreshUi();
    }

    @Override
    public void onClick(View view) {
        // Null views are ignored; any id other than the three rows falls through with no effect.
        if (view == null) {
            return;
        }

        int id = view.getId();

        if (id == R.id.allow_wallpaper_auto_update_layout) {
            // Flipped in memory and persisted at once, then logged as "on" or "off" for the new
            // value.
            autoUpdateEnabled = !autoUpdateEnabled;
            RefreshWallpaperSchedulePreference.getInstance().setRefreshEnabled(autoUpdateEnabled);
            IUaMap uaData = UaTracker.creatUaMap();
            if (autoUpdateEnabled) {
                uaData.append("ua_action", "on");

            } else {
                uaData.append("ua_action", "off");
            }
            UaTracker.log(UaEvent.setting_curlpage_push, uaData);
            refreshUi();

        } else if (id == R.id.only_update_in_wifi_layout) {
            // refreshUi makes this row unclickable while auto update is off.
            wifiOnlyEnabled = !wifiOnlyEnabled;
            DefinedXmlPreference.getInstance().setWifiWallpaperAutoUpdate(
                    wifiOnlyEnabled);
            IUaMap uaData = UaTracker.creatUaMap();
            if (wifiOnlyEnabled) {
                uaData.append("ua_action", "on");
            } else {
                uaData.append("ua_action", "off");
            }
            UaTracker.log(UaEvent.setting_wp_update_wifi, uaData);
            refreshUi();

        } else if (id == R.id.update_interval_layout) {
            UaTracker.log(UaEvent.setting_wp_update_interval, null);
            // The alert configuration gets a title item, an empty-view flag and the interval
            // adapter, and is then shown with the listener below.
            ListViewHelper viewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
            viewHelper.addItem(getResources().getString(R.string.update_interval));
            viewHelper.setEmptyVisible(true);
            viewHelper.refresh();
            viewHelper.setAdapter(new WallpaperUpdateIntervalAdapter(getActivity()));
            ResettableListener resettableListener = new ResettableListener() {
                @Override
                public void onReset() {
                    // Reads the stored schedule in minutes and logs it in whole hours, so 360 logs
                    // 6; non-numeric text throws NumberFormatException.
                    int duration = Integer.parseInt(RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule());
                    UaTracker.log(UaEvent.setting_wp_update_interval_set, UaTracker.creatUaMap().append("ua_action", (duration/60)));
                    // Redraws so the interval text shows the newly chosen value.
                    refreshUi();
                }

                @Override
                public void onButtonClick(int total) {
                }

                @Override
                public void onCancel() {
                    // The current interval is logged on cancel as well, but without redrawing.
                    int duration = Integer.parseInt(RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule());
                    UaTracker.log(UaEvent.setting_wp_update_interval_set, UaTracker.creatUaMap().append("ua_action", (duration/60)));
                }
            };
            ProviderFactory.getAlertProvider().showAlert(0, viewHelper, false, resettableListener);

        }
    }

    /**
     * Redraws from the two in-memory flags; the auto update checkbox mirrors its flag, and the
     * other two rows take the enabled or disabled style.
     */
    private void refreshUi() {

        autoUpdateCheckBox.setChecked(autoUpdateEnabled);
        if (autoUpdateEnabled) {
            wifiOnlyLayout.setClickable(true);
            wifiOnlyLayout.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.settings_page_list_selector));
            wifiOnlyShowText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_clickable));
            // While auto update is on, the Wi-Fi switch shows the open or closed drawable for its
            // flag.
            if (wifiOnlyEnabled) {
                wifiOnlyCheckBox
                        .setButtonDrawable(R.drawable.button_open_set);
            } else {
                wifiOnlyCheckBox
                        .setButtonDrawable(R.drawable.button_close_set);
            }

            intervalLayout.setClickable(true);
            intervalLayout.setBackgroundColor(getResources().getColor(
                    R.color.setting_fragment_list_background_clickable));
            intervalShowText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_clickable));
            refreshIntervalText();

        } else {
            wifiOnlyLayout.setClickable(false);
            wifiOnlyLayout.setBackgroundColor(getResources().getColor(
                    R.color.setting_fragment_list_background_unclickable));
            wifiOnlyShowText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_unclickable));
            // While auto update is off, a stored Wi-Fi-only value shows through the reverse
            // drawable, so the kept value stays visible on the inactive row.
            if (wifiOnlyEnabled) {
                wifiOnlyCheckBox
                        .setButtonDrawable(R.drawable.button_close_set_reverse);
            } else {
                wifiOnlyCheckBox
                        .setButtonDrawable(R.drawable.button_close_set);
            }

            intervalLayout.setClickable(false);
            intervalLayout.setBackgroundColor(getResources().getColor(
                    R.color.setting_fragment_list_background_unclickable));
            intervalShowText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_unclickable));
            refreshIntervalText();
        }
    }

    /**
     * Shows the stored schedule as whole hours by integer division: "360" gives 6 and "90" gives
     * 1, each followed by the hours string.
     */
    private void refreshIntervalText() {

        String enumLiteral = RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule();
        // A stored "0" is replaced by "360" and saved, so the page shows 6 hours and later reads
        // get the new value.
        if ("0".equals(enumLiteral)) {
            RefreshWallpaperSchedulePreference.getInstance().setRefreshSchedule("360");
            enumLiteral = "360";
        } else {
            enumLiteral = RefreshWallpaperSchedulePreference.getInstance().getRefreshSchedule();
        }
        int duration = Integer.parseInt(enumLiteral);
        String durationString = duration/60 + getResources().getString(R.string.hours);

        intervalStatusText.setText(durationString);

        // The status text colour follows auto update, matching the row's enabled or greyed style.
        if (autoUpdateEnabled) {
            intervalStatusText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_clickable));
        } else {
            intervalStatusText.setTextColor(getResources().getColor(
                    R.color.setting_fragment_list_text_unclickable));
        }
    }
}
