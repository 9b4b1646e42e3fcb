/*
 * Singleton bridge that builds query strings describing the user, device and install, for page
 * JavaScript to put on URLs or use as user-agent text. Each value comes from the status provider,
 * is URL-encoded by getParameter and dropped when empty, and the pairs are joined with '&'.
 * getUrlWithDimensions places a caller's own parameters in front of the generated ones.
 */
package com.selrorix.cashslide.util;

import android.webkit.JavascriptInterface;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PublicPagePreference;
import app.util.StringUtils;

public class JsUrlCreater implements JsBridgeObject {
    private static Logger logger = LoggerFactory.getLogger(JsUrlCreater.class);

    private static JsUrlCreater instance = new JsUrlCreater();

    public static JsUrlCreater getInstance() {
        return instance;
    }

    private JsUrlCreater() {
    }

    @JavascriptInterface
    public String getUrlWithDimensions(String url, String dimensions) {
        if (StringUtils.isEmpty(url)) {
            url = PublicPagePreference.getInstance().getRootUrl();
        }
        // Drops one leading '&' and makes the caller's parameters end with '&' so they join the
        // generated pairs, so "&a=1" becomes "a=1&".
        if (dimensions == null) {
            dimensions = "";
        } else {
            if (dimensions.startsWith("&")) {
                dimensions = dimensions.substring(1);
            }
            if (!dimensions.endsWith("&")) {
                dimensions += "&";
            }
        }
        // Uses '?' for a URL without a query and '&' otherwise. "/p" with "a=1&" gives
        // "/p?a=1&uid=42...", while "/p?x=1" gives "/p?x=1&a=1&uid=42...".
        String token = url.contains("?") ? "&" : "?";
        return url + token + dimensions + getDimensions();
    }

    /**
     * Order is fixed: uid, language, product, channel_id, paper_id, soft_version, package_name,
     * then current_wallpaper. A pair is left out when its value is empty, so with uid 42 and
     * language en the text starts "uid=42&language=en&".
     */
    @JavascriptInterface
    public String getDimensions() {
        StringBuilder sb = new StringBuilder();
        // uid
        String arg = getParameter("uid", getUID());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // language
        arg = getParameter("language", getLanguage());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // product
        arg = getParameter("product", getProduct());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // channel id
        arg = getParameter("channel_id", getChannelID());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // paper_id
        arg = getParameter("paper_id", getPaperID());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // soft_version
        arg = getParameter("soft_version", getSoftVersion());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // package_name
        arg = getParameter("package_name", getPackageName());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        // 当前壁纸
        arg = getParameter("current_wallpaper", WallpaperSetting.getWallpaper());
        // The wallpaper pair is added only when SystemUtils reports that the app's own wallpaper
        // is set.
        if (arg != null && SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
            sb.append(arg);
            sb.append('&');
        }

        String ret = sb.toString();
        // Removes the single separator left after the last pair.
        if (ret.endsWith("&")) {
            ret = ret.substring(0, sb.length() - 1);
        }
        return ret;
    }

    /**
     * Returns "key=encoded value", or null when key or value is empty or encoding throws, and
     * callers treat null as skip.
     */
    private String getParameter(String key, String value) {
        try {
            if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                return key + "=" + StringUtils.urlEncode(value);
            }
        } catch (Exception e) {
            logger.warn("", e);
        }
        return null;
    }

    /**
     * Uses the same pairs as getDimensions minus uid, package_name and current_wallpaper, behind a
     * fixed "vilfe_public_page:" prefix. The last pair is written without a trailing '&'.
     */
    @JavascriptInterface
    public String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("vilfe_public_page:");
        String arg = getParameter("language", getLanguage());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        arg = getParameter("product", getProduct());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        arg = getParameter("channel_id", getChannelID());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        arg = getParameter("paper_id", getPaperID());
        if (arg != null) {
            sb.append(arg);
            sb.append('&');
        }

        arg = getParameter("soft_version", getSoftVersion());
        if (arg != null) {
            sb.append(arg);
        }
        return sb.toString();
    }

    @JavascriptInterface
    public String getUID() {
        return ProviderFactory.getStatusProvider().getUid();
    }

    @JavascriptInterface
    public String getLanguage() {
        return ProviderFactory.getStatusProvider().getLocale();
    }

    @JavascriptInterface
    public String getProduct() {
        return ProviderFactory.getStatusProvider().getProductName();
    }

    @JavascriptInterface
    public String getChannelID() {
        return String.valueOf(ProviderFactory.getStatusProvider().getChannel());
    }

    @JavascriptInterface
    public String getPaperID() {
        return String.valueOf(ProviderFactory.getStatusProvider().getPaperId());
    }

    @JavascriptInterface
    public String getSoftVersion() {
        return ProviderFactory.getStatusProvider().getVersionName();
    }

    @JavascriptInterface
    public String getPackageName() {
        return ProviderFactory.getStatusProvider().getPackageName2();
    }

    @Override
    public String getIdentifier() {
        return "jsUrlCreater";
    }
}
