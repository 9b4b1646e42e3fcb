/*
 * Runs when a pager's scroll finishes: it marks the pager idle, then calls populate on it.
 */
package com.selrorix.cashslide.widget;

final class EndScrollRunnable implements Runnable {
	final VerticalViewPager pager;

	EndScrollRunnable(VerticalViewPager pager) {
		this.pager = pager;
	}

	@Override
	public final void run() {
		this.pager.setScrollState(VerticalViewPager.SCROLL_STATE_IDLE);
		this.pager.populate();
	}
}
