/*
 * Contract for a wallpaper list in edit mode: it tracks wallpapers marked for deletion by string,
 * reports whether editing is on, starts or pauses downloads for a record, and binds local
 * wallpaper data to a grid item view.
 */
package com.selrorix.homepage.list;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.selrorix.homepage.view.ListItemGridView;

public interface WallpaperListEditor {

	public boolean containsInDeleting(String wallpaper);

	public void addToDelete(String wallpaper);

	public void removeFromDelete(String wallpaper);

	public boolean isEditing();

	public void triggerDownload(DownloadRecord downloadCallback, boolean parseData);

	public void pause(DownloadRecord downloadCallback);

	public void onBindLocalData(ListItemGridView listItemGridView, WallpaperLocalData data);

}
