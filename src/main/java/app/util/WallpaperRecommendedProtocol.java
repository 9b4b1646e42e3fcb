/*
 * Holds a list of recommended wallpaper content entries for the recommended action in the
 * livewallpaper namespace, at version 1.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperRecommendedProtocol extends AbstractSimpleProtocol {
	
	/**
	 * The tag recomendedList and the getter name getRecommendedList are spelled differently, and
	 * the tag text is what DataField records for this field.
	 */
	@DataField(name = "recomendedList")
	private List<WallpaperRecommendedContentData> recomendedList = new ArrayList<WallpaperRecommendedContentData>();

	public WallpaperRecommendedProtocol() {
		super();
	}

	/**
	 * Returns the live list, not a copy, so callers fill it in place.
	 */
	public final List<WallpaperRecommendedContentData> getRecommendedList() {
		return recomendedList;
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
		return "simple:wallpaper:recommended";
	}


	@Override
	public final int getVersion() {
		return 1;
	}


	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_recommended_protocol;
	}

}
