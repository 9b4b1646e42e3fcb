/*
 * An event source that also builds IAction objects from an IActionMap, with the same method shape
 * as ActionFactory.
 */
package com.fenrovel.component.provider.impl;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public interface ActionProvider extends EventSource {
    IAction createAction(IActionMap actionMap);
}
