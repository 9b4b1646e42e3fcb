/*
 * Once started, listens for screen-off, screen-on, user-present and a telecom locker-disabled
 * broadcast. Screen-off shows the lock screen when the module is enabled and no call is active.
 * Screen-on is marked in the preferences. Locker-disabled turns the module off and stops the
 * matching external services. After each broadcast the render engine's sound is set, on oppo
 * devices from a system setting and elsewhere from the app preference.
 */
package com.selrorix.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.fenrovel.util.function.Product;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.LockScreenPreference;

public class LockScreenEventListener extends SelrorixBroadcastReceiver implements LockScreenControl {

	private static Logger logger = LoggerFactory.getLogger(LockScreenEventListener.class);
    /**
     * start and stop check this flag, so repeated calls never register twice. Unregistering a
     * receiver that was never registered would throw.
     */
    private boolean registered = false;
    private MediaPlayer mediaPlayer = null;

    @Override
    public final void start(Context context) {
        logger.debug("[LockScreenEventListener] [start] " + this.registered);
        // On telecom builds, this announces the package to the lock service and starts its open
        // service before any registration.
        if (Product.telecom.isEnable()) {
            Intent intent = new Intent();
            intent.setAction("ki.tp.action.broadcast.LOCKSERVICE");
            intent.putExtra("packageName", context.getPackageName());
            IntentUtils.sendBroadcastAnywhere(intent);
            intent = new Intent();
            intent.setAction("com.tele.lockscreenservice.open");
            IntentUtils.startServiceAnywhere(intent);
        }
        if (!this.registered) {
            logger.debug("[disable keyguard]");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.USER_PRESENT");
            intentFilter.addAction("telecom.mdesk.LOCKER_DISABLED");
            // Screen on and off broadcasts reach only receivers registered at runtime, so the
            // screen-off handling below depends on this call.
            context.registerReceiver(this, intentFilter);
            this.registered = true;
            logger.debug("[LockScreenEventListener] [register]");
        }
    }

    @Override
    public final void stop(Context context) {
        logger.debug("[LockScreenEventListener] [stop]");
        if (this.registered) {
            context.unregisterReceiver(this);
            this.registered = false;
            logger.debug("[LockScreenEventListener] [unregister]");
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        logger.debug("[LockScreenEventListener] [receive event] [{}]", action);
        if ("android.intent.action.SCREEN_OFF".equals(action)) {
            // getSystemService may return null; the check below treats that case like an idle call
            // state.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
            if (telephonyManager != null) {
                final int callState = telephonyManager.getCallState();
                logger.debug("[notifyLockScreen] [true] [reload] state:{}", Integer.valueOf(callState));
            }
            // only lock while no call is active
            if (IModuleProvider.MODULE_NAME.lockscreen.isEnable()
                    && (telephonyManager == null || telephonyManager.getCallState() == 0)) {
                try {
                    logger.debug("[keylocker] [start]");
                    // Failures here are logged and swallowed so the sound update below still runs.
                    ProviderFactory.getLockscreenProvider().setOption(null, false);
                } catch (Exception e) {
                    logger.error("", e);
                }
            }
        } else if ("android.intent.action.SCREEN_ON".equals(action)) {
            LockScreenPreference.getInstance().markScreenOn();
        } else if ("telecom.mdesk.LOCKER_DISABLED".equals(intent.getAction())) {
            logger.debug("telecom to finish lockscreen");
            // Turns the lock screen module off, then stops each service that answers the stopself
            // action, addressing it by explicit package and class.
            ProviderFactory.getLockscreenProvider().refreshModuleStatus(false);
            intent = new Intent();
            intent.setAction("com.mylockscreenservice.stopself");
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
                context.stopService(new Intent(intent).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
            }
            setResultCode(-1);
        }
        // Sound follows the isOpenSound_oppo system setting, which defaults to 1 (on) when
        // missing. Oppo devices return here and never read the app preference.
        if (Product.oppo.isEnable()) {
            final int isOpenSound_oppo = Settings.System.getInt(context.getContentResolver(), "isOpenSound_oppo", 1);
            logger.debug("oppoLockscreen oppoSound = {}", Integer.valueOf(isOpenSound_oppo));
            if (isOpenSound_oppo == 1) {
                ProviderFactory.getRenderEngineProvider().enableSound(true);
                return;
            } else {
                ProviderFactory.getRenderEngineProvider().enableSound(false);
                return;
            }
        }
        logger.debug("Lockscreen not oppo?");
        // On other devices, the app's own play-sound preference decides.
        if (LockScreenPreference.getInstance().isPlaySound()) {
            ProviderFactory.getRenderEngineProvider().enableSound(true);
        } else {
            ProviderFactory.getRenderEngineProvider().enableSound(false);
        }
    }
}
