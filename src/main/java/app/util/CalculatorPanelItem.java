/*
 * Defines the calculator tile of the panel. It takes its icon and label from resources and reports
 * clicks to the server under the fixed name "calculator". On tap it logs a usage event and passes
 * a list of calculator package names to PanelLauncher.openFirstInstalledApp. getKey returns the
 * same string, which PanelManager uses to match saved selections.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;

public final class CalculatorPanelItem extends PanelItem {

	/**
	 * Calculator package names used on different devices; support for another device's calculator
	 * is added by appending its package here.
	 */
	private static final String[] CALCULATOR_PACKAGES={
		"com.android.calculator2",
		"com.sec.android.app.popupcalculator",
		"com.htc.calculator",
		"com.lenovo.calculator",
	};

	public CalculatorPanelItem(Context context) {
		super(context);
		setIcon(context.getResources().getDrawable(
				R.drawable.panel_icon_calculator_selector));
		setLabel(context.getResources()
				.getString(R.string.panel_tool_calculator));
	}

	@Override
	public final void reportClick() {
		commitOperate("", "calculator");
	}

	@Override
	@SuppressLint("InlinedApi")
	public final void onItemClick() {
		IUaMap data = UaTracker.creatUaMap();
		data.append("ua_action", "calculator");
		UaTracker.log(UaEvent.panel_icon_app_click, data);

		PanelLauncher.openFirstInstalledApp(getContext(), CALCULATOR_PACKAGES);
	}

	@Override
	public final String getKey() {
		return "calculator";
	}

}
