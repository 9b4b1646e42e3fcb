/*
 * Queues a batch of refresh work for daily wallpapers on TaskRunner. In order, the runnable
 * triggers the timed network task for the main-activity trigger type, resets the database
 * transaction, requests the daily wallpaper list, requests wallpaper tags and starts automatic
 * updates.
 */
package app.util;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ITimingNetworkProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ProtocolClient;
import com.selrorix.homepage.adapter.DailyProtocolDelegate;

public final class WallpaperUpdateTrigger {
    public static void refreshDailyWallpapers() {
        TaskRunner.getInstance().execute(new java.lang.Runnable() {
            @Override
            public final void run() {
                ITimingNetworkProvider timing = ProviderFactory.getTimingNetworkProvider();
                timing.triggerTask(ProviderFactory.getContext(), ITimingNetworkProvider.TRIGGER_TYPE.MAIN_ACTIVITY);
                ProviderFactory.getDatabaseProvider().getDbTransaction().reset();
                ProtocolClient protocolClient = ProviderFactory.getUiProvider().getProtocolClient();
                // The same value 0 is passed as both from and to of the list request and in the
                // log line.
                int version = 0;
                Logger logger = LoggerFactory.getLogger("PacketCenter");
                logger.debug("updateDailyWallpaperList,from={},to={}", Integer.valueOf(version), Integer.valueOf(version));
                protocolClient.sendRequest(version, version, DailyProtocolDelegate.getInstance());
                PackageSyncer.getInstance().requestWallpaperTags();
                ProviderFactory.getUpdateProvider().startAutoUpdate();
            }
        });
    }
}
