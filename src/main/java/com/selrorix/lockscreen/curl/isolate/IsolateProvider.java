/*
 * Runs the isolate module, which shows a curl page over the lock screen while this app's own lock
 * screen is disabled. On start it creates a LockScreenDetector whose lock and unlock callbacks
 * show and remove the curl page. It also registers a screen on/off receiver that starts and stops
 * that detector, and announces "curl_prepare" with its priority and start time. When another
 * package makes the same announcement, receiveSyncModule compares the two: the winner sends
 * "curl_shutdown" and the loser finishes its own module. onStop undoes the detector, the receiver
 * and the curl type.
 */
package com.selrorix.lockscreen.curl.isolate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenrovel.component.provider.IIsolateProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;
import com.selrorix.plugin.module.tools.SystemUtils;
import com.selrorix.ui.curl.isolate.CurlFloatWindowView;
import com.selrorix.ui.curl.isolate.CurlWindowManager;

import app.util.LockScreenDetector;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PushMessagePreference;

public class IsolateProvider extends AbstractModuleProvider
        implements IIsolateProvider, CurlFloatWindowView.WallpaperIdListener {
    private Logger log = LoggerFactory.getLogger(IsolateProvider.class);
    /**
     * Records whether the page counts as shown, so repeated lock or unlock callbacks act only on a
     * change of state.
     */
    private boolean curlShown = false;
    private LockScreenDetector curlController;
    /**
     * 0 means none, 1 the wallpaper process and 2 the lockscreen process. It selects the priority
     * band in getCurlPriority, and 0 makes receiveSyncModule ignore curl_prepare.
     */
    private int curlType = 0;
    private long curlTimestamp = 0;
    /**
     * Makes the process-start event be logged once per start; onStop resets it.
     */
    private boolean startLogged = false;
    private LockerServiceBrocastReceiver screenReceiver;


    @Override
    public IModuleProvider.MODULE_NAME moduleName() {
        return IModuleProvider.MODULE_NAME.isolate;
    }

    @Override
    public void refreshModuleExists(boolean force) {
        // The wallpaper recommendation flag follows whether the wallpaper provider exists, unless
        // force turns it on regardless.
        if (force || ProviderFactory.getWallpaperProvider().isExist()) {
            PushMessagePreference.getInstance().setWallpaperRecommendedEnabled(true);
        } else {
            PushMessagePreference.getInstance().setWallpaperRecommendedEnabled(false);
        }
        super.refreshModuleExists(force);
    }

    @Override
    public void refreshModuleStatus(boolean force) {
        // Same rule as refreshModuleExists, but keyed on whether the wallpaper provider is
        // enabled.
        if (force || ProviderFactory.getWallpaperProvider().isEnable()) {
            PushMessagePreference.getInstance().setWallpaperRecommendedEnabled(true);
        } else {
            PushMessagePreference.getInstance().setWallpaperRecommendedEnabled(false);
        }
        super.refreshModuleStatus(force);
    }

    @Override
    protected void onStart(Intent intent) {
        log.debug("onStart");
        super.onStart(intent);
        if (curlController == null) {
            // Built only when absent; onStop nulls it, so the next start builds a fresh detector.
            curlController = new LockScreenDetector(getContext(), new LockScreenDetector.LockStateListener(){
                @Override public final void onUnlocked(){
                    if (curlShown) {
                        log.debug("hideIsolateCurlView");
                        CurlWindowManager.removeCurlPage(ProviderFactory.getContext());
                        curlShown = false;
                    }
                }

                @Override public final void onLocked(){
                    if (!curlShown) {
                        log.debug("showIsolateCurlView");
                        CurlWindowManager.setWallpaperIdListener(IsolateProvider.this);
                        // curlShown becomes true even when the module is disabled and nothing is
                        // drawn, so no page appears until an unlock resets the flag.
                        if (isEnable()) {
                            CurlWindowManager.showCurlPage(ProviderFactory.getContext());
                        }
                        curlShown = true;
                    }
                }
            });
        }
        IStatusProvider.PROCESS_TYPE process_type = ProviderFactory.getStatusProvider().getProcessType();
        // Any other process type leaves curlType unchanged, which is 0 for a new object or after
        // onStop.
        if (process_type == IStatusProvider.PROCESS_TYPE.wallpaper) {
            curlType = 1;
        } else if (process_type == IStatusProvider.PROCESS_TYPE.lockscreen) {
            curlType = 2;
        }
        log.debug("notifyCurlPrepare curlType={}", curlType);
        // The start time is kept to break priority ties against other packages' curl_prepare
        // messages.
        curlTimestamp = System.currentTimeMillis();
        Intent msgIntent = new Intent();
        int priority = getCurlPriority();
        msgIntent.putExtra("priority", priority);
        msgIntent.putExtra("timestamp", curlTimestamp);
        sendSyncModule(msgIntent, IModuleProvider.MODULE_METHOD.sync_package, "curl_prepare");

        // Registered once; onStop unregisters it and nulls the field, so a restart registers it
        // again.
        if (screenReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            screenReceiver = new LockerServiceBrocastReceiver();
            this.getContext().registerReceiver(screenReceiver, filter);
        }
    }

    @Override
    protected IStatusProvider.PROCESS_TYPE startProcess() {
        IStatusProvider.PROCESS_TYPE type = IStatusProvider.PROCESS_TYPE.lockscreen;
        // The wallpaper process is chosen when this app's own wallpaper is set, and the lockscreen
        // process otherwise.
        if (SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
            type = IStatusProvider.PROCESS_TYPE.wallpaper;
        }
        return type;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startLogged = false;
        log.debug("onStop");
        if (curlController != null) {
            curlController.stopCheck();
            curlController = null;
        }
        if (screenReceiver != null) {
            getContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        curlType = 0;
    }

    @Override
    public final void onWallpaperIdChanged(String id) {
        log.debug("onOpenLockScreen id={}", id);
        // Refreshes the lock-screen module's existence with force true, then asks it to open the
        // activity for this wallpaper id with fromMyWallpaper true, so its keyguard check is
        // skipped.
        ProviderFactory.getProviderByName(IModuleProvider.MODULE_NAME.lockscreen.name()).refreshModuleExists(true);
        ProviderFactory.getLockscreenProvider().setOption(id, true);
    }

    @Override
    public final void refresh() {
        Intent intent = new Intent();
        // Announces a new wallpaper by package broadcast, tagged with this process's package name.
        intent.setAction("com.selrorix.Isolate.notifyhasnewwallpaper");
        intent.putExtra("package", ProviderFactory.getStatusProvider().getPackageName2());
        IntentUtils.sendPackageBroadcast(intent);
        log.info("notifyHasNewWallpaper:{}", intent);
    }

    private boolean isLockEnabled() {
        boolean enable = ProviderFactory.getLockscreenProvider().isEnable();
        log.debug("isLockEnable = " + enable);
        return enable;
    }

    // The package with the highest priority shows the curl page; 0 means no curl type
    private int getCurlPriority() {
        String curPackageName = ProviderFactory.getContext().getPackageName();
        // Example: in the wallpaper process with the lock screen enabled the result is 800. In the
        // lockscreen process with the lock screen disabled, a package under the wallpaper-resource
        // prefix gets 200. That prefix is tested before the shorter base prefix it also begins
        // with, which would otherwise give 300. Names matching no prefix keep the default 300.
        int priority = 300;
        if (curlType == 1) {
            if (isLockEnabled()) {
                priority = 800;
            } else {
                priority = 600;
            }
        } else if (curlType == 2) {
            if (isLockEnabled()) {
                priority = 700;
            } else {
                if ("com.selrorix".equals(curPackageName)) {
                    priority = 400;
                } else if (curPackageName.startsWith("com.selrorix.wallpaper.resource")) {
                    priority = 200;
                } else if (curPackageName.startsWith("com.selrorix")) {
                    priority = 300;
                } else if (curPackageName.startsWith("com.nq.live.sprintid")) {
                    priority = 300;
                }
            }
        } else {
            priority = 0;
        }
        log.debug("getCurrentCurlPriority pkgName={}, curlType={}, priority={}",
                new Object[]{ curPackageName, curlType, priority });
        return priority;
    }

    @Override
    public void receiveSyncModule(Intent intent, String fromPackage, String operation) {
        super.receiveSyncModule(intent, fromPackage, operation);
        int type = 0;
        log.debug("receiveSyncModule fromPackage:{} operation:{} curlType:{} type:{}",
                new Object[]{ fromPackage, operation, curlType, type });
        boolean isShutDown = false;
        // This package keeps the curl page if its priority is higher, or equal with a later start
        // timestamp; it then sends curl_shutdown and returns. Otherwise it finishes its own
        // module. Example: local 700 against incoming 400 sends curl_shutdown, while local 600
        // against incoming 800 finishes this module.
        if ("curl_prepare".equals(operation)) {
            // A stopped or typeless module ignores curl_prepare entirely.
            if (curlType != 0) {
                long actionTimestamp = intent.getLongExtra("timestamp", 0);
                int actionPriority = intent.getIntExtra("priority", 0);
                int curlPriority = getCurlPriority();
                log.debug("isShowCurl curlPriority={}, myPriority={}, timestamp={}", new Object[]{ actionPriority, curlPriority, actionTimestamp });
                if (curlPriority > actionPriority) {
                    isShutDown = true;
                } else if (curlPriority == actionPriority) {
                    log.debug("isShowCurl priority == curlPriority");
                    if (curlTimestamp > actionTimestamp) {
                        isShutDown = true;
                    }
                }
                if (isShutDown) {
                    log.debug("notifyCurlShutdown");
                    Intent msgIntent = new Intent();
                    sendSyncModule(msgIntent, IModuleProvider.MODULE_METHOD.sync_package, "curl_shutdown");
                    return;
                } else {
                    finishModule();
                }
            }
        } else if ("curl_shutdown".equals(operation)) {
            // A curl_shutdown finishes this module whatever its own priority is.
            finishModule();
        }
    }

    public class LockerServiceBrocastReceiver extends SelrorixBroadcastReceiver {

        @Override
        public final void handleReceive(Context context, Intent intent) {
            if (intent != null) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    boolean lockEnable = ProviderFactory.getLockscreenProvider().isEnable();
                    log.debug("isolate_receiver_screenon[lockscreen.isEnable={}]", lockEnable);
                    // The detector is started only while this app's lock screen is disabled.
                    if (!lockEnable) {
                        log.debug("startCurlWindow");
                        // curlController is null after onStop, so a late broadcast does nothing.
                        if (curlController != null) {
                            curlController.startCheck();
                            if (!startLogged) {
                                UaTracker.log(UaEvent.curlpage_isolate_process_start, null);
                                startLogged = true;
                            }
                        }
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    log.debug("isolate_receiver_screenoff");
                    log.debug("finishCurlWindow");
                    if (curlController != null) {
                        // Stopping on screen off means lock state is watched only while the screen
                        // is on; curlShown is not reset here.
                        curlController.stopCheck();
                    }
                }
            }
        }
    }
}
