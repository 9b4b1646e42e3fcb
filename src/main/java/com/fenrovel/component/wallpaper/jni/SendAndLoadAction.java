/*
 * Passes a send-and-load request map to the FlashProtocolSender singleton and returns that same
 * map object as the action result, so the caller gets back what it sent.
 */
package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.FlashProtocolSender;

public final class SendAndLoadAction implements ActionProvider {

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.send_and_load;
    }

    @Override
    public final IAction createAction(IActionMap param) {
        FlashProtocolSender.getInstance().sendRequest(param);
        return param;
    }

}
