/*
 * Application entry point that installs the crash handler on creation and registers the app's
 * service modules with ProviderFactory. It also declares which Function flags this build turns off
 * and on. The registration and flag lists are overrides consumed by AbstractApplication, which
 * decides what reads them and when.
 */
package com.selrorix;

import com.fenrovel.component.database.DatabaseProvider;
import com.fenrovel.component.download.DownloadManager2;
import com.fenrovel.component.download.DownloadTaskManager;
import com.fenrovel.component.music.MusicHunterProvider;
import com.fenrovel.component.notification.push.NotificationModule;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.StatisticsProvider;
import com.fenrovel.component.timing.TimingNetworkProvider;
import com.fenrovel.livewallpaper.LiveWallpaperProvider;
import com.fenrovel.util.function.AbstractApplication;
import com.fenrovel.util.function.Function;
import com.selrorix.cashslide.ui.CashSlideModule;
import com.selrorix.integration.view.PersonalViewController;
import com.selrorix.lockscreen.LockScreenProvider;
import com.selrorix.lockscreen.curl.isolate.IsolateProvider;
import com.selrorix.ui.curl.CurlModuleProvider;

import app.util.CardProvider;
import app.util.CipherEncryptorModule;
import app.util.CrossEventHandler;
import app.util.DocumentProvider;
import app.util.ExtraProvider;
import app.util.MessageProvider;
import app.util.PanelModule;
import app.util.PreferenceModuleProvider;
import app.util.RenderEngineModule;
import app.util.ServerProvider;
import app.util.ShareProvider;
import app.util.UpdateLauncherImpl;
import app.util.SuicideManager;
import app.util.TaskServiceProvider;
import app.util.UiModuleProvider;
import app.util.AlertDialogManager;
import app.util.UserProviderImpl;

public class FenrovelApplication extends AbstractApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		// init reads Function.sdk, Function.error_share and the status provider's process type,
		// and it runs only after super.onCreate has returned.
		CrashHandler.getInstance().init();
	}

	@Override
	public final void registerProviders() {

		// Each module is registered as a fresh instance, except the update launcher at the end of
		// the list.
		ProviderFactory
				.registerProvider(new TaskServiceProvider());
		ProviderFactory.registerProvider(new SuicideManager());
		ProviderFactory.registerProvider(new TimingNetworkProvider());
		ProviderFactory.registerProvider(new CipherEncryptorModule());
		ProviderFactory.registerProvider(new StatisticsProvider());
		ProviderFactory.registerProvider(new DocumentProvider());
		ProviderFactory.registerProvider(new DatabaseProvider());
		ProviderFactory.registerProvider(new ServerProvider());
		ProviderFactory.registerProvider(new PreferenceModuleProvider());
		ProviderFactory.registerProvider(new MusicHunterProvider());
		ProviderFactory.registerProvider(new CrossEventHandler());
		ProviderFactory.registerProvider(new CardProvider());
		ProviderFactory.registerProvider(new UiModuleProvider());
		ProviderFactory.registerProvider(new LiveWallpaperProvider());
		ProviderFactory.registerProvider(new LockScreenProvider());
		ProviderFactory.registerProvider(new NotificationModule());
		ProviderFactory.registerProvider(new RenderEngineModule());
		ProviderFactory.registerProvider(new MessageProvider());
		ProviderFactory.registerProvider(new DownloadTaskManager());
		ProviderFactory.registerProvider(new DownloadManager2());
		ProviderFactory.registerProvider(new UserProviderImpl());
		ProviderFactory.registerProvider(new CurlModuleProvider());
		ProviderFactory.registerProvider(new PersonalViewController());
		ProviderFactory.registerProvider(new AlertDialogManager());
		ProviderFactory.registerProvider(new PanelModule());
		ProviderFactory.registerProvider(new IsolateProvider());
		ProviderFactory.registerProvider(new ExtraProvider());
		ProviderFactory.registerProvider(new ShareProvider());
		ProviderFactory.registerProvider(new CashSlideModule());
		// The update launcher comes from its singleton rather than a new object, cast to its
		// implementation type, so the registered object is the one getInstance hands out
		// elsewhere.
		ProviderFactory.registerProvider((UpdateLauncherImpl) UpdateLauncherImpl.getInstance());

	}

	@Override
	public Function[] disableFunctions() {
		// Function.error is listed here, and CrashHandler shows its crash dialog only when
		// error.isEnable() is true.
		return new Function[] { Function.home_edit_btn, Function.shortcut,
				Function.curl_selrorix_store, Function.static_wallpaper,
				Function.stage_push_convenience, Function.usa_test_url,
				Function.product_walkcount, Function.show_spotify, Function.error, Function.log};
	}

	@Override
	public Function[] enableFunctions() {
		// wallpaper_update is the only flag this build lists for enabling.
		return new Function[] {Function.wallpaper_update };
	}

}
