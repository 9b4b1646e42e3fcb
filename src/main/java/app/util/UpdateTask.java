/*
 * Checks a server for a newer app version on a background thread, then either opens the store link
 * in the com.android.vending app or downloads the APK through a download provider and launches the
 * installer. startUpdate guards against overlapping runs with the working flag and starts a thread
 * that executes run. run posts an UpdateProtocol and branches on the returned update type.
 * downloadApk shows the update alert, tries the store first, and otherwise registers this object
 * as the listener of a DownloadJob. The job callbacks act only on the tracked downloadTask and
 * share working, forceUpdate and downloadTask with the other methods; for a forced update they end
 * the app.
 */
package app.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import com.fenrovel.common.data.simple.local.UpdateSoftData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.xml.protocol.IProtocolError;
import com.selrorix.R;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class UpdateTask extends AbstractTaskAdapter implements Runnable,
		UpdateView {
	private Logger log = LoggerFactory.getLogger(UpdateTask.class);
	/**
	 * Set by the progress dialog's cancel listener in startUpdate; run clears it once it has
	 * handled the cancellation.
	 */
	private AtomicBoolean cancelled = new AtomicBoolean(false);
	/**
	 * Read in startUpdate on the caller's thread and written by run, downloadApk and the job
	 * callbacks; while true, startUpdate only shows a toast and downloadApk does nothing.
	 */
	private volatile boolean working = false;
	private boolean autoUpdate = false;
	/**
	 * When true, the app is killed after a download ends, fails or is cancelled, and run skips the
	 * checkUpdates call at its end.
	 */
	private boolean forceUpdate = false;
	/**
	 * The callbacks compare jobs by identity against this field and ignore other jobs; it is
	 * nulled afterwards so the next download builds a new request.
	 */
	private DownloadJob downloadTask;

	public final boolean getAutoUpdate() {
		return this.autoUpdate;
	}

	@Override
	public void run() {
		try {
			this.log.info("update auto:{}", Boolean.valueOf(this.autoUpdate));
			if (ProviderFactory.getStatusProvider().isNetworkAvailable()) {
				// The bar shows 5 before the request and 10 after a valid reply, so the download
				// fills it from 10 upwards.
				setProgress(5);
				UpdateProtocol protocol = new UpdateProtocol();
				String soft = ProviderFactory.getStatusProvider().getFullVersion();
				protocol.getUpdateSoftData().setSoft(soft);
				Object result = ProviderFactory.getServerProvider().postProtocol(
						protocol, null);
				this.log.info("result:{}", result);
				if ((result instanceof UpdateProtocol)) {
					setProgress(10);
					UpdateSoftData softData = ((UpdateProtocol) result)
							.getUpdateSoftData();
					UpdateSoftData.UPDATE_TYPE updateType = softData
							.getType();
					this.log.info("updateType:{}", updateType);
					if (updateType == UpdateSoftData.UPDATE_TYPE.force) {
						downloadApk(softData, true);
					} else if (updateType == UpdateSoftData.UPDATE_TYPE.optional) {
						// An optional update that was declined or could not start, because a run
						// was already working, sets autoUpdate.
						if (!downloadApk(softData, false))
							this.autoUpdate = true;
					} else {
						this.log.info("no file to update");
						// With no update, the bar steps from 20 to 100 in tens about 100 ms apart;
						// an interrupt from the cancel listener during a sleep throws
						// InterruptedException, which the catch below turns into showError(null).
						Thread.sleep(100L);
						setProgress(20);
						Thread.sleep(100L);
						setProgress(30);
						Thread.sleep(100L);
						setProgress(40);
						Thread.sleep(100L);
						setProgress(50);
						Thread.sleep(100L);
						setProgress(60);
						Thread.sleep(100L);
						setProgress(70);
						Thread.sleep(100L);
						setProgress(80);
						Thread.sleep(100L);
						setProgress(90);
						Thread.sleep(100L);
						setProgress(100);
						Thread.sleep(100L);
						showLatest();
					}
					this.log.info("checking local files...");
				} else {
					if ((result instanceof IProtocolError)) {
						// A protocol error is replaced with the localized update_failed text
						// before it is shown.
						result = ProviderFactory.getContext().getString(
								R.string.update_failed);
						showError((String) result);
					} else if (!ProviderFactory.getStatusProvider().isNetworkAvailable()) {
						showError(null);
					} else if (!this.cancelled.get()) {
						showLatest();
						this.working = false;
					} else {
						// Clearing the flag keeps the next check from being treated as cancelled.
						this.cancelled.set(false);
						dismissProgressDialog();
					}
				}
			} else {
				showError(null);
			}
		} catch (Exception exception) {
			this.working = false;
			this.log.error("", exception);
			showError(null);
		}
		// This runs after every pass except a forced update, including passes that failed.
		if (!this.forceUpdate)
			UpdateChecker.getInstance().checkUpdates();
	}

	/**
	 * Returns true only when the store was opened or a download was started; if working is already
	 * set, it does nothing and returns false.
	 */
	private boolean downloadApk(UpdateSoftData softData, final boolean force) {
		boolean started = false;
		String str;
		log.info("download APK force:" + force);
		if (!this.working) {
			dismissProgressDialog();
			this.forceUpdate = force;
			// Only an accepted alert proceeds; if the alert is declined for a forced update, the
			// app is killed.
			if (showUpdateAlert(softData.getDescribe())) {
				this.working = true;
				
				str = softData.getLink();

				if (openGooglePlay(str)){
					// The update continues in the store, so a forced update kills the app at once.
					if (force)
						forceKillApp();
					started = true;
				} else {
					this.autoUpdate = false;
					// An existing job is reused and started again instead of being recreated.
					if (this.downloadTask == null) {
						str = softData.getUrl();
						FileInfo fileInfo = new FileInfo();
						// onJobCancelled resolves this same relative path to find the APK it
						// installs.
						fileInfo.setPath("res/install.apk");
						fileInfo.setUrl(str);
						DownloadRequest request = new DownloadRequest();
						request.setFileInfo(fileInfo);
						// Registration makes the onJob callbacks below arrive for this job.
						ProviderFactory.getNewDownloadProvider().registerAdListener(this);
						this.downloadTask = ProviderFactory.getNewDownloadProvider()
								.findAdByKey(request);
						this.downloadTask
								.setDownloadType(EnumUtil.DownloadType.update);
						this.downloadTask
								.setPriority(EnumUtil.DownloadPriority.high);
					}
					// Cancelling pauses the job, clears working, kills the app if the update is
					// forced and drops the job.
					showProgressDialog(true, new DialogInterface.OnCancelListener() {
						@Override
						public final void onCancel(DialogInterface dialog) {
							UpdateTask.this.downloadTask.pause();
							UpdateTask.this.working = false;
							if (force)
								UpdateTask.forceKillApp();
							UpdateTask.this.downloadTask = null;
						}
					});
					this.downloadTask.start();
					started = true;
				}
			} else if (force) {
				forceKillApp();
			}
		}
		return started;
		
	}

	/**
	 * Scans the installed packages in order; the do-while returns false once the iterator runs out
	 * and true on the first exact name match.
	 */
	private static boolean isPackageInstalled(String packageName) {
		Iterator iterator = ProviderFactory.getContext().getPackageManager()
				.getInstalledPackages(0).iterator();
		do {
			if (!iterator.hasNext())
				return false;
		} while (!((PackageInfo) iterator.next()).packageName
				.equals(packageName));
		return true;
	}

	/**
	 * Returns true only if the link is non-empty, com.android.vending is installed and an account
	 * of type com.google exists; any exception is logged and counts as not opened.
	 */
	private boolean openGooglePlay(String link) {
		boolean opened = false;
		try {
			log.debug("useGooglePlayToDownload,link is:" + link);
			if (!StringUtils.isEmpty(link)) {
				byte hasAccount = 0;
				Intent intent;
				Uri uri = Uri.parse(link);
				intent = new Intent("android.intent.action.VIEW", uri);
				if (isPackageInstalled("com.android.vending")) {
					Account accounts[] = AccountManager.get(
							ProviderFactory.getContext())
							.getAccountsByType("com.google");
					if (accounts.length > 0)
						hasAccount = 1;
					if (hasAccount != 0) {
						// The explicit component pins the VIEW intent to that store activity
						// instead of letting the system choose a handler.
						ComponentName componentName = new ComponentName(
								"com.android.vending",
								"com.google.android.finsky.activities.MainActivity");
						intent.setComponent(componentName);
						intent.addFlags(0x10000000);
						IntentUtils.startActivityAnywhere(intent);
						opened = true;
					}
				}
			}
		} catch (Exception exception) {
			log.error("", exception);
		}
		return opened;
	}

	private static void forceKillApp() {
		ProviderFactory.getSuicideManagerProvider().suicide();
	}

	/**
	 * A new check starts only when none is working; forceUpdate is reset for every new check.
	 */
	final void startUpdate(boolean auto) {
		Logger logger = this.log;
		Object[] args = new Object[2];
		args[0] = Boolean.valueOf(auto);
		args[1] = Boolean.valueOf(this.working);
		logger.info("update:{} working:{}", args);
		String message;
		if (!this.working) {
			this.autoUpdate = auto;
			this.forceUpdate = false;
			if (!ProviderFactory.getStatusProvider().isNetworkAvailable()) {
				showError(null);
			} else {
				final Thread updateThread = new Thread(this, "update");
				// Only manual checks get the cancellable dialog; cancelling sets the flag and
				// interrupts the thread, ending its sleeps early.
				if (!auto)
					showProgressDialog(false,
							new DialogInterface.OnCancelListener() {
								@Override
								public final void onCancel(DialogInterface dialog) {
									UpdateTask.this.cancelled
											.compareAndSet(false, true);
									updateThread.interrupt();
								}
							});
				updateThread.start();
			}
		} else {
			message = ProviderFactory.getContext().getString(R.string.updating_now);
			// Makes sure this thread has a Looper before the toast is built.
			if (Looper.myLooper() == null)
				Looper.prepare();
			IntentUtils.makeToast(ProviderFactory.getContext(), message, 0).show();
		}
	}

	/**
	 * The file becomes readable and executable by all users but writable only by its owner; it is
	 * applied to the APK and its directory before the install intent is sent.
	 */
	private static void setFilePermissions(File file) {
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true, true);
	}

	@Override
	public final boolean onJobStarted(DownloadJob job) {
		return super.onJobStarted(job);
	}

	@Override
	public final boolean onJobProgress(DownloadJob job, long current, long total) {
		boolean result = false;
		if (downloadTask != job) {
			result = false;
		} else {
			// Example: a pair of 50 and 200 gives 50*100*0.9/200 = 22.5, truncated to 22, plus 10
			// = 32; a complete pair gives 90 + 10 = 100.
			Pair pair = job.getSizeRange();
			
			log.debug("[onRun(.)] [download percent:{}/{}]",  pair.first, pair.second);
			// the download fills the bar from 10 to 100
			int progress = (int) (((Long) pair.first).longValue() * 100L * 0.9 / ((Long) pair.second).longValue()) + 10;
			setProgressBar(progress, false);
			result = super.onJobProgress(job, current, total);
		}

		return result;
	}
	
	@Override
	public final boolean onJobFinished(DownloadJob job) {
		return super.onJobFinished(job);
	}

	@Override
	public final boolean onJobCancelled(DownloadJob job) {
		boolean result = false;
		// For the tracked job this callback installs the downloaded APK: it sets permissions,
		// sends a VIEW intent with the package-archive type, closes the dialog and kills the app
		// for a forced update.
		if (this.downloadTask == job) {
			log.debug("download finish");

			this.working = false;
			setProgress(100);
			String apkPath = FilePaths.resolvePath("res/install.apk");
			
			// The parent directory is taken up to the last separator so its permissions are
			// changed as well.
			String parentPath = apkPath.substring(0, apkPath.lastIndexOf(File.separator));
			File parentDir = new File(parentPath);
			File apkFile = new File(apkPath);
			setFilePermissions(apkFile);
			setFilePermissions(parentDir);
			Uri apkUri = Uri.fromFile(apkFile);
			Intent installIntent = new Intent("android.intent.action.VIEW");
			installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			installIntent.setFlags(268435456);
			IntentUtils.startActivityAnywhere(installIntent);
			dismissProgressDialog();
			if (this.forceUpdate)
				forceKillApp();
			this.downloadTask = null;
			result = super.onJobCancelled(job);
		}

		return result;
	}

	@Override
	public final boolean onJobFailed(DownloadJob job,
			TaskException exception) {
		boolean result = false;
		// Failures of other jobs are ignored and return false; for the tracked job the user is
		// told, and a forced update also ends the app.
		if (this.downloadTask == job) {
			this.log.debug("download exception");
			this.working = false;
			showDownloadFailed();
			if (this.forceUpdate)
				forceKillApp();
			this.downloadTask = null;
			result = super.onJobFailed(job, exception);
		}
		return result;
	}

	@Override
	public final void onJobProgressUpdate(DownloadJob job,
			long current, long total) {
		super.onJobProgressUpdate(job, current, total);
	}
}
