/*
 * Handles two broadcasts. On device shutdown it calls onDestroy on the engine currently registered
 * with the wallpaper provider, if there is one. On the foreground preview action it passes the
 * preview_id extra to the provider as a tag.
 */
package com.fenrovel.livewallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.EngineHolder;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

class LiveWallpaperUpdateReceiver extends SelrorixBroadcastReceiver {

    private Logger logger = LoggerFactory.getLogger(LiveWallpaperUpdateReceiver.class);

    @Override
    public final void handleReceive(Context context, Intent intent) {
        logger.debug("LiveWallpaperUpdateReceiver,onReceive,action = " + intent.getAction());

        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            EngineHolder wallpaperEngine = ProviderFactory.getWallpaperProvider().getEngineHolder();
            if (wallpaperEngine != null) {
                // Runs the engine's own teardown directly: for the engine in this package that
                // means resetting the state and unregistering its receiver.
                wallpaperEngine.getEngine().onDestroy();
            }
        } else if ("com.selrorix.foreground.preview".equals(intent.getAction())) {
            Bundle localBundle = intent.getExtras();
            String newWallpaperId = localBundle.getString("preview_id");
            ProviderFactory.getWallpaperProvider().setTag(newWallpaperId);
        }
    }
}
