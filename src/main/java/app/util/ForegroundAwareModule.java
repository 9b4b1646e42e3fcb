/*
 * Plugin module told when the app moves to the foreground or background, and handed incoming
 * intents.
 */
package app.util;

import android.content.Intent;

public interface ForegroundAwareModule extends PluginModule{
	void onForeground();
	void onBackground();
	void handleIntent (Intent intent);
}
