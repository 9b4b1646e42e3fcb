/*
 * Keeps every DownloadTask in a map keyed by file path. It creates or reuses a task whenever a job
 * is requested and registers itself as that task's listener, so job events can be passed on to one
 * registered adapter. Network changes arrive through the ConnectionStatus methods, which notify
 * each task and then restart it, hold it or prompt the user. Two flags shared with dialog
 * callbacks link these steps. wifiResumePending makes the next isConnected restart tasks.
 * allPaused lets later isRoaming calls start tasks without asking again.
 */
package com.fenrovel.component.download;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.AdProvider;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.ConnectionStatus;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.impl.NotificationHandler;
import com.fenrovel.component.provider.impl.ReadinessChecker;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class DownloadManager2 extends AbstractModuleProvider
		implements ConnectionStatus, DownloadJobListener, AdProvider
{
	private Logger logger = LoggerFactory.getLogger(DownloadManager2.class);

	/**
	 * Tasks keyed by file path; concurrent so scans and additions from different threads can
	 * overlap, with iteration seeing a weakly consistent view.
	 */
	private Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();

	/**
	 * Set from dialog callbacks on the main thread and cleared at the end of isConnected, so it
	 * requests one Wi-Fi restart of tasks.
	 */
	boolean wifiResumePending = false;

	/**
	 * Becomes true only when the mobile-data dialog returns button value 4, and is never reset in
	 * this class; isAdLoaded reports it.
	 */
	private boolean allPaused = false;

	private NotificationHandler notificationHelper;

	private DownloadNotifier taskNotifier;

	private NewDownloadReceiver downloadReceiver;

	private DownloadTask primaryTask;

	private ReadinessChecker networkMonitor;

	private AbstractTaskAdapter listener;

	/**
	 * The network monitor is told to report to this object only after the pause/resume/cancel
	 * receiver is registered on the shared context.
	 */
	public DownloadManager2()
	{
		this.networkMonitor = new NetworkChangeReceiver();
		this.notificationHelper = new NotificationHelper2();
		this.taskNotifier = new DownloadNotifier(this.notificationHelper);

		IntentFilter filter = new IntentFilter();
		filter.addAction("action.com.selrorix.download.PAUSE_DOWNLOAD");
		filter.addAction("action.com.selrorix.download.RESUME_DOWNLOAD");
		filter.addAction("action.com.selrorix.download.CANCEL_DOWNLOAD");
		filter.addCategory("android.intent.category.DEFAULT");
		this.downloadReceiver = new NewDownloadReceiver(this);
		ProviderFactory.getContext().registerReceiver(this.downloadReceiver, filter);
		this.networkMonitor.setConnectionStatus(this);
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName()
	{
		return MODULE_NAME.new_download;
	}

	/**
	 * Counts tasks that have a record, are running and are below 100 percent, then shows a
	 * notification with that count or cancels it.
	 */
	@Override
	public final void stop2()
	{
		int unfinishedCount = 0;
		Iterator<DownloadTask> iterator = this.tasks.values().iterator();
		while (iterator.hasNext())
		{
			DownloadTask task = (DownloadTask) iterator.next();
			DownloadRecord downloadCallback = task.getCallback();
			Pair<Long, Long> pair = task.getSizeRange();
			int process = 0;
			// A missing size range, or a downloaded count at or above the total, counts as 100
			// percent, which also keeps a zero total out of the division. Otherwise 30 of 120
			// bytes gives 3,000 / 120 = 25 by long division, and Math.round only turns that into
			// an int.
			if ((pair == null)
					|| ((Long) pair.first).equals(pair.second)
					|| ((pair != null) && (((Long) pair.first)
							.longValue() >= ((Long) pair.second).longValue())))
				process = 100;
			else
				process = Math.round(100L
						* ((Long) pair.first).longValue()
						/ ((Long) pair.second).longValue());
			if ((downloadCallback != null) && (100 != process)
					&& (task.isRunning()))
				unfinishedCount += 1;
		}

		// When nothing is unfinished, or the monitor finds no network, the count is reset to 0 and
		// the notification is removed.
		if ((unfinishedCount <= 0)
				|| !this.networkMonitor.isReady(ProviderFactory.getContext()))
		{
			this.taskNotifier.updateDownloadCount(0);
			this.taskNotifier.cancelNotification();
			return;
		}

		this.taskNotifier.updateDownloadCount(unfinishedCount);
		this.taskNotifier
				.showNotification(this.primaryTask == null ? null
						: this.primaryTask.getDownloadType());
	}

	/**
	 * Must run off the UI thread and needs a non-null id. An empty file path is logged and
	 * answered with null rather than an exception. An existing task for the path is reused;
	 * otherwise a new one is built with the channel and uid and stored.
	 */
	@Override
	public final DownloadJob findAdByTask(DownloadOptions builder)
	{
		ProviderFactory.getStatusProvider().enforceNotOnUIThread();
		logger.info("[addTask(.)]");
		if (builder.getId() == null)
			throw new IllegalArgumentException("builder.taskID can't be null!");

		FileInfo fileData = builder.getFile();
		DownloadRequest request = new DownloadRequest();
		request.setFileInfo(fileData);
		String key = fileData.getPath();
		logger.debug("[addTask(.)] [fileData length:{}]", fileData.getLength());
		if (TextUtils.isEmpty(key))
		{
			logger.warn("[addTask(.)] [fileData path is empty:{}] [return!]", key);
			return null;
		}
		
		DownloadTask task;
		// find downloadtask
		task = findTask(key);
		if (task == null)
		{
			logger.debug(
					"[addTask(.)] [group is null,so new a instance] [key:{}]",
					key);
			String id = String.valueOf(ProviderFactory.getStatusProvider().getChannel());
			String ext = ProviderFactory.getStatusProvider().getUid();

			task = new DownloadTask(key, this, id, ext);

			this.tasks.put(key, task);
		}
		task.setPriority(builder.getPriority());
		task.setDownloadType(builder.getDownloadType());
		task.setSavePath(builder.getId());

		// A record from the builder is stamped with the file info and inserted into the stats
		// table before being attached to the task.
		if (builder.getRecord() != null)
		{
			builder.getRecord().setFileInfo(fileData);
			ProviderFactory.getDatabaseProvider().getDbStats().insertEntity(builder.getRecord());

			task.setCallback(builder.getRecord());
			logger.info("[buildDownloadTask(.)] [insert id:{}]", builder.getRecord().getId());
		}
		else
		{
			logger.info("[buildDownloadTask(.)] [builder.localData is null]");
		}

		task.setUrlSource(request);
		task.setOptions(builder);
		// The record is attached again after resume, so a builder without one leaves the task's
		// callback null at this point.
		task.resume();
		task.setCallback(builder.getRecord());
		task.setFileName(builder.getName());
		String savePath = FilePaths.resolvePath(fileData.getPath());
		task.setSavePath2(savePath);

		task.addListener(this);

		return task;
	}

	/**
	 * Wraps the FileInfo in a DownloadRequest and goes through findAdByKey, so the resulting task
	 * also ends up paused.
	 */
	@Override
	public final DownloadJob findAdByPlace(FileInfo podInfo)
	{
		DownloadRequest req = new DownloadRequest();
		req.setFileInfo(podInfo);
		return findAdByKey(req);
	}

	/**
	 * Off-UI-thread only. Reuses or creates the task for the channel spec's path, resumes it and
	 * then marks it paused, so the caller must start it. A null path throws only after it has been
	 * logged.
	 */
	@Override
	public final DownloadJob findAdByKey(ChannelInfo channelPurchase)
	{
		ProviderFactory.getStatusProvider().enforceNotOnUIThread();
		String key = channelPurchase.getChannelSpec().getPath();
		logger.info("add task key:{} path:{}",
				key,
				channelPurchase.getChannelSpec().getPath());
		if (key == null)
		{
			throw new IllegalArgumentException(
					"The download task key can't be null!");
		}

		DownloadTask task = findTask(key);
		if (task == null)
		{
			String id = String.valueOf(ProviderFactory.getStatusProvider().getChannel());
			String ext = ProviderFactory.getStatusProvider().getUid();

			task = new DownloadTask(key, this, id, ext);
			this.tasks.put(key, task);
		}

		task.setUrlSource(channelPurchase);
		task.resume();
		task.setPaused(true);
		key = channelPurchase.getChannelSpec().getPath();
		task.setFileName(FilePaths.getFileNameOnly(key));

		String savePath = FilePaths.resolvePath(key);
		task.setSavePath2(savePath);

		task.addListener(this);
		return task;
	}

	@Override
	public final DownloadJob findAdById(String jobId)
	{
		return findTask(jobId);
	}

	/**
	 * Tries an exact key first, then asks each task's matchKey and returns the first non-null
	 * answer, or null. A null identifier throws NullPointerException at the ConcurrentHashMap
	 * containsKey call. When several tasks match, iteration order decides which one wins.
	 */
	private DownloadTask findTask(String identifier)
	{
		DownloadTask task = null;
		if (this.tasks.containsKey(identifier))
		{
			task = (DownloadTask) this.tasks.get(identifier);
		} else
		{
			Iterator<DownloadTask> iterator = this.tasks.values().iterator();
			while ((task == null) && (iterator.hasNext()))
			{
				DownloadTask task2 = (DownloadTask) iterator.next();
				task = task2.matchKey(identifier);
			}
		}
		return task;
	}

	/**
	 * Linear scan for a task whose file name equals the argument; null or empty input returns null
	 * without scanning.
	 */
	@Override
	public final DownloadJob findAdByName(String mimeType)
	{
		DownloadTask findTask = null;
		if (!StringUtils.isEmpty(mimeType))
		{
			Iterator<DownloadTask> iterator = this.tasks.values().iterator();
			while ((findTask == null) && (iterator.hasNext()))
			{
				DownloadTask task = (DownloadTask) iterator.next();
				if (mimeType.equals(task.getFileName()))
					findTask = task;
			}
		}
		return findTask;
	}

	/**
	 * Each task is told about Wi-Fi. A non-cancelled task then starts if it is of the other type
	 * or a Wi-Fi resume was requested. A task's exception is logged so the rest still run, the
	 * pending flag is cleared afterwards, and the result is always false.
	 */
	@Override
	public final boolean isConnected()
	{
		logger.info("[onChangeToWifiEvent()]");
		for (DownloadTask task : this.tasks.values())
			try
			{
				task.notifyWifi();
				if (task.isCancelled())
					continue;
				if ((task.isOtherType()) || (this.wifiResumePending))
				{
					task.start();
				}
			} catch (Exception e)
			{
				this.logger.error(e);
			}
		wifiResumePending = false;
		return false;
	}

	/**
	 * After each task hears of GPRS, non-cancelled tasks start at once if they are of the other
	 * type, or all of them once allPaused is set. The rest are collected and offered to the user
	 * through setAds.
	 */
	@Override
	public final boolean isRoaming()
	{
		logger.info("[onChangeToGprsEvent()]");
		Iterator<DownloadTask> iterator = this.tasks.values().iterator();
		DownloadTask task2;
		List<DownloadJob> adDownloadJobs = new ArrayList<DownloadJob>();
		boolean otherDownloadFlag = false;
		while (iterator.hasNext())
		{
			task2 = (DownloadTask) iterator.next();
			try
			{
				task2.notifyGprs();
				if (!task2.isCancelled())
				{
					if ((task2.isOtherType()) || (this.allPaused))
					{
						task2.start();
					} 
					else
					{
						if (!otherDownloadFlag)
							otherDownloadFlag = true;
						adDownloadJobs.add(task2);
					}
				}
			} catch (Exception e)
			{
				this.logger.error(e);
			}
		}
		
		// otherDownloadFlag is true exactly when the list is non-empty, so the dialog appears only
		// if some task was held back.
		if (otherDownloadFlag) 
			setAds(adDownloadJobs);
		return false;
	}

	/**
	 * Every task is told of the loss. The first non-cancelled task not of the other type sets
	 * resumePending; after that the check is skipped, but notifications continue.
	 */
	@Override
	public final boolean isMetered()
	{
		logger.info("[onChangeToNoNetworkEvent()]");
		boolean resumePending = false;
		Iterator<DownloadTask> iterator = this.tasks.values().iterator();
		while (iterator.hasNext())
		{
			DownloadTask task = (DownloadTask) iterator.next();
			try
			{
				task.notifyNoNetwork();
				if ((!resumePending) && (!task.isCancelled()))
				{
					if (task.isOtherType())
						continue;
					resumePending = true;
				}
			} catch (Exception e)
			{
				this.logger.error(e);
			}
		}

		// The dialog runs on the main thread. Its button sets wifiResumePending, so the next
		// isConnected restarts all non-cancelled tasks.
		if (resumePending)
		{
			TaskRunner.getInstance().runOnMainThread(new Runnable()
			{
				public final void run()
				{
					ProviderFactory.getUiProvider().showNoNetworkDialog(new DialogCallback()
					{
						public final void onCancel()
						{

						}

						public final void onButtonClick(int networkType)
						{
							wifiResumePending = true;
						}
					});
				};
			});

		}

		return false;
	}

	/**
	 * Each job callback goes to the registered adapter when one exists, and returns false either
	 * way.
	 */
	@Override
	public final boolean onJobStarted(DownloadJob job)
	{
		if (listener != null) 
			listener.onJobStarted(job);
		return false;
	}

	@Override
	public final boolean onJobProgress(DownloadJob job, long current, long total)
	{
		if (listener != null) 
			 listener.onJobProgress(job, current, total);
		return false;
	}

	@Override
	public final boolean onJobFinished(DownloadJob job)
	{
		if (listener != null) 
			listener.onJobFinished(job);
		return false;
	}

	@Override
	public final boolean onJobCancelled(DownloadJob job)
	{
		if (listener != null) 
			listener.onJobCancelled(job);
		return false;
	}

	@Override
	public final boolean onJobFailed(DownloadJob job, TaskException ex)
	{
		if (listener != null)
			listener.onJobFailed(job, ex);
		return false;
	}

	@Override
	public final void onJobProgressUpdate(DownloadJob job, long across,
			long total)
	{
		if (listener != null)
			listener.onJobProgressUpdate(job, across, total);
	}

	/**
	 * Only one adapter is kept; a later call replaces it, and null stops forwarding.
	 */
	@Override
	public final void registerAdListener(AbstractTaskAdapter listener)
	{
		this.listener = listener;
	}

	@Override
	public final boolean isAdLoaded()
	{
		return this.allPaused;
	}

	/**
	 * Shows the mobile-data dialog on the main thread. Button value 1 opens the auto-resume dialog
	 * 300 ms later, whose choice sets or clears wifiResumePending. Value 4 starts every held job
	 * and sets allPaused; any other value does nothing.
	 */
	@Override
	public final void setAds(final List<DownloadJob> jobs)
	{
		TaskRunner.getInstance().runOnMainThread(new Runnable()
		{
			public final void run()
			{
				ProviderFactory.getUiProvider().showGprsDownloadDialog(new DialogCallback(){

					@Override
					public final void onCancel()
					{
						
					}

					@Override
					public final void onButtonClick(int networkType)
					{
						if (networkType == 1) {
							TaskRunner.getInstance().postToMainDelayed(new Runnable(){
								@Override
								public final void run()
								{
									ProviderFactory.getUiProvider().showAutoResumeDialog(new DialogCallback(){
										@Override
										public final void onCancel()
										{
											wifiResumePending = false;
										}

										@Override
										public final void onButtonClick(int networkType)
										{
											wifiResumePending = true;
										}
									});
								}
							}, 300);
						} else if (networkType == 4) {
							for (DownloadJob job : jobs)
								job.start();
							allPaused = true;
						}
					}
				});
			}
		});

	}
}
