/*
 * Dispatches package-added, package-removed and download-complete broadcasts to the task service,
 * then stops that service when nothing was started. Both package actions submit a PackageAddedTask
 * for the intent's package; on removal under the telecom product flag, removing the numbered
 * telecom resource package for the current wallpaper clears the system wallpaper, falling back to
 * a local wallpaper if clearing fails. Download completion is forwarded as a DownloadCompleteTask
 * with the download id.
 */
package com.selrorix.receiver;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;

import java.io.IOException;
import java.util.Iterator;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class PetMainReceiver extends SelrorixBroadcastReceiver {
  private static Logger log = LoggerFactory.getLogger(PetMainReceiver.class);

  @Override
  public final void handleReceive(Context context, Intent intent) {
    // Stays null for unknown actions or when executeTask returns null, and then the finally block
    // stops the task service, also after an exception or an early return.
    ComponentName resource = null;
    try {
      String action = intent.getAction();
      log.info("petmainreceiver action=" + action + ", packeage=" + context.getPackageName());
      if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
        resource = submitPackageAddedTask(context, intent);
      } else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
        resource = submitPackageAddedTask(context, intent);
	      if (Product.telecom.isEnable()) {
	        String dataString = intent.getDataString();
	        LoggerFactory.getLogger(getClass()).info("dataString:{}", dataString);
	
	        // The expected name is the fixed prefix followed by the current wallpaper value,
	        // compared ignoring case, e.g. a value of 3 matches the prefix ending in number3.
	        if (dataString.equalsIgnoreCase("package:com.selrorix.telcom.wallpaper.res.number" + WallpaperSetting.getWallpaper())) {
	          WallpaperManager wp = WallpaperManager.getInstance(context);
	          try {
	            wp.clear();
	          } catch (IOException e) {
	            // fall back to the first local wallpaper with a negative id
	            Iterator<WallpaperLocalData> iterator = ProviderFactory.getDatabaseProvider().getDbReader().getAllRecords().iterator();
	            WallpaperLocalData wallpaperLocalData;
	            // Stops at the first record whose id parses below zero; ids that fail to parse
	            // count as 0 and are skipped. If none qualifies the method returns without setting
	            // flags.
	            do {
	              if (!iterator.hasNext()) {
	                return;
	              }
	              wallpaperLocalData = (WallpaperLocalData)iterator.next();
	            }
	            while (StringUtils.parseIntOrDefault(wallpaperLocalData.getId(), 0) >= 0);
	            ProviderFactory.getRenderEngineProvider().setFlags(wallpaperLocalData.getId(), true, false);
	          }
	        }
	      }
      } else if ("android.intent.action.DOWNLOAD_COMPLETE".equals(action)) {
        // A missing extra gives download id 0.
        long downloadId = intent.getLongExtra("extra_download_id", 0L);
        DownloadManagerJumper.DownloadCompleteTask downloadCompleteTask = new DownloadManagerJumper.DownloadCompleteTask(downloadId);
        resource = ProviderFactory.getTaskServiceProvider().executeTask(context, downloadCompleteTask);
      }
    } finally {
      if (resource == null)
        ProviderFactory.getTaskServiceProvider().killSelfService(ProviderFactory.getContext());
    }
  }

  private static ComponentName submitPackageAddedTask(Context context, Intent intent) {
    Uri uri = intent.getData();
    // getSchemeSpecificPart turns package:com.x into com.x, the plain name PackageRecord looks up.
    String pkgName = uri.getSchemeSpecificPart();
    PackageAddedTask addTask= new PackageAddedTask(pkgName);
    ComponentName resource = ProviderFactory.getTaskServiceProvider().executeTask(context,addTask);
    return resource;
  }
}
