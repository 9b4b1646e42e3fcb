/*
 * Turns a push action map into render-engine calls. For push_add it sends the data to the engine
 * right away and schedules push_clean for the same data after the given delay. Every call,
 * push_add or not, marks the id done in FlashHandler and answers with a map holding the action and
 * a boolean result.
 */
package app.util;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.planting.utils.TimerManager;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionArray;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.ILongAction;
import com.selrorix.wallpaper.render.engine.RenderHelper;

public class CocosPusher implements ActionMapProvider {
    private Logger logger = LoggerFactory.getLogger(CocosPusher.class);
    /**
     * 原始数据
     */
    private IActionMap actionMap;
    /**
     * A null map is replaced by an empty one whose event is push, so getActionMap still runs,
     * finds no push_add, and answers false.
     */
    public CocosPusher(IActionMap aAction) {
        if (aAction == null) {
            actionMap = ActionCreator.createActionMap();
            actionMap.setEvent(EnumUtil.Event.push.name());
        } else {
            actionMap = aAction;
        }
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.push;
    }

    @Override
    public final IActionMap getActionMap() {
        String event = actionMap.getAction();
        // The id defaults to "0" and is marked done in FlashHandler even when the action is not
        // push_add.
        String id = actionMap.getString("id", "0");
        logger.info("Cocos2DPusher push start : {},flashPropsId={}", event,id);
        boolean result = false;
        if ("push_add".equals(event)) {
            IActionMap data = (IActionMap) actionMap
                    .getValueByKey("data");
            long delay = ((ILongAction) actionMap
                    .getValueByKey("delay")).getLongValue();
            logger.info("Cocos2DPusher push delay : {}", delay);
            final IActionArray params = ActionCreator
                    .createActionArray();
            params.add(data);
            IActionMap addMap = RenderHelper
                    .createPushGlobalAction("push_add");
            ProviderFactory.getRenderEngineProvider()
                    .callback(new IAction[]{params, addMap});
            // Clean reuses the same params array, so it targets what add pushed. It is skipped if
            // no engine exists when the timer fires.
            TimerManager.getInstance().scheduleTask(
                    "cocos_pusher",
                    delay,
                    new TimerManager.TimeoutCallback() {

                        @Override
                        public final void onTimeout() {
                            IActionMap cleanMap = RenderHelper
                                    .createPushGlobalAction("push_clean");
                            if (ProviderFactory.getRenderEngineProvider().getEngine() != null) {
                                ProviderFactory.getRenderEngineProvider()
                                        .callback(new IAction[]{params, cleanMap});
                            }
                        }
                    });
            result = true;
        }
        logger.info("Cocos2DPusher push end : {} {}", event, result);
        FlashHandler.getInstance().markDone(ProviderFactory.getContext(), id);
        IActionMap map = ActionCreator.createActionMap();
        map.setAction(actionMap.getAction());
        map.put("result", ActionCreator.createBooleanAction(result));
        return map;
    }
}
