package app.util;

import android.app.Activity;

/**
 * Suicide manager module: follows the app's activities and services and ends the process once
 * none is left.
 */
public interface SuicideManagerModule extends PluginModule {

	void onActivityCreated(Activity activity);

	void onActivityResumed(Activity activity);

	void setCurrentActivity(Activity activity);

	void onActivityPaused(Activity activity);

	void showView();

	void hideView();

	void addCallback(PluginMarker callback);

	void removeCallback(PluginMarker callback);
}
