/*
 * Declares the task_service module. It runs, cancels, and cancels-then-runs ISelrorixTask objects,
 * and the run methods return a ComponentName. It registers a TaskFactory per task type and an
 * ITimingNetworkTask per TaskName, and builds the Intent for a task.
 * ProviderFactory.getTaskServiceProvider casts the task_service module to this type.
 */
package com.fenrovel.component.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.TaskFactory;
import com.fenrovel.planting.utils.EnumUtil;

import app.util.TaskServiceModule;

public interface ITaskServiceProvider extends IModuleProvider, TaskServiceModule {
    public ComponentName executeTask(Context cxt, ISelrorixTask task);

    public void addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType taskType, TaskFactory factory);

    public void addTimingNetworkTask(EnumUtil.TaskName taskName, ITimingNetworkTask task);

    public ComponentName cancelAndExecuteTask(Context context,
            ISelrorixTask selrorixTask);

    public void cancelTask(Context context, ISelrorixTask selrorixTask);

    public ITimingNetworkTask getTimingNetworkTask(EnumUtil.TaskName taskName);
    
    public void killSelfService(Context cxt);

    /** Whether SelrorixTaskService is up (between its create and destroy). */
    public boolean isServiceStarted();
    
    Intent createTaskIntent(Context cxt, ISelrorixTask task);
}
