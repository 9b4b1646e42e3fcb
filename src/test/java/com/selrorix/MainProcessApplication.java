package com.selrorix;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Process;

import java.util.Collections;

/**
 * The app's FenrovelApplication started in its ":main" process, where the manifest runs
 * SelrorixTaskService and the home page, so the modules register their main_page task factories
 * and timed tasks. Use with @Config(application = MainProcessApplication.class).
 */
public class MainProcessApplication extends FenrovelApplication {

	@Override
	public void onCreate() {
		ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(
				getPackageName() + ":main", Process.myPid(), null);
		shadowOf((ActivityManager) getSystemService(ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(main));
		super.onCreate();
	}
}
