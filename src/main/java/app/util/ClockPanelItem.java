/*
 * Defines the clock tile of the panel. It reports clicks to the server as "clock", logs a usage
 * event on tap, and hands a list of known clock package names to
 * PanelLauncher.openFirstInstalledApp. getKey returns "clock", the key PanelManager stores for
 * this tile.
 */
package app.util;

import android.content.Context;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;

public final class ClockPanelItem extends PanelItem {


	/**
	 * Candidate packages, tried in order by PanelLauncher.openFirstInstalledApp.
	 */
	private static final String[] CLOCK_PACKAGES = {
		"com.android.deskclock",
		"com.android.alarmclock",
		"com.sec.android.app.clockpackage",
		"com.htc.android.worldclock",
		"com.lenovo.deskclock",
		"zte.com.cn.alarmclock",
		"com.yulong.android.xtime",
		"com.sonyericsson.organizer",
	};
	
	
	public ClockPanelItem(Context context) {
		super(context);
		setIcon(context.getResources().getDrawable(
				R.drawable.panel_icon_clock_selector));
		setLabel(context.getResources().getString(R.string.panel_tool_clock));
	}

	@Override
	public final void reportClick() {
		// Sends an empty panel id and this tile's fixed key, instead of the package name the base
		// reportClick would send.
		commitOperate("", "clock");
	}

	@Override
	public final void onItemClick() {
		IUaMap data = UaTracker.creatUaMap();
		data.append("ua_action", "clock");
		UaTracker.log(UaEvent.panel_icon_app_click, data);
		

		// The same launch path as the calculator tile, using the clock package list.
		PanelLauncher.openFirstInstalledApp(getContext(), CLOCK_PACKAGES);
	}

	@Override
	public final String getKey() {
		return "clock";
	}

}
