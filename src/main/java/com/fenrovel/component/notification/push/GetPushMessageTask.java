/*
 * A timed network task that polls the server for push messages and passes each one to a listener
 * chosen by its type string. The constructor fills the type-to-listener map, adding "panel" and
 * "cashslide" only when their providers are enabled. run first hands the registered types to the
 * database connection's retainKeys. It then sends a PushProtocol request carrying the shown
 * wallpaper and one time and type entry per stored snapshot, and dispatches the returned messages.
 * When the server's frequency differs from the stored one, it saves the new value and reschedules
 * both this task and UaTimerSendTask.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.common.data.simple.local.PushMessageData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTimingNetworkTask;
import com.fenrovel.component.provider.impl.SnapshotEntry;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.util.HashMap;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushListener;
import app.util.PushMessagePreference;
import app.util.PushProtocol;
import app.util.StringUtils;
import app.util.SwitchListener;

public class GetPushMessageTask extends AbstractTimingNetworkTask {

    private static Logger log = LoggerFactory.getLogger(GetPushMessageTask.class);

    private static final long TIMEOUT = 1000 * 60L;

    /**
     * Keys are the message type strings the server sends; messages whose type is not a key are
     * ignored.
     */
    private HashMap<String, PushListener> map = new HashMap<String, PushListener>();

    public GetPushMessageTask() {
        // If a provider lookup throws, the listeners already put stay registered, the rest are
        // skipped, and a warning is logged.
        try {
            map.put("notification", new NotificationPushMessageListener());
            map.put("flash_content", new PropsPushMessageListener());
            map.put("wallpaper_recommended", new
                    WallpaperRecommendedPushMessageListener());
            map.put("switch", new SwitchListener());

            if (ProviderFactory.getPanelProvider().isEnable()) {
                map.put("panel", new PanelPushMessageListener());
            }


            if (ProviderFactory.getCashSlideProvider().isEnable()) {
                map.put("cashslide", new CashSlidePushMessageListener());
            }
        } catch (Exception e) {
            log.warn("", e);
        }


    }


    @Override
    public void run(Context context) {
        log.info("GetPushMessageTask starting");
        // The keys come from a shallow clone, so the database connection gets a key set that later
        // map changes cannot alter.
        ProviderFactory.getDatabaseProvider().getDbConnection().retainKeys(((HashMap) map.clone()).keySet());
        getPushMessage(context);
    }

    private void getPushMessage(Context context) {
        log.info("[PushProvider] getPushMessageFromRemote");
        PushProtocol result = getPushResut(context);
        // The request event is logged whether or not the request succeeded.
        UaTracker.log(UaEvent.request_push, null);
        log.error("[PushProvider] result={}, enable={}", result != null,
                result != null ? result.getEnabled() : null);
        // A null result, from a failed request, is treated like enabled "0"; a null enabled value
        // is not "0", so those messages are still dispatched.
        if (result == null || "0".equals(result.getEnabled())) {
            log.warn("[PushProvider] push  not enable");
        } else {
            List<PushMessageData> list = result.getPushMessages();
            log.info("[PushProvider] size : " + list.size());
            for (PushMessageData pushMessageData : list) {
                String type = pushMessageData.getType();
                // Messages with a null type are skipped before the map lookup.
                if (type != null) {
                    log.info("[PushProvider] type : " + pushMessageData.getType() + " , time : " + pushMessageData.getTime());
                    if (map.containsKey(pushMessageData.getType())) {
                        map.get(type).onPushData(pushMessageData);
                    }
                }
            }
            // The frequency is only updated when push is enabled, so a disabled response leaves
            // the schedule alone.
            handleFrequency(result, context);
        }
    }

    private PushProtocol getPushResut(Context context) {

        try {
            PushProtocol request = new PushProtocol();
            // "-1" tells the server that the app's own wallpaper is not the one shown.
            if (SystemUtils.isOwnWallpaperSet(context)) {
                request.setWallpaperShown(WallpaperSetting.getWallpaper());
            } else {
                request.setWallpaperShown("-1");
            }
            List<SnapshotEntry> entries = ProviderFactory.getDatabaseProvider().getDbConnection()
                    .getSnapshotEntries();
            // Each stored snapshot becomes a request message with its timestamp as the time and
            // its key as the type.
            for (SnapshotEntry snapshotEntry : entries) {

                PushMessageData data = new PushMessageData();
                data.setTime(String.valueOf(snapshotEntry.getTimestamp()));
                data.setType(snapshotEntry.getKey());
                request.getPushMessages().add(data);
            }
            // Any exception here makes this method return null, which getPushMessage treats as
            // disabled.
            return (PushProtocol) ProviderFactory.getServerProvider().requestProtocol(request, null);
        } catch (Exception e) {
            log.warn("[PushProvider] SimplePushMessageProtocol ", e);
        }
        return null;
    }

    private void handleFrequency(PushProtocol result, Context context) {

        PushMessagePreference pm = PushMessagePreference.getInstance();

        // A missing or unparsable frequency becomes 0; for example, "3600000" gives 3600000, while
        // null gives 0, which triggers a reschedule if a nonzero value was stored.
        long newFrequency = StringUtils.parseLongOrDefault(
                result.getFrequency(), 0L);

        long frequency = pm.getPushFrequency();

        log.info("[PushProvider] newFrequency :{},", newFrequency);
        // An unchanged frequency leaves both schedules running as they are.
        if (newFrequency != frequency) {
            pm.setPushFrequency(newFrequency);
            // This instance is cancelled and executed again so the new frequency applies, and the
            // upload task is rescheduled alongside it.
            ProviderFactory.getTaskServiceProvider().cancelAndExecuteTask(ProviderFactory.getContext(),
                    ProviderFactory.getTimingNetworkProvider().createSelrorixTask(this));
            ProviderFactory.getTaskServiceProvider().cancelAndExecuteTask(ProviderFactory.getContext(),
                    ProviderFactory.getTimingNetworkProvider().createSelrorixTask(new UaTimerSendTask()));
        }
    }

    @Override
    public boolean canRunnable() {
        return super.canRunnable();
    }

    @Override
    public EnumUtil.TaskName taskName() {
        return EnumUtil.TaskName.get_push_message;
    }

}
