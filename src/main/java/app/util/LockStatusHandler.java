/*
 * Answers lock_screen actions coming from the engine. An "out" action asks the lock-screen user
 * info for permission, and when granted sends an unlocked LockScreenEvent across processes. A
 * "get_status" action builds a reply map holding "in", "out" or "invalid", and any other action
 * gets null.
 */
package app.util;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class LockStatusHandler implements ActionProvider {
    private final Logger logger = LoggerFactory.getLogger(LockStatusHandler.class);

    @Override
    public final IAction createAction(IActionMap actionMap) {
        IActionMap returnActionMap= null;
        logger.info("action:{}", actionMap.getAction());
        // Nothing is returned for "out"; the effect is the cross-process event sent when the
        // unlock type is allowed.
        if ("out".equals(actionMap.getAction())) {
            logger.debug("[receive engine unlock event]");
            // The unlock type defaults to "unlock" when the map carries no "type".
            if (ProviderFactory.getLockscreenProvider().getUserInfo()
                    .isAllowed(actionMap.getString("type", "unlock"))) {
                ProviderFactory.getCrossProvider().handleActionRequest(new LockScreenEvent(false, false));
            }
        } else if ("get_status".equals(actionMap.getAction())) {
            returnActionMap = ActionCreator.createActionMap();
            returnActionMap.setEvent(EnumUtil.Event.lock_screen.name());
            returnActionMap.setAction("get_status");
            // Status is decided in priority order: an explicit preview flag, then a disabled lock
            // screen ("out"), then the wallpaper result while a lock-screen process runs,
            // otherwise "out".
            Boolean result = ProviderFactory.getLockscreenProvider().getPreviewFlag();
            String status;
            if (result != null) {
                status = statusText(result);
                logger.debug(
                        "[notifyLockScreen] [check status] [{}]", status);
            } else if (!ProviderFactory.getLockscreenProvider().isEnable()) {
                status = statusText(false);
            } else if (ProviderFactory.getStatusProvider().getProcessCount(IStatusProvider.PROCESS_TYPE.lockscreen) > 0) {
                // A null wallpaper result gives "invalid", the only case that isn't "in" or "out".
                result = ProviderFactory.getWallpaperProvider().getWallpaperId();
                if (result == null) {
                    status = "invalid";
                } else {
                    status = statusText(result);
                    logger.debug(
                            "[notifyLockScreen] [check status] [{}]", status);
                }
            } else {
                status = statusText(false);
                logger.debug("[notifyLockScreen] [check status] [no lockscreen] [false]");
            }
            logger.debug(
                    "[notifyLockScreen] [check status] [{}]", status);
            returnActionMap.put("status", ActionCreator.createStringAction(status));
        }
        return returnActionMap;
    }

    private static String statusText(boolean status) {
        return status? "in" : "out";
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.lock_screen;
    }
}
