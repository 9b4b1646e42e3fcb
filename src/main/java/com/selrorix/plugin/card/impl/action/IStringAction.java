package com.selrorix.plugin.card.impl.action;

/**
 * Action holding a string.
 */
public interface IStringAction extends IAction {

	String getValue();
}
