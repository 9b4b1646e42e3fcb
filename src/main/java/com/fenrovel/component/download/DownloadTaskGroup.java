/*
 * Groups the download tasks for one item, one per file path, and drives them as a unit for the
 * manager that owns it. Children report back through the callbacks here: onRun averages their
 * percentages into the group's progress, onFinish ends the group once every child is done, and
 * onException stops it. Starting goes through startDownload, which may ask the user first on a
 * mobile network or stop when offline, and then startTasks checks storage and network before
 * starting every child. Network listener callbacks restart or stop the group, and most state
 * changes also refresh the record row, the notification and the toast listener.
 */
package com.fenrovel.component.download;

import android.os.StatFs;
import android.util.Pair;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.IDownloadTask;
import com.fenrovel.component.provider.impl.IDownloadTask.DownloadStatus;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ToolsRecordDao;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.EnumUtil.DownloadType;
import com.fenrovel.planting.utils.IntentUtils;
import com.selrorix.R;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.util.AbstractDownloadTask;
import app.util.DownloadSegment;
import app.util.DownloadTask;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

@SuppressWarnings("deprecation")
public class DownloadTaskGroup extends AbstractDownloadTask implements NetworkStateListener,DownloadTaskHandler {

    private static Logger log = LoggerFactory.getLogger(DownloadTaskGroup.class);

	/**
	 * Owning manager, required non-null; it is asked to run, to refresh its notification, and to
	 * drop this group by key once the group finishes or is cancelled.
	 */
	private ProviderStateManager taskManager;
    /**
     * Set only through setSourceUrl and passed to every listener report; it is separate from the
     * key given to the superclass constructor.
     */
    private String groupId;
    private EnumUtil.DownloadType downloadType;
    /**
     * Package-private so ResumeDownloadTask can set it; onNoNetwork also sets it, and for apk and
     * wallpaper groups onWifiConnected restarts only when it is true, then clears it.
     */
    boolean resumeOnWifi = false;
    private boolean autoPaused = false;
    private EnumUtil.DownloadPriority priority = EnumUtil.DownloadPriority.middle;
    /**
     * Group progress; onRun only ever raises it, and onTaskFinished forces it to 100.
     */
    private int percent = 0;
    /**
     * Time of the last progress notification, used by onRun to send at most one every 100 ms.
     */
    private long lastUpdateTime = 0l;
    /**
     * Children keyed by file path, so adding a path that is already present does nothing.
     */
    private final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
    private DownloadListener statusReporter;
    private NetworkMonitor networkTypeProvider;
    private SpeedRecorder progressReporter;
    private Object tag;
    private DownloadOptions taskBuilder;
    private DownloadRecord recordInfo;
    /**
     * Set when the user approves downloading on a mobile network; it suppresses the mobile-network
     * dialog until onWifiConnected clears it.
     */
    private boolean userPaused = false;
    /**
     * Cleared when the group finishes, so notifyCallback does nothing afterwards.
     */
    private DownloadTaskHandler.CompletionListener callback;
    /**
     * When null, none of the status listener reports (started, failed, paused, cancelled) are
     * sent.
     */
    private ToastHolder localData;
    

    /**
     * A null manager throws IllegalArgumentException; the other arguments are not checked, and
     * each group gets its own SpeedRecorder.
     */
    protected DownloadTaskGroup(String groupId, ProviderStateManager taskManager,
            DownloadListener statusReporter, NetworkMonitor taskSubmitter) {
    	super(groupId);
        if(taskManager == null){
        	throw new IllegalArgumentException("The object taskManager can't be null!");
        }
        this.taskManager = taskManager;
        this.statusReporter = statusReporter;
        this.networkTypeProvider = taskSubmitter;
        this.progressReporter = new SpeedRecorder();
    }
    
    public final void setTaskBuilder(DownloadOptions builder){
    	this.taskBuilder = builder;
    }
    
    @Override
    public final Object getTag(){
    	return this.tag;
    }
    
    @Override
    public final void setTag(Object tag){
    	this.tag = tag;
    }

    @Override
    public final String getSourceUrl() {
        return groupId;
    }
    
    @Override
    public final void setSourceUrl(String sourceUrl){
    	this.groupId = sourceUrl;
    }

    @Override
    public final DownloadType getDownloadType() {
        return downloadType;
    }
    
    @Override
    public final void setDownloadType(DownloadType downloadType){
    	this.downloadType = downloadType;
    }

    // add task to taskMap, the taskMap is keyed by file path
    public final void addTask2(ChannelInfo spec) {
        // A null file spec means the call is ignored without logging.
        FileInfo fileSpec = spec.getChannelSpec();
        if (fileSpec != null) {
            String path = fileSpec.getPath();
            DownloadTask downloadTask = taskMap.get(path);
            if (downloadTask != null) {
                log.info("[addTask()] [the path is already exist,so return!] [path:{}]", path);
            } else{
            	downloadTask = new DownloadTask(path,spec,isBusy());
            	this.taskMap.put(path, downloadTask);
            	// Only ad and apk downloads get smart segments.
            	if(this.downloadType == EnumUtil.DownloadType.ad || this.downloadType == EnumUtil.DownloadType.apk){
            		downloadTask.enableSmartSegments();
            	}
            	// A child that is already complete when added goes straight through
            	// onTaskFinished, which ends the whole group if every child is now finished; the
            	// callback is registered only afterwards.
            	if (downloadTask.getStatus() == DownloadStatus.finish) {
            		onTaskFinished(downloadTask);
            	}
            	downloadTask.addCallback(this);
            }
        }
    }
    
    /**
     * Returns the first segment offered by a running child, in map iteration order, or null when
     * no running child has work; the manager's loop calls this to feed idle workers.
     */
    public final DownloadSegment searchSegmentTask2(){
    	DownloadSegment segment = null;
    	Collection<DownloadTask> values = this.taskMap.values();
    	for(DownloadTask task : values){
    		if(!task.isRunning()){
    			continue;
    		}
    		log.debug("[searchSegmentTask()] [task is started]");
        	segment = task.searchSegmentTask();
        	if (segment != null) {
        		break;
        	}
    	}
    	
    	return segment;
    }
    
    /**
     * Writes one line for the group and then lets each child append its own lines, for the
     * manager's verbose dump.
     */
    public final void appendStatus(StringBuilder sb){
    	sb.append("group:").append(this.getKey()).
    		append(" percent:").append(this.getPercent()).
        	append(" status:").append(this.getStatus()).
        	append("\r\n");
    	Collection<DownloadTask> values = this.taskMap.values();
    	for(DownloadTask task : values){
    		task.appendStatus(sb);
    	}
    }

    public final EnumUtil.DownloadPriority getPriority() {
        return priority;
    }

    @Override
    public final void setPriority(EnumUtil.DownloadPriority priority) {
        this.priority = priority;
    }

    // the percent, capped at 100
    @Override
    public final int getPercent() {
        return percent <= 100 ? percent : 100;
    }
    
    

    /**
     * A failure in any child stops the whole group, saves its current percent to the record and
     * refreshes the notification before telling listeners.
     */
    @Override
	public void onException(Object o, TaskException e) {
    	IDownloadTask task = (IDownloadTask)o;
    	log.info("[onException(..)]download task group onException:{}", task);
    	setStatus(DownloadStatus.stop);
        updateRecord();
        updateNotification();
    	notifyException(e);
    	if (this.localData != null) {
			this.statusReporter.onFailed(this.localData, groupId, e);
		}
	}

	/**
	 * Returns early while any child is unfinished, so only the last child to finish completes the
	 * group; it then saves the record as complete, sends the report, finishes, and removes itself
	 * from the manager through getStateByName.
	 */
	private void onTaskFinished(IDownloadTask task) {
        log.info("download task group onFinish:{}",task);

        for (DownloadTask child : taskMap.values()) {
            if (!child.isFinished()) {
                return;
            }
        }
        
        this.percent = 100;
        
        updateRecord();
        showToast();
        updateNotification();
        finish();
        this.taskManager.getStateByName(this.getKey());
        this.callback = null;
    }
    
    @Override
    public final void start() {
        this.startDownload(true);
    }
    
    /**
     * The show flag is passed on to the manager's notification refresh. On a mobile network an
     * unapproved, unfinished apk or wallpaper group asks the user first; with no connection an
     * unfinished group is stopped and removed; otherwise the children start at once.
     */
    private void startDownload(final boolean show){
    	// The manager's worker loop must be running before any child can offer segments.
    	if (!this.taskManager.isRunning()) {
    		this.taskManager.start2();
    	}
    	
    	DownloadType dType = this.downloadType;
    	if (!this.userPaused && NetworkStateReceiver.isMobileNetwork(ProviderFactory.getContext()) && !this.isFinished() && (dType == DownloadType.apk || dType == DownloadType.wallpaper)) {
    		TaskRunner.getInstance().runOnMainThread(new Runnable() {
				@Override
				public final void run() {
					ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
	            	listViewHelper.setEmptyVisible(false);
	            	listViewHelper.setSelectedIndex(5);
	            	listViewHelper.setItemText(4, ProviderFactory.getContext().getString(R.string.resume_download));
	            	listViewHelper.setItemText(1, ProviderFactory.getContext().getString(R.string.pause_download));
	            	listViewHelper.addItems(new String[] { ProviderFactory.getContext().getString(
							R.string.download_tips_gprs) });

	            	ProviderFactory.getAlertProvider().showAlert(0, listViewHelper, false, new DialogCallback() {
						
						@Override
						public void onCancel() {
							
						}
						
						@Override
						public void onButtonClick(int index) {
							// Button 1 carries the pause label: listeners are told the group
							// stopped, and 300 ms later ResumeDownloadTask asks whether to resume
							// on Wi-Fi.
							if (index == 1) {
								notifyException(new TaskException(TaskError.taskStop));
								TaskRunner.getInstance().postToMainDelayed(new ResumeDownloadTask(DownloadTaskGroup.this), 300);
							} else if (index == 4) {
								markUserPaused();
								startTasks(show);
							}
						}
					});
				}
			});
    	}else if (!NetworkStateReceiver.isNetworkConnected(ProviderFactory.getContext()) && !this.isFinished()) {
    		// Only apk and wallpaper groups tell the user; every type is reported stopped and then
    		// dropped from the manager by dispatchCancel.
    		if (dType == DownloadType.apk || dType == DownloadType.wallpaper) {
    			this.showNoNetworkDialog();
    		}
    		
    		this.notifyException(new TaskException(TaskError.taskStop));
    		this.dispatchCancel();
		} else {
			this.startTasks(show);
		}
    }
    
    private void startTasks(boolean show){
    	try {
			// Free space is measured on the download root; if the root does not exist the check is
			// skipped.
			File root = new File(FilePaths.buildPath("", ProviderFactory.getStatusProvider().isFeatureEnabled()));
			if (root.exists()) {
				StatFs statFs = new StatFs(root.getPath());
		        long blockSize = statFs.getBlockSize();
		        long availableBlocks = statFs.getFreeBlocks();
		        // Bytes are block size times free blocks, then divided twice by 1024 to give
		        // megabytes; for example 4096-byte blocks with 1024 free give 4,194,304 bytes,
		        // which is 4.0 MB, at or under the 5 MB limit, so the group is stopped.
		        float size = blockSize * availableBlocks;
		        size /= 1024.0F;
		        size /= 1024.0F;
		        if(size <= 5.0F){
		        	TaskRunner.getInstance().runOnMainThread(new Runnable() {
						@Override
						public final void run() {
							IntentUtils.makeToastResource(ProviderFactory.getStatusProvider().getContext(), R.string.memory_not_enough, 0).show();
						}
					});
		        	this.stop();
		        	return;
		        }
			}
		} catch (Exception e) {
			TaskRunner.getInstance().runOnMainThread(new Runnable() {
				@Override
				public final void run() {
					IntentUtils.makeToast(ProviderFactory.getContext(), ProviderFactory.getContext().getString(R.string.sdcard_is_busy_please_wait), 0).show();
				}
			});
			log.error(e);
			ProviderFactory.getStatisticsProvider().recordStorageError();
		}
    	
    	if (this.networkTypeProvider != null && !this.isFinished()) {
			int networkType = this.networkTypeProvider.getNetworkState();
			log.verbose("[start()] [networkType:{}]", networkType);

			// A state of -1 is handled as no network: apk and wallpaper groups go through
			// onNoNetwork, others are just reported stopped, and in both cases the group is
			// stopped and removed.
			if (networkType == -1) {
				DownloadType downloadType2 = this.downloadType;
				if(downloadType2 == EnumUtil.DownloadType.apk || downloadType2 == EnumUtil.DownloadType.wallpaper){
					this.onNoNetwork();
				}else{
					this.notifyException(new TaskException(TaskError.taskStop));
				}
				
				this.dispatchCancel();
				return;
			}
		}
    	
    	// Status is set before the children start so the manager's loop sees the group as running.
    	this.setStatus(DownloadStatus.start);
    	for (DownloadTask child : taskMap.values()) {
            child.start();
        }
    	
    	this.taskManager.start2();
    	
    	// A group at 0 percent reports onStarted; one already partly done reports onFinished.
    	if (this.localData != null && !this.isFinished()) {
			if (this.percent == 0) {
				this.statusReporter.onStarted(localData, groupId);
			} else {
				this.statusReporter.onFinished(localData, groupId);
			}
		}
    	
    	this.taskManager.setEnabled(show);
    	
    	// The record is marked incomplete again with the current time, since a restarted group has
    	// not finished.
    	if (this.recordInfo != null) {
			ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
			String timeStr = "" + System.currentTimeMillis();
			this.recordInfo.setCompleteTime(timeStr);
			this.recordInfo.setIsComplete("0");
			dao.updateEntity(this.recordInfo);
		}
    }

    /**
     * Stops every child, then refreshes the notification, sends the pause or cancel report and
     * saves the current percent; the group stays in the manager.
     */
    @Override
    public final void stop() {
    	this.setStatus(DownloadStatus.stop);
    	for (DownloadTask child : this.taskMap.values()) {
            child.stop();
        }
    	this.updateNotification();
    	this.showToast();
    	this.updateRecord();
    }
    
    /**
     * Does nothing without a record. At 100 percent or more it stores the completion time, the
     * complete, downloaded and failed flags and percent 100; below that only the percent is
     * updated.
     */
    private void updateRecord(){
    	if (this.recordInfo != null) {
			if (this.getPercent() >= 100) {
				String timeStr = "" + System.currentTimeMillis();
				this.recordInfo.setCompleteTime(timeStr);
				this.recordInfo.setIsComplete("1");
				
				this.recordInfo.setDownloadFlag("1");
				this.recordInfo.setFailedFlag("0");
				this.recordInfo.setPercent("100");
			}else{
				this.recordInfo.setPercent(String.valueOf(this.getPercent()));
			}
			
			ToolsRecordDao dao = ProviderFactory.getDatabaseProvider().getDbStats();
			dao.updateEntity(this.recordInfo);
		}
    }
    
    /**
     * A complete group reports onPaused and an incomplete one onCancelled, and only when localData
     * is set.
     */
    private void showToast(){
    	log.debug("toastInfo {}",this.localData);
    	if (this.localData != null) {
            if (this.percent >= 100) {
                this.statusReporter.onPaused(this.localData, groupId);
            } else {
                this.statusReporter.onCancelled(this.localData, groupId);
            }
        }
    }
    
    /**
     * The manager's stop2 recounts unfinished groups and either updates or cancels the download
     * notification.
     */
    private void updateNotification(){
    	this.taskManager.stop2();
    }

    /**
     * A group in the finish status counts as finished without checking children; otherwise every
     * child must be finished, so a group with no children is also finished.
     */
    @Override
    public final boolean isFinished() {
    	
    	if (this.getStatus() == DownloadStatus.finish) {
			return true;
		}
    	
        for (DownloadTask task : taskMap.values()) {
            if (!task.isFinished()) {
                return false;
            }
        }
        return true;
    }
    
    public final void setLocalData(ToastHolder toastInfo){
    	this.localData = toastInfo;
    }
    
    /**
     * Serves as the approval flag for downloading over a mobile network.
     */
    public final void markUserPaused(){
    	this.userPaused = true;
    }
    
    @Override
    public final DownloadRecord getRecord(){
    	return this.recordInfo;
    }
    
    public final void setRecordInfo(DownloadRecord recordInfo){
    	this.recordInfo = recordInfo;
    }
    
    @Override
	public final void setPercent(int percent) {
		this.percent = percent;
	}
    
    @Override
    public String toString(){
    	StringBuilder sb = new StringBuilder("DownloadTaskGroup: ");
    	sb.append("id:").append(this.groupId).
    		append(",taskMap size :").append(this.taskMap == null ? "0" : this.taskMap.size()).
    		append(", percent:").append(this.percent).append(",status:").append(this.getStatus()).
    		append(",Priority:").append(this.priority).append(",type:").append(this.downloadType);
    	
    	return sb.toString();
    }
    
    public final int taskCount(){
    	return this.taskMap.size();
    }
    
    /**
     * Stops the group and removes it from the manager by key, unlike dispatchStop which only
     * stops.
     */
    @Override
    public final void dispatchCancel(){
    	this.stop();
    	this.taskManager.getStateByName(this.getKey());
    }
    
    @Override
    public final void dispatchStop(){
    	this.stop();
    }
    
    /**
     * Called after the user approves a mobile download in onGprsConnected.
     */
    public final void notifyCallback(){
    	if (this.callback != null) {
			this.callback.onComplete();
		}
    }
    
    @Override
    public final void setCompletionListener(CompletionListener listener){
    	this.callback = listener;
    }

	@Override
	public void onSize(Object o, int contentSize) {
	}

	/**
	 * Recomputes progress from all children on each child update: percentages are summed and
	 * divided by the child count with integer division, so children at 40 and 75 give 115 / 2 =
	 * 57; content lengths are summed, not averaged.
	 */
	@Override
	public void onRun(Object o) {
		int percent2 = 0;

        int contentLength = 0;

        for (DownloadTask child : taskMap.values()) {
            percent2 += child.getPercent();
            contentLength += child.getContentLength();
        }

        percent2 /= taskMap.size();
		log.debug("computePercent={},{}", percent2, this.getKey());
		
		Pair<Integer, Integer> pair = new Pair<Integer, Integer>(percent2, contentLength);
		int percent3 = (Integer) pair.first;
        int contentLength3 = (Integer) pair.second;

        // Progress only moves forward; a lower value is ignored, and notifications and speed
        // samples go out only when more than 100 ms have passed since the last one.
        if (percent3 > this.percent) {
        	this.percent = percent3;

        	long time = System.currentTimeMillis();

            if (time - this.lastUpdateTime > 100L) {

                log.info("download group key:{} percent:{} status:{}",this.getKey(),this.getPercent(),this.getStatus());

                this.lastUpdateTime = time;
                notifyRun();

                if (this.progressReporter != null) {
                    this.progressReporter.setLength(contentLength3);
                    this.progressReporter.addSample(time, percent3);
                }
            }
        }
	}

	@Override
	public void onFinish(Object o) {
		onTaskFinished((IDownloadTask)o);
	}

	/**
	 * Clears the approval flag so the mobile dialog can appear again. Apk and wallpaper groups
	 * restart only if resumeOnWifi was set, which is then cleared; other types always restart.
	 */
	@Override
	public final void onWifiConnected() {
		log.info("[onChangeToWifi]");
    	if (this.isFinished()) {
			return;
		}
    	this.autoPaused = false;
    	DownloadType dType = this.downloadType;
    	
    	if (dType == DownloadType.wallpaper || dType == DownloadType.apk) {
			if (this.resumeOnWifi) {
				this.resumeOnWifi = false;
			} else {
				return;
			}
		}
		
    	userPaused = false;
    	this.startDownload(false);
		
	}

	/**
	 * Unapproved apk and wallpaper groups get a confirm dialog, while any other type restarts with
	 * the notification shown.
	 */
	@Override
	public final void onGprsConnected() {
		log.info("[onChangeToGprs]");
    	if (this.isFinished()) {
			return;
		}
    	
    	DownloadType dType = this.downloadType;
		if (dType == DownloadType.apk || dType == DownloadType.wallpaper) {
			// Only groups the user has not yet approved on mobile get the confirm dialog. Approved
			// apk and wallpaper groups carry on.
			if (!this.userPaused) {
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
                    	listViewHelper.setEmptyVisible(false);
                    	listViewHelper.setSelectedIndex(5);
                    	listViewHelper.setItemText(4, ProviderFactory.getContext().getString(R.string.cancel));
                    	listViewHelper.setItemText(1, ProviderFactory.getContext().getString(R.string.ok));
                    	listViewHelper.addItems(new String[] { ProviderFactory.getContext().getString(
								R.string.notification_download_not_wifi_alert_message) });

                    	ProviderFactory.getAlertProvider().showAlert(1212321, listViewHelper, false, new DialogCallback() {
							
							@Override
							public void onCancel() {
								
							}
							
							@Override
							public void onButtonClick(int index) {
								// Button 1 (OK) approves the mobile download, starts it and calls
								// the completion listener.
								if (index == 1) {
									markUserPaused();
									start();
									notifyCallback();
									autoPaused = true;
								}else if (index == 4) {
									TaskException e = new TaskException(TaskError.taskStop);
	    							notifyException(e);
								}
							}
						});
					}
				});
			}
		} else {
			this.startDownload(true);
		}
		
	}

	@Override
	public final void onNoNetwork() {
		log.info("[onChangeNoNetwork]");
    	if (this.isFinished()) {
			return;
		}
    	
    	DownloadType dType = this.downloadType;
		if (dType == DownloadType.wallpaper || dType == DownloadType.apk) {
			this.showNoNetworkDialog();
			this.resumeOnWifi = true;
		}
		
		TaskException e = new TaskException(TaskError.taskStop);
		log.debug("[onChangeNoNetwork(.)] [group onException] [group:{}]", this.getKey());
		this.notifyException(e);
		
	}
	
	/**
	 * Shows a single OK alert on the main thread with no callback, so the user's choice changes
	 * nothing.
	 */
	private void showNoNetworkDialog(){
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public final void run() {
				ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
				listViewHelper.setEmptyVisible(true);
				listViewHelper.setSelectedIndex( 1);
				listViewHelper.setItemText(1, ProviderFactory.getContext().getString(R.string.ok));
				listViewHelper.addItems(new String[] { ProviderFactory.getContext().getString(
						R.string.notification_download_no_network_alert_message) });

				ProviderFactory.getAlertProvider().showAlert(132, listViewHelper, false, null);
			}
		});
	}
	
}
