/*
 * Fetches flash content lists from the server and downloads the image and thumbnail of each
 * resource through ContentHandler. isLoaded sends the last saved refresh time. The callback stores
 * the returned contents and then saves the server's new time under the same key for the next
 * request. Tracking logs one event per resource, not one per content item.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.FlashContent;
import com.fenrovel.common.data.simple.local.WallpaperResourceData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

public class FlashHandler extends ContentHandler<FlashContent> {
 
	private Logger logger = LoggerFactory.getLogger(FlashHandler.class);
	private static FlashHandler instance;

	private FlashHandler() {
		// The "flash" content type prefixes this handler's download keys.
		super(new app.util.ContentRepository<FlashContent>() {
			@Override
			protected final String contentType() {
				return "flash";
			}
		});
	}

	public static FlashHandler getInstance() {
		if (instance == null) {
			instance = new FlashHandler();
		}
		return instance;
	}

	@Override
	public final boolean isLoaded(final Context context) {
		boolean ret = false;
		FlashContentListProtocol flashContentListProtocol = new FlashContentListProtocol();
		String ts = loadUserInfo("flash_content_refresh_time");
		// Sends the timestamp saved from the previous successful response.
		flashContentListProtocol.setTime(ts);
		IProtocolCallBack callBack = new IProtocolCallBack() {
			@Override
			public final void handleSimpleData(DataAccessor data) {
				try {
					FlashContentListProtocol protocol = (FlashContentListProtocol) data;
					storeAll(protocol.getFlashContents());
					// Saved only after storeAll returns without throwing, so a failed store keeps
					// the old time for the next request.
					saveUserInfo("flash_content_refresh_time", protocol.getTime());
				} catch (Exception e) {
					logger.error("", e);
				}
			}

			@Override
			public final void handleError(ProtocolErrorPackage pep) {}
		};

		try {
			if (ProviderFactory.getServerProvider().requestProtocol(flashContentListProtocol, callBack) != null) {
				ret = true;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return ret;
	}

	@Override
	protected final void trackUsage(FlashContent contentData) {
		if (contentData != null && contentData.getResourceList() != null) {
			for (WallpaperResourceData resourceData : contentData.getResourceList()) {
				IUaMap uaMap = UaTracker.creatUaMap();
				uaMap.append("id", resourceData.getId());
				UaTracker.log(UaEvent.push_get_new_flashprops, uaMap);
			}
		}
	}

	@Override
	protected final List<FileInfo> buildTasks(FlashContent contentData) {
		// Each resource adds two entries, image then thumbnail, so three resources yield six
		// files; the capacity of 2 is only the starting size.
		List<FileInfo> fileInfos = new ArrayList<FileInfo>(2);
		for (WallpaperResourceData resourceData : contentData.getResourceList()) {
			fileInfos.add(resourceData.getImage());
			fileInfos.add(resourceData.getThumbnail());
		}
		return fileInfos;
	}
}
