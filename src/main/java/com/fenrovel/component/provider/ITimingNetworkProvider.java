/*
 * Declares the timing_network module. It adds, removes and cancels ITimingNetworkTask objects,
 * triggers them for one of four TRIGGER_TYPE causes, and wraps a task as an ISelrorixTask.
 */
package com.fenrovel.component.provider;

import android.content.Context;

import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;

public interface ITimingNetworkProvider extends IModuleProvider {
    void addTask(ITimingNetworkTask task);

    void removeTask(ITimingNetworkTask task);

    void cancelTask(ITimingNetworkTask task);

    public static enum TRIGGER_TYPE {
        NET_CHANGE, USER_OPERATION, TIMER, MAIN_ACTIVITY
    }

    void triggerTask(Context cxt, TRIGGER_TYPE type);
    
    ISelrorixTask getSelrorixTask();
    
    ISelrorixTask createSelrorixTask(ITimingNetworkTask task);
}
