package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.wallpaper.protocol.WallpaperUpdateTask;
import com.selrorix.R;
import com.selrorix.homepage.HomePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The settings pages as the side menu opens them: each choice is read back by the code that acts
 * on it (the wallpaper update task, the lock screen module and its preferences).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static Activity openSetting(int row) {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		idle();
		home.findViewById(R.id.item_setting).performClick();
		idle();
		home.findViewById(row).performClick();
		idle();
		return home;
	}

	private static void idle() {
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}

	@Test
	public void wallpaperUpdateChoicesReachTheUpdateTask() {
		Activity home = openSetting(R.id.wallpaper_update_setting);
		WallpaperUpdateTask task = new WallpaperUpdateTask();
		assertTrue(((CheckBox) home.findViewById(R.id.allow_wallpaper_auto_update_checkbox)).isChecked());

		// interval: the dialog's third row is 12 hours
		home.findViewById(R.id.update_interval_layout).performClick();
		idle();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_listview);
		list.performItemClick(list.getChildAt(2), 2, 2);
		idle();
		assertEquals(720L * 60 * 1000, task.frequency());
		assertEquals("12" + home.getString(R.string.hours),
				((TextView) home.findViewById(R.id.update_interval_status)).getText().toString());

		// Wi-Fi only off: the task may run on any network
		assertTrue(DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate());
		home.findViewById(R.id.only_update_in_wifi_layout).performClick();
		assertFalse(DefinedXmlPreference.getInstance().isWifiWallpaperAutoUpdate());
		assertEquals(ProviderFactory.getStatusProvider().isNetworkAvailable(), task.canRunnable());

		// auto-update off: rows below are disabled and the task no longer refreshes
		home.findViewById(R.id.allow_wallpaper_auto_update_layout).performClick();
		assertFalse(RefreshWallpaperSchedulePreference.getInstance().isRefreshEnabled());
		assertFalse(home.findViewById(R.id.update_interval_layout).isClickable());
	}

	@Test
	public void alertAskedWhileAwayLeavesLaterDialogsToShow() {
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		idle();
		controller.pause().stop();
		ListViewHelper gprsTips = ProviderFactory.getAlertProvider().getAlertConfig();
		gprsTips.addItems(new String[] { controller.get().getString(R.string.download_tips_gprs) });
		ProviderFactory.getAlertProvider().showAlert(0, gprsTips, false, null);
		idle();
		controller.restart().resume();
		idle();
		Activity home = controller.get();
		home.findViewById(R.id.item_setting).performClick();
		idle();
		home.findViewById(R.id.wallpaper_update_setting).performClick();
		idle();
		home.findViewById(R.id.update_interval_layout).performClick();
		idle();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_listview));
		ShadowDialog.getLatestDialog().dismiss();
		idle();
	}

	@Test
	public void lockscreenChoicesReachTheLockScreen() {
		Activity home = openSetting(R.id.lockscreen_setting);
		boolean enabled = ProviderFactory.getLockscreenProvider().isEnable();
		assertEquals(enabled, ((CheckBox) home.findViewById(R.id.lockscreen_function_checkbox)).isChecked());
		if (!enabled) {
			home.findViewById(R.id.lockscreen_function_layout).performClick();
			assertTrue(ProviderFactory.getLockscreenProvider().isEnable());
		}
		home.findViewById(R.id.unlock_sound_layout).performClick();
		home.findViewById(R.id.unlock_vibration_layout).performClick();
		home.findViewById(R.id.user_define_unlock_layout).performClick();
		assertFalse(LockScreenPreference.getInstance().isPlaySound());
		assertFalse(UserSettingPreference.getInstance().isVibrateEnabled());
		assertFalse(LockScreenPreference.getInstance().isUserDefineUnlock());

		home.findViewById(R.id.lockscreen_function_layout).performClick();
		assertFalse(ProviderFactory.getLockscreenProvider().isEnable());
		assertFalse(ModulePreference.getInstance().isModuleEnabled(IModuleProvider.MODULE_NAME.lockscreen));
		assertFalse(home.findViewById(R.id.unlock_sound_layout).isClickable());
	}
}
