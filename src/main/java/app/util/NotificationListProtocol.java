/*
 * Describes the notification-list protocol: a list of NotificationData tagged "notificationList"
 * and a time string. It is the only protocol in this set whose getVersion returns 1 rather than 0.
 */
package app.util;

import com.fenrovel.common.data.simple.local.NotificationData;
import com.fenrovel.common.data.simple.parent.AbstractSimpleProtocol;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

import java.util.ArrayList;
import java.util.List;

public class NotificationListProtocol extends AbstractSimpleProtocol {
	/**
	 * Starts as an empty ArrayList, and the getter returns this same list, so callers' changes
	 * apply directly.
	 */
	@DataField(name = "notificationList")
	private List<NotificationData>notifications = new ArrayList<NotificationData>();
	@DataField(name = "time")
	private String time = null;
	/**
	 * @return the notifications
	 */
	public final List<NotificationData> getNotifications() {
		return notifications;
	}
	/**
	 * @return the time
	 */
	public final String getTime() {
		return time;
	}
	/**
	 * @param time
	 *            the time to set
	 */
	public final void setTime(String time) {
		this.time = time;
	}
	@Override
	public final String getName() {
		return "application";
	}
	@Override
	public final String getNamespace() {
		return "jabber:iq:application";
	}
	@Override
	public final String getAction() {
		return "simple:notification:list";
	}
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.simple_notification_list;
	}
	@Override
	public final int getVersion() {
		return 1;
	}
}
