/*
 * Exposes app navigation and download actions to JavaScript running in a WebView. Each
 * @JavascriptInterface method takes strings from page script and passes them to jumper helpers.
 * Those helpers open URLs, apps, store pages or wallpaper screens, or start downloads. The only
 * state the class holds is the Context given at construction, used for launching, string resources
 * and toasts. Wallpaper downloads also share the pending-id set kept by DownloadManagerJumper.
 * Toasts are posted to the main looper because JavaScript bridge calls run on a background thread,
 * not the UI thread.
 */
package com.selrorix.cashslide.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fenrovel.common.phone.util.PhoneSystemStatus;
import com.fenrovel.component.jumper.ActivityJumper;
import com.fenrovel.component.jumper.ClassifyWallpaperJumper;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.jumper.DownloadPaperLauncher;
import com.fenrovel.component.jumper.GooglePlayJumper;
import com.fenrovel.component.jumper.OpenAppJumper;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.WallpaperSetter;

import app.util.HttpUrl;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class JsJumper implements JsBridgeObject {
    private static Logger logger = LoggerFactory.getLogger(JsJumper.class);
    /**
     * Used by every bridge method, so it must stay valid for as long as the page can call in.
     */
    private Context context;

    public JsJumper(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void jumpBrowser(String url) {
        OpenAppJumper.openUrl(context, url);
    }

    @JavascriptInterface
    public void changeWallpaper(String id) {
        new WallpaperSetter().onItemVisibilityChanged(id, true);
    }

    @JavascriptInterface
    public void jumpYoutube(String url) {
        // Any failure while parsing or launching is only logged as a warning, so nothing is thrown
        // back into the script.
        try {
            Uri uri = Uri.parse(url);
            // The video id comes from the v query parameter; for example, a watch URL ending in
            // ?v=abc opens vnd.youtube:abc in the YouTube app.
            String videoId = uri.getQueryParameter("v");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("vnd.youtube:" + videoId));
            IntentUtils.startActivityAnywhere(intent);
        } catch (Exception e) {
            logger.warn("", e);
        }
    }

    @JavascriptInterface
    public void jumpSelf() {
        String packName = PhoneSystemStatus.getProductName();
        // Only these two product names launch anything; on any other product the call silently
        // does nothing.
        if ("android-2.1-pet".equals(packName) || "android-selrorix-gp".equals(packName)) {
            String pkg = ProviderFactory.getStatusProvider().getPackageName2();
            OpenAppJumper.openApp(context, pkg);
        }
    }

    @JavascriptInterface
    public void jumpGooglePlay(String pkg, String channel) {
        GooglePlayJumper.openGooglePlay(context, pkg, channel);
    }

    @JavascriptInterface
    public boolean isInstalled(String pkg) {
        return DownloadManagerJumper.isInstalled(context, pkg);
    }

    @JavascriptInterface
    public void jumpOpenApp(final String _url, final String pkg, String activity) {

        // An installed package is launched, using its default entry when activity is empty and the
        // named activity otherwise; a missing package is downloaded instead.
        if (DownloadManagerJumper.isInstalled(context, pkg)) {
            // is installed already
            if (StringUtils.isEmpty(activity)) {
                OpenAppJumper.openApp(context, pkg);
            } else {
                // start activity
                ActivityJumper.startActivity(pkg, activity);
            }
        } else {
            // The toast must be created on the main looper, so it is posted, and it may appear
            // after the download below has already been requested.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    final String fileName = DownloadManagerJumper.getFilename2(_url);
                    String msg = context.getString(R.string.web_is_downloading) + " " + fileName;
                    Toast toast = IntentUtils.makeToast(context, msg, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
            DownloadManagerJumper.openOrDownload(context, pkg, _url);
        }
    }

    @JavascriptInterface
    public void donwloadWallpaperZip(String url) {
        logger.info("[JsJumper] donwloadWallpaperZip: url = " + url);
        HttpUrl h = HttpUrl.parse(url);
        // An unparseable URL stops here before any download state is touched.
        if (h == null) {
            logger.error("[JsJumper] donwloadWallpaperZip: url exception ");
            return;
        }
        String pid = (String) h.getQueryParams().get("wallpaper_id");
        if (StringUtils.isEmpty(pid)) {
            logger.error("[JsJumper] donwloadWallpaperZip: not wallpaper_id ");
            return;
        }
        // The checks run in a fixed order: already the current wallpaper, already downloaded
        // (applied directly), download already pending, and only then a new download.
        if (pid.equals(WallpaperSetting.getWallpaper())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.makeToastResource(context, R.string.web_is_current_wallpaper, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        if (ProviderFactory.getUiProvider().getMainView().isActiveKey(pid)) {
            // 已经下载完毕
            DownloadManagerJumper.DownloadCompleteTask.setWallpaper(context, pid);
            return;
        }
        if (DownloadManagerJumper.getPendingWallpaperIds().contains(pid)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    IntentUtils.makeToastResource(context, R.string.web_is_downloading, Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // The id is marked pending before the download starts, so a repeated call for the same
        // wallpaper while it downloads takes the "is downloading" branch above instead of starting
        // a second download.
        DownloadManagerJumper.getPendingWallpaperIds().add(pid);
        logger.info("[JsJumper] donwloadWallpaperZip: wallpaper_id = {}", pid);
        // The two strings passed here are the messages for download in progress and for the
        // wallpaper being set.
        DownloadManagerJumper.download2(context, url, context.getString(R.string.web_has_downloading),
                context.getString(R.string.web_wallpaper_set_sucessfully));
    }

    @JavascriptInterface
    public void jumpDownloadManager(String url, String fileName) {
        DownloadManagerJumper.openOrDownload(context, fileName, url);
    }

    @JavascriptInterface
    public void jumpSelrorixCategory(String Id) {
        ClassifyWallpaperJumper.showClassifyWallpaper(context, Id);
    }

    @JavascriptInterface
    public void jumpSelrorixDownloadWallpaper(String id) {
        DownloadPaperLauncher.startDownloadWallpaper(context, id);
    }

    @Override
    public String getIdentifier() {
        // The name under which this object is presented to page script.
        return "jsJumper";
    }

    @JavascriptInterface
    public void openAppByUrl(String url) {
        OpenAppJumper.openUrl(context, url);
    }

    @JavascriptInterface
    public void openAppOrGP(String url) {
        OpenAppJumper.openAppOrStore(context, url);
    }

    /**
     * @return -1,0,1 异常,下载中,下载完毕
     */
    @JavascriptInterface
    public int queryDownloadState(String url) {
        DownloadManagerJumper.State state = DownloadManagerJumper.queryState2(url);
        int statuscode = -1;
        // Maps the download state to a number for script: downloading gives 0, downloaded gives 1,
        // and every other state keeps -1.
        switch (state) {
        case downloading:
            statuscode = 0;
            break;
        case downloaded:
            statuscode = 1;
            break;
        default:
            break;
        }
        return statuscode;
    }

    @JavascriptInterface
    public void jumpDownloadOrOpen(String url) {
        // The file name is used only to build the "is downloading" prompt shown with the download.
        String name = DownloadManagerJumper.getFilename2(url);
        String prompt1 = context.getString(R.string.web_is_downloading) + " " + name;
        DownloadManagerJumper.startDownload(context, url, prompt1);
    }

}
