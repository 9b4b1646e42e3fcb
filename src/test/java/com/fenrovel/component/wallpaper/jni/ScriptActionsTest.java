package com.fenrovel.component.wallpaper.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Actions a wallpaper script asks of Java, sent through the cross provider as the engine sends
 * them (CrossEventHandler.runAction): each reaches the handler the app registers for its event;
 * an event nobody handles gets no reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ScriptActionsTest {

	private static IActionMap map(EnumUtil.Event event, String action) {
		IActionMap map = ActionCreator.createActionMap();
		map.setEvent(event.name());
		map.setAction(action);
		return map;
	}

	private static IAction run(IActionMap map) {
		RuntimeEnvironment.getApplication();
		return ProviderFactory.getCrossProvider().runAction(map);
	}

	@Test
	public void persistStoresAndReadsBack() {
		IActionMap set = map(EnumUtil.Event.persist, "set");
		set.put("key", ActionCreator.createStringAction("score"));
		IActionMap data = ActionCreator.createActionMap();
		data.put("best", ActionCreator.createStringAction("42"));
		set.put("data", data);
		assertEquals("success", ((IActionMap) run(set)).getString("result", null));

		IActionMap get = map(EnumUtil.Event.persist, "get");
		get.put("key", ActionCreator.createStringAction("score"));
		assertEquals("42", ((IActionMap) run(get)).getString("best", null));

		IActionMap missing = map(EnumUtil.Event.persist, "get");
		missing.put("key", ActionCreator.createStringAction("none"));
		assertNull(run(missing));
	}

	@Test
	public void vibrateVibratesForTheAskedTime() {
		IActionMap vibrate = map(EnumUtil.Event.viberate, "vibrate");
		vibrate.put("duration", ActionCreator.createIntegerAction(250));
		assertNotNull(run(vibrate));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(250, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void musicPlayStreamsTheUrl() throws Exception {
		String url = "http://127.0.0.1:9/song.mp3";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final AtomicReference<MediaPlayer> created = new AtomicReference<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.set(player));
		IActionMap play = map(EnumUtil.Event.music, "play");
		play.put("url", ActionCreator.createStringAction(url));
		assertTrue(((IBooleanAction) run(play)).getBooleanValue());
		for (int i = 0; i < 50 && (created.get() == null || shadowOf(created.get()).getDataSource() == null); i++) {
			Thread.sleep(100);
		}
		assertEquals(DataSource.toDataSource(url), shadowOf(created.get()).getDataSource());
	}

	@Test
	public void updateAnswersWithItsReply() {
		IActionMap reply = (IActionMap) run(map(EnumUtil.Event.update, "get"));
		assertEquals("update_res", reply.getAction());
		assertNotNull(reply.getString("jump", null));
	}

	@Test
	public void wallpaperUpdateGetIsAnswered() {
		IActionMap reply = (IActionMap) run(map(EnumUtil.Event.wallpaper_update, "get_content"));
		assertNotNull(reply);
		assertEquals(EnumUtil.Event.wallpaper_update.name(), reply.getEvent());
	}

	@Test
	public void jumperParsesUrlAndOpensBrowser() {
		IActionMap parse = map(EnumUtil.Event.flash_jumper, "parseURL");
		parse.put("url", ActionCreator.createStringAction("http://shop.example/item?id=5&color=red"));
		IActionMap parsed = (IActionMap) run(parse);
		assertEquals("shop.example", parsed.getString("host", null));
		assertEquals("red", parsed.getActionMap("parameters").getString("color", null));

		IActionMap browser = map(EnumUtil.Event.flash_jumper, "browser");
		browser.put("url", ActionCreator.createStringAction("http://shop.example/"));
		run(browser);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://shop.example/", opened.getDataString());
	}

	@Test
	public void imageFolderListsMatchingImagesUpToCount() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photos");
		folder.mkdirs();
		for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "notes.txt" }) {
			try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
				out.write(new byte[64]);
			}
		}
		IActionMap ask = map(EnumUtil.Event.lua_image_folder, "default_image_folder_file");
		ask.put("path", ActionCreator.createStringAction(folder.getPath()));
		ask.put("suffixs", ActionCreator.createStringAction(".jpg"));
		ask.put("count", ActionCreator.createIntegerAction(2));
		IActionMap reply = (IActionMap) run(ask);
		assertEquals(2, reply.getInt("count", -1));
	}

	@Test
	public void weixinFollowFailsWithoutWeChat() {
		IActionMap follow = map(EnumUtil.Event.weixin, "one_touch_following");
		assertFalse(((IBooleanAction) run(follow)).getBooleanValue());
	}

	@Test
	public void freeCacheReportsMemoryPercent() {
		IActionMap reply = (IActionMap) run(map(EnumUtil.Event.free_cache, "currentcache"));
		assertNotNull(reply.getString("percent", null));
	}

	@Test
	public void unhandledEventGetsNoReply() {
		assertNull(run(map(EnumUtil.Event.sportgame, "start")));
	}
}
