/*
 * Groups the handlers that answer script-side action requests. Each handler reports the event it
 * serves through getEvent, and its createAction picks a branch by the request's action string and
 * reads named parameters from the map. It returns a boolean, integer or string action, or null
 * when the action yields no value. BaseActionHandler supplies the null-returning default. Values
 * come from ProviderFactory's providers at call time, so no handler keeps state between requests.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IStringAction;

import app.util.LoggerFactory;
import app.util.TextFormatter;

public final class ActionHandlers {

    /**
     * Serves the live-wallpaper event; only the two branches that set result produce a value,
     * every other action yields null.
     */
    public static final class LiveWallpaperActionHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.livewallpaper;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            IAction result = null;
            if ("change".equals(action)) {

            } else if ("isPreview".equals(action)) {
                // The preview query is answered with the wallpaper provider's lock state, wrapped
                // as a boolean action.
                result = ActionCreator.createBooleanAction(ProviderFactory.getWallpaperProvider().isWallpaperLocked());
            } else if ("isPreview".equals(action)) {

            } else if ("invokeMainProcess".equals(action)) {

            } else if ("supportSlide".equals(action)) {
                // Slide support is true only when the device slide state equals 1; any other
                // value, including 0, gives false.
                result = ActionCreator.createBooleanAction(DeviceStateUtil.getSlideState() ==1);
            }

            return result;
        }
    }

    /**
     * Forwards statistics sent by scripts to the usage tracker and returns no value.
     */
    public static final class LuaStatHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.lua_stat;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            if ("stat".equals(action)) {
                // Missing keys default to the empty string, so the tracker map always carries all
                // three entries.
                String ua_action = param.getString("ua_action", "");
                String id = param.getString("id", "");
                String value = param.getString("value", "");
                IUaMap uamap = UaTracker.creatUaMap().append("ua_action", ua_action).append("id", id).append("value", value);
                // The event name is read separately and used as the log key, while the other three
                // fields go into the map.
                String ua_event = param.getString("ua_event", "");
                UaTracker.log(ua_event, uamap);
            }
            return null;
        }
    }

    private static class LuaShowHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.lua_notify_edit;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            // Only "onShow" is recognised, and it just writes a debug line.
            if ("onShow".equals(action)) {
                LoggerFactory.getLogger(LuaShowHandler.class).debug("lua call java onshow");
            }
            return null;
        }
    }

    public static final class LuaUaHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.lua_ua;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            if ("ua".equals(action)) {
                // Both fields default to null and are only written to the debug log.
                String msg = param.getString("msg", null);
                String trace = param.getString("trace", null);
                LoggerFactory.getLogger(LuaShowHandler.class).debug("lua ua:{} {}", msg, trace);
            }
            return null;
        }
    }

    public static final class MessageActionHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.message;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            IStringAction result = null;
            if ("i18nMessage".equals(action)) {
                String message = param.getString("format", null);
                // The "format" parameter is passed to TextFormatter as it stands; with no such
                // key, null is passed.
                result = ActionCreator.createStringAction(TextFormatter.format(message));
            } else if ("i18NLanguage".equals(action)) {
                result = ActionCreator.createStringAction(ProviderFactory.getStatusProvider().getLocale());
            }
            return result;
        }
    }

    /**
     * Handles device-level requests from scripts: waking the screen, orientation, battery level,
     * going home, toasts and data paths.
     */
    public static final class SystemActionHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.base;
        }

        @Override
        public final IAction createAction(IActionMap param) {
            String action = param.getAction();
            IAction result = null;
            if ("letLightOn".equals(action)) {
                PowerManager pm = (PowerManager) ProviderFactory.getContext().getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on; releasing it
                // right after means the effect is the wake-up itself rather than holding the
                // screen for the 4000 ms timeout.
                WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");
                wakeLock.acquire(4000);
                wakeLock.release();
            } else if ("isDependenceResourceVersion".equals(action)) {
                // A paper id above 0 counts as depending on a resource version; 0 or a negative id
                // gives false.
                boolean isDepency = ProviderFactory.getStatusProvider().getPaperId() > 0;
                result = ActionCreator.createBooleanAction(isDepency);
            } else if ("currentOrientation".equals(action)) {
                // Portrait is reported as 1 only when height strictly exceeds width, so a square
                // display, such as 1080 by 1080, reports 0 like landscape.
                boolean vertical = ProviderFactory.getContext().getResources().getDisplayMetrics().heightPixels > ProviderFactory.getContext().getResources()
                        .getDisplayMetrics().widthPixels;
                result = ActionCreator.createIntegerAction(vertical ? 1 : 0);
            } else if ("doNotices".equals(action)) {

            } else if ("currentBatteryLevel".equals(action)) {
                IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver for the sticky battery broadcast returns its last
                // Intent without keeping any receiver registered.
                Intent batteryStatus = ProviderFactory.getContext().registerReceiver(null, batteryFilter);
                // The raw EXTRA_LEVEL value is returned, or -1 when the Intent carries no level.
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                result = ActionCreator.createIntegerAction(level);
            } else if ("clickHomeButton".equals(action)) {
                DeviceStateUtil.goHome(ProviderFactory.getContext());
            } else if ("showToast".equals(action)) {
                String text = param.getString("text", null);
                int style = param.getInt("style", 0);
                int time = param.getInt("time", 0);
                // The "title" parameter is passed as the last toast argument; style and time
                // default to 0.
                String pkg = param.getString("title", null);
                ProviderFactory.getWallpaperProvider().showToast(text, style, time, pkg);
            } else if ("getPath".equals(action)) {
                String key = param.getString("key", null);
                // The "type" value is only logged; the result comes solely from the document
                // provider's value for the key.
                String defaultValue = param.getString("type", null);
                String value = ProviderFactory.getDocumentProvider().getDataValue(key);
                LoggerFactory.getLogger(getClass()).debug("getPath key:{} type:{} path:{}", key, defaultValue, value);
                result = ActionCreator.createStringAction(value);
            }
            return result;
        }
    }

    /**
     * Base for the handlers here: createAction returns null unless a subclass overrides it.
     */
    public static abstract class BaseActionHandler implements ActionProvider {

        @Override
        public IAction createAction(IActionMap param) {
            return null;
        }

    }

    /**
     * Serves the uadata event but produces no result for any action.
     */
    public static final class UaDataHandler extends BaseActionHandler {

        @Override
        public final EnumUtil.Event getEvent() {
            return EnumUtil.Event.uadata;
        }

        @Override
        public final IAction createAction(IActionMap param) {

            return null;
        }
    }

}
