package com.selrorix.plugin.card.impl.action;

/**
 * Keyed actions plus the event and action names that route the map. The typed getters return the
 * default when the key is absent.
 */
public interface IActionMap extends IAction {

	String getEvent();

	void setEvent(String event);

	String getAction();

	void setAction(String action);

	String[] getKeys();

	IAction getValueByKey(String key);

	void put(String key, IAction value);

	String getString(String key, String defValue);

	int getInt(String key, int defValue);

	boolean getBoolean(String key, boolean defValue);

	IActionMap getActionMap(String key);
}
