/*
 * Pairs a wallpaper id set by callers with a list of update entries for the update action in the
 * livewallpaper namespace, at version 3.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperUpdate;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperUpdateProtocol extends AbstractSimpleProtocol {
	
	/**
	 * Kept as a String here, while WallpaperDownloadProtocol tags its wallpaper_id as a long.
	 */
	@DataField(name = "wallpaper_id")
	private String wallpaperId;
	
	@DataField(name = "updateList")
	private List<WallpaperUpdate> updateList = new ArrayList<WallpaperUpdate>();

	public WallpaperUpdateProtocol() {
		super();
	}

	/**
	 * Returns the live list rather than a copy, so updates are read and added in place.
	 */
	public final List<WallpaperUpdate> getUpdateList() {
		return updateList;
	}

	public final void setWallpaperId(String wallpaperId) {
		this.wallpaperId = wallpaperId;
	}

	@Override
	public final String getName() {
		return "livewallpaper";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:livewallpaper";
	}

	@Override
	public final String getAction() {
		return "simple:wallpaper:update";
	}

	@Override
	public final int getVersion() {
		return 3;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_update;
	}


}
