/*
 * Keeps every download group in a map and runs one background loop that hands their segments to a
 * small pool of reusable workers. addTask and the find methods create or reuse a group, register
 * it for network events and call start2, which starts the pool, the loop thread and a broadcast
 * receiver if they are not running. Each second the loop picks the next segment by group priority,
 * takes an idle worker for it and gets the worker back through onWorker. After 60 idle passes, or
 * at once when the network is gone, shutdownWorkers stops the pool and receiver so a later start2
 * can begin again.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.connection.http.download.worker.DownloadWorker;
import com.fenrovel.planting.utils.EnumUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import app.util.BoundedThreadPool;
import app.util.DownloadCallback;
import app.util.DownloadNotifier;
import app.util.DownloadSegment;
import app.util.DownloadWorkerListener;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.DownloadNotificationHandler;
import app.util.ThreadPoolConfig;

public class DownloadTaskManager extends AbstractModuleProvider implements Runnable,
        DownloadWorkerListener, ProviderStateManager {
    
    private static Logger log = LoggerFactory.getLogger(DownloadTaskManager.class);
    
    /**
     * Groups keyed by file path from addTask or by group id from findByGroup; groups remove
     * themselves here when they finish or are cancelled.
     */
    private Map<String, DownloadTaskGroup> taskMap = new ConcurrentHashMap<String, DownloadTaskGroup>();
    private Handler handler = new Handler(Looper.getMainLooper());
    
    private Thread workerThread;
    private BoundedThreadPool workerPool;
    private DownloadReceiver receiver;
    
    /**
     * The group from the last addTask call, or null after an empty path or a shutdown; its
     * download type is passed to the notification.
     */
    private DownloadTaskGroup currentTask;
    
    private DownloadListener statusReporter = new ToastPoster(handler);
    private NetworkMonitor taskSubmitter = new NetworkStateMonitor();
    private DownloadNotificationHandler notifier = new NotificationHelper();
    private DownloadNotifier notificationManager = new DownloadNotifier(notifier);
    
    /**
     * isRunning and the idle check in run compare the idle queue's size against this count.
     */
    private static final int WORKER_COUNT = 3;
    
    /**
     * Holds the free workers; run takes one per segment, blocking when all are busy, and onWorker
     * puts it back.
     */
    private BlockingQueue<DownloadWorker> idleWorkers = new LinkedBlockingQueue<DownloadWorker>(
            WORKER_COUNT);
    
    public DownloadTaskManager() {
        for (int i = 0; i < WORKER_COUNT; i++) {
            idleWorkers.add(new DownloadWorker(this));
        }
    }
    
    /**
     * Must not run on the UI thread and needs a non-null id. An empty path returns null and also
     * clears currentTask; otherwise the group for the path is reused or created, given priority
     * (middle when none is set), type, id and record, and gets the file as a child before the loop
     * is started.
     */
    @Override
    public final DownloadTaskHandler addTask(DownloadOptions options) {
        ProviderFactory.getStatusProvider().enforceNotOnUIThread();
        log.info("[addTask(.)]");
        if (options.getId() == null) {
            throw new IllegalArgumentException("builder.taskID can't be null!");
        }
        FileInfo fileInfo = options.getFile();
        DownloadRequest request = new DownloadRequest();
        request.setFileInfo(fileInfo);
        String path = fileInfo.getPath();
        log.debug("[addTask(.)] [fileData length:{}]", fileInfo.getLength());
        DownloadTaskGroup group;
        if (TextUtils.isEmpty(path)) {
            log.warn("[addTask(.)] [fileData path is empty:{}] [return!]", path);
            group = null;
        } else {
            EnumUtil.DownloadPriority priority = options.getPriority() == null
                    ? EnumUtil.DownloadPriority.middle : options.getPriority();
            group = taskMap.get(path);
            if (group == null) {
                log.debug("[addTask(.)] [group is null,so new a instance] [key:{}]", path);
                group = new DownloadTaskGroup(path, this, statusReporter, taskSubmitter);
                taskMap.put(path, group);
            }
            group.setPriority(priority);
            group.setDownloadType(options.getDownloadType());
            group.setSourceUrl(options.getId());
            // The record is inserted first so the group's later updates change an existing row.
            if (options.getRecord() != null) {
                options.getRecord().setFileInfo(fileInfo);
                ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(options.getRecord());
                group.setRecordInfo(options.getRecord());
                log.info("[buildDownloadTask(.)] [insert id:{}]", options.getRecord().getId());
            } else {
                log.info("[buildDownloadTask(.)] [builder.localData is null]");
            }
            group.addTask2(request);
            group.setTag(DownloadCallback.getInstance());
            start2();
            if (options.getToastFactory() != null) {
                ToastHolder toastHolder = new ToastHolder();
                toastHolder.setToastProvider(options.getToastFactory());
                group.setLocalData(toastHolder);
            }
            this.taskSubmitter.addListener(group);
            group.setTaskBuilder(options);
        }
        this.currentTask = group;
        return group;
    }
    
    /**
     * Finds, without removing, the first group whose source URL equals the tag; a null tag or no
     * match returns null.
     */
    private DownloadTaskGroup removeTaskByTag(String tag){
    	if (tag != null) {
    		Collection<DownloadTaskGroup> tasks = null;
			synchronized (taskMap) {
				tasks = taskMap.values();
			}
			for(DownloadTaskGroup task : tasks){
				if (tag.equals(task.getSourceUrl())) {
					return task;
				}
			}
    	}
    	return null;
    }
    
    /**
     * Adds each spec to the group with this id, creating the group if needed, and returns it; a
     * null id returns null without touching the specs.
     */
    @Override
    public final synchronized DownloadTaskHandler findByGroup(String groupId,
            Collection<? extends ChannelInfo> groupSpec) {
        if (groupId != null) {
            for (ChannelInfo spec : groupSpec) {
                addTaskToGroup(groupId, spec);
            }
            return taskMap.get(groupId);
        } else {
            return null;
        }
    }

    @Override
    public final synchronized DownloadTaskHandler findByKey(ChannelInfo spec) {
        return addTaskFromRequest(spec);
    }
    
    private synchronized DownloadTaskHandler addTaskFromRequest(ChannelInfo spec){
        return addTaskToGroup(spec.getChannelSpec().getPath(), spec);
    }
    
    /**
     * Returns the removed group, or null when none had this key.
     */
    private DownloadTaskHandler removeTaskByKey(String groupId) {
        log.debug("[removeTask()] [key:{}]", groupId);
        DownloadTaskGroup group = taskMap.remove(groupId);
        return group;
    }
    
    /**
     * Like addTask but sets no priority, type, record or toast data; a null id does nothing and
     * returns null.
     */
    private DownloadTaskHandler addTaskToGroup(String groupId, ChannelInfo spec) {
    	ProviderFactory.getStatusProvider().enforceNotOnUIThread();
        log.info("add task key:{} path:{}",groupId,spec.getChannelSpec().getPath());
        DownloadTaskGroup group = null;
        if (groupId != null) {
            group = taskMap.get(groupId);
            if (group == null) {
                group = new DownloadTaskGroup(groupId, this, statusReporter, taskSubmitter);
                taskMap.put(groupId, group);
            }
            group.addTask2(spec);
            group.setTag(DownloadCallback.getInstance());
            this.taskSubmitter.addListener(group);
            start2();
        }

        return group;
    }
    
    /**
     * Removes the group by key; groups call this on themselves when they finish or are cancelled.
     */
    @Override
    public final DownloadTaskHandler getStateByName(String tag){
    	return removeTaskByKey(tag);
    }
    
    @Override
    public final DownloadTaskHandler getStateById(String keyName){
    	return keyName == null ? null : taskMap.get(keyName);
    }
    
    @Override
    public final DownloadTaskHandler getStateByTag(String tag){
    	return removeTaskByTag(tag);
    }
    
    /**
     * Synchronized so only one pool, loop thread and receiver exist at a time; a shut-down pool
     * triggers a full restart, including a new receiver for the pause and resume actions.
     */
    @Override
    public final synchronized void start2(){
        if (workerPool == null || workerPool.isShutdown()) {
        	log.info("[download work thread restart]");
            workerPool = new BoundedThreadPool(new ThreadPoolConfig("download", 3, 30, 10));
            workerThread = new Thread(this, "DownloadTaskManager");
            workerThread.setDaemon(true);
            workerThread.start();
            
            IntentFilter intentFilter = new IntentFilter();
    		intentFilter.addAction("action.com.selrorix.download.PAUSE_DOWNLOAD");
    		intentFilter.addAction("action.com.selrorix.download.RESUME_DOWNLOAD");
    		intentFilter.addCategory("android.intent.category.DEFAULT");
    		this.receiver = new DownloadReceiver(this);
    		Context context = ProviderFactory.getContext();
    		context.registerReceiver(this.receiver, intentFilter);
        }
    }
    
    /**
     * Unregisters the receiver from start2 and cancels the notification; it acts only while a pool
     * exists, so a second call does nothing.
     */
    private synchronized void shutdownWorkers(){
        if (workerPool != null) {
        	log.info("[download work thread stop]");
            workerPool.shutdown();
            workerPool = null;
            workerThread = null;
            this.currentTask = null;
            
            Context context = ProviderFactory.getContext();
    		context.unregisterReceiver(this.receiver);
    		this.receiver = null;
    		
    		this.notificationManager.cancel();
        }
    }
    
    @Override
    public void run() {
        int NO_TASK_LIMIT = 60;
        int noTaskHit = 0;
        // Each pass sleeps one second, so 60 consecutive passes with no segment and no busy worker
        // end the loop after about a minute.
        while (noTaskHit < NO_TASK_LIMIT) {
            try {
            	Context context = ProviderFactory.getContext();
            	boolean networkAvailable = this.taskSubmitter.isNetworkAvailable(context);
                if (networkAvailable) {
                    List<DownloadTaskGroup> tasks = new ArrayList<DownloadTaskGroup>(this.taskMap.values());
                    // Higher priority ordinals come first, because the comparator subtracts the
                    // left ordinal from the right.
                    Collections.sort(tasks, new Comparator<DownloadTaskGroup>() {

						@Override
						public int compare(DownloadTaskGroup lhs,
								DownloadTaskGroup rhs) {
							return rhs.getPriority().ordinal() - lhs.getPriority().ordinal();
						}
					});
                    int total = tasks.size();
                    DownloadTaskGroup task = null;
                    DownloadSegment segment = null;
                    if (total > 0) {
                    	this.printTaskGroups();
                    }
                    
                    for (int i = 0; i < total; ++i) {
                        task = tasks.get(i);
                        // drop groups whose tasks are all finished
                        if (task.taskCount() > 0 && task.isFinished()) {
                            // An empty group also reports finished, so the taskCount check keeps
                            // groups that have no children yet.
                            removeTaskByKey(task.getKey());
                        }else if(task.isRunning()){
                        	// Only running groups are asked for work, and the first segment found
                        	// wins, so higher-priority groups are served first.
                        	log.debug("[searchSegmentTask()] [taskgroup is started]");
                        	segment = task.searchSegmentTask2();
                        	if (segment != null) {
                        		break;
                        	}
                        }
                    }
                    
                    log.verbose("[reload begin] segment :{}",segment);

                    if (segment != null) {
                    	segment.setDownloading(true);
                    	
                        DownloadWorker work = null;
                        try {
                            // Blocks until a worker is returned; an interrupt skips the one-second
                            // sleep and starts a new pass.
                            work = idleWorkers.take();
                        } catch (InterruptedException e) {
                            continue;
                        }
                        work.assignTask(segment);
                        workerPool.execute(work);
                        // Any dispatched segment resets the idle count.
                        noTaskHit = 0;
                    } else if (idleWorkers.size() == WORKER_COUNT) {
                        noTaskHit++;
                        log.info("download task mananer run num:{} avtive:{}",noTaskHit,workerPool.getActiveCount());
                        if (noTaskHit == NO_TASK_LIMIT) {
                        	shutdownWorkers();
                        	return;
                        }

                    }
                } else if (!networkAvailable) {
                    log.warn("[network is unavailable stoprun downloadtaskmanager!] [num:{}]", noTaskHit);
                    // Pushing the counter to the limit ends the loop after this pass's sleep.
                    noTaskHit = NO_TASK_LIMIT;
                    shutdownWorkers();
                }
            } catch (Exception e) {
            	// Any other error is logged and the loop keeps going.
            	log.warn("", e);
            }
            
            try {
                Thread.sleep(1000l);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final void onWorker(DownloadWorker work) {
        // Reset runs before the worker is offered back; offer does not block because the queue
        // never holds more than WORKER_COUNT workers.
        work.reset();
        idleWorkers.offer(work);
    }
    
    /**
     * Counts groups that have a record, are not at 100 percent and are not stopped. With at least
     * one and a network, the notification shows that count and the current group's type; otherwise
     * the count is set to 0 and it is cancelled.
     */
    @Override
    public final void setEnabled(boolean show){
    	int count = 0;
		for (DownloadTaskGroup task : this.taskMap.values()) {
			if (task.getRecord() != null && 100 != task.getPercent() && !task.isStopped()) {
				++count;
			}
		}
		
		Context context = ProviderFactory.getContext();
		if (count > 0 && this.taskSubmitter.isNetworkAvailable(context)) {
			this.notificationManager.setDownloadCount(count);
			EnumUtil.DownloadType downloadType = this.currentTask == null ? null : this.currentTask.getDownloadType();
			this.notificationManager.show(downloadType, show);
		} else {
			this.notificationManager.setDownloadCount(0);
			this.notificationManager.cancel();
		}
    }
    
    @Override
    public final void stop2(){
    	// Refreshes the notification with show set to false.
    	this.setEnabled(false);
    }
    
    private void printTaskGroups(){
    	try{
	    	if(this.workerPool != null){
	    		StringBuilder sb = new StringBuilder();
	    		sb.append(this.workerPool.getStatus()).append("\r\n");
	    		Collection<DownloadTaskGroup> groups = this.taskMap.values();
	    		for(DownloadTaskGroup group: groups){
	    			group.appendStatus(sb);
	    		}
	    		
	    		log.verbose("[printTaskGroup():{}]",sb.toString());
	    	}
    	}catch(Exception e){
    		log.warn("", e);
    	}
    }

    @Override
	public final boolean isRunning() {
		// True while at least one worker is out of the idle queue.
		return this.idleWorkers.size() < WORKER_COUNT;
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.download;
	}

	@Override
	protected IStatusProvider.PROCESS_TYPE startProcess() {
		return IStatusProvider.PROCESS_TYPE.main_page;
	}
    
}
