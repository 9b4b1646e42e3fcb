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
    public void startSelrorixTask(Context cxt, ISelrorixTask task);

    public void registerTaskFactory(ISelrorixTask.SelrorixTaskType taskType, TaskFactory factory);

    public void putTask(EnumUtil.TaskName taskName, ITimingNetworkTask task);

    public ComponentName startTaskComponent(Context context,
            ISelrorixTask selrorixTask);

    public ComponentName stopTaskComponent(Context context, ISelrorixTask selrorixTask);

    public ITimingNetworkTask getTask(EnumUtil.TaskName taskName);
    
    public void cancelAllTasks(Context cxt);
    
    Intent buildTaskIntent(Context cxt, ISelrorixTask task);
}
