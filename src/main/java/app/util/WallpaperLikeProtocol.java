/*
 * Records a like on a wallpaper item. Callers set id, type and like through setters, and the
 * overrides name the like action in the livewallpaper namespace.
 */
package app.util;

import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

public class WallpaperLikeProtocol extends AbstractSimpleProtocol {
	
	/**
	 * All three fields start null and have no getters, so any field a caller leaves unset stays
	 * null in the instance.
	 */
	@DataField(name = "id")
	private String id;
	
	@DataField(name = "type")
	private String type;
	
	@DataField(name = "like")
	private String like;

	public WallpaperLikeProtocol() {
		super();
	}

	public final void setLike(String like) {
		this.like = like;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final void setType(String type) {
		this.type = type;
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
		return "simple:wallpaper:like";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_like;
	}

}
