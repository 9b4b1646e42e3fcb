/*
 * On the foreground preview broadcast, starts the service whose class name the wallpaper provider
 * supplies. The incoming preview_id is copied under the same extra key that
 * FenrovelLiveWallpaper.onStartCommand reads.
 */
package com.fenrovel.livewallpaper;

import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

@Deprecated
public class WallpaperPreviewReceiver extends SelrorixBroadcastReceiver {

    @Override
    public final void handleReceive(Context context, Intent intent) {

        if ("com.selrorix.foreground.preview".equals(intent.getAction())) {
            Intent intentStart = new Intent();
            // The class name is resolved at runtime from the provider rather than written here.
            intentStart.setClassName(context, ProviderFactory.getWallpaperProvider().getId());
            intentStart.putExtra("preview_id", intent.getStringExtra("preview_id"));
            IntentUtils.startPackageService(intentStart);
        }
    }
}
