package com.fenrovel.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Binder;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;

import java.util.concurrent.TimeUnit;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live wallpaper as the system's wallpaper picker runs it: FenrovelLiveWallpaper is bound
 * through WallpaperService's own binder and attached, its engine draws the current wallpaper (the
 * bundled 101 when the user set none) through RenderEngineModule and the andro card, a preview
 * id switches what is drawn, and the engine's state machine moves between its states. The
 * drawing test runs first, while the user has set no wallpaper (the state test sets one, and the
 * app's preferences outlive a test).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest {

	/** A surface whose canvas paints into a bitmap, standing in for the screen. */
	static final class BitmapHolder implements SurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, 360, 640); }
		public Surface getSurface() { return null; }
	}

	/** Binds and attaches the service the way the system does; returns the engine it made. */
	private static FenrovelEngine attach(FenrovelLiveWallpaper service, boolean preview) throws Exception {
		IWallpaperService wallpaperService = IWallpaperService.Stub.asInterface(
				service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		wallpaperService.attach(new IWallpaperConnection.Default() {
			@Override
			public void attachEngine(IWallpaperEngine engine, int displayId) {
			}
		}, new Binder(), 2013, preview, 360, 640, new Rect(), 0, 1, null);
		ShadowLooper.idleMainLooper();
		return (FenrovelEngine) ProviderFactory.getWallpaperProvider().getEngineHolder().getEngine();
	}

	/** Lets InitState's thread finish and its posted state change run. */
	private static void settle(FenrovelEngine engine) throws Exception {
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			if (!engine.stateFactory.getCurrentState().getClass().getSimpleName().equals("InitState")) {
				return;
			}
			Thread.sleep(100);
		}
	}

	private static String state(FenrovelEngine engine) {
		return engine.stateFactory.getCurrentState().getClass().getSimpleName();
	}

	@Test
	public void engineDrawsCurrentWallpaperAndPreviewSwitchesIt() throws Exception {
		FenrovelLiveWallpaper service = Robolectric.buildService(FenrovelLiveWallpaper.class).create().get();
		FenrovelEngine engine = attach(service, false);
		BitmapHolder surface = new BitmapHolder();
		engine.onSurfaceCreated(surface);
		engine.onSurfaceChanged(surface, 0, 360, 640);
		settle(engine);

		// With no wallpaper set by the user, the current one is the bundled 101 (green background).
		assertEquals("101", WallpaperSetting.getWallpaper());
		assertEquals(0xff386b2c, surface.bitmap.getPixel(180, 320));
		assertEquals(WallpaperSetting.getWallpaper(), ProviderFactory.getRenderEngineProvider().getEngineName());

		// The preview screen shows another wallpaper without making it the current one.
		String current = WallpaperSetting.getWallpaper();
		ProviderFactory.getRenderEngineProvider().setFlag("1002", false);
		assertEquals("1002", ProviderFactory.getRenderEngineProvider().getEngineName());
		assertEquals(current, WallpaperSetting.getWallpaper());

		// A preview id handed to the service becomes the module's tag.
		service.onStartCommand(new Intent().putExtra("preview_id", "1003"), 0, 1);
		assertEquals("1003", ProviderFactory.getWallpaperProvider().getWallpaperPath());
		service.onStartCommand(new Intent().putExtra("preview_id", ""), 0, 2);
		assertEquals("1003", ProviderFactory.getWallpaperProvider().getWallpaperPath());
	}

	@Test
	public void stateMachineMovesBetweenStates() throws Exception {
		RuntimeEnvironment.getApplication();
		FenrovelLiveWallpaper service = Robolectric.buildService(FenrovelLiveWallpaper.class).create().get();
		FenrovelEngine engine = attach(service, false);
		BitmapHolder surface = new BitmapHolder();
		engine.onSurfaceCreated(surface);
		assertEquals("InitState", state(engine));
		settle(engine);
		// The engine is not shown on screen here, so init ends paused.
		assertEquals("PauseState", state(engine));

		engine.onVisibilityChanged(true);
		assertEquals("ShowingState", state(engine));
		engine.onVisibilityChanged(false);
		assertEquals("PauseState", state(engine));

		// A new wallpaper set while paused makes the next show run init again.
		ProviderFactory.getWallpaperProvider().setWallpaperPath("1002".equals(WallpaperSetting.getWallpaper()) ? "1003" : "1002");
		assertTrue(ProviderFactory.getWallpaperProvider().isWallpaperSet());
		engine.onVisibilityChanged(true);
		assertEquals("InitState", state(engine));
		assertFalse(ProviderFactory.getWallpaperProvider().isWallpaperSet());
		settle(engine);
		assertEquals("PauseState", state(engine));

		engine.onDestroy();
		assertEquals("NullState", state(engine));
		assertEquals(null, engine.onCommand("android.wallpaper.tap", 1, 1, 0, null, false));
	}
}
