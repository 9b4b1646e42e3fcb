/*
 * Fetches notifications from the server and downloads every image they reference through
 * ContentHandler. isLoaded sends the refresh time saved from the last response. The callback
 * stores the notifications before saving the new time. Each stored notification logs a
 * get_notification event with its id.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.local.NotificationImage;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;

import java.util.ArrayList;
import java.util.List;

public class NotificationHandler extends ContentHandler<NotificationData> {
 
	private Logger logger = LoggerFactory.getLogger(NotificationHandler.class);
	private static NotificationHandler instance;

	private NotificationHandler() {
		super(new app.util.ContentRepository<NotificationData>() {
			@Override
			protected final String contentType() {
				// Prefix for this handler's download keys, so id 7 becomes "notification7".
				return "notification";
			} 
		});
	}

	public static NotificationHandler getInstance() {
		if (instance == null) {
			instance = new NotificationHandler();
		}
		return instance;
	}

	@Override
	public final boolean isLoaded(final Context context) {
		boolean ret = false;
		NotificationListProtocol notificationProtocol = new NotificationListProtocol();
		String ts = loadUserInfo("notification_refresh_time");
		notificationProtocol.setTime(ts);
		IProtocolCallBack callBack = new IProtocolCallBack() {
			@Override
			public final void handleSimpleData(DataAccessor data) {
				try {
					NotificationListProtocol protocol = (NotificationListProtocol) data;
					storeAll(protocol.getNotifications());
					// Runs only if storeAll did not throw, so the saved time never gets ahead of
					// the stored data.
					saveUserInfo("notification_refresh_time", protocol.getTime());
				} catch (Exception e) {
					logger.error("", e);
				}
			}

			@Override
			public final void handleError(ProtocolErrorPackage pep) {}
		};

		try {
			// True only means requestProtocol returned a non-null value; the data arrives through
			// the callback.
			if (ProviderFactory.getServerProvider().requestProtocol(notificationProtocol, callBack) != null) {
				ret = true;
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return ret;
	}

	@Override
	protected final void trackUsage(NotificationData contentData) {
		IUaMap uaMap = UaTracker.creatUaMap();
		uaMap.append("id", contentData.getId());
		UaTracker.log(UaEvent.get_notification, uaMap);
	}

	@Override
	protected final List<FileInfo> buildTasks(NotificationData contentData) {
		List<FileInfo> fileInfos = new ArrayList<FileInfo>();
		// One file per image entry. A notification with no images yields an empty list, which
		// download treats as complete: the item is archived and onSkipped runs.
		for (NotificationImage image : contentData.getImageList()) {
			fileInfos.add(image.getImage());
		}
		return fileInfos;
	}
}
