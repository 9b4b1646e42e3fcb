/*
 * An event source that also hands out an IActionMap for callers to read.
 */
package com.fenrovel.component.provider.impl;

import com.selrorix.plugin.card.impl.action.IActionMap;

public interface ActionMapProvider extends EventSource{
    public IActionMap getActionMap();
}
