/*
 * Opens a notification's url in a browser when tapped. createPendingIntent wraps a JumpBrowserTask
 * in a service PendingIntent, and the task, when run, logs the click and starts an ACTION_VIEW
 * intent for the url. JumpBrowserTaskFactory rebuilds the task from the url and id that
 * getTaskData stores.
 */
package com.fenrovel.component.notification.provider.scheme;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PendingIntentProvider;
import app.util.StringUtils;

import com.fenrovel.component.provider.abs.AbstractTaskAdapter2;
import com.fenrovel.component.provider.abs.AbstractSelrorixTask;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;

public class JumpBrowserScheme implements PendingIntentProvider {
	private static Logger log = LoggerFactory
			.getLogger(JumpBrowserScheme.class);

	private String url;

	private String id;

	public JumpBrowserScheme(String url, String id) {
		this.url = url;
		this.id = id;
	}

	@Override
	public final PendingIntent createPendingIntent(final Context context) {
		try {
			// Both url and id must be non-null. Otherwise, or when any exception is caught, the
			// method returns null.
			if (this.url != null && this.id != null) {
				Uri uri = Uri.parse(url);
				Intent intent = ProviderFactory.getTaskServiceProvider()
						.createTaskIntent(
								context,
								new JumpBrowserTask(this.url, this.id));

				// The request code is the id parsed as an int, falling back to 0 for non-numeric
				// ids such as "abc".
				return PendingIntent.getService(context, StringUtils
						.parseIntOrDefault(this.id, 0), intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
			}
		} catch (Exception e) {
			log.warn("", e);
		}
		return null;
	}

	private static class JumpBrowserTask extends AbstractSelrorixTask {
		private static Logger log = LoggerFactory
				.getLogger(JumpBrowserTask.class);

		private String url;

		private String id;

		public JumpBrowserTask(String url, String id) {
			this.url = url;
			this.id = id;
		}

		@Override
		public void run(Context context) {
			log.info("[JumpBrowserTask] running");
			IUaMap ua = UaTracker.creatUaMap().append("id", id);
			UaTracker.log(UaEvent.click_notification, ua);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(this.url));
			// FLAG_ACTIVITY_NEW_TASK is needed because the task starts the activity from a
			// non-activity context.
			browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			IntentUtils.startActivityAnywhere(browserIntent);
		}

		@Override
		public Bundle getTaskData() {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("id", id);
			return bundle;
		}

		@Override
		public SelrorixTaskType getSelrorixTaskType() {

			return SelrorixTaskType.JumpBrowserTask;
		}
	}

	public static final class JumpBrowserTaskFactory extends
			AbstractTaskAdapter2 {

		@Override
		public final ISelrorixTask createTask(final Bundle taskDate) {
			// A null Bundle yields a null task. Otherwise the "url" and "id" keys match those
			// written by getTaskData.
			JumpBrowserTask task = null;
			if (taskDate != null) {
				String url = taskDate.getString("url");
				String id = taskDate.getString("id");
				task = new JumpBrowserTask(url, id);
			}
			return task;
		}

	}
}
