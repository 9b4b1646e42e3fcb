/*
 * Generic over the payload; DownloadTaskCallback uses it with WallpaperLocalData items.
 */
package app.util;

/**
 * 下载的三种回调：onFinish2（完成）、onProgress（进度）、onError（出错），
 *实现类有DownloadListenerBase
 */
public interface DownloadStateListener<T> {
    public void onFinish2(T data);
    public void onProgress(T data, int percent);
    public void onError(T data);
}
