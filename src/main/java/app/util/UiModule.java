package app.util;

import android.content.Context;

/**
 * Ui module: the wallpaper commands of other packages and the network change handling.
 */
public interface UiModule extends PluginModule {

	String getModuleTag();

	void initContext(Context context);

	ServiceLifecycle getLauncherHandle();

	void onNetworkChange(Context context);
}
