/*
 * Carries one wallpaper source data object, tagged sourceData, for the upload action in the
 * livewallpaper namespace at version 0.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperUploadProtocol extends AbstractSimpleProtocol {
	
	/**
	 * Starts null and has no getter or setter in this class, so no method here fills it.
	 */
	@DataField(name = "sourceData")
	private WallpaperSourceData sourceData = null;

	public WallpaperUploadProtocol() {
		super();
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
		return "simple:wallpaper:upload";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_upload;
	}

}
