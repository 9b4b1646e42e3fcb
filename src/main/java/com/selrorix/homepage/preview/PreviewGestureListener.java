/*
 * Turns touch gestures on the preview page into showing and hiding the intro panel. While
 * previewStatus is 0, an upward swipe shows the intro; while it is 1, a downward swipe hides it.
 * onDown records whether the gesture began with the intro scrolled to its top, and onScroll only
 * closes the panel if so. A tracker event is logged only when no animation is already running.
 */
package com.selrorix.homepage.preview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;

final class PreviewGestureListener extends
		GestureDetector.SimpleOnGestureListener {

	final PreviewPage page;

	PreviewGestureListener(PreviewPage page) {
		this.page = page;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// isPending is decided at touch down. This keeps a swipe that started while the intro list
		// was scrolled away from its top from closing the panel, even if the list reaches the top
		// during the gesture.
		if (page.previewStatus == 1
				&& page.previewIntro.isScrollTop()) {
			page.isPending = true;
		} else {
			page.isPending = false;
		}
		// Returning false leaves the down event unconsumed.
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// a mostly vertical swipe beyond the touch slop opens or closes the intro
		if (page.previewStatus == 0
				&& ((distanceY - page.touchSlop > 0) && (Math.abs(distanceX)
				- page.touchSlop < 0))) {
			PreviewPage.logger.debug("[onScroll][UP][OK]");
			// Example with touchSlop 8: distanceY 12 and distanceX 3 give 12 - 8 = 4 > 0 and 3 - 8
			// = -5 < 0, so the intro opens. GestureDetector gives a positive distanceY when the
			// finger moves up.
			if (!page.isAnimating) {
				IUaMap map = UaTracker.creatUaMap();
				map.append("id", page.pageData.getPaperId());
				UaTracker.log(UaEvent.transition_slide_up, map);
			}
			page.showIntro(300l);
			return true;
		} else if ((page.previewStatus == 1)
				&& ((distanceY + page.touchSlop < 0) && (Math.abs(distanceX)
				- page.touchSlop < 0))
				&& page.previewIntro.isScrollTop()) {
			if (page.isPending) {
				PreviewPage.logger.debug("[onScroll][DOWN][OK]");
				if (!page.isAnimating) {
					IUaMap map = UaTracker.creatUaMap();
					map.append("id", page.pageData.getPaperId());
					map.append("ua_action", "down");
					UaTracker.log(UaEvent.commentlist_close, map);
				}
				page.hideIntro(300l);
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

}
