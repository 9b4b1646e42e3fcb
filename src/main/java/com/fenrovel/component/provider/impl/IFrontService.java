/*
 * Returns an array of URLs; the nested FrontType enum names server, download and stat.
 */
package com.fenrovel.component.provider.impl;

public interface IFrontService {
    public static enum FrontType {
        server, download, stat
    }

    String[] getUrls();
}
