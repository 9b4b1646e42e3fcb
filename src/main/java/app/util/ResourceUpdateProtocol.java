/*
 * Carries a list of wallpaper resource entries, tagged resourceList, for the resource update
 * action in the wallpaper namespace. Its identity values are fixed by the overrides.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class ResourceUpdateProtocol extends AbstractSimpleProtocol {
	
	@DataField(name = "resourceList")
	private final List<WallpaperResourceData> resources = new ArrayList<WallpaperResourceData>();

	/**
	 * Returns the live final list, so callers fill or read it in place, and the reference itself
	 * never changes.
	 */
	public List<WallpaperResourceData> getResources() {
		return resources;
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
		return "simple:resource:update";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_resource_update;
	}

}
