/*
 * A lazily created singleton that collects view click listeners alongside their view ids, plus
 * menu items. ids and listeners are parallel lists: the listener at index i belongs to the id at
 * index i.
 */
package com.fenrovel.planting.utils;

import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;

public class ClickListenerRegistry {

	private Logger logger = LoggerFactory.getLogger(ClickListenerRegistry.class);

	private static ClickListenerRegistry instance;

	private List<Integer> ids = new ArrayList<Integer>();

	private List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

	private List<MenuItem> menuItems = new ArrayList<MenuItem>();

	private ClickListenerRegistry() {
	}

	public static ClickListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ClickListenerRegistry();
		}
		return instance;
	}

	/**
	 * Appends to both lists together to keep them index-aligned. Duplicate ids are not merged.
	 */
	public final void addClickListener(int id, View.OnClickListener listener) {
		ids.add(id);
		listeners.add(listener);
	}

	/**
	 * Returns the live internal list, so changes made by callers alter the registry.
	 */
	public final List<Integer> getIds() {
		return ids;
	}

	public final List<View.OnClickListener> getListeners() {
		return listeners;
	}

	public final void addMenuItem(MenuItem item) {
		menuItems.add(item);
	}

	public final List<MenuItem> getMenuItems() {
		return menuItems;
	}

	/**
	 * The menu item list is not emptied here.
	 */
	public final void clear() {
		ids.clear();
		listeners.clear();
	}
}
