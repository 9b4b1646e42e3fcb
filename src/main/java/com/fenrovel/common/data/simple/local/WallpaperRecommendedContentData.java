/*
 * Describes one recommended wallpaper slot: id, sequence, enabled flag, a time window with its
 * type, start and end, the allowed network, and the WallpaperLocalData it points to. The seven
 * string getters override AbstractContentData methods, so callers can read these values through
 * that parent type.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 描述保存在本地的墙纸推荐信息的类
 */
public class WallpaperRecommendedContentData extends AbstractContentData {

	@DataField(name = "id")
	private String id;

	@DataField(name = "sequence")
	private String sequence;
	
	@DataField(name = "enabled")
	private String enabled;
	
	/**
	 * 时间段类型
	 */   
	@DataField(name = "time_type")
	private String timeType;
	
	@DataField(name = "time_start")
	private String timeStart;
	
	@DataField(name = "time_end")
	private String timeEnd;

	/**
	 * 可用的网络
	 */
	@DataField(name = "network")
	private String network;
	
	/**
	 * No setters are declared here and wallpaperLocalData starts as null, so getWallpaperLocalData
	 * returns null until something assigns the field.
	 */
	@DataField(name = "wallpaperLocalData")
	private WallpaperLocalData wallpaperLocalData;
	
	// getter and setter
	
	@Override
	public final String getId() {
		return id;
	}

	@Override
	public final String getSequence() {
		return sequence;
	}

	@Override
	public final String getEnabled() {
		return enabled;
	}

	@Override
	public final String getTimeType() {
		return timeType;
	}

	@Override
	public final String getTimeStart() {
		return timeStart;
	}

	@Override
	public final String getTimeEnd() {
		return timeEnd;
	}

	@Override
	public final String getNetwork() {
		return network;
	}

	public final WallpaperLocalData getWallpaperLocalData() {
		return wallpaperLocalData;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_recommended_content;
	}
	
}
