/*
 * Exposes a channel's id, display name and a FileInfo describing its spec.
 */
package com.fenrovel.component.provider.impl;

import app.util.FileInfo;

public interface ChannelInfo {
    public FileInfo getChannelSpec();
    public String getChannelId();
    public String getChannelName();
}
