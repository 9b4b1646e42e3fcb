package app.util;

import android.support.v4.app.Fragment;

/**
 * One page of the download center: it carries its tab title and lets the center switch its list
 * into select mode and delete the selected rows.
 */
public abstract class DownloadCenterTab extends Fragment {
	private String title;

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public abstract void startSelectMode();

	public abstract void endSelectMode();

	public abstract void startDeleteSelected();

	public abstract boolean hasSelected();

	public abstract int getItemCount();
}
