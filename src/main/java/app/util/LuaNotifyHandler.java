/*
 * Handles lua_notify_show actions. "onShow" triggers the flash push controller on the main thread,
 * and "check" returns a map with the lock-screen preview flag. Any other action returns null.
 */
package app.util;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.component.provider.impl.IPushController;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class LuaNotifyHandler implements ActionProvider {


    private static Logger logger = LoggerFactory.getLogger(LuaNotifyHandler.class);

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.lua_notify_show;
    }

    @Override
    public final IAction createAction(IActionMap actionMap) {
        String action = actionMap.getAction();
        if("onShow".equals(action)){
            // The push is posted to the main thread, so createAction returns before it runs.
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    logger.debug("lua_notify_show-------");
                    ProviderFactory.getNotificationProvider().getPushController(IPushController.PushContentType.flash).push();
                }
            });
        }else if("check".equals(action)){
            IActionMap toReturnAM = ActionCreator.createActionMap();
            // The same preview flag is stored under two keys so that readers of either key get the
            // same value.
            toReturnAM.put("com.selrorix.lockscreen.check.show", ActionCreator.createBooleanAction(ProviderFactory.getLockscreenProvider().getPreviewFlag()));
            toReturnAM.put(EnumUtil.Event.lua_notify_show.name(), ActionCreator.createBooleanAction(ProviderFactory.getLockscreenProvider().getPreviewFlag()));
            return toReturnAM;
        }
        return null;
    }
}
