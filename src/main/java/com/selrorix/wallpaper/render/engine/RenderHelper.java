package com.selrorix.wallpaper.render.engine;

import app.util.FileInfo;
import app.util.StringUtils;

import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.planting.utils.ActionConverter;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Builds the action data handed to render engines: the wallpaper data to load and the push maps
 * of flash props.
 */
public final class RenderHelper {

	private RenderHelper() {
	}

	/**
	 * A push event map carrying the given action name.
	 */
	public static IActionMap createPushGlobalAction(String action) {
		IActionMap map = ActionCreator.createActionMap();
		map.setEvent(EnumUtil.Event.push.name());
		map.setAction(action);
		return map;
	}

	/**
	 * The "push_add" map read by CocosPusher: "id", "delay" as a long (0 when not a number) and the
	 * resource as "data".
	 */
	public static IActionMap buildPushMap(WallpaperResourceData data, String delay, String id) {
		IActionMap map = createPushGlobalAction("push_add");
		map.put("id", ActionCreator.createStringAction(id));
		map.put("delay", ActionCreator.createLongAction(StringUtils.parseLongOrDefault(delay, 0)));
		map.put("data", ActionConverter.toActionMap(data));
		return map;
	}

	/**
	 * The source as a map, followed by a map naming its "background" image path when it has one.
	 */
	public static IAction[] getRenderData(WallpaperSourceData source) {
		IActionMap sourceMap = ActionConverter.toActionMap(source);
		FileInfo background = source.getBackgroundResource();
		if (background == null) {
			return new IAction[] { sourceMap };
		}
		IActionMap moreData = ActionCreator.createActionMap();
		moreData.put("background", ActionCreator.createStringAction(background.getPath()));
		return new IAction[] { sourceMap, moreData };
	}
}
