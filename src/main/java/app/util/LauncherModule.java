/*
 * Plugin module initialised with the application context that exposes a launcher lifecycle handle
 * and a module tag.
 */
package app.util;

import android.content.Context;

public interface LauncherModule extends PluginModule{
	void initContext (Context appContext);
	ActivityLifecycle getLauncherHandle ();
	/**
	 * 处理模块是谁。
	 */
	String getModuleTag ();
}
