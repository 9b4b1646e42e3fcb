package app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.download.ApkInstallCallback;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.ITaskServiceProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.ProviderStateManager;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ITimingNetworkTask;
import com.fenrovel.component.provider.impl.ISelrorixTask;
import com.fenrovel.component.provider.impl.Observable;
import com.fenrovel.component.provider.impl.TaskFactory;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DownloadUtils;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.selrorix.service.SelrorixTaskService;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class TaskServiceProvider extends AbstractModuleProvider implements
		ITaskServiceProvider {

	static Logger logger = LoggerFactory.getLogger(TaskServiceProvider.class);
	private ExecutorService executor;
	private Map<ISelrorixTask.SelrorixTaskType, TaskFactory> selrorixTaskCreators = new ConcurrentHashMap<ISelrorixTask.SelrorixTaskType, TaskFactory>();
	private Map<EnumUtil.TaskName, ITimingNetworkTask> timingTasks = new ConcurrentHashMap<EnumUtil.TaskName, ITimingNetworkTask>();
	Context context;

	@Override
	protected void onCreate() {
		super.onCreate();
		logger.debug("TaskServiceProvicer onCreate process={}", ProviderFactory
				.getStatusProvider().getProcessHost());
	}

	@Override
	public final void killSelfService(Context paramContext) {
		logger.info("kill self service");
		paramContext.stopService(new Intent(paramContext,
				SelrorixTaskService.class));
	}

	@Override
	public final ComponentName executeTask(Context paramContext,
			ISelrorixTask paramISelrorixTaskExecutor) {
		logger.info("SelrorixExecutorService executing");
		Intent serviceIntent = createTaskIntent(paramContext, paramISelrorixTaskExecutor);
		return null == serviceIntent ? null : IntentUtils.startPackageService(serviceIntent);
	}

	@Override
	protected void onStop() {
		logger.debug("onStop");
		super.onStop();
	}

	@Override
	public final Intent createTaskIntent(Context paramContext,
			ISelrorixTask paramISelrorixTaskExecutor) {
		Intent requestData = null;
		if (null != paramContext) {
			requestData = new Intent(paramContext, SelrorixTaskService.class);

			String packageName = paramContext.getPackageName();
			logger.info("PackageName is " + packageName);

			requestData.setPackage(packageName);
			Bundle bundle = new Bundle();
			logger.debug("TaskServiceProvider task={},taskType={}",
					paramISelrorixTaskExecutor.getClass().getSimpleName(),
					paramISelrorixTaskExecutor.getSelrorixTaskType());
			bundle.putBundle("taskData", paramISelrorixTaskExecutor.getTaskData());
			bundle.putString("taskType", paramISelrorixTaskExecutor
					.getSelrorixTaskType().name());
			requestData.putExtras(bundle);
			requestData.setAction(paramISelrorixTaskExecutor.identifier());
		}
		return requestData;
	}

	@Override
	public final void cancelTask(Context paramContext,
			ISelrorixTask paramISelrorixTaskExecutor) {

		AlarmManager alarmManager = (AlarmManager) paramContext
				.getSystemService(Context.ALARM_SERVICE);
		if (null != alarmManager) {
			Intent intent = createTaskIntent(paramContext, paramISelrorixTaskExecutor);
			if (null != intent) {
				PendingIntent pendingIntent = PendingIntent.getService(
						paramContext, paramISelrorixTaskExecutor.getRequestCode(),
						intent, PendingIntent.FLAG_UPDATE_CURRENT);
				alarmManager.cancel(pendingIntent);
			}
		}
	}

	@Override
	public final ComponentName cancelAndExecuteTask(Context paramContext,
			ISelrorixTask paramISelrorixTaskExecutor) {

		cancelTask(paramContext, paramISelrorixTaskExecutor);
		return executeTask(paramContext, paramISelrorixTaskExecutor);
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.task_service;
	}

	@Override
	public final void addSelrorixTaskCreater(ISelrorixTask.SelrorixTaskType paramSelrorixTaskType,
			TaskFactory paramTaskCreater) {
		logger.debug(
				"addSelrorixTaskCreater SelrorixTaskType={},selrorixTaskCreater={},isContains={}",
				paramSelrorixTaskType, paramTaskCreater,
				selrorixTaskCreators.containsKey(paramSelrorixTaskType));
		if (!selrorixTaskCreators.containsKey(paramSelrorixTaskType)) {
			selrorixTaskCreators.put(paramSelrorixTaskType, paramTaskCreater);
		}
	}

	@Override
	public final void addTimingNetworkTask(EnumUtil.TaskName paramTaskName,
			ITimingNetworkTask paramITimingNetworkTask) {
		logger.debug(
				"addTimingNetworkTask taskName={},timingNetworkTask={},isContains={}",
				paramTaskName, paramITimingNetworkTask,
				timingTasks.containsKey(paramTaskName));
		if (!timingTasks.containsKey(paramTaskName)) {
			timingTasks.put(paramTaskName, paramITimingNetworkTask);
		}
	}

	@Override
	public final ITimingNetworkTask getTimingNetworkTask(
			EnumUtil.TaskName paramTaskName) {
		ITimingNetworkTask result = null;
		if (paramTaskName != null && timingTasks.containsKey(paramTaskName)) {
			result = timingTasks.get(paramTaskName);
		}
		logger.debug("getTimingNetworkTask timingNetworkTask={}", result);
		return result;
	}

	private ISelrorixTask getSelrorixTask(Intent intent) {

		ISelrorixTask result = null;
		Bundle bundle = intent.getExtras();
		ISelrorixTask.SelrorixTaskType taskType = ISelrorixTask.SelrorixTaskType.valueOf(bundle
				.getString("taskType"));
		Bundle taskBundle = bundle.getBundle("taskData");
		if (null != taskBundle) {
			logger.debug("Bundle={}", taskBundle);
		}

		logger.debug("taskType={}", taskType);
		logger.debug("getSelrorixTask SelrorixTaskType={},isContains={}", taskType,
				selrorixTaskCreators.containsKey(taskType));
		if (null != taskType && selrorixTaskCreators.containsKey(taskType)) {
			result = selrorixTaskCreators.get(taskType).createTask(taskBundle);
		}
		logger.debug("getSelrorixTask selrorixTask={}", result);
		return result;
	}

	private void scheduleTask(Context context, Intent intent,
			boolean isCycleOrDelay) {
		Context paramContext = context;
		Intent paramSource = intent;
		ISelrorixTask vlifetask = getSelrorixTask(paramSource);
		// cycle = true , delay = false
		long timeMillis = isCycleOrDelay ? vlifetask.cycleTime() : vlifetask
				.delayTime();

		logger.debug(
				"SelrorixTaskService schedule task={}, isCycleOrDelay={},time={},requestCode={}",
				vlifetask.identifier(), isCycleOrDelay, timeMillis,
				vlifetask.getRequestCode());

		AlarmManager alarmManager = (AlarmManager) paramContext
				.getSystemService(Context.ALARM_SERVICE);
		if (null != alarmManager) {

			if (isCycleOrDelay) {
				paramSource.putExtra("has_exe_tag", "exe_cycle");
			} else {
				paramSource.putExtra("has_exe_tag", "exe_delay");
			}
			
			PendingIntent pendingIntent = PendingIntent.getService(paramContext,
					vlifetask.getRequestCode(), paramSource,
					PendingIntent.FLAG_UPDATE_CURRENT);

			if (isCycleOrDelay) {
				logger.info("[SelrorixTaskService] [next awake intervalMillis] ["
						+ timeMillis + "]");
				if (Function.stage_push_convenience.isEnable()) {
					logger.info("[SelrorixTaskService] stage_push_convenience is opened");
					alarmManager.setInexactRepeating(AlarmManager.RTC,
							System.currentTimeMillis() + timeMillis,
							timeMillis, pendingIntent);
				} else {
					alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
							SystemClock.elapsedRealtime() + timeMillis,
							timeMillis, pendingIntent);
				}
			} else {
				long nextAwakeTime = SystemClock.elapsedRealtime() + timeMillis;
				logger.info("[SelrorixTaskService] [next awake time] ["
						+ nextAwakeTime + "]");

				alarmManager.set(AlarmManager.ELAPSED_REALTIME,
						nextAwakeTime, pendingIntent);
			}
		}
	}

	/*
	 * ==============vlifetaskservice-------------
	 */
	ReentrantLock lock = new ReentrantLock();
	Condition stopCondition = lock.newCondition();
	private boolean serviceStarted = false;
	private Observable<TaskRunnable> signalQueue = new TaskSignalQueue<TaskRunnable>();
	private Observable.ObservableSource queueCallback = new SelfKillCallback(
			this);

	@Override
	public final void selrorixTaskOnCreate() {
		logger.debug("selrorixTaskOnCreate");
		this.executor = Executors.newCachedThreadPool();
		this.signalQueue.addSource(queueCallback);
		this.context = ProviderFactory.getContext();
		this.serviceStarted = true;
	}

	@Override
	public final void selrorixTaskOnDestroy() {
		logger.info("selrorixTaskonDestroy");
		this.executor.shutdown();
		this.serviceStarted = false;
	}

	@Override
	public final boolean isServiceStarted() {
		return this.serviceStarted;
	}

	@Override
	public final void selrorixTaskOnStartCommand(Intent intent) {
		logger.info("selrorixTaskOnStartCommand action={}, taskServiceIsCreate={}",
				intent.getAction(), this.serviceStarted);
		if (!this.serviceStarted) {
			selrorixTaskOnCreate();
		}

		if ("com.selrorix.intent.action.DOWNLOAD_START".equals(intent.getAction())) {
			String url = intent
					.getStringExtra("url");
			String downloadPath = intent
					.getStringExtra("path");
			String name = intent.getStringExtra("name");

			String id = intent.getStringExtra("id");
			String ua_action = intent
					.getStringExtra("ua_action");
			String packageName = intent
					.getStringExtra("package_name");
			final String downLoadUrl = downloadPath != null ? downloadPath
					: url;

			int start = downLoadUrl.lastIndexOf("/") + 1;
			int end = downLoadUrl.lastIndexOf("?");
			String fileName = null;
			if (end > 0) {
				fileName = downLoadUrl.substring(start, end);
			} else {
				fileName = downLoadUrl.substring(start);
			}

			boolean isExsits = ProviderFactory.getDatabaseProvider().getDbStats()
					.queryEntity(hashKeyFromUrl(downLoadUrl)) == null;
			if (!isExsits) {
				ProviderFactory.getUiProvider().refreshUi();
			}
			String downloadRelativePath = FilePaths
					.getDownloadPath(fileName);
			logger.debug("[download(..)] [downloadRelativePath:{}]",
					downloadRelativePath);
			String localPath = FilePaths.resolvePath(downloadRelativePath);
			logger.debug("[download(..)] [localPath:{}]", localPath);

			String stateId = FilePaths
					.getDownloadPath(fileName);
			DownloadOptions options = new DownloadOptions();

			String downloadId = String.valueOf(System.currentTimeMillis());
			options.setId(downloadId);
			options.setSavePath(downloadRelativePath);
			options.setUrl(downLoadUrl);
			options.setDownloadType(EnumUtil.DownloadType.apk);

			final DownloadRecord callback = new DownloadRecord();
			callback.setName(name);
			callback.setTaskId(downloadId);
			callback.setType("app");
			callback.setStatus("1");
			callback.setType("app");
			callback.setPackageName(packageName);
			callback.getFileInfo().setPath(downloadRelativePath);
			callback.setPercent("0");
			callback.setHash(hashKeyFromUrl(downLoadUrl));
			callback.setId(id);
			callback.setUaAction(ua_action);
			TaskRunner.getInstance().execute(new Runnable() {

				@Override
				public void run() {
					try {
						long size = DownloadUtils.queryContentLength(downLoadUrl);
						callback.setTotalLength(String.valueOf(size));
					} catch (IOException e) {
						logger.error(e);
					}
				}
			});

			options.setRecord(callback);
			ProviderStateManager providerStateManager = ProviderFactory.getDownloadProvider();
			DownloadTaskHandler handle = providerStateManager
					.getStateById(stateId);
			DownloadRecord downloadCallback = ProviderFactory.getDatabaseProvider()
					.getDbStats()
					.queryEntity(hashKeyFromUrl(downLoadUrl));

			boolean isConfigInstall = (downloadCallback != null)
					&& "1".equals(downloadCallback.getIsComplete());
			if (isConfigInstall && FileUtils.fileExists(localPath)) {
				UaTracker.log(UaEvent.apk_flash_install, UaTracker
						.creatUaMap().append("ua_action",
								ua_action)
						.append("id", id));
				handleFileExist(context, localPath, ua_action, id);
			} else if (handle == null && isExsits) {
				DownloadTaskHandler download = providerStateManager
						.addTask(options);
				if (download.isFinished()) {

					handleFileExist(context, localPath, ua_action, id);
				} else {
					download
							.addCallback(new ApkInstallCallback(localPath,
									ua_action, id));
					download.start();
					UaTracker
							.log(UaEvent.apk_download_start, UaTracker
									.creatUaMap()
									.append("ua_action",
											ua_action)
									.append("id", id));
				}

			} else {

				if (handle != null && !handle.isFinished()) {
					handle.start();
					UaTracker
							.log(UaEvent.apk_download_start, UaTracker
									.creatUaMap()
									.append("ua_action",
											ua_action)
									.append("id", id));
				}
			}
		} else if (intent.hasExtra("operation")) {
			// start_provider / stop_provider sent by AbstractModuleProvider for a main_page module,
			// handled as LockerCommandHandler does for LockerService.
			IModuleProvider provider = ProviderFactory.getProviderByName(intent.getStringExtra("module"));
			if ("start_provider".equals(intent.getStringExtra("operation"))) {
				provider.startModule(intent);
			} else if ("stop_provider".equals(intent.getStringExtra("operation"))) {
				provider.finishModule();
			}
		} else {
			try {
				lock.lock();
				stopCondition.signalAll();
			} finally {
				lock.unlock();
			}
			TaskRunnable runnable = new TaskRunnable(intent);
			this.signalQueue.addObserver(runnable);
			this.executor.execute(runnable);
		}

	}

	private final class TaskRunnable implements Runnable {

		TaskRunnable(Intent paramIntent) {
			this.intent = paramIntent;
		}

		private Intent intent;

		@Override
		public final void run() {

			try {
				ISelrorixTask task = getSelrorixTask(this.intent);
				Future<?> future = null;
				final String id = task.identifier();
				logger.info(
						"[SelrorixTaskService]  TaskRunnable  running task : {} ,delay : {}, cycle : {} ",
						id, task.delayTime(), task.cycleTime());
				if (task.delayTime() > 0
						&& (!"exe_delay".equals(this.intent
								.getStringExtra("has_exe_tag")))) {
					logger.info(
							"[SelrorixTaskService]  this task is Delay ,task : {} , time : {} ",
							task.delayTime(), id);
					scheduleTask(context, this.intent, false);
					return;
				}

				logger.info("[SelrorixTaskService]  executing  task : {} ", id);
				try {
					final ISelrorixTask finalTask = task;
					Callable<Boolean> call = new Callable<Boolean>() {

						@Override
						public final Boolean call() throws Exception {
							try {
								if (finalTask.isOnlyOnScreen()
										&& KeyguardUtil.isKeyguardSecure(context)) {
									logger.info("[SelrorixTaskService]  isScreenLocked true,return");
									return true;
								} else {
									finalTask.run(context);
									return true;
								}
							} catch (Exception e) {
								logger.error("", e);
								return false;
							}
						}
					};
					future = executor.submit(call);
					future.get(finalTask.timeOut(), TimeUnit.MILLISECONDS);
				} catch (Exception executeException) {
					logger.error(
							"[SelrorixTaskService]  executing Exception, task : "
									+ id, executeException);
				} finally {
					if (future != null) {
						future.cancel(true);
					}
				}

				logger.info("[SelrorixTaskService]  end  task : {}", id);
				if (task.cycleTime() > 0
						&& (!"exe_cycle".equals(this.intent
								.getStringExtra("has_exe_tag")))) {
					logger.info(
							"[SelrorixTaskService]  this task is Cycle ,task : {} , time : {} ",
							id, task.cycleTime());
					scheduleTask(context, this.intent, true);
				} else if (task.cycleTime() <= 0
						&& "exe_cycle".equals(this.intent
								.getStringExtra("has_exe_tag"))) {
					cancelTask(context, task);
				}
			} catch (Exception e) {
				logger.error("[SelrorixTaskService] run exception ", e);
			} finally {
				signalQueue.removeObserver(this);
			}
		}
	}

	/**
	 * 处理本地存在apk文件,包名重复对比
	 * 
	 */
	private static void handleFileExist(Context context, String localPath,
			String ua_action, String id) {
		if (FilePaths.isApkFile(localPath)) {
			// 文件是apk格式
			PackageInfo appInfo = context.getPackageManager()
					.getPackageArchiveInfo(localPath,
							PackageManager.GET_ACTIVITIES);

			if (appInfo != null) {
				String packageName = appInfo.applicationInfo.packageName;
				logger.debug("[handleFileExist(...)] []packageName:{}",
						packageName);
				boolean isExits = PackageUtil.isAppInstalled(
						context, packageName);
				if (!isExits) {
					// 安装应用
					DownloadUtils.installApk(localPath, packageName, ua_action,
							id);
					UaTracker
							.log(UaEvent.apk_flash_install, UaTracker
									.creatUaMap()
									.append("ua_action",
											ua_action)
									.append("id", id));
				} else {
					UaTracker
							.log(UaEvent.apk_flash_open, UaTracker
									.creatUaMap()
									.append("ua_action",
											ua_action)
									.append("id", id));
				}
			}
		}
	}

	private static String hashKeyFromUrl(String url) {
		String urlWithOutScheme = getUrlKey(url);
		String key = Md5Util.md5(urlWithOutScheme);
		logger.debug(
				"[hashKeyFromUrl()] [url:{}] [key:{}] [result:{}]",
				url, urlWithOutScheme, key);
		return key;
	}

	private static String getUrlKey(String url) {
		String result = null;
		try {
			URI uri = new URI(url);
			result = uri.getHost() + uri.getPath();
		} catch (URISyntaxException e) {
			logger.info("[getUrlKey(.)]", e);
		}
		return result;
	}

}
