package com.fenrovel.component.wallpaper.jni;

import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * Claims the phone_system_event event for the wallpaper scripts; it accepts these events and
 * ignores them, returning null.
 */
public final class PhoneSystemEventHandler implements ActionProvider {

    @Override
    public final EnumUtil.Event getEvent() {
        return EnumUtil.Event.phone_system_event;
    }

    @Override
    public final IAction createAction(IActionMap param) {
        return null;
    }
}
