package com.selrorix.wallpaper.render.engine;

import android.view.MotionEvent;
import android.view.View;

import app.util.StringUtils;

import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.IEngine;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Base of the Java render engines. Touches go to doTouchEvent; engine calls for offsets and sound
 * are turned into onOffsetsChanged and enableSound, any other call goes to callback.
 */
public abstract class RenderEngine implements IEngine, IRenderEngine {

	public abstract void startModule();

	public abstract void destroyModule();

	public abstract boolean doTouchEvent(MotionEvent event);

	public abstract void enableSound(boolean enable);

	public abstract void callback(IActionMap action, boolean isSync);

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return doTouchEvent(event);
	}

	/**
	 * The base engine keeps no data; subclasses draw what they are given.
	 */
	@Override
	public void loadData(IAction[] data) {
	}

	/**
	 * Always returns null: a Java engine sends no reply map.
	 */
	@Override
	public IActionMap callEngine(IActionMap action, boolean isSync) {
		if (EnumUtil.Event.engine_function.name().equals(action.getEvent())) {
			if ("engine_event_on_offsets_changed".equals(action.getAction())) {
				onOffsetsChanged(getFloat(action, "xOffset"), getFloat(action, "yOffset"), getFloat(action, "xOffsetStep"),
						getFloat(action, "yOffsetStep"), action.getInt("xPixelOffset", 0), action.getInt("yPixelOffset", 0));
				return null;
			} else if ("engine_event_enable_sound".equals(action.getAction())) {
				enableSound(action.getBoolean("enabled", false));
				return null;
			}
		}
		callback(action, isSync);
		return null;
	}

	private static float getFloat(IActionMap action, String key) {
		return StringUtils.parseFloatOrDefault(action.getString(key, null), 0f);
	}
}
