package com.selrorix.plugin.card.impl;

import com.selrorix.plugin.card.impl.action.IAction;

/**
 * Entry object of a plugin: created once with its host, it answers the actions sent to it through
 * the callback.
 */
public interface IEvent {

	int version();

	void onCreate(IPlugin plugin);

	String[] getLibrarys();

	void callPlugin(IAction action, IEventCallback callback);
}
