/*
 * Packages a lock-screen state for the cross-process action channel. The constructor turns the
 * Boolean into "in", "out" or "invalid", and getActionMap returns that as the action, together
 * with the reload flag, under the lock_screen event.
 */
package app.util;

import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;

public class LockScreenEvent implements ActionMapProvider {

    private Logger logger = LoggerFactory.getLogger(LockScreenEvent.class);
    private String lockState;
    private boolean reload;

    public LockScreenEvent(Boolean lockState, boolean reload) {
        logger.info("lock:{} reload:{}", lockState, reload);
        // A null state maps to "invalid" so that receivers see three distinct values rather than a
        // false "out".
        if (lockState == null) {
            this.lockState = "invalid";
        } else if (lockState) {
            this.lockState = "in";
        } else {
            this.lockState = "out";
        }
        this.reload = reload;
    }

    @Override
    public final IActionMap getActionMap() {
        IActionMap actionMap = ActionCreator.createActionMap();
        actionMap.setAction(lockState);
        actionMap.setEvent(EnumUtil.Event.lock_screen.name());
        actionMap.put("reload", ActionCreator.createBooleanAction(reload));
        return actionMap;
    }

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.lock_screen;
    }
}
