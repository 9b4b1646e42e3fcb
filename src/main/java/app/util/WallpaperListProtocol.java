/*
 * Holds three string fields, tagged time, full_time and type, plus a final list of local wallpaper
 * entries. It serves the list action in the wallpaper namespace at version 4.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperListProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "time")
	private String time = null;

	@DataField(name = "full_time")
	private String fullTime = null;

	@DataField(name = "type")
	private String type = null;

	@DataField(name = "localList")
	private final List<WallpaperLocalData> localList = new ArrayList<WallpaperLocalData>();

	public WallpaperListProtocol() {
		super();
	}

	/**
	 * Returns the same list every time, and entries must be added to it because the final field
	 * cannot be swapped.
	 */
	public final List<WallpaperLocalData> getLocalList() {
		return this.localList;
	}
	
	@Override
	public final String getName() {
		return "wallpaper";
	}

	@Override
	public final String getNamespace() {
		return "jabber:iq:wallpaper";
	}

	@Override
	public final String getAction() {
		return "simple:wallpaper:list";
	}

	/**
	 * Version 4 is the highest value any of these protocol classes returns.
	 */
	@Override
	public final int getVersion() {
		return 4;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_list;
	}

}
