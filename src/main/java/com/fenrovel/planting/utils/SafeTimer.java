/*
 * Timer whose six schedule variants log and swallow any exception from scheduling instead of
 * passing it to the caller. With java.util.Timer, these exceptions come from a cancelled timer, a
 * negative delay or period, or a null task. The task is then simply not scheduled, and callers get
 * no signal beyond the log entry.
 */
package com.fenrovel.planting.utils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import app.util.Logger;
import app.util.LoggerFactory;

public class SafeTimer extends Timer {
    private Logger log = LoggerFactory.getLogger(SafeTimer.class);

    public SafeTimer(String name) {
        super(name);
    }

    public SafeTimer() {
    }

    /**
     * For example, a negative delay makes Timer throw IllegalArgumentException, which is logged
     * here and dropped.
     */
    public void schedule(TimerTask task, long delay) {
        try {
            super.schedule(task, delay);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    public void schedule(TimerTask task, Date time) {
        try {
            super.schedule(task, time);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    public void schedule(TimerTask task, Date firstTime, long period) {
        try {
            super.schedule(task, firstTime, period);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    public void schedule(TimerTask task, long delay, long period) {
        try {
            super.schedule(task, delay, period);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
        try {
            super.scheduleAtFixedRate(task, firstTime, period);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }

    public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
        try {
            super.scheduleAtFixedRate(task, delay, period);
        } catch (Exception e) {
            this.log.error("", e);
        }
    }
}
