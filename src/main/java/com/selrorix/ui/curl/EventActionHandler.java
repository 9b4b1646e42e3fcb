/*
 * Handles actions for the touch_function event. createAction resolves the action's event, then
 * looks up its ordinal in a lazily built table to get a case index. Only index 42, which the table
 * gives to touch_function, does any work. Its action text is split on commas: the first part
 * chooses whether to turn touch on or off on the lockscreen timer, and the second part supplies an
 * integer value. Every call returns null.
 */
package com.selrorix.ui.curl;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class EventActionHandler implements ActionProvider {

	/**
	 * This table is null until first use. It is indexed by Event ordinal and holds case numbers,
	 * with 0 for any constant that has no entry.
	 */
	private static int[] eventOrdinalMap;
	private Logger logger;

	public EventActionHandler() {
		logger = LoggerFactory.getLogger(EventActionHandler.class);
	}

	@Override
	public final IAction createAction(IActionMap action) {
		logger.info("[callJava] action");
		String[] parts;
		// Any event whose table entry is 0, or any value other than 42, falls to default and does
		// nothing.
		switch (buildEventOrdinalMap()[EnumUtil.Event.valueOfDefault(action.getEvent()).ordinal()]) {
		case 42:
			// Action format: "open|close,<value>"
			parts = action.getAction().split(",");
			// value stays 0 when there is no second part, and the parse call is also given 0 as
			// its fallback.
			int value=0;
			if (parts.length > 1) {
				value = StringUtils.parseIntOrDefault(parts[1], 0);
			}
			// For example, "open,5" calls changeTouchStatus(true,5), "close" calls
			// changeTouchStatus(false,0), and any other first word does nothing.
			if("open".equals(parts[0])){
				ProviderFactory.getLockscreenProvider().getTimer().changeTouchStatus(true,value);
			}else if("close".equals(parts[0])){
				ProviderFactory.getLockscreenProvider().getTimer().changeTouchStatus(false,value);
			}
			break;
		default:
			break;
		}
		// No IAction is ever built; the work is done as a side effect.
		return null;
	}

	@Override
	public final EnumUtil.Event getEvent() {
		return EnumUtil.Event.touch_function;
	}

	// Lazily built lookup from event ordinal to switch index
	private static int[] buildEventOrdinalMap() {
		// Reads the static field once into a local so the code works with a single reference.
		int[] a = eventOrdinalMap;
		if (a == null) {
			// The array is sized to every constant, so any ordinal is in range; slots left unset
			// stay 0 and match no case.
			a = new int[EnumUtil.Event.values().length];
			try {
				// Catching NoSuchFieldError means that if the runtime enum lacks this constant,
				// only this entry is skipped and the rest of the table is still built.
				a[EnumUtil.Event.accer.ordinal()] = 7;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.base.ordinal()] = 23;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.battery_change.ordinal()] = 39;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.blow.ordinal()] = 41;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.edit_wallpaper.ordinal()] = 14;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.empty.ordinal()] = 1;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.engine_function.ordinal()] = 2;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.flash_jumper.ordinal()] = 20;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.free_cache.ordinal()] = 21;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.full_screen.ordinal()] = 16;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.livewallpaper.ordinal()] = 25;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lock_screen.ordinal()] = 34;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lua_image_folder.ordinal()] = 32;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lua_notify_edit.ordinal()] = 28;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lua_notify_show.ordinal()] = 31;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lua_stat.ordinal()] = 27;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.lua_ua.ordinal()] = 26;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.message.ordinal()] = 24;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.music.ordinal()] = 3;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.on_key_down.ordinal()] = 35;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.open_edittext.ordinal()] = 44;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.open_gp_search.ordinal()] = 13;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.open_website.ordinal()] = 11;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.persist.ordinal()] = 18;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.phone_system_event.ordinal()] = 36;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.play_movie.ordinal()] = 10;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.play_youtube.ordinal()] = 12;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.push.ordinal()] = 15;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.recorder.ordinal()] = 4;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.scale.ordinal()] = 6;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.send_and_load.ordinal()] = 19;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.shake.ordinal()] = 17;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.share_link_to_wx.ordinal()] = 45;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.sportgame.ordinal()] = 29;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.sprint.ordinal()] = 40;
			} catch (NoSuchFieldError e) {
			}
			try {
				// This is the one entry the switch in createAction acts on.
				a[EnumUtil.Event.touch_function.ordinal()] = 42;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.uadata.ordinal()] = 22;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.update.ordinal()] = 33;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.viberate.ordinal()] = 37;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.walkcount.ordinal()] = 9;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.wallpaper.ordinal()] = 5;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.wallpaper_diy.ordinal()] = 8;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.wallpaper_update.ordinal()] = 38;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.webview_function.ordinal()] = 43;
			} catch (NoSuchFieldError e) {
			}
			try {
				a[EnumUtil.Event.weixin.ordinal()] = 30;
			} catch (NoSuchFieldError e) {
			}
			// The table is stored only after it is filled; concurrent first calls may each build
			// their own identical copy.
			eventOrdinalMap = a;
		}
		return a;
	}
}
