/*
 * Declares the two orientations, vertical and horizontal, that a wallpaper thumbnail can take.
 */
package com.selrorix.homepage.list;

public interface IWallpaperThumbnail {

    enum WallpaperThumbnailOrientation {
        vertical, horizontal
    }
}
