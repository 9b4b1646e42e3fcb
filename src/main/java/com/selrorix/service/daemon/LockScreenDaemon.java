package com.selrorix.service.daemon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.fenrovel.util.function.Function;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;

/**
 * Process-wide singleton that gates restarts of the lock-screen service and drives the native
 * daemon process.
 */
public class LockScreenDaemon {
    private static Logger log = LoggerFactory.getLogger(LockScreenDaemon.class);

    public static final String LOCKSCREEN_PREFS = "lockScreenDaemon_prefs";
    public static final String KEY_ISD_AEMON = "isDaemon";
    public static final String KEY_IS_LOCKSCREEN_NORMAL_DIE = "is_lockscreen_normal_die";
    public static final String KEY_DAEMON_START_LOCKSCREEN_LAST_TIME = "daemon_start_lockscreen_last_time";
    public static final String KEY_DAEMON_START_LOCKSCREEN_EXCEPTION_COUNT = "daemon_start_lockscreen_exception_count";

    public static final int MAX_EXCEPTION_COUNT = 3;
    public static final long MAX_TIME_INTERVAL = 60;

    private String filePath;
    private String threadName;
    private static LockScreenDaemon instance = null;
    private boolean isInit = false;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized LockScreenDaemon getInstance() {
        if (instance == null) {
            instance = new LockScreenDaemon();
        }
        return instance;
    }

    /**
     * The feature flag is checked on every call, so turning it off takes effect even after setup.
     * The library load and path and name setup run only once.
     */
    private boolean init(Context context) {
        boolean isOpen = Function.lock_daemon.isEnable();
        if (!isOpen) {
            return false;
        }
        if (!isInit) {
            DaemonProcess.loadLibrary();
            filePath = context.getFilesDir() + "/lockScreenDaemon.dat";
            threadName = getThreadName(context);
            log.debug("getThreadName threadName=" + threadName);
            isInit = true;
        }
        return true;
    }

    /**
     * Gives "vd" plus 13 characters of the package hash (indices 5 to 17), 15 characters in all.
     * It returns null if hashing or substring throws.
     */
    private String getThreadName(Context context) {
        String threadName = null;
        try {
            String pkgName = context.getPackageName();
            String pkgHash = Md5Util.md5(pkgName);
            log.debug("getThreadName pkgHash=" + pkgHash);
            // Start and kill both use this name, so it must be derived the same way in both.
            threadName = "vd" + pkgHash.substring(5, 18);
        } catch (Exception e) {
            log.error(e);
        }
        return threadName;
    }

    /**
     * Returns true (allow start) whenever the feature is off. A start counts as a crash restart
     * only when it came from the daemon, the last stop was not marked normal, and a previous start
     * time exists.
     */
    public boolean daemonCheck(Context context, boolean isDaemon) {
        if (!init(context)) {
            return true;
        }
        SharedPreferences settings = context.getSharedPreferences(LOCKSCREEN_PREFS, Context.MODE_PRIVATE);
        log.debug("onStartCommand() executed isDaemon=" + isDaemon);
        boolean allowStart = true;
        long curTime = 0;
        long timeDeviation = 0;
        long lastTime = 0;
        int exceptionCount = 0;
        if (isDaemon) {
            boolean normalDie = settings.getBoolean(KEY_IS_LOCKSCREEN_NORMAL_DIE, false);
            exceptionCount = settings.getInt(KEY_DAEMON_START_LOCKSCREEN_EXCEPTION_COUNT, 0);
            log.debug("onStartCommand normalDie=" + normalDie);
            if (!normalDie) {
                curTime = System.currentTimeMillis();
                lastTime = settings.getLong(KEY_DAEMON_START_LOCKSCREEN_LAST_TIME, 0);
                log.debug("onStartCommand lastTime=" + lastTime);
                if (lastTime > 0) {
                    // Whole seconds: 59 999 ms gives 59, which is still under the 60 s window.
                    timeDeviation = (curTime - lastTime) / 1000;
                    log.debug("onStartCommand timeInterval=" + timeDeviation);
                    if (timeDeviation < MAX_TIME_INTERVAL) {
                        exceptionCount++;
                        // Example: with the count starting at 0, quick restarts at 0 s, 20 s, 40 s
                        // and 55 s take it to 4, so the fourth is refused. A restart after 60 s or
                        // more leaves the count where it was.
                        if (exceptionCount > MAX_EXCEPTION_COUNT) {
                            allowStart = false;
                            log.debug("onStartCommand[not start Service] exceptionCount=" + exceptionCount);
                        }
                    }
                }
            }
        }
        // Always written. A non-daemon start stores time 0 and count 0, which clears the history.
        // The normal-die flag is cleared so the next stop must set it again.
        SharedPreferences.Editor editor = settings.edit();
        log.debug("save curTime=" + curTime + ", exceptionCount=" + exceptionCount);
        editor.putLong(KEY_DAEMON_START_LOCKSCREEN_LAST_TIME, curTime);
        editor.putBoolean(KEY_IS_LOCKSCREEN_NORMAL_DIE, false);
        editor.putInt(KEY_DAEMON_START_LOCKSCREEN_EXCEPTION_COUNT, exceptionCount);
        editor.commit();
        return allowStart;
    }

    /**
     * A kill targets the daemon by thread name and leaves the normal-die flag alone. Otherwise the
     * stop is first marked normal, so the next daemonCheck does not count it.
     */
    public void stopDaemon(Context context, boolean isKillingDaemonProcess) {
        if (!init(context)) {
            return;
        }
        if (isKillingDaemonProcess) {
            DaemonProcess.nativeKillDaemonProcess(threadName);
        } else {
            SharedPreferences settings = context.getSharedPreferences(LOCKSCREEN_PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(KEY_IS_LOCKSCREEN_NORMAL_DIE, true);
            editor.commit();
            DaemonProcess.nativeOnServiceDestroy();
        }
    }

    public void startDaemon(Context context, String serviceName) {
        if (!init(context)) {
            return;
        }
        log.debug("startDaemon(serviceName={})", serviceName);
        DaemonProcess.nativeStartDaemonProcess(new String[] { "-monitorThread", String.valueOf(1), "-guardFile",
                filePath, "-serviceName", serviceName, "-monitorUninstall", String.valueOf(0), "-pkgName",
                context.getPackageName(), "-sdkVersion", String.valueOf(Build.VERSION.SDK_INT), "-daemonThreadName",
                threadName });
    }
}
