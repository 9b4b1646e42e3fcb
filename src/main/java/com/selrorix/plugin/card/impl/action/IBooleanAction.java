package com.selrorix.plugin.card.impl.action;

/**
 * Action holding a boolean.
 */
public interface IBooleanAction extends IAction {

	boolean getBooleanValue();
}
