/*
 * Holds five string fields for the simple list action in the livewallpaper namespace. Callers set
 * tags and index, while max, more and wallpaper_simple_text have only getters.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/*
 * 获取轻量级资源列表
 */
public class WallpaperSimpleListProtocol extends AbstractSimpleProtocol {
	
	/**
	 * Every field starts null. max, more and wallpaperSimpleText have no setter in this class, so
	 * nothing here gives them a value, and their getters return null until the fields are filled.
	 */
	@DataField(name = "max")
	private String max;
	
	@DataField(name = "more")
	private String more;
	
	@DataField(name = "tags")
	private String tags;
	
	@DataField(name = "index")
	private String index;
	
	@DataField(name = "wallpaper_simple_text")
	private String wallpaperSimpleText;

	/**
	 * index is the only field here with both a getter and a setter.
	 */
	public final String getIndex() {
		return index;
	}

	public final void setIndex(String index) {
		this.index = index;
	}

	public final String getMore() {
		return more;
	}

	public final String getWallpaperSimpleText() {
		return wallpaperSimpleText;
	}

	public final void setTags(String tags) {
		this.tags = tags;
	}

	public final String getMax() {
		return max;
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
		return "simple:wallpaper:simple:list";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_simple_list;
	}

}
