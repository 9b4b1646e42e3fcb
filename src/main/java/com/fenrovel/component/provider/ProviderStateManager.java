package com.fenrovel.component.provider;

import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;

import java.util.Collection;

/**
 * The download module: queues resource downloads and finds their task groups.
 */
public interface ProviderStateManager extends IModuleProvider {
    public DownloadTaskHandler addTask(DownloadOptions options);

    public DownloadTaskHandler findByGroup(String groupId, Collection<? extends ChannelInfo> groupSpec);

    public DownloadTaskHandler findByKey(ChannelInfo spec);

    public DownloadTaskHandler getStateByName(String tag);

    public DownloadTaskHandler getStateById(String keyName);

    public DownloadTaskHandler getStateByTag(String tag);

    public void start2();

    public void stop2();

    public void setEnabled(boolean show);

    public boolean isRunning();
}
