package com.selrorix.plugin.card.impl.action;

/**
 * Action holding a long.
 */
public interface ILongAction extends IAction {

	long getLongValue();
}
