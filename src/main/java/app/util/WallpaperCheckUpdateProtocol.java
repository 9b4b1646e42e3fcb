/*
 * Pairs a string map with a list of local wallpaper entries for the check update action in the
 * livewallpaper namespace. Both containers start empty, and each getter returns the same instance
 * every time, so callers fill them in place before the protocol is used.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperCheckUpdateProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "map")
	private Map<String, String> map = new HashMap<String, String>();
	
	@DataField(name = "localDataList")
	private final List<WallpaperLocalData> localDataList = new ArrayList<WallpaperLocalData>();

	public WallpaperCheckUpdateProtocol() {
		super();
	}

	/**
	 * The map field is not final, unlike localDataList, but no setter replaces it, so the
	 * reference returned here stays the one the protocol holds.
	 */
	public final Map<String, String> getMap() {
		return map;
	}

	public final List<WallpaperLocalData> getLocalDataList() {
		return localDataList;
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
		return "simple:wallpaper:check:update";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_check_update_protocol;
	}

}
