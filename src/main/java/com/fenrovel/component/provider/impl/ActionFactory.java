/*
 * Declares one factory method that builds an IAction from a given IActionMap.
 */
package com.fenrovel.component.provider.impl;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public interface ActionFactory {
    IAction createAction(final IActionMap actionMap);
}
