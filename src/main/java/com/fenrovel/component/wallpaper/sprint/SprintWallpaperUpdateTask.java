/*
 * Timed network task, run at a daily frequency, that refreshes the sprint wallpaper only while the
 * preference reports an update as available. It downloads the wallpaper and song files, then sends
 * a fresh poster action through the cross provider, then updates the fullscreen content.
 */
package com.fenrovel.component.wallpaper.sprint;

import android.app.AlarmManager;
import android.content.Context;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.SprintWallpaperPreference;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTimingNetworkTask;
import com.fenrovel.component.provider.impl.ActionMapProvider;
import com.fenrovel.planting.utils.EnumUtil;

public class SprintWallpaperUpdateTask extends AbstractTimingNetworkTask {

    private static Logger log = LoggerFactory.getLogger(SprintWallpaperUpdateTask.class);

    @Override
    public void run(Context context) {
        boolean avabile = SprintWallpaperPreference.getInstance().isUpdateAvailable();
        log.debug("SprintWallpaperUpdateTask run start : {}",avabile);
        // The poster action is built only after updateFromWeb2 returns, and fillPosterMap includes
        // only the files that isCached reports.
        if(avabile){
            log.debug("SprintWallpaperUpdateTask updateFromServer start");
            SprintWallpaperHandler.getInstance().updateFromWeb2();
            log.debug("SprintWallpaperUpdateTask updateFromServer end");

            log.debug("SprintWallpaperUpdateTask javaCallEngine start");
            // The cast passes the object as an ActionMapProvider, one of the two provider
            // interfaces SprintPosterAction implements.
            ProviderFactory.getCrossProvider().handleActionRequest((ActionMapProvider) new SprintPosterAction());
            log.debug("SprintWallpaperUpdateTask javaCallEngine end");

            log.debug("SprintWallpaperUpdateTask updateFullscreenZip start");
            SprintWallpaperHandler.getInstance().updateFullscreen();
            log.debug("SprintWallpaperUpdateTask updateFullscreenZip end");
        }
        log.debug("SprintWallpaperUpdateTask run end : {}",avabile);
    }

    @Override
    public long frequency() {
    	// AlarmManager.INTERVAL_DAY is one day in milliseconds, 86,400,000.
    	long time = AlarmManager.INTERVAL_DAY;
        log.debug("SprintWallpaperUpdateTask frequency {}",time);
        return time;
    }

    @Override
    public boolean canRunnable() {
        // Adds no condition of its own. Whether the task may run is decided entirely by the base
        // class.
        return super.canRunnable();
    }

    @Override
    public EnumUtil.TaskName taskName() {
        return EnumUtil.TaskName.sprint_wallpaper_update;
    }
}
