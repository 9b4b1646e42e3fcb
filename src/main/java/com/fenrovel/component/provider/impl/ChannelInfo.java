package com.fenrovel.component.provider.impl;

/**
 * Channel id and name, with its file info.
 */
public interface ChannelInfo {
    public ChannelRegistry.FileInfo getChannelSpec();
    public String getChannelId();
    public String getChannelName();
}
