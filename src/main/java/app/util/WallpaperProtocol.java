/*
 * Carries string fields type, height, width and index, int fields max and num, and one wallpaper
 * data object. It serves the plain wallpaper action in the wallpaper namespace at version 2, and
 * no field has an accessor in this class.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperProtocol extends AbstractSimpleProtocol {

	@DataField(name = "type")
	private String type = null;

	@DataField(name = "height")
	private String height = null;
	
	@DataField(name = "width")
	private String width = null;
	
	/**
	 * max and num are primitive ints starting at 0, while the other scalar fields are strings
	 * starting at null.
	 */
	@DataField(name = "max")
	private int max=0;
	
	@DataField(name = "num")
	private int num=0;
	
	@DataField(name = "index")
	private String index = null;
	
	@DataField(name = "wallpaperData")
	private WallpaperData wallpaperData = null;


	public WallpaperProtocol() {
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
	public final String getAction() {
		return "simple:wallpaper";
	}

	
	
	@Override
	public final int getVersion() {
		return 2;
	}



	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper;
	}


}
