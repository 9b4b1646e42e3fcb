package com.selrorix.plugin.card.impl;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Receives a plugin's answer to callPlugin.
 */
public interface IEventCallback {

	void pluginCall(IAction action);
}
