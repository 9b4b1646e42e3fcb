/*
 * Describes one wallpaper item: id, name, type, download, custom, slide, time, silver, gold,
 * index, description, vip type, update id and liked flag as strings, plus a thumbnail FileInfo.
 * Every string field has a setter, but getters exist only for thumbnail, id, name, slide and
 * description.
 */
package com.fenrovel.common.data.simple.local;

import app.util.FileInfo;
import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 墙纸item数据
 */
public class WallpaperItemData extends AbstractSimpleData {
	
	@DataField(name = "id")
	private String id;
	
	@DataField(name = "name")
	private String name;
	
	@DataField(name = "type")
	private String type;
	
	@DataField(name = "download")
	private String download;
	
	@DataField(name = "custom")
	private String custom;
	
	@DataField(name = "slide")
	private String slide;
	
	@DataField(name = "time")
	private String time;
	
	@DataField(name = "silver")
	private String silver;
	
	@DataField(name = "gold")
	private String gold;
	
	/**
	 * index is a String like every other value here, so comparing two items by it compares text,
	 * not numbers: "10" sorts before "9" unless the caller parses it first.
	 */
	@DataField(name = "index")
	private String index;
	
	@DataField(name = "description")
	private String description;
	
	/**
	 * Final and built at construction, so getThumbnail hands back the same non-null FileInfo every
	 * time; callers fill it in place because it cannot be swapped for another.
	 */
	@DataField(name = "thumbnail")
	private final FileInfo thumbnail = new FileInfo();
	
	@DataField(name = "vip_type")
	private String vipType;
	
	@DataField(name = "update_wallpaper_id")
	private String updateWallpaperId;
	
	/**
	 * liked is stored as a string flag and, with no getter here, is written through setLiked but
	 * not read back by this class.
	 */
	@DataField(name = "liked")
	private String liked;
	
	public final FileInfo getThumbnail() {
		return thumbnail;
	}

	public final void setLiked(String liked) {
		this.liked = liked;
	}
	
	public final void setUpdateWallpaperId(String updateWallpaperId) {
		this.updateWallpaperId = updateWallpaperId;
	}
	
	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}
	
	public final String getName() {
		return name;
	}
	
	public final void setName(String name) {
		this.name = name;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final void setDownload(String download) {
		this.download = download;
	}
	
	public final void setCustom(String custom) {
		this.custom = custom;
	}
	
	public final String getSlide() {
		return slide;
	}

	public final void setSlide(String slide) {
		this.slide = slide;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final void setSilver(String silver) {
		this.silver = silver;
	}

	public final void setGold(String gold) {
		this.gold = gold;
	}

	public final void setIndex(String index) {
		this.index = index;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setVipType(String vipType) {
		this.vipType = vipType;
	}

	/**
	 * Final, so any subclass still reports DATA_NAME.wallpaper_item.
	 */
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_item;
	}

	
}
