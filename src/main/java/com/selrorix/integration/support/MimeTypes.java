package com.selrorix.integration.support;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * Static lookup from file extension to MIME type, filled once when the class loads; URLInfo uses
 * it to type cached resources.
 */
public final class MimeTypes {
    private static Map<String, String> mimeTypes = new HashMap<String, String>();

    static {
        mimeTypes.put("css", "text/css");
        mimeTypes.put("jpg", "image/jpeg");
        mimeTypes.put("jpe", "image/jpeg");
        mimeTypes.put("jpeg", "image/jpeg");
        mimeTypes.put("gif", "image/gif");
        mimeTypes.put("png", "image/png");
        mimeTypes.put("html", "text/html");
        mimeTypes.put("stm", "text/html");
        mimeTypes.put("js", "application/x-javascript");
        mimeTypes.put("swf", "application/x-shockwave-flash");
        mimeTypes.put("ttf", "application/x-font-ttf");
        mimeTypes.put("woff", "application/x-font-woff");
    }

    /**
     * The suffix is lowercased, so "PNG" maps like "png"; keys carry no leading dot. An unknown
     * suffix returns null, and a null suffix throws NullPointerException.
     */
    @SuppressLint("DefaultLocale")
    public static String getMimeType(String suffix) {
        String dotSuffix = suffix.toLowerCase();
        if (mimeTypes != null && mimeTypes.containsKey(dotSuffix)) {
            return mimeTypes.get(dotSuffix);
        }
        return null;
    }
}
