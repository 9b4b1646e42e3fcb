/*
 * Orders panel items by selection, putting selectState 1 before 0; equal states compare as 0, so a
 * stable sort keeps their earlier order.
 */
package app.util;

import java.util.Comparator;

final class ItemClickComparator implements Comparator {
	final PanelManager owner;

	ItemClickComparator(PanelManager panelManager) {
		owner = panelManager;
	}

	@Override
	public final int compare(Object g1, Object g2) {
		PanelItem item1 = (PanelItem) g1;
		PanelItem item2 = (PanelItem) g2;
		 return item1.getSelectState() > item2.getSelectState() ? -1 :
		        (item1.getSelectState() < item2.getSelectState()) ? 1 : 0;
	}
}
