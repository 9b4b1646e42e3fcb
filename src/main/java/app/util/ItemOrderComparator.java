/*
 * Orders panel items by ascending sortOrder, so 0, 1 and 2 come before the default 50; equal
 * values compare as 0.
 */
package app.util;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator {
	final PanelManager owner;

	ItemOrderComparator(PanelManager panelManager) {
		owner = panelManager;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		PanelItem g1 = (PanelItem) lhs;
		PanelItem g2 = (PanelItem) rhs;
		 return g1.getSortOrder() > g2.getSortOrder() ? 1 :
		        (g1.getSortOrder() < g2.getSortOrder()) ? -1 : 0;
	}
}
