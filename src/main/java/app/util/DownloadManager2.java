/*
 * Single shared download queue. startDownload and enqueueTask create or reuse a
 * DownloadTaskHandler per record id, start it, and record it in a map keyed by id and in a list of
 * ids in start order. Each task gets a DownloadTaskCallback that reports back into the base-class
 * methods, which call the hooks here to stop tasks, dequeue ids and drop map entries. When an id
 * leaves the queue, advanceQueue makes the new head current, or clears the current id when the
 * queue is empty.
 */
package app.util;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * 功能概要：下载任务队列管理类（单例），负责创建、排队和移除下载任务
 */
public class DownloadManager2 extends DownloadListenerBase {
    private Logger logger18;
    /**
     * Created on the first getInstance call and reused afterward.
     */
    private static DownloadManager2 instance;
    private final Set<String> taskIds;
    /**
     * Id to handler for tasks that have been started and not yet removed.
     */
    private Map<String, DownloadTaskHandler> tasks;

    /**
     * Ids in the order tasks were started; only the pause and error paths remove entries.
     */
    private List<String> queue;

    private DownloadManager2(){
        this.logger18 = LoggerFactory.getLogger(DownloadManager2.class);
        this.taskIds = new HashSet<String>();
        this.tasks = new ConcurrentHashMap<String, DownloadTaskHandler>();
        this.queue = new ArrayList<String>();
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * Cancels the handler and reports the cancel before dropping the map entry. Returns true even
     * for an unknown id, which reaches removeTask2 with a null handler and only logs a warning.
     */
    public final boolean finishTask(String id) {
        DownloadTaskHandler task = tasks.get(id);
        if (task != null) {
            task.dispatchCancel();
            onCancel(task.getRecord());
        }
        removeTask2(id, task);
        return true;
    }

    public final DownloadTaskHandler startDownload(WallpaperLocalData record, List<DownloadCallback<DownloadTaskHandler>> callbacks) {
        String wallpaperDownloadTag = null;
        DownloadTaskHandler result = null;
        String id = record.getId();
        DownloadTaskHandler downloadTask = tasks.get(id);
        logger18.debug("Thread:" + Thread.currentThread().getName() + ",new download=" + id + " q_size="
                + tasks.size() + ", has downloadTask=" + downloadTask);
        if (downloadTask == null) {
            // This callback bridges the task's events into onFinish2, onProgress and onError of
            // this manager.
            DownloadTaskCallback callback = new DownloadTaskCallback(record, this);
            logger18.verbose("[downloadWallpaperResouce(...)] [wallpaper download use new download system] [wallpaperid:{}]",
                    record.getId());
            DownloadOptions options = new DownloadOptions();
            record.getZipFile().setLength("0");
            options.setFile(record.getZipFile());
            options.setId(id);
            options.setDownloadType(EnumUtil.DownloadType.wallpaper);
            options.setRecord(DownloadRecord.fromLocalData(record));
            options.setName(record.getName());
            downloadTask = ProviderFactory.getDownloadProvider().addTask(options);
            // If the provider returns no handler, nothing is registered and null is returned.
            if (downloadTask != null) {
                downloadTask.setSourceUrl(record.getId());
                downloadTask.setTag(record);
                downloadTask.setPriority(EnumUtil.DownloadPriority.high);
                // A task finished on creation is reported once through the callback guard, then
                // the extra callbacks get onFinish directly, and it is neither started nor queued.
                if (downloadTask.isFinished()) {
                    callback.notifyFinish();
                    if (null != callbacks && callbacks.size() > 0) {
                        for (DownloadCallback<DownloadTaskHandler> callback2 : callbacks) {
                            callback2.onFinish(downloadTask);
                        }
                    }
                    removeTaskByValue(downloadTask);
                    return downloadTask;
                } else {
                    downloadTask.addCallback(callback);
                    if (null != callbacks && callbacks.size() > 0) {
                        for (DownloadCallback<DownloadTaskHandler> callback2 : callbacks) {
                            downloadTask.addCallback(callback2);
                        }
                        // The manager itself is added only when extra callbacks were given, so
                        // only then does its onFinish remove the task by handler on completion.
                        downloadTask.addCallback(this);
                    }
                }
                downloadTask.start();
                // The id ends up in the map and at the queue tail, and becomes current.
                tasks.put(record.getId(), downloadTask);
                queue.add(record.getId());
                updateCurrent(record, false);
                logger18.debug("wallpaper_download_tag:" + wallpaperDownloadTag + ", id:" + record.getId());
                result = downloadTask;
            }
        } else {
            // An existing finished task is reported to the extra callbacks, finished, and removed
            // from the map; an unfinished one is just started again, with no new callbacks.
            if (downloadTask.isFinished()) {
                if (null != callbacks && callbacks.size() > 0) {
                    for (DownloadCallback<DownloadTaskHandler> callback : callbacks) {
                        callback.onFinish(downloadTask);
                    }
                }
                downloadTask.finish();
                removeTaskByValue(downloadTask);
            } else {
                downloadTask.start();
            }
            result = downloadTask;
        }
        return result;
    }

    /**
     * Registers a bridging callback, starts the handler, then records it under the record's id at
     * the queue tail and makes it current. A second call with the same id replaces the map entry
     * and adds the id to the queue again.
     */
    public final void enqueueTask(DownloadTaskHandler task, DownloadRecord record) {
        task.addCallback(new DownloadTaskCallback(record, this));
        task.start();
        tasks.put(record.getId(), task);
        queue.add(record.getId());
        StringUtils.parseIntOrDefault(record.getDownload(), 0);
        updateCurrent(record, false);

    }

    private void advanceQueue() {
        // An empty queue clears the current task through the autoQueue path of updateCurrent.
        if (queue.isEmpty()) {
            updateCurrent(null, true);
            return;
        }
        String id = queue.get(0);
        DownloadTaskHandler task = tasks.get(id);
        // If the head id has no handler in the map, the current task is left unchanged.
        if (task != null) {
            WallpaperLocalData record = (WallpaperLocalData) task.getTag();
            task.getPercent();
            updateCurrent(record, true);
        }
    }

    @Override
    public final void onTaskPaused(String id) {
        // Only an id that was still queued moves the queue on; a repeated pause does nothing.
        if (queue.remove(id)) {
            advanceQueue();
        }
    }

    @Override
    public final void onTaskError(String id) {
        DownloadTaskHandler task = tasks.get(id);
        if (task != null) {
            task.stop();
            // onPause calls onTaskPaused, which already removes the id and advances the queue, so
            // the remove below returns false and the queue advances once.
            onPause((WallpaperLocalData) task.getTag());
            if (queue.remove(id)) {
                advanceQueue();
            }
        }
    }

    @Override
    public final void removeTask2(String id, DownloadTaskHandler task) {
        // A null handler only logs a warning; the map entry for id stays.
        if (task == null) {
            logger18.warn("[removeTask(.)] [group is null]");
        } else {
            String downloadKey = task.getKey();
            logger18.debug("[removeTask(.)] [id:{}] [key:{}] [group:{}]", id, downloadKey, task);
            if (ProviderFactory.getDownloadProvider().getStateByName(downloadKey) == null) {
                logger18.warn("[removeTask(.)] [key:{}] [already remove!]", downloadKey);
            }
            // Only the map entry is dropped; the id keeps its place in the queue.
            tasks.remove(id);
        }
    }

    @Override
    public final void handleException(DownloadTaskHandler task, TaskException ex) {

    }

    @Override
    public void onFinish(Object result) {
        // Runs as a task callback when startDownload registered the manager; the result is taken
        // to be the finished handler.
        removeTaskByValue((DownloadTaskHandler) result);
    }

    @Override
    public final void handleRun(DownloadTaskHandler task) {

    }

    private void removeTaskByValue(DownloadTaskHandler downloadTask) {
        // Scans the map comparing handler references, not ids, and removes the first key that maps
        // to this exact handler; a handler not in the map changes nothing.
        String key = null;
        for(String id : tasks.keySet()){
            if(downloadTask == tasks.get(id)){
                key = id;
                break;
            }
        }
        if (key != null) {
            tasks.remove(key);
        }
    }

}
