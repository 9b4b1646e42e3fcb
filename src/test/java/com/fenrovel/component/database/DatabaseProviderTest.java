package com.fenrovel.component.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.common.data.simple.local.TimedContentData;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.FunctionConfig;
import com.fenrovel.component.provider.IDatabaseProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.CursorDao;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.SnapshotEntry;
import com.fenrovel.component.provider.impl.SnapshotStore;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.connection.network.core.LoginInfo;
import com.fenrovel.planting.utils.WallpaperDbSync;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.WallpaperSetting;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import app.util.CipherEncryptorModule;
import app.util.DocumentProvider;
import app.util.PluginInfo;
import app.util.UserInfoPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The three databases as the application opens them: the first-start import of the data shipped
 * in assets (cash slides, panels, tags, wallpapers, wallpaper resources, daily wallpapers) fills
 * the tables once per data version, the tables answer the queries the screens and jobs make, and
 * an old database on the sdcard is moved in once, its user and wallpaper kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseProviderTest {

	/** Document and decoding modules, registered and created once; the database module not yet. */
	private static void init() {
		ProviderFactory.init(RuntimeEnvironment.getApplication(), new FunctionConfig() {
			public String getVersionName() { return null; }
			public String getProduct() { return null; }
			public void buildApplication(Context appContext, PluginInfo codeInfo) {}
			public String[] enable() { return null; }
			public String[] disable() { return null; }
			public Function[] enableFunctions() { return null; }
			public Function[] disableFunctions() { return null; }
			public void onUpdate() {
			}
		});
		// Registered here, not in onUpdate, so they are there whichever test first set up the factory.
		for (AbstractModuleProvider module : new AbstractModuleProvider[] { new DocumentProvider(),
				new CipherEncryptorModule() }) {
			if (ProviderFactory.registerProvider(module)) {
				module.createModule();
			}
		}
	}

	/** Document, decoding and database modules, registered and created once. */
	private static IDatabaseProvider database() {
		init();
		DatabaseProvider module = new DatabaseProvider();
		if (ProviderFactory.registerProvider(module)) {
			module.createModule();
		}
		IDatabaseProvider database = ProviderFactory.getDatabaseProvider();
		assertTrue(database instanceof DatabaseProvider);
		return database;
	}

	private static List<String> ids(Cursor cursor, int column) {
		List<String> ids = new ArrayList<String>();
		while (cursor.moveToNext()) {
			ids.add(cursor.getString(column));
		}
		cursor.close();
		return ids;
	}

	private static List<String> contentIds(List<TimedContentData> list) {
		List<String> ids = new ArrayList<String>();
		for (TimedContentData data : list) {
			ids.add(data.getId());
		}
		return ids;
	}

	@Test
	public void firstStartImportsTheBundledDataOncePerVersion() {
		IDatabaseProvider db = database();
		UserInfoPreference.getInstance().removeKey("local_soft");
		assertTrue(WallpaperDbSync.syncLocalData());

		// cash slides and panels: one content row each, marked present once the image was copied
		assertTrue(contentIds(db.getDbHelper().listByStatus("cash_slide")).containsAll(Arrays.asList("1", "2")));
		assertTrue(contentIds(db.getDbHelper().listByStatus("panel")).containsAll(Arrays.asList("1", "2")));
		assertTrue(new File(FilePaths.resolvePath("software/content/cashslide_1.png")).length() > 0);
		assertTrue(new File(FilePaths.resolvePath("software/content/panel_2.png")).length() > 0);

		// tags
		CursorDao tags = db.getDbSession();
		assertEquals("Nature", tags.findByKey("1").getName());
		assertEquals("City", tags.findByKey("2").getName());
		WallpaperTagData sea = tags.findByKey("3");
		assertEquals("|1|", sea.getParentTags());
		assertEquals("software/tag/3.png", sea.getThumbnail().getPath());

		// wallpapers of the list, the resource one kept as a saved paper
		DataRecordDao wallpapers = db.getDbReader();
		WallpaperLocalData forest = wallpapers.findByName("101");
		assertEquals("Forest", forest.getName());
		assertEquals("software/thumbnail/101.png", forest.getThumbnail().getPath());
		assertEquals("1", forest.getExist());
		assertEquals("1", forest.getFavorite());
		assertEquals("Harbour", wallpapers.findByName("102").getName());
		assertNull(wallpapers.findByName("102").getExist());
		List<String> saved = new ArrayList<String>();
		for (WallpaperLocalData data : wallpapers.getAllRecords()) {
			saved.add(data.getId());
		}
		assertTrue(saved.contains("101"));
		assertFalse(saved.contains("102"));
		List<String> catalogue = ids(wallpapers.queryAll(), 0);
		assertTrue(catalogue.containsAll(Arrays.asList("102", "103")));
		assertFalse(catalogue.contains("101"));

		// daily wallpapers, newest day first, with their wallpapers stored too
		CursorMapper daily = db.getDbTransaction();
		assertEquals(20161213, daily.getCount());
		assertEquals(20161212, daily.getVersion());
		Map<Integer, Integer> perDay = pairsOf(daily);
		assertEquals(Integer.valueOf(2), perDay.get(20161213));
		assertEquals(Integer.valueOf(1), perDay.get(20161212));
		assertEquals("Dawn", wallpapers.findByName("104").getName());

		// the same data version does not import again; a new one does, without doubling rows
		assertFalse(WallpaperDbSync.syncLocalData());
		UserInfoPreference.getInstance().removeKey("local_soft");
		assertTrue(WallpaperDbSync.syncLocalData());
		assertFalse(WallpaperDbSync.syncLocalData());
		Cursor cursor = tags.queryByName("1");
		assertEquals(Arrays.asList("3"), ids(cursor, 0));
		assertEquals("1", wallpapers.findByName("101").getFavorite());
		assertEquals(Integer.valueOf(2), pairsOf(daily).get(20161213));
	}

	private static Map<Integer, Integer> pairsOf(CursorMapper daily) {
		Map<Integer, Integer> perDay = new HashMap<Integer, Integer>();
		for (Pair<Integer, Integer> pair : daily.getPairs()) {
			perDay.put(pair.first, pair.second);
		}
		return perDay;
	}

	private static WallpaperTagData tag(String id, String level, String parents, String recommend) {
		WallpaperTagData tag = new WallpaperTagData();
		tag.setId(id);
		tag.setName("tag" + id);
		tag.setShow("1");
		tag.setSequence(id);
		tag.setTypes("|wallpaper_live|");
		tag.setLevel(level);
		tag.setParentTags(parents);
		tag.setRecommend(recommend);
		return tag;
	}

	private static WallpaperLocalData wallpaper(String id, String search, String enable) {
		WallpaperLocalData data = new WallpaperLocalData();
		data.setId(id);
		data.setName("paper" + id);
		data.setType("wallpaper");
		data.setSequence(id);
		data.setSearch(search);
		data.setEnable(enable);
		return data;
	}

	private static WallpaperDailyData day(String day, String sequence, String wallpaperId) {
		WallpaperDailyData data = new WallpaperDailyData();
		data.setDay(day);
		data.setSequence(sequence);
		data.setLocalData(wallpaper(wallpaperId, "|", "1"));
		return data;
	}

	@Test
	public void tagWallpaperAndDailyQueries() {
		IDatabaseProvider db = database();

		// tags: second level by parent, first level split into recommended and the rest
		CursorDao tags = db.getDbSession();
		tags.saveAll(Arrays.asList(tag("701", "1", null, "1"), tag("702", "1", null, "0"),
				tag("703", "2", "|701|", "0"), tag("704", "2", "|701|702|", "0"), tag("705", "2", "|7010|", "0")));
		assertEquals(Arrays.asList("704", "703"), ids(tags.queryByName("701"), 0));
		assertEquals(Arrays.asList("704"), ids(tags.queryByName("702"), 0));
		assertTrue(ids(tags.queryAll(), 0).contains("701"));
		assertFalse(ids(tags.queryAll(), 0).contains("702"));
		assertTrue(ids(tags.queryPending(), 0).contains("702"));
		assertFalse(ids(tags.queryPending(), 0).contains("703"));
		// saving again updates in place
		WallpaperTagData renamed = tag("701", "1", null, "1");
		renamed.setName("renamed");
		tags.saveAll(Arrays.asList(renamed));
		assertEquals("renamed", tags.findByKey("701").getName());

		// wallpapers by tag: whole tokens of the search column, enabled ones only
		DataRecordDao wallpapers = db.getDbReader();
		wallpapers.insertRecords(Arrays.asList(wallpaper("801", "|71|", "1"), wallpaper("802", "|71|72|", "1"),
				wallpaper("803", "|710|", "1"), wallpaper("804", "|71|", "0")));
		assertEquals(Arrays.asList("802", "801"), ids(wallpapers.queryRaw("71"), 0));
		assertEquals(Arrays.asList("802"), ids(wallpapers.queryRaw("72"), 0));

		// daily wallpapers by day: a new list replaces its days, the delete list clears others
		CursorMapper daily = db.getDbTransaction();
		daily.updateRecords(Arrays.asList(day("20300102", "1", "811"), day("20300102", "2", "812"),
				day("20300101", "1", "813")), null);
		assertEquals(20300102, daily.getCount());
		assertEquals(Integer.valueOf(2), pairsOf(daily).get(20300102));
		daily.updateRecords(Arrays.asList(day("20300102", "1", "814")), Arrays.asList("20300101"));
		Map<Integer, Integer> perDay = pairsOf(daily);
		assertEquals(Integer.valueOf(1), perDay.get(20300102));
		assertNull(perDay.get(20300101));
		Cursor cursor = daily.getCursor();
		assertTrue(cursor.moveToFirst());
		WallpaperDailyData first = daily.mapRecord(cursor);
		cursor.close();
		assertEquals("20300102", first.getDay());
		assertEquals("814", first.getLocalData().getId());
		assertEquals("paper814", wallpapers.findByName("814").getName());
		// the delete list alone clears its days
		daily.updateRecords(new ArrayList<WallpaperDailyData>(), Arrays.asList("20300102"));
		assertNull(pairsOf(daily).get(20300102));
	}

	private static DownloadRecord task(String id, String type, String complete, String like, long completeTime) {
		DownloadRecord record = new DownloadRecord();
		record.setId(id);
		record.setType(type);
		record.setIsComplete(complete);
		record.setLike(like);
		record.setCompleteTime(String.valueOf(completeTime));
		return record;
	}

	@Test
	public void downloadTasksByStateAndPushMessagesByType() {
		IDatabaseProvider db = database();
		long now = System.currentTimeMillis();
		long twoDaysAgo = now - 2 * 86400000L;

		ToolsRecordDao tasks = db.getDbStats();
		assertEquals(1, tasks.insertEntity(task("901", "wallpaper", "0", "0", now)));
		assertEquals(1, tasks.insertEntity(task("902", "static", "1", "0", now)));
		assertEquals(1, tasks.insertEntity(task("903", "app", "0", "0", now)));
		assertEquals(1, tasks.insertEntity(task("904", "wallpaper", "1", "0", twoDaysAgo)));
		assertEquals(1, tasks.insertEntity(task("905", "3d", "1", "1", twoDaysAgo)));
		assertEquals(2, tasks.insertEntity(task("901", "wallpaper", "0", "0", now)));

		// apps pending in the app list, wallpapers in the wallpaper list
		assertEquals(Arrays.asList("903"), ids(tasks.getPending(), 0));
		// completed, not liked tasks older than a day are pruned before the query
		List<String> all = ids(tasks.queryByFlag(false), 0);
		assertTrue(all.containsAll(Arrays.asList("901", "902", "905")));
		assertFalse(all.contains("904"));
		assertFalse(all.contains("903"));
		List<String> completed = ids(tasks.queryByFlag(true), 0);
		assertTrue(completed.containsAll(Arrays.asList("902", "905")));
		assertFalse(completed.contains("901"));
		List<String> finished = ids(tasks.queryAll(), 0);
		assertTrue(finished.contains("902"));
		assertFalse(finished.contains("901"));
		assertFalse(finished.contains("905"));
		assertNotNull(tasks.findEntity("905"));
		assertEquals(1, tasks.deleteEntity(task("905", "3d", "1", "1", twoDaysAgo)));
		assertNull(tasks.findEntity("905"));

		// push messages: one row per type, its time updated in place
		SnapshotStore pushes = db.getDbConnection();
		pushes.retainKeys(new HashSet<String>(Arrays.asList("news", "theme")));
		PushMessageData news = new PushMessageData();
		news.setType("news");
		news.setTime("500");
		assertEquals(1, pushes.countMatches(news));
		PushMessageData other = new PushMessageData();
		other.setType("other");
		other.setTime("7");
		assertEquals(0, pushes.countMatches(other));
		pushes.retainKeys(new HashSet<String>(Arrays.asList("news")));
		Map<String, Long> times = new HashMap<String, Long>();
		for (SnapshotEntry entry : pushes.getSnapshotEntries()) {
			assertNull(times.put(entry.getKey(), entry.getTimestamp()));
		}
		assertEquals(Long.valueOf(500), times.get("news"));
		assertEquals(Long.valueOf(0), times.get("theme"));
		assertEquals(Long.valueOf(7), times.get("other"));
	}

	@Test
	public void oldSdcardDatabaseIsMigratedOnce() throws Exception {
		init();
		// An old install kept its database on the sdcard, with the user and current wallpaper.
		File old = new File(FilePaths.getExternalDatabasePath());
		old.getParentFile().mkdirs();
		SQLiteDatabase oldDb = SQLiteDatabase.openOrCreateDatabase(old, null);
		oldDb.execSQL("create table USER (name text, key text, value text)");
		oldDb.execSQL("insert into USER values ('userinfo', 'uid', '20001'), ('userinfo', 'password', 'pw1'),"
				+ " ('simple_key', 'currentWallpaper', '555')");
		oldDb.close();
		// On a device the data root's databases/ is the folder the context opens; Robolectric keeps
		// that folder elsewhere, so the data root's one is linked to it.
		Path link = Paths.get(FilePaths.getDatabasePath()).getParent();
		Files.deleteIfExists(link);
		Files.createDirectories(link.getParent());
		Files.createSymbolicLink(link, ProviderFactory.getContext().getDatabasePath("x").getParentFile().toPath());
		try {
			new DatabaseProvider().createModule();
			assertFalse(old.exists());
			assertEquals("20001", LoginInfo.getCurrentUid());
			assertEquals("pw1", ProviderFactory.getStatusProvider().getPreference("userinfo", "password"));
			assertEquals("555", WallpaperSetting.getWallpaper());

			// the next start finds no old copy and leaves what the user changed since
			WallpaperSetting.setNextWallpaper("556");
			new DatabaseProvider().createModule();
			assertEquals("556", WallpaperSetting.getWallpaper());
			assertEquals("20001", LoginInfo.getCurrentUid());
		} finally {
			Files.delete(link);
		}
	}
}
