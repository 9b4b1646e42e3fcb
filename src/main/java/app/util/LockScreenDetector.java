/*
 * Decides whether the lock screen should show by combining the system keyguard state with the
 * package of the foreground task, and can poll that decision on a background thread. needDisplay()
 * returns false when the lockscreen provider is enabled, when a secure lock is set, or when a
 * check throws. Otherwise it follows the keyguard state, or, when the keyguard is unlocked and the
 * screen is on, matches the top task's package against a fixed list. CheckThread calls
 * needDisplay() about once a second and posts the result to the listener on the main thread; it
 * shares the checkThread field with startCheck and stopCheck.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.LockScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detector for detecting the lock screen state.
 */
public class LockScreenDetector {
    private static Logger log = LoggerFactory.getLogger(LockScreenDetector.class);
    private Context context;
    private ActivityManager activityManager;
    /**
     * Holds the latest getRunningTasks result, used only to read the top activity's package.
     */
    private List<ActivityManager.RunningTaskInfo> runningTasks;
    /**
     * Static, so the first constructor fills it once and every later instance reuses it.
     */
    private static List<String> lockerPackages;
    private LockStateListener listener;
    private CheckThread checkThread;

    public interface LockStateListener {
        void onLocked();

        void onUnlocked();
    }

    public LockScreenDetector(Context context, LockStateListener listener) {
        this.context = context;
        this.listener = listener;
        activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        if (lockerPackages == null) {
            lockerPackages = new ArrayList<String>();
            lockerPackages.add("com.qigame.lock");
            lockerPackages.add("cn.com.nd.s");
            lockerPackages.add("com.qihoo360.launcher.screenlock");
            lockerPackages.add("com.campmobile.locker");
            lockerPackages.add("com.change.unlock");
            lockerPackages.add("com.jiubang.goscreenlock");
            lockerPackages.add("com.wacompany.mydol");
            lockerPackages.add("com.baidu.android.keyguard");
            lockerPackages.add("com.mobi.screensaver.publish");
            lockerPackages.add("mobi.lockscreen.magiclocker");
            lockerPackages.add("com.alibaba.adi.collie");
            lockerPackages.add("com.teslacoilsw.widgetlocker");
            lockerPackages.add("com.iooly.android.lockscreen");
            lockerPackages.add("com.miui.home");
            lockerPackages.add("com.yuesuoping");
        }
    }

    /**
     * Every early exit below returns the initial false.
     */
    @SuppressLint("NewApi")
    public final boolean needDisplay() {
        if (ProviderFactory.getLockscreenProvider().isEnable()) {
            return false;
        }
        boolean ret = false;
        boolean systemSecure = false;
        try {
            // A failure while checking for a secure lock is treated as no display.
            systemSecure = LockScreenUtils.isSecureLockEnabled(context);
        } catch (Exception e) {
            log.error("", e);
            log.debug("needDisplay ret=false for isSystemKeyguardSecure exception");
            return ret;
        }

        // With a secure lock set, this block is skipped and the result stays false.
        if (!systemSecure) {
            boolean systemLocked = false;
            KeyguardManager km = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            try {
                ProviderFactory.getContext();
                // Throwable is caught, so even an Error here yields false.
                systemLocked = LockScreenUtils.isKeyguardLocked(km);
                log.debug("needDisplay systemLocked={}", systemLocked);
            } catch (Throwable e) {
                log.debug("needDisplay ret=false for isKeyguardLocked exception");
                return ret;
            }
            // The package list is consulted only when the keyguard is unlocked and the screen is
            // on; with the screen off and the keyguard unlocked, the result is false.
            if (!systemLocked && DeviceStateUtil.isScreenOn(context)) {
                List<ActivityManager.RunningTaskInfo> task = activityManager.getRunningTasks(1);
                runningTasks = task;
                // Reads the first entry of the list, so at least one running task is assumed.
                String pkgName = runningTasks.get(0).topActivity.getPackageName();
                log.debug("needDisplay pkgName={}", pkgName);
                // Uses contains, so a package name that merely includes a listed entry also
                // matches.
                for (String pkg : lockerPackages) {
                    if (pkgName.contains(pkg)) {
                        ret = true;
                        break;
                    }
                }
            } else {
                ret = systemLocked;
            }
        }
        log.debug("needDisplay ret={}", ret);
        return ret;
    }

    /**
     * Starts at most one thread while the field is set; the thread clears the field when it exits.
     */
    public final void startCheck() {
        if (checkThread == null) {
            checkThread = new CheckThread();
            checkThread.setName("IsolateCurlCheck");
            checkThread.start();
        }
    }

    /**
     * The interrupt wakes the thread from its sleep, which ends it; the field is not cleared here,
     * so startCheck() called before the thread exits starts nothing.
     */
    public final void stopCheck() {
        if (checkThread != null) {
            checkThread.interrupt();
        }
    }

    final class CheckThread extends Thread {

        @Override
        public void run() {
            try {
                // Polls once a second; each positive result posts onLocked, the first negative
                // posts onUnlocked and stops the loop.
                while (!isInterrupted()) {
                    // Sleeps before each check, so the first result arrives about a second after
                    // start.
                    Thread.sleep(1000);
                    try {
                        if (needDisplay()) {
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLocked();
                                }
                            });
                        } else {
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onUnlocked();
                                }
                            });
                            break;
                        }
                    } catch (Exception e) {
                        log.error(e);
                    }
                }
            } catch (InterruptedException e) {
                log.info("DaemonThread InterruptedException", e);
            }
            // Runs after a break or an interrupt so that a later startCheck() can create a new
            // thread.
            checkThread = null;
        }
    }
}
