/*
 * Identifies a wallpaper download by a numeric id in the livewallpaper namespace, alongside msg
 * and result strings that start null and have no accessors in this class.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperDownloadProtocol extends AbstractSimpleProtocol {
	
	/**
	 * A primitive long, so it holds 0 rather than null until setWallpaperId is called, and any
	 * long value is accepted.
	 */
	@DataField(name = "wallpaper_id")
	private long wallpaperId;
	
	@DataField(name = "msg")
	private String msg = null;
	
	@DataField(name = "result")
	private String result = null;

	public WallpaperDownloadProtocol() {
		super();
	}

	public final void setWallpaperId(long wallpaperId) {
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
		return "simple:wallpaper:download";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_download;
	}

}
