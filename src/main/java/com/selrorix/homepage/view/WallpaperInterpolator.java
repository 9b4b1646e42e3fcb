/*
 * Eases out quintically. t is shifted to t - 1 and the result is (t - 1)^5 + 1, so 0 maps to 0,
 * 0.5 to 0.96875 and 1 to 1.
 */
package com.selrorix.homepage.view;

import android.view.animation.Interpolator;

final class WallpaperInterpolator implements Interpolator {
    
    
    PreviewPageWallpaper wallpaper;
    
    WallpaperInterpolator(PreviewPageWallpaper previewPageWallpaper) {
        super();
        this.wallpaper = previewPageWallpaper;
    }

    @Override
    public float getInterpolation(float t) {
        t -= 1.0f;
        return t * t * t * t * t + 1;
    }
}
