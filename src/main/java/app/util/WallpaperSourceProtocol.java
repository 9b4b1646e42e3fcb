/*
 * Pairs a string id with one wallpaper source data object for the source action in the wallpaper
 * namespace. Both fields start null and have no accessors in this class.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperSourceProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "id")
	private String id = null;
	
	/**
	 * WallpaperUploadProtocol carries the same WallpaperSourceData type, but under the tag
	 * sourceData.
	 */
	@DataField(name = "wallpaperSourceData")
	private WallpaperSourceData wallpaperSourceData = null;

	public WallpaperSourceProtocol() {
		super();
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
	public final int getVersion() {
		return 0;
	}

	@Override
	public final String getAction() {
		return "simple:wallpaper:source";
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_source;
	}

}
