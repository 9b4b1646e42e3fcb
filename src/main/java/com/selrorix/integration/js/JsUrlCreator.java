/*
 * Builds the URLs the web pages load by joining a root URL, caller options and client parameters:
 * uid, locale, product, channel, paper id, version, package name and, when the app's own wallpaper
 * is set, the wallpaper. createUrl is static, so JsBrowserCaller's reload path calls it directly
 * as well as through the singleton. createPublicPageUrl builds a shorter string under a fixed
 * prefix with no uid, package name or wallpaper. Each pair passes through appendParam, which drops
 * empty values and URL-encodes the rest.
 */
package com.selrorix.integration.js;

import app.util.StringUtils;
import app.util.LoggerFactory;
import app.util.Logger;
import android.webkit.JavascriptInterface;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.PublicPagePreference;

public class JsUrlCreator implements JsInterface {
    private static Logger logger = LoggerFactory.getLogger(JsUrlCreator.class);
    private static JsUrlCreator instance = new JsUrlCreator();

    public static JsUrlCreator getInstance() {
        return instance;
    }

    private JsUrlCreator() {
    }

    @JavascriptInterface
    public static String createUrl(String rootUrl, String options) {
        // A null or empty root falls back to the stored public page root URL.
        if (StringUtils.isEmpty(rootUrl)) {
            rootUrl = PublicPagePreference.getInstance().getRootUrl();
        }
        // Options are made to end with '&' so the client pairs can follow directly, and one
        // leading '&' is removed; for example "&a=1" becomes "a=1&". Null options add nothing.
        if (options == null) {
            options = "";
        } else {
            if (options.startsWith("&")) {
                options = options.substring(1);
            }
            if (!options.endsWith("&")) {
                options += "&";
            }
        }

        String sy = "?";
        if (rootUrl.contains("?")) {
            sy = "&";
        }

        StringBuilder sb = new StringBuilder(rootUrl).append(sy).append(options);

        StringBuilder builder = new StringBuilder();
        String param = null;

        // Each pair is appended with a trailing '&' only when appendParam returns non-null.
        param = appendParam("uid", ProviderFactory.getStatusProvider().getUid());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("language", getLanguage());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("product", getProduct());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("channel_id", getChannelId());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("paper_id", getPaperId());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("soft_version", getSoftVersion());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("package_name", ProviderFactory.getStatusProvider().getPackageName2());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("current_wallpaper", WallpaperSetting.getWallpaper());
        // The wallpaper pair is kept only when SystemUtils reports the app's own wallpaper is set,
        // even if a value exists.
        if (param != null && SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
            builder.append(param).append('&');
        }

        String tmp = builder.toString();
        if (tmp.endsWith("&")) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        sb.append(tmp);

        return sb.toString();
    }

    @JavascriptInterface
    public static String createPublicPageUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("vilfe_public_page:");

        String param = null;

        param = appendParam("language", getLanguage());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("product", getProduct());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("channel_id", getChannelId());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("paper_id", getPaperId());
        if (param != null) {
            builder.append(param).append('&');
        }

        param = appendParam("soft_version", getSoftVersion());
        if (param != null) {
            // The last pair gets no '&', but if soft_version is empty the string ends with the '&'
            // from the previous pair.
            builder.append(param);
        }
        return builder.toString();
    }

    /**
     * Returns "key=encoded value", or null when the key or value is empty or encoding throws; the
     * exception is logged, not rethrown.
     */
    private static String appendParam(String key, String value) {
        try {
            if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
                return null;
            }
            return new StringBuilder(key).append("=").append(StringUtils.urlEncode(value)).toString();
        } catch (Exception e) {
            logger.error("", e);
        }
        return null;
    }

    @JavascriptInterface
    private static String getLanguage() {
        return ProviderFactory.getStatusProvider().getLocale();
    }

    @JavascriptInterface
    private static String getProduct() {
        return ProviderFactory.getStatusProvider().getProductName();
    }

    @JavascriptInterface
    private static String getChannelId() {
        return String.valueOf(ProviderFactory.getStatusProvider().getChannel());
    }

    @JavascriptInterface
    private static String getPaperId() {
        return String.valueOf(ProviderFactory.getStatusProvider().getPaperId());
    }

    @JavascriptInterface
    private static String getSoftVersion() {
        return ProviderFactory.getStatusProvider().getVersionName();
    }

    @Override
    public String getJsInterfaceName() {
        return "jsUrlCreater";
    }
}
