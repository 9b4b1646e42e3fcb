/*
 * Fetches cash-slide entries from the server, stores them through the shared ContentHandler flow
 * and downloads one image per entry. The isLoaded callback saves the returned items with storeAll
 * and hides the cash-slide preview. onDownloaded shows the preview again once an image download
 * completes. loadAll drops and purges stored entries whose image file is no longer on disk. One
 * lazily created instance is shared through getInstance.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CashSlideHandler extends ContentHandler<CashSlideData> { 

	private Logger logger = LoggerFactory.getLogger(CashSlideHandler.class);
	private static CashSlideHandler instance;

	private CashSlideHandler() {
		// This content type, "cash_slide", prefixes each download key built in
		// ContentHandler.download, so an entry with id 42 is tracked under "cash_slide42".
		super(new app.util.ContentRepository<CashSlideData>() {
			@Override
			protected final String contentType() {
				return "cash_slide";
			}
		});
	}

	public static CashSlideHandler getInstance() {
		if (instance == null) {
			instance = new CashSlideHandler();
		}
		return instance;
	}

	@Override
	public final boolean isLoaded(final Context context) {
		// Returns true only when requestProtocol hands back a non-null value; the items themselves
		// are stored later, inside the callback.
		boolean ret = false;
		TaskListProtocol protocol = new TaskListProtocol();
		IProtocolCallBack callBack = new IProtocolCallBack() {
			@Override
			public final void handleSimpleData(DataAccessor data) {
				try {
					logger.info("updateFromServer finish");
					TaskListProtocol protocol = (TaskListProtocol) data;
					storeAll(protocol.getItems());
					logger.info("updateFromServer finish len = " + protocol.getItems().size());
					// The preview is hidden after new items are stored; onDownloaded turns it back
					// on when an image finishes downloading.
					ProviderFactory.getCashSlideProvider().setPreviewVisible(false);
				} catch (Exception e) {
					logger.error("", e);
				}
			}

			@Override
			public final void handleError(ProtocolErrorPackage pep) {
				logger.info("updateFromServer error");
			}
		};

		try {
			logger.info("updateFromServer[toBlockQuery...]");
			if (ProviderFactory.getServerProvider().requestProtocol(protocol, callBack) != null) {
				ret = true;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return ret;
	}

	@Override
	public final void setEnabled(final Context context, final boolean al) {
		logger.debug("downloadAll[begin]");
		// Delegates to the base pass that downloads every pending item.
		super.setEnabled(context, al);
		logger.debug("downloadAll[end]");
	}

	@Override
	public final List<CashSlideData> loadAll(final Context context) {
		List<CashSlideData> superList = super.loadAll(context);
		Iterator<CashSlideData> iterator = superList.iterator();
		while (iterator.hasNext()) {
			CashSlideData cashSlideData = iterator.next();
			// An entry whose image path no longer resolves to an existing file is removed through
			// the iterator, so the loop can change the list safely, and it is purged from the
			// store so the next call does not return it again.
			String image = FilePaths.resolvePath(cashSlideData.getImage().getPath());
			if (!FileUtils.fileExists(image)) {
				iterator.remove();
				super.deleteLocal(context, cashSlideData);
				this.logger.info("cashslide not exist id:{},path={}", cashSlideData.getId(), image);
			}
		}
		return superList;
	}

	@Override
	protected final void trackUsage(CashSlideData contentData) {
		logger.debug("[task_ua]get_task id={}", contentData.getId());
		
		// Records a get_task event with the entry id each time storeAll saves an item.
		IUaMap uaMap = UaTracker.creatUaMap();
		uaMap.append("id", contentData.getId());
		UaTracker.log(UaEvent.get_task, uaMap);
	}

	@Override
	protected final void onDownloaded(CashSlideData contentData) {
		logger.debug("[task_ua]get_task_image id={}", contentData.getId());
		
		IUaMap uaMap = UaTracker.creatUaMap();
		uaMap.append("id", contentData.getId());
		UaTracker.log(UaEvent.get_task_image, uaMap);
		
		ProviderFactory.getCashSlideProvider().setPreviewVisible(true);
	}

	@Override
	protected final List<FileInfo> buildTasks(CashSlideData contentData) {
		// Exactly one file, the slide image, is downloaded per entry.
		List<FileInfo> fileInfos = new ArrayList<FileInfo>(1);
		fileInfos.add(contentData.getImage());
		return fileInfos;
	}
}
