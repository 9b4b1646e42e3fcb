/*
 * Parses a resource URL into what a local cache needs: file name, suffix, MIME type, an MD5-based
 * file path, and flags for ajax requests, the public page prefix and the public page host. parse
 * turns a rejected URL into null instead of an exception. getKey and getCachePath build one key
 * lazily, by adding a cache_local query parameter if absent and serializing the URL, and
 * getCachePath hashes that key into a path under the cache directory.
 */
package com.selrorix.integration.support;

import app.util.LoggerFactory;
import app.util.Logger;
import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.PhoneSystemStatus;

import java.net.MalformedURLException;
import java.net.URL;

import app.util.Md5Util;
import app.util.HttpUrl;

public class URLInfo {
    private static Logger logger = LoggerFactory.getLogger(URLInfo.class);
    /**
     * Cache files live in this directory, named by an MD5 of a URL.
     */
    private static String cacheDir = FilePaths.resolvePath(".cache/hash/");
    private static String host;
    static {
        try {
            host = new URL(PhoneSystemStatus.getPublicPageUrl()).getHost();
        } catch (MalformedURLException e) {
            logger.error("", e);
        }
    }

    private boolean ajax;
    private boolean original;
    private String url;
    private String path;
    private String fileName;
    private String md5;
    private String suffix;
    private String mimeType;
    private String filePath;
    private String key;
    private HttpUrl uriBean;
    private boolean sameHost = false;

    private URLInfo(String url) throws Exception {
        ajax = false;
        try {
            logger.debug("[URLInfo] url : {}", url);
            if (!url.startsWith("data:") && !url.startsWith("file")) {
                this.url = url;
                uriBean = HttpUrl.parse(url);
                path = uriBean.getPath();
                if (uriBean != null) {
                    String req = uriBean.getQueryParams().get("req");
                    // Ajax only when the req query parameter equals "ajax" exactly; a missing
                    // parameter gives false.
                    ajax = "ajax".equals(req);
                    logger.debug("[URLInfo] isAjax : {}", ajax);
                    logger.debug("[URLInfo] URIBean : {}", uriBean);

                    this.fileName = null;
                    String path = uriBean.getPath();
                    if (path != null) {
                        int indexOf = path.lastIndexOf("/");
                        if (indexOf != -1) {
                            fileName = path.substring(indexOf + 1);
                        }
                    }

                    if (fileName != null) {
                        logger.debug("[URLInfo] fileName : {}", fileName);
                        suffix = null;
                        if (fileName != null) {
                            int indexOf = fileName.lastIndexOf(".");
                            if (indexOf != -1) {
                                // The suffix is the text after the last dot, so "a.min.js" gives
                                // "js"; a name ending in a dot gives an empty suffix, which is
                                // accepted with a null MIME type.
                                suffix = fileName.substring(indexOf + 1);
                            }
                        }
                        if (suffix != null) {
                            logger.debug("[URLInfo] suffix : {}", suffix);
                            // filePath hashes the URL exactly as given, while getCachePath hashes
                            // the key with cache_local added, so the two can name different files.
                            md5 = Md5Util.md5(url);
                            logger.debug("[URLInfo] md5 : {}", md5);
                            // Original means the URL begins with the public page URL as a plain
                            // string prefix.
                            original = url.startsWith(PhoneSystemStatus.getPublicPageUrl());
                            logger.debug("[URLInfo] isOriginal : {}", original);
                            mimeType = MimeTypes.getMimeType(suffix);
                            logger.debug("[URLInfo] mimeType : {}", mimeType);
                            filePath = cacheDir + md5;
                            logger.debug("[URLInfo] filePath : {}", filePath);
                            if (host != null) {
                                this.sameHost = host.equals(uriBean.getHost());
                                logger.debug("[URLInfo] isSameHost : {}", sameHost);
                            }
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.debug("[URLInfo] ", ex);
        }
        throw new Exception();
    }

    /**
     * Builds the key once, the same way getKey does, then hashes it; returns null if hashing
     * throws.
     */
    public final String getCachePath() {
        String path = null;
        if (key == null) {
            OrderedMap<String> queryParams = uriBean.getQueryParams();
            if (!queryParams.containsKey("cache_local")) {
                queryParams.put("cache_local", "cache_local");
            }
            key = uriBean.toUrlString();
        }
        try {
            path = cacheDir + Md5Util.md5(key);
        } catch (Exception e) {
            logger.error("", e);
        }
        return path;
    }

    public final String getKey() {
        if (key == null) {
            OrderedMap<String> queryParams = uriBean.getQueryParams();
            if (!queryParams.containsKey("cache_local")) {
                queryParams.put("cache_local", "cache_local");
            }
            key = uriBean.toUrlString();
        }
        return key;
    }

    /**
     * True only when the parsed query already holds cache_local.
     */
    public final boolean isCached() {
        return uriBean.getQueryParams().containsKey("cache_local");
    }

    /**
     * Returns null for any URL the constructor rejects, so callers must check before use.
     */
    public static URLInfo parse(String url) {
        URLInfo info = null;
        try {
            info = new URLInfo(url);
        } catch (Exception ex) {
            logger.error("", ex);
        }
        return info;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final boolean isOriginal() {
        return this.original;
    }

    public final String getUrl() {
        return this.url;
    }

    public final boolean isAjax() {
        return this.ajax;
    }

    public final String getPath() {
        return this.path;
    }
}
