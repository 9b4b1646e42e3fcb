/*
 * Plugin info extended with lists of functions to enable and disable and an update hook.
 * BaseStatusProvider reads its version name and product from this config when the sdk function is
 * on.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.util.function.Function;

import app.util.PluginInfo;

public interface FunctionConfig  extends PluginInfo{
	Function[] enableFunctions();

	Function[] disableFunctions();

	void onUpdate();
}
