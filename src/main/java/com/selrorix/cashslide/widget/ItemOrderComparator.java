/*
 * Sorts VerticalViewPager.ItemInfo objects by ascending position, found by subtracting one
 * position from the other.
 */
package com.selrorix.cashslide.widget;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		return ((VerticalViewPager.ItemInfo) obj1).position - ((VerticalViewPager.ItemInfo) obj2).position;
	}
}
