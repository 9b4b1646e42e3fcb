/*
 * Keeps per-download bookkeeping keyed by a context key: the source URL, a stamp from
 * nextRequestId, and the save path. saveTask creates the maps lazily and overwrites entries, and
 * resolveLocalPath turns a stored save path into an absolute one. DownloadManagerJumper holds one
 * static instance, and the maps are plain HashMaps with no synchronization.
 */
package com.fenrovel.component.jumper;

import java.util.HashMap;
import java.util.Map;

import app.util.ApkInstallTask;
import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.common.phone.util.FilePaths;

public class DownloadPathCache extends ApkInstallTask {

    private static Logger    log;
    /**
     * The three maps are created together on the first saveTask call and stay null until then.
     */
    private Map<String, String> taskUrls;
    private Map<String, Integer> taskStamps;
    private Map<String, String> apkPaths;

    /**
     * 获取本地路径
     *
     * @param contextKey 存储Key
     * @return apk路径
     */
    @Override
    protected final String resolveLocalPath(String contextKey) {
        // Before any saveTask call, this returns an empty string without resolving anything.
        if (apkPaths == null) {
            String result = "";
            log.debug("[getApkPath] [taskid:{}] [path:{}]", contextKey, result);
            return result;
        }
        String path = apkPaths.get(contextKey);
        String result = FilePaths.resolvePath(path);
        log.debug("[getApkPath] [taskid:{}] [path:{}]", contextKey, result);
        return result;
    }
    /**
     * 保存缓存
     *
     * @param contextKey 存储Key
     * @param url 下载地址
     * @param filePath 文件路径
     */
    @Override
    public final void saveTask(String contextKey, String url, String filePath) {
        if (taskUrls == null) {
            taskUrls = new HashMap<String, String>();
        }

        if (taskStamps == null) {
            taskStamps = new HashMap<String, Integer>();
        }

        if (this.apkPaths == null) {
            this.apkPaths = new HashMap<String, String>();
        }
        // Saving an existing key replaces all three entries and gives it a fresh stamp.
        taskUrls.put(contextKey, url);
        int stamp = nextRequestId();
        taskStamps.put(contextKey, stamp);
        this.apkPaths.put(contextKey, filePath);
    }

    static {
        log = LoggerFactory.getLogger(DownloadPathCache.class);
    }
}
