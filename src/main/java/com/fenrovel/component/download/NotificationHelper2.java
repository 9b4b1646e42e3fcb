/*
 * Posts and cancels system notifications by id through the NotificationManager taken from the
 * shared context. If that lookup gave null, both calls do nothing. An IllegalArgumentException
 * from posting is logged at debug level, and any exception from cancelling is logged as a warning,
 * so neither reaches the caller.
 */
package com.fenrovel.component.download;

import android.app.Notification;
import android.app.NotificationManager;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.NotificationHandler;

import app.util.Logger;
import app.util.LoggerFactory;

public class NotificationHelper2 implements NotificationHandler
{
	private NotificationManager notificationManager;
	private Logger logger = LoggerFactory.getLogger(NotificationHelper2.class);

	public NotificationHelper2()
	{
		this.notificationManager = ((NotificationManager) ProviderFactory
				.getContext().getSystemService("notification"));
	}

	@Override
	public final void showNotification(int id, Notification notification)
	{
		if (this.notificationManager != null)
			try
			{
				this.notificationManager.notify(id, notification);
			} catch (IllegalArgumentException e)
			{
				this.logger.debug("", e);
			}
	}

	@Override
	public final void cancelNotification(int id)
	{
		try
		{
			if (this.notificationManager != null)
			{
				this.notificationManager.cancel(id);
				return;
			}
		} catch (Exception e)
		{
			this.logger.warn("", e);
		}
	}
}
