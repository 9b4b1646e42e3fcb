/*
 * Describes a daily wallpaper exchange in the livewallpaper namespace. Callers set the from and to
 * bounds through setters. The daily entry list, the title map and the delete day list are
 * containers that start empty and are filled in place.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperDailyProtocol extends AbstractSimpleProtocol {

	/**
	 * from and to start null and have no getters, so setFrom and setTo are the only methods here
	 * that give them a value.
	 */
	@DataField(name = "from")
	private String from;
	
	@DataField(name="to")
	private String to;
	
	@DataField(name="list")
	private List<WallpaperDailyData> list = new ArrayList<WallpaperDailyData>();

	@DataField(name = "titleMap")
	private Map<String, String> titleMap = new HashMap<String, String>();
	
	@DataField(name = "deleteDayList")
	private List<String> deleteDayList = new ArrayList<String>();

	public WallpaperDailyProtocol() {
		super();
	}

	/**
	 * Returns the live list, so days added through it become part of the protocol's data.
	 */
	public final List<String> getDeleteDayList() {
		return deleteDayList;
	}

	public final void setFrom(String from) {
		this.from = from;
	}

	public final void setTo(String to) {
		this.to = to;
	}

	public final List<WallpaperDailyData> getList() {
		return list;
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
		return "simple:wallpaper:daily";
	}

	@Override
	public final int getVersion() {
		return 0;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_wallpaper_daily_protocol;
	}

}
