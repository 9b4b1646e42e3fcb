package com.selrorix.plugin.card.impl;

import android.content.Context;

import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

/**
 * What the host offers a plugin: its context, paths, feature switches, library lookup and the
 * channel for engine calls into Java.
 */
public interface IPlugin {

	int version();

	Context getContext();

	IAction engineCallJava(IActionMap map);

	String getPath(String id);

	boolean isEnable(String name);

	String[] getValuesByType(String type);

	String findLibrary(String name);
}
