/*
 * Callbacks from the slide view to open a task and report touch-enable changes.
 */
package com.selrorix.cashslide.ui;

import android.content.Context;

import com.fenrovel.common.data.simple.local.CashSlideData;

public interface CashSlideEventListener {
	void openTask(Context context, CashSlideData data);
	void onTouchEnabledChanged(boolean isEnabled);
}
