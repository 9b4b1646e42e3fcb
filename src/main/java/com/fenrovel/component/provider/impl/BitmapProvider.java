/*
 * Supplies a single Android Bitmap when asked.
 */
package com.fenrovel.component.provider.impl;

import android.graphics.Bitmap;

public interface BitmapProvider {
    Bitmap getBitmap();
}
