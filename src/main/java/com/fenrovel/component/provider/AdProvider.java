package com.fenrovel.component.provider;

import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.DownloadOptions;

import java.util.List;

import app.util.FileInfo;

/**
 * The new download module: apk and ad downloads shown with notifications.
 */
public interface AdProvider extends IModuleProvider {
    public void stop2();

    public DownloadJob findAdByTask(DownloadOptions builder);

    public DownloadJob findAdByPlace(FileInfo podInfo);

    public DownloadJob findAdByKey(ChannelInfo channelPurchase);

    public DownloadJob findAdById(String jobId);

    public DownloadJob findAdByName(String mimeType);

    public void registerAdListener(AbstractTaskAdapter listener);

    public boolean isAdLoaded();

    public void setAds(List<DownloadJob> jobs);
}
