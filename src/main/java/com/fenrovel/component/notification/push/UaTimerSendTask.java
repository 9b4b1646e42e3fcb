/*
 * A timed network task that uploads collected UA statistics when a connection is up. Wi-Fi, mobile
 * net and WAP statuses all call sendUAData, and any other status only logs a warning. It returns
 * true from isForceMainActivityTrigger and leaves canRunnable to the base class.
 */
package com.fenrovel.component.notification.push;

import android.content.Context;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTimingNetworkTask;
import com.fenrovel.planting.utils.EnumUtil;

import app.util.Logger;
import app.util.LoggerFactory;

public class UaTimerSendTask extends AbstractTimingNetworkTask {

    private static Logger log = LoggerFactory.getLogger(UaTimerSendTask.class);

    @Override
    public void run(Context context) {
        log.info("UaTimerSendTask running");
        IStatusProvider.NetStatus netStatus = ProviderFactory.getStatusProvider().getNetStatus();
        // The Wi-Fi and mobile branches make the same sendUAData call; only their log messages
        // differ.
        if (netStatus == IStatusProvider.NetStatus.APN_WIFI) {
            log.info("send all ua. under wifi ");
            ProviderFactory.getStatisticsProvider().sendUAData();

        } else if (netStatus == IStatusProvider.NetStatus.APN_NET
                || netStatus == IStatusProvider.NetStatus.APN_WAP) {
            log.info("send important ua. under GPRS ");
            ProviderFactory.getStatisticsProvider().sendUAData();

        } else {
            log.warn("net condition can't send");
        }
    }

    @Override
    public EnumUtil.TaskName taskName() {
        return EnumUtil.TaskName.ua_time_send;
    }

    @Override
    public boolean isForceMainActivityTrigger() {
        return true;
    }

    @Override
    public boolean canRunnable() {
        return super.canRunnable();
    }

}
