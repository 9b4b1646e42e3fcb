/*
 * Wraps a list's BaseAdapter and its string items. Display text comes from the title, summary,
 * icon name and hint. Items can be added, removed, selected, read and rewritten by string or
 * index, and the helper reports counts, the position and an array of all items. It also has
 * checked, enabled, visible, expanded and focusable flags, plus refresh and empty-view visibility.
 */
package com.fenrovel.component.provider.impl;

import android.widget.BaseAdapter;

public interface ListViewHelper {
	void setAdapter(BaseAdapter adapter);

	BaseAdapter getAdapter();

	String getTitle();

	String getSummary();

	String getIconName();

	void setSelectedIndex(int selectedIndex);

	boolean isChecked();

	boolean isEnabledItem();

	boolean isVisibleItem();

	void setEmptyVisible(boolean visible);

	void refresh();

	void clearItems();

	void addItem(String sItems);

	void addItems(String... sItems);

	void removeItem(String sItems);

	void selectItem(String sItem);

	int getPosition();

	String getItemAt(int index);

	void setItemText(int index, String value);

	int getSelectedCount();

	int getItemCount();

	String[] getAllItems();

	int getViewType();

	String getHint();

	boolean isExpanded();

	boolean isFocusable();
}
