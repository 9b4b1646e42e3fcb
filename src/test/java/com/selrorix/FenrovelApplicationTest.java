package com.selrorix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrovel.component.database.DatabaseProvider;
import com.fenrovel.component.download.DownloadManager2;
import com.fenrovel.component.download.DownloadTaskManager;
import com.fenrovel.component.music.MusicHunterProvider;
import com.fenrovel.component.notification.push.NotificationModule;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.tools.DefaultModuleProvider;
import com.fenrovel.component.stat.StatisticsProvider;
import com.fenrovel.component.timing.TimingNetworkProvider;
import com.fenrovel.livewallpaper.LiveWallpaperProvider;
import com.selrorix.cashslide.ui.CashSlideModule;
import com.selrorix.integration.view.PersonalViewController;
import com.selrorix.lockscreen.LockScreenProvider;
import com.selrorix.lockscreen.curl.isolate.IsolateProvider;
import com.selrorix.ui.curl.CurlModuleProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AlertDialogManager;
import app.util.CardProvider;
import app.util.CipherEncryptorModule;
import app.util.CrossEventHandler;
import app.util.DocumentProvider;
import app.util.ExtraProvider;
import app.util.MessageProvider;
import app.util.PanelModule;
import app.util.PluginHost;
import app.util.PluginModule;
import app.util.PreferenceModuleProvider;
import app.util.RenderEngineModule;
import app.util.ServerProvider;
import app.util.ShareProvider;
import app.util.SuicideManager;
import app.util.TaskServiceProvider;
import app.util.UiModuleProvider;
import app.util.UpdateLauncherImpl;
import app.util.UserProviderImpl;

@RunWith(RobolectricTestRunner.class)
public class FenrovelApplicationTest {

	private static final Class<?>[] LISTED = { TaskServiceProvider.class, SuicideManager.class,
			TimingNetworkProvider.class, CipherEncryptorModule.class, StatisticsProvider.class,
			DocumentProvider.class, DatabaseProvider.class, ServerProvider.class,
			PreferenceModuleProvider.class, MusicHunterProvider.class, CrossEventHandler.class,
			CardProvider.class, UiModuleProvider.class, LiveWallpaperProvider.class,
			LockScreenProvider.class, NotificationModule.class, RenderEngineModule.class,
			MessageProvider.class, DownloadTaskManager.class, DownloadManager2.class,
			UserProviderImpl.class, CurlModuleProvider.class, PersonalViewController.class,
			AlertDialogManager.class, PanelModule.class, IsolateProvider.class, ExtraProvider.class,
			ShareProvider.class, CashSlideModule.class, UpdateLauncherImpl.class };

	@Test
	public void theStartRegistersEveryListedModuleUnderItsName() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof FenrovelApplication);
		for (Class<?> listed : LISTED) {
			IModuleProvider found = null;
			for (PluginModule module : PluginHost.getModules()) {
				if (listed.isInstance(module)) {
					found = (IModuleProvider) module;
				}
			}
			assertNotNull(listed.getName(), found);
			if (found.moduleName() != IModuleProvider.MODULE_NAME.empty) {
				assertSame(listed.getName(), found, ProviderFactory.getProviderByName(found.moduleName().name()));
			}
		}
		// No module is registered under "settingPage": asking for it gives the empty module.
		assertTrue(ProviderFactory.getProvider(IModuleProvider.MODULE_NAME.settingPage) instanceof DefaultModuleProvider);
	}
}
