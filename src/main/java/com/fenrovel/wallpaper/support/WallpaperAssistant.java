/*
 * The subclass supplies applyWallpaper. Callers set the favorite, preview and auto-set flags, then
 * call start(context), which stores the context and takes the packages from scanFiles. Each
 * package is unzipped with up to three tries to get its id. Each id is then applied and also
 * queued as a ResourcePackageWallpaperToDBTask. accept applies the same name check as a
 * FileFilter.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.zip.ZipException;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Finds wallpaper packages named "wallpaper-<id>.selrorix.zip" in the scan path, unzips them and
 * applies or records each one.
 */
abstract class WallpaperAssistant implements IWallpaperAssistant,
	FileFilter{
	private static Logger log = LoggerFactory.getLogger(WallpaperAssistant.class);
	private Context context;

	/**
	 * Folder searched by scanFiles, set by initScanPath or setScanPath; it is null until one of
	 * them runs.
	 */
	private String scanPath;
	
	private String pendingPaperId;
	
	/**
	 * When set, scanning and accept narrow to the single package wallpaper-<id>.selrorix.zip.
	 */
	private String favoritePaperId = null;
	
	/**
	 * When false, start() still unzips the packages and queues them for the database but does not
	 * apply them.
	 */
	private boolean autoSet = true;
	
	private boolean preview = false;

	
	
	public WallpaperAssistant() {
	}

	@Override
	public final void setFavoritePaperId(String id) {
		this.favoritePaperId = id;
	}
	@Override
	public final void setPreview(boolean preview) {
		this.preview = preview;
	}
	@Override
	public final void setAutoSet(boolean set) {
		this.autoSet = set;
	}

	@Override
	public final void setScanPath(String path) {
		File file = new File(path);
		if(file.isDirectory()){
			this.scanPath = path;
			log.debug("[setScanPath()] [The scanPath is set to {}]", path);
		} else {
			log.debug("[setScanPath()] [{} is not a path]", path);
		}
	}

	private File[] scanFiles() {
		log.info("[scan({})] start", scanPath);
		File[] files = null;
		File file;
		try {
			file = new File(scanPath);
			if (file.isDirectory()) {
				// With a favorite, only that package is returned; files stays null if it is
				// missing, so start() does nothing.
				if (favoritePaperId != null) {
					File wallpaperFile = new File(scanPath + "/"
							+ "wallpaper-"
							+ favoritePaperId + ".selrorix.zip");
					if (wallpaperFile.exists()) {
						files = new File[] { wallpaperFile };
					}
					log.debug("paperid:{} is myfavorite!", favoritePaperId);
					String wallpapr = WallpaperSetting.getWallpaper();
					log.debug("current paper id:{} !", wallpapr);
					// If the favorite is already the current wallpaper, success is still announced
					// when auto-set is on and none of the vivo, lenovo or coco products is
					// enabled.
					if (wallpapr != null && wallpapr.equals(favoritePaperId)) {
						if (!Product.vivo.isEnable() && !Product.lenovo.isEnable()
								&& !Product.coco.isEnable() && autoSet) {
							String paperId = this.favoritePaperId;
							this.notifySetSuccess();
						}
					}
				} else {
					// Every entry is returned without a name filter; unzipWallpaper returns null
					// for names that do not end in ".selrorix.zip".
					files = file.listFiles();
				}
				log.debug("[scan()] finish [file length : {}]",
						files == null ? 0 : files.length);
			} else {
				log.info("scan path is not a Directory:{}", scanPath);
			}
		} catch (Exception e) {
			// Any failure makes the scan return null, which start() treats as nothing to do.
			log.warn("scan file error:", e);
			files = null;
		}

		return files;
	}

	@Override
	public boolean accept(File pathname) {
		String fileName = pathname.getName();
		int startIndex = fileName.indexOf("wallpaper-");
		int endIndex = fileName.indexOf(".selrorix.zip");
		boolean ret = false;
		if (fileName.startsWith("wallpaper-") && fileName.endsWith(".selrorix.zip")
				&& startIndex == 0 && endIndex > startIndex) {
			// Example: "wallpaper-42.selrorix.zip" gives the id "42", the text between the prefix
			// and the first ".selrorix.zip".
			String wallpaperId = fileName.substring(
					"wallpaper-".length(), endIndex);
			// An id that the main view does not report as enabled is accepted, but only if it
			// matches the favorite when one is set.
			if (!ProviderFactory.getUiProvider().getMainView().isEnabledKey(wallpaperId)) {
				ret = true;
				log.debug("[accept() return true;] [pathname:{}]", pathname);
				if (favoritePaperId != null) {
					ret = favoritePaperId.equals(wallpaperId);
				}
				return ret;
			} else {
				// Otherwise, with no favorite set, the file is deleted and the id is applied when
				// there is no current wallpaper or, with auto-set on, when it differs from the
				// current one.
				if (favoritePaperId == null || favoritePaperId == wallpaperId) {
					pathname.delete();
					String wallpapr = WallpaperSetting.getWallpaper();
					if (wallpapr == null
							|| (!(wallpapr.equals(wallpaperId)) && autoSet)) {
						applyWallpaper(wallpaperId, preview);
					}
				}
			}
		}
		log.debug("[accept() return false;] [pathname:{}]", pathname);
		return ret;
	}

	private static String unzipWallpaper(final File zipFile) {
		String wallpaperId = null;
		try {
			String fileName = zipFile.getName();
			if (fileName.endsWith(".selrorix.zip")) {
				long t1 = System.currentTimeMillis();
				log.debug("unzip file path:{}",zipFile.getPath());
				// The zip is deleted only after unzip returns normally; a ZipException or
				// IOException keeps the file and returns null, so start() can try again.
				FileUtils.unzip(zipFile.getPath());
				long t2 = System.currentTimeMillis();
				log.info("[unzip time] {}", (t2 - t1));
				zipFile.delete();
				fileName = zipFile.getName();
				int startIndex = fileName.indexOf("wallpaper-");
				int endIndex = fileName.indexOf(".selrorix.zip");
				if (startIndex == 0 && endIndex > startIndex) {
					int prefixLength = "wallpaper-".length();
					wallpaperId = fileName.substring(startIndex + prefixLength,
							endIndex);
					log.verbose("[unZip] [wallpaperID:{}] [fileName:{}]",
							wallpaperId, fileName);
				} else {
					log.error("[unZip] [can't catch wallpaperID] [fileName:{}]",
							fileName);
				}
			}
		} catch (ZipException e) {
			log.warn("", e);
		} catch (IOException e) {
			log.warn("", e);
		}
		return wallpaperId;
	}

	/**
	 * Builds "<parent of shared root>/.selrorix/shared/", with ".selrorix/" swapped for the product's
	 * hidden folder name unless the pet product is on.
	 */
	protected final void initScanPath() {
		String shared = FilePaths.resolvePath("");
		String parent = new File(shared).getParent();
		String isSharedPath = parent + "/.selrorix/shared/";
		if(!Product.pet.isEnable())
			isSharedPath = isSharedPath.replace(".selrorix/", Product.getHideFolderName());
		this.scanPath = isSharedPath;
	}
	
	/**
	 * Uses the context stored by start(), so it must run after start() has set it.
	 */
	protected final void notifySetSuccess() {
		log.info("Abstract product == " + Product.telecom.isEnable());
		
		if(Product.telecom.isEnable()){
			ProviderFactory.getStatusProvider().setWallpaperChanged(true);
		}
		// For telecom with the screen on, the toast is posted to the main looper so it shows on
		// the main thread, and a home intent for the telecom launcher package is started.
		if(Product.telecom.isEnable() && DeviceStateUtil.isScreenOn(context)){
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					IntentUtils.makeToastResource(context, R.string.wallpaper_download_finish_toast,
							Toast.LENGTH_SHORT).show();
				}
			});
			
			// Bring the telecom launcher back to the front
			Intent intent = new Intent();
			intent.setPackage("telecom.mdesk");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.startActivityAnywhere(intent);
		}
		// The pet, wallpaper and coco products show the success toast directly on the calling
		// thread, and only while the screen is on.
		if(Product.pet.isEnable() || Product.wallpaper.isEnable() || Product.coco.isEnable()){
			if(DeviceStateUtil.isScreenOn(context)){
				IntentUtils.makeToastResource(context,
						R.string.set_wallpaper_success_gp, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public final void start(Context context) {
		this.context = context;
		File[] files = scanFiles();
		if(files != null){
			int size = files.length;
			if (size > 0) {
				try {
					String[] wallpaperIds = null;
					if (files != null && files.length != 0) {
						// Each successful id fills the next slot, so the slots for packages that
						// never yield an id stay null at the end of the array.
						wallpaperIds = new String[files.length];
						int j = 0;
						for (File file : files) {
							// Up to three unzip attempts per package
							for (int i = 1; i < 4; i++) {
								String wallpaperId = unzipWallpaper(file);
								if (wallpaperId != null) {
									wallpaperIds[j++] = wallpaperId;
								}
								if (wallpaperId != null) {
									break;
								}
							}
						}
					}
					
					if(wallpaperIds != null){
						String wallpaperId = null;
						for(int i=0,leng = wallpaperIds.length;i<leng;i++){
							wallpaperId = wallpaperIds[i];
							// Ids already in ShownPaperIds, or all ids when auto-set is off, are
							// not applied; the database task is queued for every id either way.
							if(ShownPaperIds.getPaperIds() == null || ((!ShownPaperIds.getPaperIds().contains(wallpaperId))&& autoSet)){
								applyWallpaper(wallpaperId, preview);
							}
							ResourcePackageWallpaperToDBTask wallpaperTask = new ResourcePackageWallpaperToDBTask(wallpaperId);
							ProviderFactory.getTaskServiceProvider().executeTask(ProviderFactory.getContext(), wallpaperTask);
						}
					}
				} catch (Exception e) {
					log.info("AbstractAssistant start", e);
				}
			}
		}
	}

	@Override
	public final void setPendingPaperId(String pendingPaperId) {
		this.pendingPaperId = pendingPaperId;
	}

	protected abstract void applyWallpaper(final String wallpaperId,boolean preview);
}
