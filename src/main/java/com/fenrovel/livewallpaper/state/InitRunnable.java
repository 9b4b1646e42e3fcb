/*
 * Runs wallpaper initialisation on the worker thread started by InitState.start. It waits for the
 * surface, then for the sdcard, loads resources, and under the init lock waits for a paper id
 * before either previewing that id or applying the current wallpaper. Progress is shared with
 * InitState through its package fields, and the finally block posts the move to the showing or
 * pause state onto the main thread whatever happens, early returns included.
 */
package com.fenrovel.livewallpaper.state;

import android.text.TextUtils;

import app.util.UserInfoPreference;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.UpdatableProvider;
import com.fenrovel.livewallpaper.FenrovelEngine;
import com.fenrovel.planting.utils.WallpaperDbSync;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.module.tools.SystemUtils;

final class InitRunnable implements Runnable {

    final InitState initState;

    InitRunnable(InitState state) {
        initState = state;
    }

    @Override
    public final void run() {
        try {

            // Makes a second thread return at once while one is working; each later exit path
            // inside the try clears the flag again.
            if (initState.initRunning) {
                initState.logger.info("init runnable is running,return");
                return;
            } else {
                initState.initRunning = true;
            }
            initState.logger.debug("initRunnable_start()");
            initState.getEngine().postStateUpdate();
            // Lowers the provider's change flag at the start, so a change arriving from here on is
            // seen by the next visibility change.
            ProviderFactory.getWallpaperProvider().applyWallpaper();
            long start = System.currentTimeMillis();

            // Waits up to about two seconds for the surface to finish creating.
            if (!initState.waitForSurface()) {
                initState.logger.warn("surface not created,return");
                // An early return clears initRunning so a later run can start; the finally block
                // still posts the state change.
                initState.initRunning = false;
                return;
            }

            // The result is ignored; init goes on whether or not the sdcard mounted in time.
            initState.waitForSdcard();
            try {
                initState.logger.debug("initRunnable 4 db init=" + (System.currentTimeMillis() - start));
                // With the preview function off the local resources are loaded; with it on only
                // markWallpaperSoft is called.
                if (!Function.wallpaper_preview.isEnable()) {
                    WallpaperDbSync.loadLocalResource();
                } else {
                    UserInfoPreference.getInstance().markWallpaperSoft();
                }

                initState.logger.debug("initRunnable 5 firtRunCopy=" + (System.currentTimeMillis() - start));
                initState.logger.debug("init");
                synchronized (initState.initLock) {
                    initState.logger.debug("this hashcode:" + initState.hashCode());
                    initState.waitForPaperId();

                    // Only the engine the provider currently holds goes on; a runnable left from
                    // an older engine skips applying.
                    if (ProviderFactory.getWallpaperProvider().getEngineHolder() == initState.getEngine()) {
                        String currentShowPaperId = ProviderFactory.getWallpaperProvider().getWallpaperPath();
                        // A preview engine with the preview function on and a known id shows that
                        // id instead of the saved wallpaper; unless the product flag is on, the
                        // tag is then cleared, so later checks see an empty id.
                        if (initState.getEngine().isPreview() && Function.wallpaper_preview.isEnable() && !TextUtils.isEmpty(currentShowPaperId)) {
                            FenrovelEngine.isWallpaperRenderable(currentShowPaperId);

                            initState.logger.debug("initRunnable_preview_id={}", currentShowPaperId);
                            if (!Product.vivo.isEnable()) {
                                ProviderFactory.getWallpaperProvider().setTag("");
                            }
                        } else {
                            if (Product.vivo.isEnable()) {
                                // wallpaperReady is only set at the end of a run, so under the
                                // product flag the first run of this state never applies the
                                // wallpaper, and later runs apply it only if the last run found
                                // the own wallpaper set.
                                if (initState.wallpaperReady) {
                                    initState.logger.debug("initRunnable_currentWallpaper={}", WallpaperSetting.getWallpaper());
                                    FenrovelEngine.applyCurrentWallpaper();
                                    UpdatableProvider updatableProvider = ProviderFactory.getSprintFloatingProvider();
                                    WallpaperSetting.getWallpaper();
                                    updatableProvider.onUpdate();
                                } else {
                                    initState.logger.info("isSelroRixWallpaperShownNow is false");
                                }
                            } else {
                                initState.logger.debug("initRunnable_currentWallpaper={}", WallpaperSetting.getWallpaper());
                                FenrovelEngine.applyCurrentWallpaper();
                                UpdatableProvider updatableProvider = ProviderFactory.getSprintFloatingProvider();
                                WallpaperSetting.getWallpaper();
                                updatableProvider.onUpdate();
                            }
                        }
                    }
                }

                // Recorded for the next run: whether this app's wallpaper is the one set.
                initState.wallpaperReady = SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext());
                initState.logger.debug("init,over");
                initState.initRunning = false;
            } catch (Exception e) {
                initState.initRunning = false;
                initState.logger.error("", e);
            }
            initState.logger.debug("initRunnable 6 init()=" + (System.currentTimeMillis() - start));

        } catch (Throwable e) {
            initState.initRunning = false;
            initState.logger.error("", e);
        } finally {
            // Runs even after the already-running return, so each start ends in a state change on
            // the main thread.
            initState.mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    initState.changeToShowingState();
                }
            });
        }
    }
}
