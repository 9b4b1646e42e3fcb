/*
 * Declares the share action in the livewallpaper namespace at version 1. It has no data fields, so
 * only the identity values from its overrides describe it.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;

public class WallpaperShareProtocol extends AbstractSimpleProtocol {

	public WallpaperShareProtocol() {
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
		return "simple:wallpaper:share";
	}

	@Override
	public final int getVersion() {
		return 1;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_share;
	}

}
