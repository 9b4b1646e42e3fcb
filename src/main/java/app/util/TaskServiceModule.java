package app.util;

import android.content.Intent;

/**
 * Task service module: runs the background tasks that SelrorixTaskService is started with.
 */
public interface TaskServiceModule extends PluginModule {

	void selrorixTaskOnStartCommand(Intent intent);

	void selrorixTaskOnCreate();

	void selrorixTaskOnDestroy();
}
