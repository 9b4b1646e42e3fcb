/*
 * Holds a resolution id and a final list of wallpaper tag entries for the tags action in the
 * livewallpaper namespace, at version 2.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTagsProtocol extends AbstractSimpleProtocol {
	
	/**
	 * Tagged resolution_id. It has a getter but no setter, so it reads null until the field is
	 * filled.
	 */
	@DataField(name = "resolution_id")
	private String resolutionId;
	
	@DataField(name = "tagList")
	private final List<WallpaperTagData> tagList = new ArrayList<WallpaperTagData>();

	public WallpaperTagsProtocol() {
		super();
	}

	public final String getResolutionId() {
		return this.resolutionId;
	}

	/**
	 * Returns the live list, so tags are added in place.
	 */
	public final List<WallpaperTagData> getTagList() {
		return this.tagList;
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
		return "simple:wallpaper:tags";
	}

	@Override
	public final int getVersion() {
		return 2;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_tags;
	}

}
