/*
 * An event source that can also be handed an IActionMap through a setter.
 */
package com.fenrovel.component.provider.impl;

import com.selrorix.plugin.card.impl.action.IActionMap;

public interface ActionMapEventHandler extends EventSource {
    void setActionMap(IActionMap actionMap);
}
