/*
 * Describes one daily wallpaper entry: a day and sequence string plus the full WallpaperLocalData
 * record for that picture.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 每日一图的json数据
 * 
 * 
 */
public class WallpaperDailyData extends AbstractSimpleData {

	/**
	 * 备注
	 */
	private String note;

	/**
	 * 日期
	 */
	@DataField(name = "day")
	private String day;

	/**
	 * 序号
	 */
	@DataField(name = "sequence")
	private String sequence;

	/**
	 * 该张墙纸的完整信息
	 */
	@DataField(name = "localData")
	private WallpaperLocalData localData;

	// getter and setter

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getDay() {
		return day;
	}

	public final void setDay(String day) {
		this.day = day;
	}

	public final String getSequence() {
		return sequence;
	}

	public final void setSequence(String sequence) {
		this.sequence = sequence;
	}

	/**
	 * localData has no initial value, so getLocalData returns null until a record has been set.
	 */
	public final WallpaperLocalData getLocalData() {
		return localData;
	}

	public final void setLocalData(WallpaperLocalData localData) {
		this.localData = localData;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.wallpaper_daily_data;
	}
}
