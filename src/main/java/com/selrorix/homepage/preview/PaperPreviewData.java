/*
 * Holds the state of one previewed wallpaper: a local record supplied by the caller, source data
 * looked up lazily by paper id, and an update flag. The caller sets the local record and the
 * listener first. initSourceData then looks up the source and reports through the listener whether
 * it was loaded or not yet downloaded. computeUpdate and getImageFileData read the source data, so
 * they depend on that lookup having succeeded. clearData drops both records, so the next
 * initSourceData looks the source up again.
 */
package com.selrorix.homepage.preview;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadCallback;

import app.util.ColorUtil;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.WallpaperSourceLoader;

public class PaperPreviewData {
	private static Logger log = LoggerFactory
			.getLogger(PaperPreviewData.class);
	private WallpaperLocalData paperLocalData = null;
	private WallpaperSourceData sourceData = null;
	private DataLoadCallback listener;
	private boolean hasUpdate;

	public void setPaperLocalData(WallpaperLocalData paperData) {
		log.info("[setPaperLocalData] paperLocalData is null:{}",
				paperData == null);
		this.paperLocalData = paperData;
	}
	
	public WallpaperSourceData getSourceData() {
		return sourceData;
	}
	
	public WallpaperLocalData getPaperLocalData() {
		return paperLocalData;
	}
	
	public String getPaperId() {
		return paperLocalData != null ? paperLocalData.getId() : null;
	}

	/**
	 * A null argument gives false. A missing local record also gives false, because equals(null)
	 * is false.
	 */
	public boolean matchesPaperId(String paperId2) {
		return paperId2 != null && paperId2.equals(getPaperId());
	}

	public boolean isStatic() {
		return "static".equals(paperLocalData.getType());
	}

	public int mapIndex(int position) {
		return ColorUtil.parseColorOrDefault(paperLocalData.getColor(),
				position);
	}

	/**
	 * Tries sources in order: the preview resource, then the background resource (only for a
	 * "static" source type), then the local thumbnail. The result is null if all three are absent.
	 */
	public FileInfo getImageFileData() {
		FileInfo imageRes = null;
		String sourceDataType = sourceData.getType();
		log.info("[getImageFileData] type:{}", sourceDataType);

		imageRes = sourceData.getPreviewResource();
		if (imageRes == null
				&& "static".equals(sourceDataType)) {
			imageRes = sourceData.getBackgroundResource();
		}
		if (imageRes == null) {
			log.info("[getImageFileData] getThumbnail");
			imageRes = paperLocalData.getThumbnail();
		}
		return imageRes;
	}

	public void setListener(DataLoadCallback listener) {
		this.listener = listener;
	}
	
	public void initSourceData() {
		log.info("[initSourceData] id:{}", getPaperId());
		final String paperId = getPaperId();
		log.info("[getSource]");
		// The lookup runs only while sourceData is null. After a successful lookup, later calls do
		// nothing and fire no callback. The listener must be set before the first call.
		if (sourceData == null) {
			sourceData = ProviderFactory.getUiProvider().getResourceLookup()
					.findResource(paperId);
			if (sourceData == null) {
				listener.onSourceDataNotDownloaded(paperId);
			} else {
				listener.onSourceDataLoaded(paperId);
			}
		}
	}
	
	public boolean isUpdate() {
		return hasUpdate;
	}
	
	public void computeUpdate() {
		if (paperLocalData == null) {
			hasUpdate = false;
			return;
		}

		log.info("[computeUpdate] wallpaper update paperLocalData:{}",
				paperLocalData.getVersion());
		// Example: a local version of "2" with a source version of "3" sets the flag. A null local
		// version means the source version is compared with itself, which gives false. If both
		// versions are null, the flag stays false.
		hasUpdate = false;
		String localVersion = paperLocalData.getVersion();
		String localSourceVersion = localVersion;
		if (localSourceVersion == null) {
			localSourceVersion = sourceData.getVersion();
		}
		if (localSourceVersion != null) {
			if (!localSourceVersion.equals(sourceData.getVersion())) {
				log.debug("wallpaper have update");
				hasUpdate = true;
			}
		}
	}
	
	public boolean isPreviewButtonShown() {
		log.info("[previewButtonShow()] paperLocalData is null:{}",
				paperLocalData == null);
		log.info("[previewButtonShow()] Exist:{}", paperLocalData == null ? null
				: paperLocalData.getExist());

		// Only the exact string "1" counts as existing; any other value, or null, hides the
		// button.
		if (paperLocalData != null
				&& "1".equals(paperLocalData.getExist())) {
			return true;
		}
		return false;
	}

	public void applyConfig(DownloadCallback callback) {
		// Without a local record nothing is loaded and the callback is never called.
		if (paperLocalData != null) {
			WallpaperSourceLoader.loadWallpaperSource(paperLocalData, callback);
		}
	}

	public void clearData() {
		log.info("[clearData]");
		paperLocalData = null;
		sourceData = null;
	}

	public interface DataLoadCallback {

		void onSourceDataNotDownloaded(String paperId);

		void onSourceDataLoaded(String paperId);
	}
}
