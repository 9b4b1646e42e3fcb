package com.selrorix.homepage.download;

/**
 * Listener for the state of the resource download queue, kept by DownloadListenerBase; it is not
 * called yet, so it has no methods.
 */
public interface ResourceDownloadQueueStateListener {
}
