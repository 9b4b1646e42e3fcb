/*
 * Sends the user to an app's Play Store page when the store package is installed. Without the
 * store, it falls back to a direct download URL, or to a "not installed" toast when there is none.
 * While the UI provider's session state is not closed, the store is not opened and a "not logged
 * in" toast is shown. After a store launch, it writes a wallpaper state timestamp and logs an
 * enter_download_center event tagged "google_play".
 */
package com.fenrovel.component.jumper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.SessionState;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.wallpaper.support.WallpaperStateFiles;
import com.selrorix.R;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class GooglePlayJumper {
    private static Logger log = LoggerFactory.getLogger(GooglePlayJumper.class);

    /**
     * The store is detected by scanning installed packages for "com.android.vending". When the
     * store is present but packageName is empty, nothing happens, because pkurl is not used in
     * that branch.
     */
    public static void openGooglePlay(final Context context, String packageName, String pkurl) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> apps = pm.getInstalledPackages(0);
            boolean flag = false;
            for (PackageInfo info : apps) {
                String pName = info.packageName;
                if (pName.equals("com.android.vending")) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                if (!StringUtils.isEmpty(packageName)) {
                    SessionState state = ProviderFactory.getUiProvider().getSessionState();
                    try {
                        // The launch is refused whenever the session state is not closed.
                        if (!state.isClosed()) {

                            // Toasts are posted to the main looper, so they show on the main
                            // thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    IntentUtils.makeToastResource(context, R.string.google_play_not_login, Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        String url = "market://details?id=" + packageName;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // The explicit component sends the intent only to the store's main
                        // activity.
                        intent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.MainActivity"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        IntentUtils.startActivityAnywhere(intent);
                        // The timestamp and the tracking event follow the launch inside the same
                        // try block, so any Throwable thrown before them skips them.
                        WallpaperStateFiles.writeTimestamp(context);

                        IUaMap map = UaTracker.creatUaMap();
                        map.append("jump_to", "google_play");
                        UaTracker.log(UaEvent.enter_download_center, map);
                    } catch (Throwable e) {
                        log.warn("google_play", e);
                    }
				}
			} else {
				// Without the store, a non-empty download URL goes to openOrDownload, which opens
				// the app instead if it is already installed.
				if (!StringUtils.isEmpty(pkurl))
					DownloadManagerJumper.openOrDownload(context, packageName, pkurl);
				else {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							IntentUtils.makeToastResource(context, R.string.google_play_not_install, Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
			}
		} catch (Exception e) {
			log.warn("", e);
		}
	}
}
