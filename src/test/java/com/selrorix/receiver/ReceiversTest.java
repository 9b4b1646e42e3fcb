package com.selrorix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.fenrovel.component.flashcontent.controller.NotifyWallpaperPushReceiver;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.lockscreen.BootReceiver;
import com.selrorix.service.net.NetChangeReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The receivers the manifest declares, each reached by the broadcasts of its actions as the
 * system sends them, and each handing the broadcast to its job: boot starts the lock screen
 * service, package and download events become tasks for the task service, a network change runs
 * the timed network tasks, storage events refresh the storage state, the flash-content push
 * schedules its task, and the cross-process sync reaches the module it names.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Delivers the broadcast as the system does to a manifest receiver, which must be declared for
	 * it (action and data): an instance made for it, the intent naming its component. Robolectric's
	 * own delivery leaves out the data of the manifest's filters.
	 */
	private static void broadcast(Class<? extends BroadcastReceiver> receiver, Intent intent) throws Exception {
		List<String> declared = new ArrayList<String>();
		for (ResolveInfo info : app().getPackageManager().queryBroadcastReceivers(intent, 0)) {
			declared.add(info.activityInfo.name);
		}
		assertTrue(receiver.getSimpleName() + " not declared for " + intent, declared.contains(receiver.getName()));
		receiver.getDeclaredConstructor().newInstance().onReceive(app(), new Intent(intent).setComponent(new ComponentName(app(), receiver)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service intent started for that class, or that task type of the task service. */
	private static Intent started(String classOrTaskType) {
		for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;) {
			if (classOrTaskType.equals(i.getStringExtra("taskType"))
					|| i.getComponent() != null && classOrTaskType.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void eachReceiverActionReachesItsHandler() throws Exception {
		broadcast(BootReceiver.class, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent locker = started("com.selrorix.lockscreen.service.LockerService");
		assertNotNull("boot did not start the lock screen", locker);
		assertEquals("lockscreen", locker.getStringExtra("module"));
		assertEquals("start_provider", locker.getStringExtra("operation"));

		// PetMainReceiver and InstallEventReceiver both hear an install.
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
		broadcast(PetMainReceiver.class, added);
		broadcast(InstallEventReceiver.class, added);
		assertEquals("com.example.game", started("PackageAddedTask").getBundleExtra("taskData").getString("pkgName"));
		Intent install = started("InstallEventReceiverTask");
		assertNotNull("install event not handed on", install);
		assertEquals("package:com.example.game", install.getBundleExtra("taskData").getString("dataString"));

		broadcast(PetMainReceiver.class, new Intent("android.intent.action.DOWNLOAD_COMPLETE").putExtra("extra_download_id", 42L));
		assertNotNull("download completion not handed on", started("DownloadCompleteTask"));

		// A network change more than 15 s after boot runs the timed network tasks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		broadcast(NetChangeReceiver.class, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertEquals("NET_CHANGE", started("OperatingStartTask").getBundleExtra("taskData").getString("type"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		broadcast(SdcardReceiver.class, new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///sdcard")));
		assertFalse(ProviderFactory.getStatusProvider().isSdcardMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		broadcast(SdcardReceiver.class, new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
		assertTrue(ProviderFactory.getStatusProvider().isSdcardMounted());

		broadcast(NotifyWallpaperPushReceiver.class, new Intent("com.fenrovel.component.push.notify.wallpaper"));
		assertNotNull("flash push not scheduled", started("PushPropsSelrorixTask"));

		IModuleProvider download = ProviderFactory.getProviderByName("download");
		// ProviderReceiver is registered by ProviderFactory.init, in every process.
		app().sendBroadcast(new Intent("action.com.selrorix.provider.sync").setPackage(app().getPackageName())
				.putExtra("module", "download").putExtra("method", "sync_status").putExtra("operation", "refreshModule")
				.putExtra("enable", "false").putExtra("pid", -1));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("sync did not reach the module", download.isEnable());
	}
}
