/*
 * Imports bundled content into the app database after the installed software changes: ad slides,
 * panels, wallpaper tags, the wallpaper list, wallpaper resources and daily wallpapers. It then
 * records the current wallpaper. syncLocalData drives the whole run and first calls
 * loadLocalResource, which clears old local files, renames legacy files and records version info.
 * Each entry point is gated by its own preference check and sets its mark only at the end, so a
 * run that throws returns false without setting it. Both entry points synchronize on the class,
 * and the nested call reenters the same lock.
 */
package com.fenrovel.planting.utils;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.data.simple.local.Panel;
import com.fenrovel.common.data.simple.local.TimedContentData;
import com.fenrovel.common.data.simple.local.WallpaperDailyData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.data.simple.local.WallpaperTagData;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.CursorDao;
import com.fenrovel.component.provider.impl.CursorMapper;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.QueryDao;
import com.fenrovel.component.shortcut.ShortcutFactory;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.util.function.WallpaperXmlParser;
import com.fenrovel.wallpaper.support.PackageShedules;
import com.fenrovel.wallpaper.support.WallpaperStateFiles;
import com.selrorix.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.CategoryInfoPrefs;
import app.util.DefinedXmlPreference;
import app.util.FileUtils;
import app.util.LiveWallpaperQuery;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelListProtocol;
import app.util.PetSysStatusPreference;
import app.util.StringUtils;
import app.util.TaskListProtocol;
import app.util.UserInfoPreference;
import app.util.VersionPreference;
import app.util.WallpaperDailyProtocol;
import app.util.WallpaperListProtocol;
import app.util.WallpaperSourceLoader;
import app.util.WallpaperTagsProtocol;

public class WallpaperDbSync {
	private static Logger logger = LoggerFactory.getLogger(WallpaperDbSync.class);

	public static boolean isDataReady() {
		return ProviderFactory.getStatusProvider().isReady();
	}

	/**
	 * Returns true only when a change was reported and every stage completed. It returns false
	 * when nothing changed or any stage threw. The UI-thread check comes after loadLocalResource
	 * but before the imports.
	 */
	public static synchronized boolean syncLocalData() {
		if (UserInfoPreference.getInstance().hasLocalSoftChanged()) {
			logger.info("local soft is not equal soft");
			try {
				// 释放上一个版本 或 当前版本本地资源数据
				loadLocalResource();

				ProviderFactory.getStatusProvider().enforceNotOnUIThread();

				{
					// 广告数据入库
					{
						long begin = System.currentTimeMillis();
						logger.info("saveAdvertiseContentDataIntoDb start");

						QueryDao queryDao = ProviderFactory.getDatabaseProvider().getDbHelper();

						DataAccessor simpleData = ProviderFactory.getDocumentProvider().getDataEntry("content",
								"cashslide_list");

						if (simpleData != null) {
							// Each slide is saved as a timed content record typed cash_slide, then
							// its image asset is copied to the resolved local path. A copy failure
							// is logged and the loop moves on, but a wrong accessor type throws
							// ClassCastException and aborts the sync.
							for (CashSlideData cashSlide : ((TaskListProtocol) simpleData)
									.getItems()) {
								TimedContentData timeData = new TimedContentData();
								timeData.setId(cashSlide.getId());
								timeData.setEnabled(cashSlide.getEnabled());
								timeData.setSequence(cashSlide.getSequence());
								timeData.setTimeStart(cashSlide.getTimeStart());
								timeData.setTimeEnd(cashSlide.getTimeEnd());
								timeData.setTimeType(cashSlide.getTimeType());
								timeData.setContentType("cash_slide");
								queryDao.saveRecord(timeData);

								try {
									byte[] image = FileLoader.readAssetBytes(cashSlide.getImage().getPath());
									FileUtils.writeBytes(image, FilePaths.resolvePath(cashSlide.getImage().getPath()));
									queryDao.deleteRecords(timeData.getId(), timeData.getContentType());
								} catch (Exception ex) {
									logger.error(ex);
								}
							}
							// Reached even when some images failed to copy.
							ProviderFactory.getCashSlideProvider().setPreviewVisible(true);
						} else {
							logger.info("saveAdvertiseContentDataIntoDb simpleData is null");
						}

						logger.info("saveAdvertiseContentDataIntoDb end time "
								+ (System.currentTimeMillis() - begin));
					}

					savePanelIntoDb();
					saveWallpaperTagsIntoDb();
					// Fixed pauses separate the stages. An interruption throws out to the outer
					// catch, and the sync returns false.
					Thread.sleep(500L);

					{
						long begin = System.currentTimeMillis();
						logger.info("[WallpaperListIntoDB]");

						String language = ProviderFactory.getStatusProvider().getLocale();
						ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", language, null);
						ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", "en_US", null);

						// Read order is the current locale first, then en_US when that entry is
						// missing.
						DataAccessor simpleData = ProviderFactory.getDocumentProvider().getDataEntry(
								"wallpaper_list",
								ProviderFactory.getStatusProvider().getLocale());

						if (simpleData == null) {
							simpleData = ProviderFactory.getDocumentProvider().getDataEntry(
									"wallpaper_list", "en_US");
						}

						if (simpleData != null) {
							List<WallpaperLocalData> list = null;
							// Either protocol type is accepted. Any other type leaves list null
							// and the import is skipped.
							if (simpleData instanceof WallpaperListProtocol) {
								list = ((WallpaperListProtocol) simpleData).getLocalList();
							} else if (simpleData instanceof LiveWallpaperQuery) {
								list = ((LiveWallpaperQuery) simpleData).getLocalDataList();
							}

							if (list != null) {
								DataRecordDao dataDao = ProviderFactory.getDatabaseProvider().getDbReader();
								// The records are inserted before MyPaperLoader runs, and clearAll
								// is called on the same reader afterwards.
								dataDao.insertRecords(list);
								MyPaperLoader.loadMyPapers();
								dataDao.clearAll();
							}
						}
						logger.info("[WallpaperListIntoDB][end][" + (System.currentTimeMillis() - begin) + "]");
					}

					Thread.sleep(500L);
					saveWallpaperResourcesIntoDb();
					Thread.sleep(500L);

					{// daily壁纸信息入库
						long begin = System.currentTimeMillis();
						logger.info("saveWallpaperDailyIntoDb start");

						// Daily entries use the locale prefixed with daily_, with daily_en_US as
						// fallback. They are applied only when the accessor is a
						// WallpaperDailyProtocol with a non-empty list, and the delete-day list is
						// passed along to updateRecords.
						String language = "daily_" + ProviderFactory.getStatusProvider().getLocale();
						ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", language, null);
						ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", "daily_en_US", null);
						DataAccessor dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_list",
								language);

						if (dataAccessor == null) {
							dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_list",
									"daily_en_US");
						}

						if (dataAccessor != null) {
							if (dataAccessor instanceof WallpaperDailyProtocol) {
								List<WallpaperDailyData> wallpaperDailyDataList = ((WallpaperDailyProtocol) dataAccessor)
										.getList();
								List<String> deleteDayList = ((WallpaperDailyProtocol) dataAccessor)
										.getDeleteDayList();
								if (wallpaperDailyDataList != null
										&& wallpaperDailyDataList.size() > 0) {
									CursorMapper cm = ProviderFactory.getDatabaseProvider().getDbTransaction();
									cm.updateRecords(wallpaperDailyDataList, deleteDayList);
									cm.reset();
								} else {
									logger.info("saveWallpaperDailyIntoDb list is null or empty");
								}
							} else {
								logger.info("saveWallpaperDailyIntoDb simpleData not SimpleWallpaperDailyProtocol");
							}
						} else {
							logger.info("simpleData is null");
						}

						logger.info("saveWallpaperDailyIntoDb end time "
								+ (System.currentTimeMillis() - begin));
					}

					// When a local software value is stored, a nonzero current paper id saves the
					// system wallpaper as a local record. A zero id captures a screenshot and uses
					// it as the next wallpaper only if none is set. A null value skips both.
					if (UserInfoPreference.getInstance().getLocalSoft() != null) {
						if (ProviderFactory.getStatusProvider().getPaperId() != 0) {
							saveCurrentWallpaper();
						} else {
							String file = WallpaperSourceLoader.captureScreenshot();
							if (WallpaperSetting.getWallpaper() == null) {
								WallpaperSetting.setNextWallpaper(file);
							}
						}
					} else {
						logger.debug("LocalSoft is null");
					}

					logger.debug("invoke ResourceUtils.saveWallpaperListIntoDb finish");
					new PackageShedules();
					// Schedule times for the wallpaper list and tags are reset after the import.
					PackageShedules.resetLastSendTime(PackageShedules.SheduleKey.wallpaper_list);
					PackageShedules.resetLastSendTime(PackageShedules.SheduleKey.wallpaper_tag);

					// Reached only when no earlier step threw.
					UserInfoPreference.getInstance().markLocalSoft();

					return true;
				}

			} catch (Exception e) {
				LoggerFactory.getLogger(WallpaperDbSync.class).error("", e);
			}
		}
		return false;
	}

	/**
	 * Runs only when hasWallpaperSoftChanged reports a change. It returns true only when all steps
	 * below complete; any exception is logged and gives false.
	 */
	public static synchronized boolean loadLocalResource() {
		if (UserInfoPreference.getInstance().hasWallpaperSoftChanged()) {
			try {
				ProviderFactory.getRenderEngineProvider().hasFlag(WallpaperSetting.getWallpaper());
				ProviderFactory.getStatusProvider().clearCache();
				int wallpaperId = ProviderFactory.getStatusProvider().getPaperId();
				logger.info("loadResource: " + wallpaperId);
				// A nonzero id is the wallpaper in use. Its parsed source data is dropped, and if
				// no wallpaper is set, the id becomes the next wallpaper.
				if (wallpaperId != 0) {
					WallpaperXmlParser.deleteWallpaperSourceData(String.valueOf(wallpaperId));
					if (StringUtils.isEmpty(WallpaperSetting.getWallpaper())) {
						WallpaperSetting.setNextWallpaper(String.valueOf(wallpaperId));
					}
				}
				WallpaperStateFiles.writeRunFlag();
				if (Product.telecom.isEnable()) {
					saveCurrentWallpaper();
				}

				// The local directory is removed both under the app's resolved path and on
				// external storage.
				File file = new File(FilePaths.resolvePath("local/"));
				logger.debug("FileUtils.deleteDir:{}", file.getAbsolutePath());
				FileUtils.deleteRecursively(file);
				file = new File(FilePaths.getSdcardAppPath() + "local/");
				logger.debug("FileUtils.deleteDir:{}", file.getAbsolutePath());
				FileUtils.deleteRecursively(file);

				String softVers = UserInfoPreference.getInstance().getLocalSoft();
				// Only when the stored version is missing or is 2.0 to 2.4 are the .pet files
				// under the wallpaper directory renamed.
				if (softVers == null || "2.4".equals(softVers) || "2.3".equals(softVers)
						|| "2.2".equals(softVers) || "2.1".equals(softVers)
						|| "2.0".equals(softVers)) {
					file = new File(FilePaths.resolvePath("wallpaper"));
					renamePetFiles(file);
					logger.debug("renameFile :{}", file.getAbsolutePath());
				}

				// Version details are stored before the shortcuts refresh and the two preference
				// marks are set.
				int LocalVersion = ProviderFactory.getStatusProvider().getBuildVersion();
				String SoftVersion = ProviderFactory.getStatusProvider().getVersionName();
				VersionPreference.getInstance().setLocalVersion(String.valueOf(LocalVersion));
				VersionPreference.getInstance().setSoftVersion(SoftVersion);
				ShortcutFactory.getInstance().refresh();
				PetSysStatusPreference.getInstance().markInitialized();
				UserInfoPreference.getInstance().markWallpaperSoft();

				return true;
			} catch (Exception e) {
				LoggerFactory.getLogger(WallpaperDbSync.class).error("", e);
			}
		}
		return false;
	}

	private static void renamePetFiles(final File file) {
		// Walks directories depth first. Only regular files ending in .pet are renamed, to the
		// path given by FilePaths.mapPetExtension.
		if (file.isDirectory()) {
			for (File subFile : file.listFiles()) {
				renamePetFiles(subFile);
			}
		} else if (file.isFile()) {
			String path = file.getAbsolutePath();
			if (path.endsWith(".pet")) {
				String newPath = FilePaths.mapPetExtension(path);
				logger.info("rename path:" + newPath);
				file.renameTo(new File(newPath));
			}
		}
	}

	/**
	 * Processes the resource_ wallpaper list. It waits one second after the saveDataEntry calls,
	 * then reads the locale entry with resource_en_US as fallback. For each item it drops any
	 * parsed source data, marks the item existing and passes it to deleteRecord. An interrupted
	 * wait is only logged, so the method continues.
	 */
	private static void saveWallpaperResourcesIntoDb() {
		DataRecordDao dataDao = ProviderFactory.getDatabaseProvider().getDbReader();
		long begin = System.currentTimeMillis();
		logger.info("WallpaperResourceIntoDB start");

		String language = "resource_" + ProviderFactory.getStatusProvider().getLocale();
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", language, null);
		ProviderFactory.getDocumentProvider().saveDataEntry("wallpaper_list", "resource_en_US", null);

		try {
			Thread.sleep(1000);
		} catch (Exception e) {
			logger.error("", e);
		}

		DataAccessor dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry(
				"wallpaper_list", language);

		if (dataAccessor == null) {
			dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry("wallpaper_list", "resource_en_US");
		}

		if (dataAccessor != null) {
			List<WallpaperLocalData> list = null;
			if (dataAccessor instanceof WallpaperListProtocol) {
				list = ((WallpaperListProtocol) dataAccessor).getLocalList();
			} else if (dataAccessor instanceof LiveWallpaperQuery) {
				list = ((LiveWallpaperQuery) dataAccessor).getLocalDataList();
			}

			if (list != null && list.size() > 0) {
				for (WallpaperLocalData data : list) {
					WallpaperSourceData sourceData = WallpaperXmlParser.getWallpaperSourceData(data.getId());
					if (sourceData != null) {
						WallpaperXmlParser.deleteWallpaperSourceData(sourceData.getId());
					}

					data.setExist("1");
					dataDao.deleteRecord(data);
				}
				ProviderFactory.getDatabaseProvider().getDbReader().clearAll();
			} else {
				logger.info("WallpaperResourceIntoDB list is null or empty");
			}
		} else {
			logger.info("simpleData is null");
		}
		logger.info("WallpaperResourceIntoDB end time " + (System.currentTimeMillis() - begin));
	}

	/**
	 * Mirrors the slide import for panels. Each panel becomes a timed content record typed panel,
	 * and its icon is copied only when the asset has bytes, after which the record is marked read
	 * and deleted. Per-panel failures are logged, and the widget is resumed after the loop.
	 */
	private static void savePanelIntoDb() {
		long begin = System.currentTimeMillis();
		logger.info("savePanelIntoDb start");

		QueryDao queryDao = ProviderFactory.getDatabaseProvider().getDbHelper();

		DataAccessor simpleData = ProviderFactory.getDocumentProvider().getDataEntry(
				"content",
				"panel_list");
		if (simpleData != null) {
			for (Panel panel : ((PanelListProtocol) simpleData).getPanels()) {
				TimedContentData timeData = new TimedContentData();
				timeData.setId(panel.getId());
				timeData.setEnabled(panel.getEnabled());
				timeData.setSequence(panel.getSequence());
				timeData.setTimeStart(panel.getTimeStart());
				timeData.setTimeEnd(panel.getTimeEnd());
				timeData.setTimeType(panel.getTimeType());
				timeData.setContentType("panel");
				queryDao.saveRecord(timeData);

				try {
					byte[] srcBytes = FileLoader.readAssetBytes(panel.getIcon().getPath());
					if (srcBytes != null && srcBytes.length > 0) {
						FileUtils.writeBytes(srcBytes, FilePaths.resolvePath(panel.getIcon().getPath()));
						queryDao.markRead(timeData.getId(), timeData.getContentType());
						queryDao.deleteRecords(timeData.getId(), timeData.getContentType());
					}
				} catch (Exception e) {
					logger.error("", e);
				}
			}
			ProviderFactory.getPanelProvider().resumeWidget();
		} else {
			logger.info("savePanelIntoDb simpleData is null");
		}
		logger.info("savePanelIntoDb end time " + (System.currentTimeMillis() - begin));
	}

	private static void saveWallpaperTagsIntoDb() {
		long begin = System.currentTimeMillis();
		logger.info("WallpaperTagIntoDB start");

		DataAccessor dataAccessor = ProviderFactory.getDocumentProvider().getDataEntry(
				"wallpaper_tags",
				ProviderFactory.getStatusProvider().getLocale());

		// Unchecked cast: an accessor of another type throws ClassCastException, which ends
		// syncLocalData with false.
		WallpaperTagsProtocol wallpaperTags = (WallpaperTagsProtocol) dataAccessor;

		if (wallpaperTags != null) {
			CursorDao dao = ProviderFactory.getDatabaseProvider().getDbSession();
			List<String> tagCodeList = new ArrayList<String>();
			// Collects tag ids in list order for the category preference merge, which runs before
			// the tags are saved.
			for (int i = 0; i < wallpaperTags.getTagList().size(); i++) {
				tagCodeList.add(((WallpaperTagData) wallpaperTags.getTagList().get(i)).getId());
			}

			// 更新标签
			CategoryInfoPrefs.getInstance().mergeTaglist(tagCodeList);
			dao.saveAll(wallpaperTags.getTagList());
			dao.clearTable();
		}
		logger.info("WallpaperTagIntoDB end time " + (System.currentTimeMillis() - begin));
	}

	/**
	 * Records the current system wallpaper as a local wallpaper record, only while the
	 * saved-wallpaper mark is unset and never for the la product. The JPEG bytes are
	 * Base64-encoded and used as a lookup name. On a match the record is renamed to the localized
	 * label, reinserted and flagged on the main view, and its name is stored under
	 * local_wallpaper_id.
	 */
	private static void saveCurrentWallpaper() {
		if (!Product.la.isEnable() && !PetSysStatusPreference.getInstance().isSavedCurrentWallpaper()) {
			logger.debug("invoke LocalWallpaper.saveCurrentWallpaper");
			byte[] imgBytes = getCurrentWallpaperBytes();
			String wallpaperName = ProviderFactory.getUiProvider().getBitmapUtils()
					.encodeBase64(imgBytes);
			WallpaperLocalData wallpaperData = null;
			if (!StringUtils.isEmpty(wallpaperName)) {
				String localName = ProviderFactory.getContext().getText(R.string.wallpaper_local_name).toString();
				DataRecordDao dataDao = ProviderFactory.getDatabaseProvider().getDbReader();
				wallpaperData = dataDao.findByName(wallpaperName);
				// findByName returns null when no record matches the name; the save is skipped then.
				if (wallpaperData != null) {
					wallpaperData.setName(localName);
					dataDao.insertRecord(wallpaperData);
					ProviderFactory.getUiProvider().getMainView()
							.putFlag(wallpaperData.getId(), false);
					ProviderFactory.getUiProvider().getMainView()
							.isPendingKey(wallpaperData.getId());
					ProviderFactory.getDatabaseProvider().getDbReader().clearAll();
					DefinedXmlPreference.getInstance().putString("local_wallpaper_id", wallpaperName);
				}
			}
			// The saved mark is set only on a match, so a miss leaves a later call free to try
			// again.
			if (wallpaperData != null) {
				PetSysStatusPreference.getInstance().markSavedCurrentWallpaper();
			}
		}
	}

	/**
	 * Returns null when the drawable is missing, or when it is not a BitmapDrawable and the failed
	 * cast is caught. Otherwise it returns the wallpaper bitmap as JPEG at quality 100.
	 */
	private static byte[] getCurrentWallpaperBytes() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(ProviderFactory.getContext());
		byte[] bytes = null;
		Bitmap bitmap = null;
		try {
			BitmapDrawable wallpaperDrawable = (BitmapDrawable) wallpaperManager.getDrawable();
			if (wallpaperDrawable != null) {
				bitmap = wallpaperDrawable.getBitmap();
			}
		} catch (Throwable e) {
			logger.error("", e);
		}
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bytes = bos.toByteArray();
		return bytes;
	}
}
