/*
 * Singleton that refreshes sprint wallpaper data through SprintWallpaperApi. updateFromWeb2
 * fetches the wallpaper info and the featured and recommended song lists, then passes every file
 * they reference to downloadFiles as one list. updateFullscreen delegates the fullscreen protocol
 * handling to the same API object.
 */
package com.fenrovel.component.wallpaper.sprint;

import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

import com.fenrovel.common.data.simple.local.SongInfoData;

import java.util.ArrayList;
import java.util.List;

public final class SprintWallpaperHandler {

    private static Logger log = LoggerFactory.getLogger(SprintWallpaperApi.class);

    private static SprintWallpaperHandler instance = null;

    public static SprintWallpaperHandler getInstance() {
        if (instance == null) {
            instance = new SprintWallpaperHandler();
        }
        return instance;
    }

    private SprintWallpaperApi apiHandler = new SprintWallpaperApi();

    public final void updateFullscreen() {
        apiHandler.handleFullscreenProtocol();
    }
    
    /**
     * Builds the download list with the wallpaper first, then the featured song images, then the
     * recommended song images. A null wallpaper or a null list is skipped, and images are not
     * checked for null or for duplicates between the two song lists.
     */
    public final void updateFromWeb2() {
        log.debug("SprintWallpaperHandler getWallpaperInfo start");
        FileInfo wallpaper = apiHandler.getWallpaperInfo(true);
        log.debug("SprintWallpaperHandler getWallpaperInfo end");
        log.debug("SprintWallpaperHandler getFeaturedSongs start");
        List<SongInfoData> featured = apiHandler.getFeaturedSongs();
        log.debug("SprintWallpaperHandler getFeaturedSongs end");
        log.debug("SprintWallpaperHandler getRecommendedSongs start");
        List<SongInfoData> recommended = apiHandler.getRecommendedSongs();
        log.debug("SprintWallpaperHandler getRecommendedSongs end");
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        if (wallpaper != null) {
            fileList.add(wallpaper);
        }
        if (featured != null) {
            for (SongInfoData song : featured) {
                fileList.add(song.getImage());
            }
        }
        if (recommended != null) {
            for (SongInfoData song : recommended) {
                fileList.add(song.getImage());
            }
        }
        apiHandler.downloadFiles(fileList);
        log.debug("SprintWallpaperHandler updateFromWeb() end");
    }
}
