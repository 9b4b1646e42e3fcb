/*
 * Serializable scheduled network task: named by EnumUtil.TaskName, with a frequency, a canRunnable
 * check beside run(Context), and flags for which triggers apply: user operation, network change,
 * timer, main activity and forced main activity.
 */
package com.fenrovel.component.provider.impl;

import android.content.Context;

import com.fenrovel.planting.utils.EnumUtil;

import java.io.Serializable;

public interface ITimingNetworkTask extends Serializable {
    EnumUtil.TaskName taskName();

    long frequency();

    boolean isUserOperationTrigger();

    boolean isNetChangeTrigger();

    boolean isTimerTrigger();

    boolean isMainActivityTrigger();

    boolean isForceMainActivityTrigger();

    boolean canRunnable();

    void run(Context context);
}
