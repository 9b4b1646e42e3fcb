/*
 * Manages recommended wallpapers as content of type wallpaper_recommended on top of
 * ContentHandler. isLoaded requests the recommendation list from the server. Its response callback
 * stores items that are neither a local favorite nor already held, and also writes their wallpaper
 * records to the local database. loadContents drops stored items whose wallpaper has no backup
 * flag. hasLocal makes sure the wallpaper's plugin events are loaded before marking it through the
 * main view. The other overrides supply download tasks and usage tracking, or pass straight
 * through to the base class.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DataRecordDao;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 推荐内容处理器
 */
public final class WallpaperRecommendedHandler extends ContentHandler {
	Logger log = LoggerFactory.getLogger(getClass());

	public WallpaperRecommendedHandler() {
		// The anonymous repository fixes the content type under which every record of this handler
		// is stored and looked up.
		super(new ContentRepository<WallpaperRecommendedContentData>() {
			protected String contentType() {
				return "wallpaper_recommended";
			}
		});
	}

	@Override
	public boolean isLoaded(final Context context) {
		boolean flag = false;
		WallpaperRecommendedProtocol dto = new WallpaperRecommendedProtocol();
		IProtocolCallBack callback = new IProtocolCallBack() {

			public void handleSimpleData(DataAccessor response) {
				try {
					WallpaperRecommendedProtocol recommendedProtocol = (WallpaperRecommendedProtocol) response;
					List<WallpaperRecommendedContentData> recommendedList = new ArrayList<WallpaperRecommendedContentData>();
					DataRecordDao dataDao = ProviderFactory.getDatabaseProvider().getDbReader();
					// A wallpaper the local database marks as favorite "1" is skipped, and so is
					// an item whose content id is already stored. Any other item is queued, and
					// its local wallpaper record is inserted right away.
					for (WallpaperRecommendedContentData recod : recommendedProtocol.getRecommendedList()) {
						WallpaperLocalData phoneWall = dataDao.findByName(recod.getWallpaperLocalData().getId());
						if (phoneWall != null && "1".equals(phoneWall.getFavorite())) {
							log.info("WallpaperRecommendedContentHandler {} is favorite",
									recod.getWallpaperLocalData().getId());
							continue;
						}
						AbstractContentData data = findById(context, recod.getId());
						if (data == null) {
							recommendedList.add(recod);
							dataDao.insertRecord(recod.getWallpaperLocalData());
						} else {
							log.info("WallpaperRecommendedContentHandler content {} has exist", recod.getId());
						}
					}
					// Queued items are stored in one batch after the loop. An exception anywhere
					// in the loop is logged and skips this call, but local wallpaper records
					// inserted before it remain.
					storeAll(recommendedList);
					log.info("WallpaperRecommendedContentHandler updateFromServer finish");
				} catch (Exception ex) {
					log.error("", ex);
				}

			}

			@Override
			public void handleError(ProtocolErrorPackage error) {
				log.info("WallpaperRecommendedContentHandler updateFromServer error");
			}
		};

		try {
			// The result only says whether requestProtocol returned non-null. It does not report
			// what the callback stored, and server errors are only logged by handleError.
			if (ProviderFactory.getServerProvider().requestProtocol(dto, callback) != null) {
				flag = true;
			}
		} catch (Exception e) {

			log.error("", e);
		}
		return flag;

	}

	/**
	 * Adds the id to my papers as pushed and then marks it present, in that order, then reports
	 * whether the item is held by this handler.
	 */
	private boolean applyWallpaperSource(WallpaperRecommendedContentData wall) {
		String paper_id = wall.getWallpaperLocalData().getId();
		ProviderFactory.getUiProvider().getMainView().putFlag(paper_id, true);
		ProviderFactory.getUiProvider().getMainView().isPendingKey(paper_id);
		// The view calls use the wallpaper id, while hasItem checks the content record's own id.
		return super.hasItem(wall.getId());
	}

	@Override
	public List<WallpaperRecommendedContentData> loadContents(Context context) {
		List<WallpaperRecommendedContentData> datas = super.loadContents(context);
		// Removal goes through the iterator so the list can shrink during the walk. An item stays
		// only when the backup database holds a true flag for its wallpaper id.
		Iterator<WallpaperRecommendedContentData> iterator = datas.iterator();
		while (iterator.hasNext()) {
			WallpaperRecommendedContentData wall = iterator.next();
			String paper_id = wall.getWallpaperLocalData().getId();
			boolean isExist = ProviderFactory.getDatabaseProvider().getDbBackup().getFlag(paper_id);
			if (!isExist) {
				iterator.remove();
			}
		}

		return datas;

	}

	@Override
	protected void trackUsage(AbstractContentData data) {
		// Each hook below casts to WallpaperRecommendedContentData, so the base class must pass
		// only records of this type.
		WallpaperRecommendedContentData wall = (WallpaperRecommendedContentData) data;
		IUaMap map = UaTracker.creatUaMap();
		map.append("id", wall.getWallpaperLocalData().getId());
		UaTracker.log(UaEvent.get_recommend_paper, map);

	}

	@Override
	protected List buildTasks(AbstractContentData data) {
		WallpaperRecommendedContentData wall = (WallpaperRecommendedContentData) data;
		// Returns two download targets, the zip file then the thumbnail, in that order.
		List<Object> list = new ArrayList<Object>(1);
		list.add(wall.getWallpaperLocalData().getZipFile());
		list.add(wall.getWallpaperLocalData().getThumbnail());
		return list;
	}

	@Override
	protected void onSkipped(AbstractContentData data) {
		WallpaperRecommendedContentData wall = (WallpaperRecommendedContentData) data;
		IUaMap map = UaTracker.creatUaMap().append("id", wall.getWallpaperLocalData().getId());

		UaTracker.log(UaEvent.push_wallpaper_exist, map);
	}

	@Override
	protected void onDownloaded(AbstractContentData data) {
		WallpaperRecommendedContentData wall = (WallpaperRecommendedContentData) data;
		IUaMap map = UaTracker.creatUaMap().append("id", wall.getWallpaperLocalData().getId());
		UaTracker.log(UaEvent.push_wallpaper_download_end, map);
	}

	/**
	 * From peek through markDone, every override except hasLocal adds nothing to the
	 * ContentHandler behavior it replaces.
	 */
	@Override
	public AbstractContentData peek(Context context) {
		return super.peek(context);
	}

	@Override
	public void setEnabled(Context context, boolean enabled) {
		super.setEnabled(context, enabled);
	}

	@Override
	public boolean isAvailable(AbstractContentData data) {
		return super.isAvailable(data);
	}

	@Override
	public boolean download(AbstractContentData data, boolean autostart) {
		return super.download(data, autostart);
	}

	@Override
	public List loadAll(Context context) {
		return super.loadAll(context);
	}

	@Override
	public boolean hasContent(Context context, String id) {
		return super.hasContent(context, id);
	}

	@Override
	public AbstractContentData findById(Context context, String id) {
		return super.findById(context, id);
	}

	@Override
	public boolean deleteLocal(Context context, AbstractContentData data) {
		return super.deleteLocal(context, data);
	}

	@Override
	public boolean hasLocal(Context context, AbstractContentData data) {

		WallpaperRecommendedContentData latest = (WallpaperRecommendedContentData) data;
		String paper_id = latest.getWallpaperLocalData().getId();
		log.debug("paper_id = {}", paper_id);
		// A missing record, or one whose exist flag is not "1", triggers the UI callback with the
		// wallpaper id. The method then continues without waiting for it.
		WallpaperLocalData wallpaperLocalData = ProviderFactory.getDatabaseProvider().getDbReader().findByName(paper_id);
		// 本地无有效数据时重新拉取
		if (wallpaperLocalData == null || !"1".equals(wallpaperLocalData.getExist())) {
			ProviderFactory.getUiProvider().getSingleValueCallback().onValue(paper_id);

		}
		WallpaperSourceData wallpaperSourceData = WallpaperXmlParser.getWallpaperSourceData(paper_id);
		log.debug("wallpaperSourceData = {}", wallpaperSourceData);
		// When the plugin events for this source are already present, the wallpaper is applied now
		// and the hasItem result is returned. Otherwise loading starts and false is returned at
		// once. The wallpaper is applied later in onFinish, and nothing is applied if loading
		// fails.
		if (ProviderFactory.getPluginProvider().hasEvents(wallpaperSourceData)) {
			return applyWallpaperSource(latest);
		} else {
			DownloadCallback callback = new DownloadCallback() {
				@Override
				public void onRun(Object o) {

				}

				@Override
				public void onFinish(Object o) {
					log.debug("plugin download finish");

					applyWallpaperSource(latest);
				}

				@Override
				public void onException(Object o, TaskException e) {
					log.error("plugin download exception");
				}

				@Override
				public void onSize(Object o, int size) {
					log.debug("plugin download begin");
				}
			};
			ProviderFactory.getPluginProvider().loadEvents(wallpaperSourceData, callback);
		}
		return false;
	}

	@Override
	public boolean markDone(Context context, String contentId) {
		return super.markDone(context, contentId);
	}
}
