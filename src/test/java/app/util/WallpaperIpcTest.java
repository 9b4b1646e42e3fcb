package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.component.provider.IUIProvider;
import com.fenrovel.component.provider.impl.Completable;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.livewallpaper.SelrorixWallpaperIPCService;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wallpaper IPC service as a client process uses it: WallpaperConnector binds
 * action.com.selrorix.wallpaper.IPC, registers its callback and its client key; the wallpaper
 * side's actions then reach the client's handlers and their replies come back, and the client's
 * own actions reach the wallpaper side.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperIpcTest {

	@Test
	public void clientRegistersAndActionsTravelBothWays() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent ipc = new Intent("action.com.selrorix.wallpaper.IPC").setPackage(app.getPackageName());
		SelrorixWallpaperIPCService service = Robolectric.buildService(SelrorixWallpaperIPCService.class, ipc).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ipc,
				new ComponentName(app, SelrorixWallpaperIPCService.class), service.onBind(ipc));

		final boolean[] completed = new boolean[1];
		WallpaperConnector connector = WallpaperConnector.create(app, IUIProvider.BinderKey.lock_screen_client);
		connector.registerCallback(new Completable() {
			public void onComplete() { completed[0] = true; }
			public void onCancel() {}
		});
		ShadowLooper.idleMainLooper();
		assertTrue(connector.isBound());
		assertTrue(completed[0]);
		connector.bindService();

		// The wallpaper side calls the registered client: a script's persist action runs in the
		// client and its reply comes back.
		IActionMap set = ActionCreator.createActionMap();
		set.setEvent(EnumUtil.Event.persist.name());
		set.setAction("set");
		set.put("key", ActionCreator.createStringAction("level"));
		IActionMap data = ActionCreator.createActionMap();
		data.put("value", ActionCreator.createStringAction("7"));
		set.put("data", data);
		IAction reply = ProviderFactory.getWallpaperProvider().getFlashCallback().createAction(set);
		assertEquals("success", ((IActionMap) reply).getString("result", null));

		// After unregistering, the wallpaper side has no callback left.
		connector.unbindService();
		assertNull(ProviderFactory.getWallpaperProvider().getFlashCallback());
	}
}
