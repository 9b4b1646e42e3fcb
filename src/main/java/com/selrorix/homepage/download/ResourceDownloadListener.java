package com.selrorix.homepage.download;

/**
 * Listener for the download of one resource, kept by DownloadListenerBase; it is not called yet,
 * so it has no methods.
 */
public interface ResourceDownloadListener {
}
