package com.selrorix.plugin.card.impl.action;

/**
 * Ordered list of actions.
 */
public interface IActionArray extends IAction {

	void add(IAction action);

	IAction[] getValues();

	int size();
}
