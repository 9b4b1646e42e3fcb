/*
 * Helpers for the download flow. They build download URLs with user and channel parameters, probe
 * a file's size over HTTP, open the download center through a reused PendingIntent, hand a saved
 * APK to the system installer, and derive a file name from a URL. queryContentLength relies on
 * buildDownloadUrl with the first download host. The download-center helper keeps the last type
 * and PendingIntent in static fields shared across calls.
 */
package com.fenrovel.planting.utils;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IFrontService;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import app.util.InstallPreference;
import app.util.Logger;
import app.util.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

public class DownloadUtils {

	private static Logger logger = LoggerFactory.getLogger(DownloadUtils.class);

	/**
	 * Together with pendingIntent, this remembers what openDownloadCenter last built, so a repeat
	 * call with the same non-null type returns the same object.
	 */
	private static EnumUtil.DownloadType lastDownloadType;

	private static PendingIntent pendingIntent = null;

	public static int queryContentLength(String urlString) throws IOException {
		int contentLength = 0;
		String userId = ProviderFactory.getStatusProvider().getUid();
		String[] urls = ProviderFactory.getServerProvider().getFrontService(IFrontService.FrontType.download, userId)
				.getUrls();
		// Relative paths are always resolved against the first host returned for the user.
		urlString = buildDownloadUrl(userId, urls, 0, urlString);
		HttpGet request = new HttpGet(urlString);
		if (ProviderFactory.getStatusProvider().getHttpClient() == null) {
			logger.error("DownloadUtil ProviderFactory.getStatusProvider().getHttpClient() == null");
		} else {
			HttpResponse response = ProviderFactory.getStatusProvider().getHttpClient().execute(request);
			int code = response.getStatusLine().getStatusCode();
			if (code >= 200 && code < 300) {
				// Only a 2xx status sets the length; other statuses and a missing client give 0.
				// An unknown length is reported by the entity as negative and passes through the
				// int cast.
				contentLength = (int) response.getEntity().getContentLength();
			}
			// Aborting the request drops the connection instead of reading the body.
			request.abort();
			LoggerFactory.getLogger(DownloadUtils.class).info(
					"queryLength contentLength={}", Integer.valueOf(contentLength));
		}
		return contentLength;
	}

	public static String buildDownloadUrl(String userId, String[] hosts, int index, String url) {
		String cid = String.valueOf(ProviderFactory.getStatusProvider().getChannel());

		// relative urls are resolved against the selected host
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			// With host H, both ./a.apk and a.apk become Ha.apk. No slash is inserted between host
			// and path.
			if (url.startsWith("./")) {
				url = new StringBuilder(String.valueOf(hosts[index])).append(url.substring(2))
						.toString();
			} else {
				url = new StringBuilder(String.valueOf(hosts[index])).append(url).toString();
			}

		}
		// A ? after index 0 means a query already exists, so Ha.apk?v=2 gains
		// &userid=U&channelid=C. Otherwise ?userid=U&channelid=C is appended.
		if (url.indexOf("?") > 0) {
			url = new StringBuilder(String.valueOf(url)).append("&userid=").append(userId)
					.append("&channelid=").append(cid).toString();
		} else {
			url = new StringBuilder(String.valueOf(url)).append("?userid=").append(userId)
					.append("&channelid=").append(cid).toString();
		}
		return url;
	}

	public static PendingIntent openDownloadCenter(EnumUtil.DownloadType type) {
		logger.verbose("[jumpDownloadCenter(.)] [lastType:{}] [type:{}]", lastDownloadType, type);

		// A null type never matches the cached state, so it rebuilds every time. A changed type
		// rebuilds and replaces the stored PendingIntent.
		if (lastDownloadType == null || lastDownloadType != type) {
			Intent intent = new Intent("action.com.fenrovel.ui.activity.downloadcenteractivity.OPEN");
			intent.setPackage(ProviderFactory.getContext().getPackageName());
			if (type == null) {
				intent.addCategory(Intent.CATEGORY_DEFAULT);
			} else if (type == EnumUtil.DownloadType.apk) {
				intent.addCategory("com.selrorix.intent.category.APP");
			} else if (type == EnumUtil.DownloadType.wallpaper) {
				intent.addCategory("com.selrorix.intent.category.WALLPAPER");
			} else {
				intent.addCategory(Intent.CATEGORY_DEFAULT);
			}
			lastDownloadType = type;

			// Lets the activity start from a non-activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// FLAG_UPDATE_CURRENT updates a matching existing PendingIntent. Categories take part
			// in matching, so each type yields its own PendingIntent.
			pendingIntent = PendingIntent.getActivity(ProviderFactory.getContext(), 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}

		return pendingIntent;
	}

	public static void installApk(String filePath, String downloadUrl, String fromAction,
			String wallpaperId) {
		InstallPreference installPreference = InstallPreference.getInstance();
		// Install bookkeeping is keyed by the download URL and recorded before the installer is
		// launched.
		installPreference.setPackageWaitingInstall(downloadUrl, "waiting");
		installPreference.setFromAction(downloadUrl, fromAction);
		installPreference.setWallpaperId(downloadUrl, wallpaperId);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		IntentUtils.startActivityAnywhere(installIntent);
	}

	public static String getRealFileName3(String url) {
		String realFileName = null;
		try {
			logger.verbose("[getRealFileName(.)] [url:{}]", url);
			URI uri = new URI(url);
			realFileName = uri.getPath();
			// The path /d/game.apk gives game, and /d/a.png gives a.png. A path with no slash is
			// returned unchanged, and a malformed URL is logged and yields null.
			if (realFileName.contains("/")) {
				if (realFileName.contains(".apk")) {
					int idx = realFileName.indexOf(".apk");
					int idx2 = realFileName.lastIndexOf("/");
					realFileName = realFileName.substring(idx2 + 1, idx);
				} else {
					return realFileName.substring(realFileName.lastIndexOf("/") + 1);
				}
			}
		} catch (URISyntaxException e) {
			logger.error("[getRealFileName(.)]", e);
			realFileName = null;
		}
		return realFileName;
	}

}
