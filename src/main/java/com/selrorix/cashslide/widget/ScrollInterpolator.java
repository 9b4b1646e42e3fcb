/*
 * Eases out as (t-1)^5+1, so t=0.5 gives 0.96875: fast first, then slow.
 */
package com.selrorix.cashslide.widget;

import android.view.animation.Interpolator;

final class ScrollInterpolator implements Interpolator {
	@Override
	public final float getInterpolation(float time) {
		time -= 1.0F;
		return time * time * time * time * time + 1.0F;
	}
}
