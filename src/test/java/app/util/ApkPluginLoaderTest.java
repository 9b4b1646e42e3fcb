package app.util;

import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plugin apk that this host cannot load (Android dex code on a JVM) goes through the loader the
 * way any unloadable plugin does: the failure is caught and logged, and the loader keeps no class
 * loader, so the host carries on without the plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPluginLoaderTest {

	@Test
	public void unloadablePluginLeavesNoClassLoader() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.selrorix.plugin.card.engine";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.className = "com.selrorix.plugin.card.engine.EngineCardApplication";
		info.applicationInfo.sourceDir = new File("stubs/com/selrorix/stub/server/data/files/plugin/com.selrorix.plugin.card.engine.apk").getAbsolutePath();
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		ApkPluginLoader loader = new ApkPluginLoader(RuntimeEnvironment.getApplication(), info, dir.getPath(), dir.getPath());
		loader.initPlugin(null);
		assertNull(loader.getClassLoader());
	}
}
