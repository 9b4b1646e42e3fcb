/*
 * Relays adapter notifications to the list view. A data change sets the dataChanged flag under the
 * list's lock so the next layout pass rebuilds the row, while invalidation resets the list
 * completely first.
 */
package com.selrorix.ui.panel.view;

import android.database.DataSetObserver;

final class AdapterObserver extends DataSetObserver {

	final HorizontialListView listView;

	AdapterObserver(HorizontialListView horizontialListView) {
		this.listView = horizontialListView;
	}

	public final void onChanged() {
		synchronized (this.listView) {
			this.listView.dataChanged = true;
		}
		this.listView.invalidate();
		this.listView.requestLayout();
	}

	public final void onInvalidated() {
		this.listView.reset();
		this.listView.invalidate();
		this.listView.requestLayout();
	}
}
