/*
 * Dispatches flash_jumper actions to jumper helpers that open URLs, store pages, downloads,
 * installed apps, bundled APKs and wallpaper screens, each fed from string fields of the incoming
 * map. Every helper gets its context from ProviderFactory. "parseURL" is the one action that
 * builds and returns a new map, from parseUrl; every other action, including unknown ones, returns
 * the incoming map unchanged after its side effect.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;

import com.fenrovel.component.jumper.ActivityJumper;
import com.fenrovel.component.jumper.AssetApkInstaller;
import com.fenrovel.component.jumper.ClassifyWallpaperJumper;
import com.fenrovel.component.jumper.DownloadManagerJumper;
import com.fenrovel.component.jumper.DownloadPaperLauncher;
import com.fenrovel.component.jumper.GooglePlayJumper;
import com.fenrovel.component.jumper.OpenAppJumper;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import java.net.URI;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class JumperEventHandler implements ActionProvider {

    private static Logger logger = LoggerFactory.getLogger(JumperEventHandler.class);

    @Override
    public final IAction createAction(IActionMap data) {
        String action = data.getAction();

        // Returns early with the parsed map, so "parseURL" never reaches the shared return of the
        // input map below.
        if ("parseURL".equals(action)) {

            String url = data.getString("url", null);
            return parseUrl(url);
        } else if ("browser".equals(action)) {

            String url = data.getString("url", null);
            OpenAppJumper.openUrl(ProviderFactory.getContext(), url);
        } else if ("googlePlay".equals(action)) {

            String url = data.getString("url", null);
            String pkg = data.getString("pkgName", null);
            GooglePlayJumper.openGooglePlay(ProviderFactory.getContext(), pkg, url);
        } else if ("downloadManager".equals(action)) {

            String url = data.getString("url", null);
            String pkg = data.getString("pkgName", null);
            DownloadManagerJumper.openOrDownload(ProviderFactory.getContext(), pkg, url);
        } else if ("openApp".equals(action)) {

            Context context = ProviderFactory.getContext();
            String pkg = data.getString("pkgName", null);
            String className = data.getString("className", null);
            // An installed app is launched by its default entry when "className" is empty, or at
            // that exact activity otherwise; an app not installed takes the same open-or-download
            // path as "downloadManager", using the map's "url".
            if (DownloadManagerJumper.isInstalled(context, pkg)) {
                if (StringUtils.isEmpty(className)) {
                    OpenAppJumper.openApp(context, pkg);
                } else {
                    ActivityJumper.startActivity(pkg, className);
                }
            } else {
                String url = data.getString("url", null);
                DownloadManagerJumper.openOrDownload(context, pkg, url);
            }
        } else if ("installApkInAssets".equals(action)) {

            String fileName = data.getString("fileName", null);
            new AssetApkInstaller();
            AssetApkInstaller.installBundledApk(ProviderFactory.getContext(), fileName);
        } else if ("selrorixDownloadWallpaper".equals(action)) {

            String wallpaperId = data.getString("wallpaperId", null);
            DownloadPaperLauncher.startDownloadWallpaper(ProviderFactory.getContext(), wallpaperId);
        } else if ("selrorixCategory".equals(action)) {

            String categoryId = data.getString("categoryId", null);
            ClassifyWallpaperJumper.showClassifyWallpaper(ProviderFactory.getContext(), categoryId);
        }
        return data;
    }

    @Override
    public final EnumUtil.Event getEvent() {

        return EnumUtil.Event.flash_jumper;
    }

    private static IActionMap parseUrl(String url) {

        IActionMap map = ActionCreator.createActionMap();
        // A null or malformed URL throws before anything is put, leaving the map empty; a URL with
        // no query gives a null raw query, so split throws after host, path and protocol are
        // stored and the map has no "parameters" entry.
        try {
            URI uri = new URI(url);
            logger.info("[JumperEventHandler] parse url : " + url);
            map.put("host", ActionCreator.createStringAction(uri.getHost()));
            map.put("path", ActionCreator.createStringAction(uri.getPath()));
            map.put("protocol", ActionCreator.createStringAction(uri.getScheme()));

            IActionMap parametersMap = ActionCreator.createActionMap();
            // The raw, still-encoded query is split so that an encoded '&' or '=' inside a value
            // cannot break pairs apart; keys and values are decoded only after the split.
            String query = uri.getRawQuery();
            String[] parameters = query.split("&");
            for (String parameter : parameters) {
                int pos = parameter.indexOf("=");
                if (pos == -1 || pos == 0) {

                    continue;
                }
                String key = StringUtils.urlDecode(parameter.substring(0, pos));
                String value = StringUtils.urlDecode(parameter.substring(pos + 1));
                logger.info("[JumperEventHandler] " + key + "  :  " + value);
                parametersMap.put(key, ActionCreator.createStringAction(value));

            }
            // Duplicate keys keep the last value, since each put on parametersMap overwrites the
            // earlier one.
            map.put("parameters", parametersMap);
        } catch (Exception e) {
            logger.error("", e);
        }
        return map;
    }
}
