/*
 * Item container whose performClick records a usage event before normal click handling. When the
 * view's tag is an AppPanelItem, it logs panel_icon_business_click with the item's panel data id
 * and reports the click.
 */
package com.selrorix.ui.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;

import app.util.AppPanelItem;
import app.util.Logger;
import app.util.LoggerFactory;

public class TaoBaoContainer extends RelativeLayout {
	private static Logger log = LoggerFactory.getLogger(TaoBaoContainer.class);

	public TaoBaoContainer(Context context) {
		super(context);
	}

	public TaoBaoContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaoBaoContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean performClick() {
		Object obj = getTag();
		if (obj != null && obj instanceof AppPanelItem) {
			IUaMap uam = UaTracker.creatUaMap();
			uam.append("id", ((AppPanelItem) obj).getPanelData().getId());
			UaTracker.log(UaEvent.panel_icon_business_click, uam);
			((AppPanelItem) obj).reportClick();
		}
		// super runs for every tag, including null or another type, so click listeners are called
		// either way.
		return super.performClick();
	}

}
