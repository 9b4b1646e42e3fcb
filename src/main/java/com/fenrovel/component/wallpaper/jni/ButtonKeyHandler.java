/*
 * Handles key-down actions: "button_return" and "button_home" switch a static back or home flag
 * from the "onoff" string, and "exit" asks the suicide manager provider to end. createAction
 * returns null on every path, so callers never get a result map back.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.Logger;
import app.util.LoggerFactory;

public class ButtonKeyHandler implements ActionProvider {

    private static Logger logger = LoggerFactory.getLogger(ButtonKeyHandler.class);

    /**
     * Static, so all instances share it, as with backStatus; only "on" sets it true and only "off"
     * sets it false, while a missing or other "onoff" value leaves it unchanged and only logs the
     * current state.
     */
    private static AtomicBoolean homeStatus = new AtomicBoolean(false);

    private static AtomicBoolean backStatus = new AtomicBoolean(false);

    @Override
    public final IAction createAction(IActionMap data) {

        String action = data.getAction();
        String onoff = data.getString("onoff", null);
        logger.debug("[callJava(.)] [action:{}] [onoff:{}]", action, onoff);
        if ("button_return".equals(action)) {
            if ("on".equals(onoff)) {
                backStatus.set(true);
            } else if ("off".equals(onoff)) {
                backStatus.set(false);
            }
            logger.debug("[callJava(.)] [set backStatus:{}]", backStatus.get());
        } else if ("button_home".equals(action)) {
            if ("on".equals(onoff)) {
                homeStatus.set(true);
            } else if ("off".equals(onoff)) {
                homeStatus.set(false);
            }
            logger.debug("[callJava(.)] [set homeStatus:{}]", homeStatus.get());
        } else if ("exit".equals(action)) {
            // Any action other than the three named ones falls through and does nothing.
            ProviderFactory.getSuicideManagerProvider().suicide();
        }
        return null;
    }

    @Override
    public final EnumUtil.Event getEvent() {

        return EnumUtil.Event.on_key_down;
    }

}
