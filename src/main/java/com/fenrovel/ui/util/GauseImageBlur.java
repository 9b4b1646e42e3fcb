/*
 * Gives Gaussian blur routines that run in a native library, which the static block loads when the
 * class is first used.
 */
package com.fenrovel.ui.util;

import android.graphics.Bitmap;

public class GauseImageBlur {
    static {
        System.loadLibrary("graphic_gause_trans");
    }

    /**
     * 对图片进行高斯模糊
     *
     * @param radius 模糊半径
     */
    public native static void blurBitMap(Bitmap bitmap, int radius);

    /**
     * 对像素集合进行高斯模糊
     *
     * @param radius        模糊半径
     */
    public native static void blurIntArray(int[] pixelIntArray, int width, int height, int radius);
}
