package app.util;

/**
 * 下载回调目标，由DownloadListenerBase持有
 */
public interface DownloadTarget {

}
