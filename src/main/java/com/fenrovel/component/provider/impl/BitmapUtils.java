/*
 * Groups image helpers: decoding a bitmap from a file path within a size bound, Base64 encoding of
 * bytes, and copying or checking image files.
 */
package com.fenrovel.component.provider.impl;

import android.graphics.Bitmap;

public interface BitmapUtils {
    Bitmap decodeBitmap(String path, int maxDimension, int i);
    String encodeBase64(byte[] data);
    String encodeBase64Options(byte[] data, boolean padding, boolean newline);
    boolean copyImage(String src, String dst);
    boolean isValidImage(String src);
}
