/*
 * Runs a module's lifecycle either in the current process or, depending on startProcess(), hands
 * it to the wallpaper, lock screen or main page process, while keeping the module's enable and
 * exist flags in step across those processes. Subclasses supply moduleName() and may override
 * startProcess() and the onCreate/onStart/onStop/onDestroy hooks. createModule, startModule,
 * finishModule and destroyModule decide whether to call a hook here or to send work elsewhere.
 * Work goes out either as a start_provider/stop_provider operation to an in-package service or as
 * a sync broadcast built by sendSyncModule. Every outgoing intent carries the module name and its
 * enable and exist flags as strings, built by createStatusIntent.
 */
package com.fenrovel.component.provider.abs;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.IStatusProvider.PROCESS_TYPE;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.IntentUtils;

import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ModulePreference;

public abstract class AbstractModuleProvider implements IModuleProvider {

	private Logger log = LoggerFactory.getLogger(AbstractModuleProvider.class);

	/**
	 * True between a create and the next destroy; it keeps onCreate from running twice and keeps
	 * onDestroy from running without a create before it.
	 */
	private boolean create = false;

	protected void onCreate() {

	}

	protected void onStart(Intent intent) {

	}

	protected void onStop() {

	}

	protected void onDestroy() {

	}

	@Override
	public Context getContext() {
		return ProviderFactory.getContext();
	}

	private void create() {
		create = true;
		onCreate();
	}

	private void start(Intent intent) {
		// 开始启动
		onStart(intent);
	}

	private void stop() {
		onStop();
	}

	private void destroy() {
		create = false;
		onDestroy();
	}

	/**
	 * Empty by default; terminateModule only forwards here, so a subclass overrides this to react
	 * to termination.
	 */
	public void onTerminate() {
	}

	@Override
	public void terminateModule() {
		onTerminate();
	}

	/**
	 * The flag is read from the MODULE_NAME value, which startModule and the refresh methods also
	 * write.
	 */
	@Override
	public boolean isEnable() {
		return moduleName().isEnable();
	}

	@Override
	public boolean isExist() {
		return moduleName().isExists();
	}

	@Override
	public boolean isAutoCreate() {
		return true;
	}

	/**
	 * Process the module wants to run in. The default null makes startModule and finishModule call
	 * the hooks locally, and makes the refresh methods send startModule/finishModule sync
	 * broadcasts.
	 */
	protected IStatusProvider.PROCESS_TYPE startProcess() {
		return null;
	}

	@Override
	public final void createModule() {
		// onCreate runs once per create/destroy cycle; a second call before destroyModule does
		// nothing.
		if (!create) {
			create();
		}
	}

	@Override
	public final void startModule() {
		startModule(null);
	}

	@Override
	public final synchronized void startModule(Intent intent) {

		// 判断是否启动进程
		if (intent == null) {
			intent = new Intent();
		}

		// Flags arrive as strings from createStatusIntent. Boolean.parseBoolean gives false for
		// anything but "true" in any case, and an absent extra leaves the flag unchanged.
		String enableVal = intent.getStringExtra("enable");
		if (enableVal != null) {
			moduleName().setEnable(Boolean.parseBoolean(enableVal));
		}

		String existsVal = intent.getStringExtra("exist");
		if (existsVal != null) {
			moduleName().setExists(Boolean.parseBoolean(existsVal));
		}

		// type is where the module wants to run and val is where this code runs. Each of the three
		// hand-off branches fires only when they differ; otherwise the module starts here.
		PROCESS_TYPE type = startProcess();
		PROCESS_TYPE val = ProviderFactory.getStatusProvider().getProcessType();

		log.info("start module:{} process:{} current:{} enable:{}",
				moduleName(), type, val, isEnable());

		// For a wallpaper target, the wallpaper process is told to startModule by broadcast, and
		// the lock screen service is asked to stop whatever the enable flag is.
		if (type == PROCESS_TYPE.wallpaper && type != val) {

			sendSyncModule(intent, MODULE_METHOD.sync_status,
					PROCESS_TYPE.wallpaper, "startModule");

			// 休眠
			oprateLockerService("stop_provider", intent);

			log.info("start wallpaper module:{} enable:{}", moduleName(),
					isEnable());
		} else if (type == PROCESS_TYPE.lockscreen && type != val) {

			// 开启休眠服务
			if (isEnable()) {
				// Lock screen and main page targets only get a start request while enabled; a
				// disabled module gets no request at all.
				oprateLockerService("start_provider", intent);
			}

			log.info("start service:{} enable:{}", moduleName(), isEnable());
		} else if (type == PROCESS_TYPE.main_page && type != val) {
			// 开启休眠服务
			if (isEnable()) {
				oprateSelrorixTaskService(intent, "start_provider");
			}
			log.info("start service:{} enable:{}", moduleName(), isEnable());
		} else {
			// Because createModule is guarded, a repeated local startModule only runs onStart
			// again.
			createModule();

			if (isEnable()) {

				log.info("start module:{} enable:{}", moduleName(), isEnable());

				// With a target process, onStart is posted to the main thread when called from
				// another thread, so this method returns before it runs. With no target process,
				// onStart runs on the calling thread.
				if (type != null
						&& Thread.currentThread() != Looper.getMainLooper()
								.getThread()) {
					// This is the same object as intent, declared final only so the Runnable can
					// capture it. Extras that oprateLockerService adds below can already be on it
					// when onStart runs.
					final Intent intentCopy = intent;
					TaskRunner.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							onStart(intentCopy);
						}
					});
				} else {
					start(intent);
				}
			}

			// Reached with a target process while running in the wallpaper process, e.g. type and
			// val both wallpaper: the lock screen service is asked to stop after the local start.
			if (type != null && val == PROCESS_TYPE.wallpaper) {
				log.info("wallpaper notify service stop");
				oprateLockerService("stop_provider", intent);
			}
		}

	}

	/**
	 * A stop_provider request is dropped when DeviceStateUtil reports the task service as not
	 * running. Start requests, and stops sent to a running service, go through
	 * IntentUtils.startPackageService.
	 */
	private void oprateSelrorixTaskService(Intent intent, String operator) {
		Context mContext = ProviderFactory.getContext();
		Intent startIntent = createStatusIntent(intent);
		startIntent.setClassName(mContext,
				"com.selrorix.service.SelrorixTaskService");
		startIntent.setPackage(mContext.getPackageName());
		startIntent.putExtra("operation", operator);
		if ("stop_provider".equals(operator)
				&& !DeviceStateUtil.isServiceRunning("com.selrorix.service.SelrorixTaskService")) {
			log.info("service is stop return");
		} else {
			IntentUtils.startPackageService(startIntent);
		}
	}

	@Override
	public final synchronized void finishModule() {
		log.info("finish module:{}", moduleName());

		PROCESS_TYPE type = startProcess();
		PROCESS_TYPE val = ProviderFactory.getStatusProvider().getProcessType();
		// A main page module is stopped locally in the main page process, or else through the task
		// service. Outside the wallpaper and lock screen processes, any other module with a target
		// process is stopped remotely and both processes are sent finishModule. Otherwise onStop is
		// called locally.
		if (type == PROCESS_TYPE.main_page) {
			if (type == val) {
				stop();
			} else {
				oprateSelrorixTaskService(null, "stop_provider");
			}
		} else if (type != null && PROCESS_TYPE.wallpaper != val
				&& PROCESS_TYPE.lockscreen != val) {

			oprateLockerService("stop_provider", null);

			// Both the lock screen and the wallpaper process get finishModule, whatever the target
			// type is.
			sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
					PROCESS_TYPE.lockscreen, "finishModule");
			sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
					PROCESS_TYPE.wallpaper, "finishModule");

		} else {
			stop();
		}
	}

	/**
	 * Same pattern as oprateSelrorixTaskService, but aimed at the lock screen service and with the
	 * operator argument first.
	 */
	private void oprateLockerService(String operator, Intent intent) {
		Context mContext = ProviderFactory.getContext();
		Intent startIntent = createStatusIntent(intent);
		startIntent.setClassName(mContext,
				"com.selrorix.lockscreen.service.LockerService");
		startIntent.setPackage(mContext.getPackageName());
		startIntent.putExtra("operation", operator);
		if ("stop_provider".equals(operator)
				&& !DeviceStateUtil.isServiceRunning("com.selrorix.lockscreen.service.LockerService")) {
			log.info("service is stop return");
		} else {
			IntentUtils.startPackageService(startIntent);
		}
	}

	/**
	 * Writes the extras onto the given intent itself (a new one when null) and returns it, so the
	 * caller's intent is changed in place. Example: an enabled, present module adds enable="true"
	 * and exist="true", which startModule parses back.
	 */
	private Intent createStatusIntent(Intent intent) {
		if (intent == null) {
			intent = new Intent();
		}
		intent.putExtra("module", moduleName().name());
		intent.putExtra("enable", String.valueOf(moduleName().isEnable()));
		intent.putExtra("exist", String.valueOf(moduleName().isExists()));
		return intent;
	}

	@Override
	public final synchronized void destroyModule() {
		// finishModule runs first, so a local onStop comes before onDestroy; a module that was
		// never created gets no onDestroy.
		finishModule();
		if (create) {
			destroy();
		}
	}

	/**
	 * The default only logs. sendSyncModule also calls this directly for a sync_process message
	 * aimed at the current process.
	 */
	@Override
	public void receiveSyncModule(Intent intent, String pkgName, String operator) {
		log.info("receive sync module intent:{} fromPackage:{} operation:{}",
				intent, pkgName, operator);
	}

	/**
	 * Cached result of the sync_package check: null means not checked yet, false means blocked for
	 * this instance, true means allowed. If the check throws, it stays null and runs again on the
	 * next sync_package send.
	 */
	private Boolean send;

	/**
	 * No target process is given, so no process extra is added.
	 */
	public void sendSyncModule(Intent intent, MODULE_METHOD method,
			String operator) {
		sendSyncModule(intent, method, null, operator);
	}

	@Override
	public final void sendSyncModule(Intent intent, MODULE_METHOD method,
			PROCESS_TYPE process, String operator) {

		// Built from createStatusIntent, so the caller's intent also gains these extras.
		Intent sync = createStatusIntent(intent);

		String pkgName = ProviderFactory.getStatusProvider().getPackageName2();
		sync.putExtra("method", method.name());
		sync.putExtra("package", pkgName);
		sync.putExtra("product", ProviderFactory.getStatusProvider().getProductName());
		sync.putExtra("version", ProviderFactory.getStatusProvider().getVersionName());
		sync.putExtra("pid", ProviderFactory.getStatusProvider().getPid());
		sync.putExtra("operation", operator);
		if (process != null) {
			sync.putExtra("process", process.name());
		}

		sync.setAction("action.com.selrorix.provider.sync");

		// Only sync_package broadcasts are left without a package; every other method is limited
		// to this app's package.
		if (method != MODULE_METHOD.sync_package) {
			sync.setPackage(getContext().getPackageName());
		} else {

			if (null == send) {

				try {
					// Checks the versionName of each package offering a service for the IPC
					// action. Example: a non-lockscreen module that finds "2.24.3" caches
					// send=false and returns without broadcasting, while "2.26" lets the loop go
					// on.
					Intent i = new Intent("action.com.selrorix.wallpaper.IPC");
					PackageManager pm = getContext().getPackageManager();
					List<ResolveInfo> infos = pm.queryIntentServices(i,
							PackageManager.GET_META_DATA);
					for (ResolveInfo re : infos) {
						ServiceInfo serviceInfo = re.serviceInfo;
						if (serviceInfo != null) {
							PackageInfo packageInfo = pm.getPackageInfo(
									serviceInfo.packageName,
									PackageManager.GET_META_DATA);

							if (null != packageInfo) {
								String old_version = packageInfo.versionName;
								log.info(
										"sync action old_version:{} module:{}",
										old_version, moduleName());
								if (null != old_version
										&& (old_version.startsWith("2.23")
												|| old_version
														.startsWith("2.24") || old_version
												.startsWith("2.25"))
										&& moduleName() != MODULE_NAME.lockscreen) {
									send = false;
									log.error("nbg not send");
									return;
								}
							}
						}
					}
					// Reached only when no listed version matched; an exception skips this line,
					// so send stays null and the broadcast below still goes out.
					send = true;
				} catch (Exception e) {
					log.error(e);
				}
			} else {
				if (false == send) {
					log.error("nbg not send");
					return;
				}
			}
		}

		// A sync_process message for the process this code runs in goes straight to
		// receiveSyncModule instead of being broadcast.
		if (method == MODULE_METHOD.sync_process && process == ProviderFactory.getStatusProvider().getProcessType()) {
			receiveSyncModule(sync, pkgName, operator);
		} else {
			// 推送数据
			log.info("sendOutsideBroadcast method:{} enable:{} exist:{}",
					sync.getStringExtra("method"),
					sync.getStringExtra("enable"), sync.getStringExtra("exist"));
			// A failed broadcast is logged and swallowed, so the caller carries on.
			try {
			    IntentUtils.sendBroadcastAnywhere(sync);
			} catch (Exception e) {
				log.error("send the broadcast is error, may be id send before system ready");
			}
		}
		log.info("send sysnc module intent:{} method:{} operation:{}", sync,
				method, operator);
	}

	/**
	 * Unlike refreshModuleExists, this always proceeds, even when isEnable equals the current
	 * flag.
	 */
	@Override
	public void refreshModuleStatus(boolean isEnable) {
		MODULE_NAME name = moduleName();
		name.setEnable(isEnable);
		// 广播通知各个模块刷新
		ModulePreference.getInstance().setModuleEnabled(name, !isEnable);
		// Writing the opposite value first makes the stored value change, so this final write is a
		// change even when the value already matched isEnable.
		ModulePreference.getInstance().setModuleEnabled(name, isEnable);

		if (isEnable) {
			startModule(null);
		} else {
			finishModule();
		}

		log.info("refresh module:{} status:{} isEnable:{} isExists:{}",
				moduleName(), isEnable, isEnable(), isExist());
		// With no target process, startModule or finishModule is announced to other processes;
		// with a target, refreshModule is sent instead.
		if (startProcess() == null) {
			if (isEnable) {
				sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
						"startModule");
			} else {
				sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
						"finishModule");
			}
		}else{
			// 推送数据
			sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
					"refreshModule");
		}

	}

	@Override
	public void refreshModuleExists(boolean isExists) {

		// An unchanged flag returns at once, with no preference write, start, finish or broadcast.
		if (isExist() == isExists) {
			log.info("exists return");
		} else {
			MODULE_NAME name = moduleName();
			name.setExists(isExists);

			// 广播通知各个模块刷新
			ModulePreference.getInstance().setModuleExists(name, !isExists);
			ModulePreference.getInstance().setModuleExists(name, isExists);

			if (isExists) {
				startModule(null);
			} else {
				finishModule();
			}

			log.info("refresh module:{} exists:{} isEnable:{} isExists:{}",
					moduleName(), isExists, isEnable(), isExist());
			// Unlike refreshModuleStatus, a module with a target process sends no sync broadcast
			// here.
			if (startProcess() == null) {
				if (isExists) {
					sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
							null, "startModule");
				} else {
					sendSyncModule(new Intent(), MODULE_METHOD.sync_status,
							null, "finishModule");
				}
			}
		}

	}

	@Override
	public String module() {
		// The same name createStatusIntent puts in the module extra.
		return moduleName().name();
	}
}
