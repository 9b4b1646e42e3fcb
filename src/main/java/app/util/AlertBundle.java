/*
 * Holds the settings for one alert, which AlertDialogManager reads back while building the dialog.
 * Each ListViewHelper setter stores one field that a paired getter returns: addItem with getTitle,
 * setSelectedIndex with getItemCount for the button mode, and setEmptyVisible with isVisibleItem
 * for cancelability.
 */
package app.util;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.fenrovel.component.provider.impl.ListViewHelper;

public final class AlertBundle implements ListViewHelper {
	private boolean centered;
	private String title;
	private String contentTitle;
	private String[] contentLines;
	private boolean cancelable;
	private boolean hasCancelListener;
	private int width;
	private int id;
	private int buttonMode;
	private String subtitle;
	/**
	 * Custom button texts keyed by the button code the manager uses: 1 for positive, 4 for
	 * negative and 2 for middle. The array is created on the first setItemText call.
	 */
	private SparseArray<String> buttonTexts; 
	private String imageUrl;
	private String jsonText;
	/**
	 * Bit flags that the manager's button listeners test against their own button code. A set bit
	 * makes that button's click call onFlaggedAlertClick; setResultOk sets only bit 1.
	 */
	private int result;
	private boolean hasCheckBox = false;
	private BaseAdapter adapter = null;
	private boolean hasListView = false;

	@Override
	public String getItemAt(int index) {
		return buttonTexts == null?null:buttonTexts.get(index);
	}

	@Override
	public void setItemText(int index, String text) {
		if (buttonTexts == null) {
			buttonTexts = new SparseArray<String>(3);
		}
		buttonTexts.put(index, text);
	}

	@Override
	public int getPosition() {
		return result;
	}

	public void setResultOk() {
		this.result = 1;
	}

	@Override
	public int getSelectedCount() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public void addItem(String title) {
		this.title = title;
	}

	@Override
	public String[] getAllItems() {
		return contentLines!=null?contentLines:null;
	}

	@Override
	public void addItems(String... items) {
		// Copies the arguments into a new array. An explicitly null array throws
		// NullPointerException at items.length.
		contentLines = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			contentLines[i] = items[i];
		}
	}

	@Override
	public int getItemCount() {
		return buttonMode;
	}

	/**
	 * The button mode picks the manager's layout: 1, 2 or 4 gives one button, 3, 5 or 6 gives two,
	 * 7 gives three, and 0 hides the button area.
	 */
	@Override
	public void setSelectedIndex(int index) {
		buttonMode = index;
	}

	@Override
	public boolean isVisibleItem() {
		return cancelable;
	}

	@Override
	public void setEmptyVisible(boolean visible) {
		cancelable = visible;
	}

	@SuppressLint("DefaultLocale")
	@Override
	public String toString() {
		return String.format("ERROR ALERT:%d:%s:%s:%d", id, title, contentLines, buttonMode);
	}

	@Override
	public void selectItem(String summary) {
		this.subtitle = summary;
	}

	@Override
	public boolean isEnabledItem() {
		return hasCheckBox;
	}

	@Override
	public void refresh() {
		// Once set, the manager shows the list view, which then requires an adapter, and skips the
		// content padding.
		hasListView = true;
	}

	@Override
	public boolean isChecked() {
		return hasListView;
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void clearItems() {
		// Once set, the manager gives the dialog window the TYPE_SYSTEM_ALERT type.
		hasCancelListener = true;
	}

	@Override
	public boolean isFocusable() {
		return hasCancelListener;
	}

	@Override
	public String getHint() {
		return imageUrl;
	}

	@Override
	public String getIconName() {
		return jsonText;
	}

	@Override
	public int getViewType() {
		return width;
	}
	
	@Override
	public void removeItem(String contentTitle) {
		this.contentTitle = contentTitle; 
	}

	@Override
	public String getSummary() {
		return contentTitle;
	}

	@Override
	public boolean isExpanded() {
		return centered;
	}
}
