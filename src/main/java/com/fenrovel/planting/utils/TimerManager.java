/*
 * Lazily created singleton that runs named one-shot timeouts. Each scheduleTask call starts a new
 * CancellableTimer, records it under its name, and after the delay invokes the callback on that
 * timer's own thread.
 */
package com.fenrovel.planting.utils;

import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public final class TimerManager {
    public interface TimeoutCallback {
        public void onTimeout();
    }

    private final class CancellableTimer extends SafeTimer {
        private TimeoutCallback callback;

        CancellableTimer(String name, TimeoutCallback cb) {
            super(name);
            this.callback = cb;
        }

        public final TimeoutCallback getCallback() {
            return this.callback;
        }
    }

    private static TimerManager instance = null;
    private Map<String, CancellableTimer> tasks = null;

    private TimerManager() {
        // ConcurrentHashMap rejects null keys, so scheduleTask must be given a non-null name.
        this.tasks = new ConcurrentHashMap();
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    public final void scheduleTask(String name, long timeoutWindow, TimeoutCallback callback) {
        final CancellableTimer timer = new CancellableTimer(name, callback);
        this.tasks.put(name, timer);
        timer.schedule(new TimerTask() {
            public final void run() {
                // Cancelling first ends the timer's thread once this run returns. The callback
                // then runs on that background thread, not on the UI thread.
                timer.cancel();
                timer.getCallback().onTimeout();
            }
        }, timeoutWindow);
    }
}
