package com.fenrovel.component.provider.impl;

/**
 * Listener kept by DownloadNotifier for changes of the unfinished download count; the notifier
 * does not call it yet, so it has no methods.
 */
public interface OnChangeDownloadCountListener {
}
