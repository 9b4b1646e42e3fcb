/*
 * Installs a process-wide handler for uncaught exceptions. Each crash is reported through
 * UaTracker, then the stack trace is either saved for sharing, shown in a blocking crash dialog,
 * or passed to the handler that was installed before this one. init runs at startup: it remembers
 * the previous default handler, installs this one unless the sdk function is on, and in the
 * main_page process shares and deletes any trace an earlier crash saved. uncaughtException returns
 * right after the saved-trace path, so it never also shows the dialog for the same crash.
 */
package com.selrorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	/**
	 * Handler that was the process default before init. It is captured only while still null, so
	 * calling init a second time cannot record this handler as its own predecessor.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	private static Logger logger = LoggerFactory.getLogger(CrashHandler.class);

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {

		if (instance == null) {
			instance = new CrashHandler();
		}

		return instance;
	}

	public final void init() {
		if (defaultHandler == null) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		// With the sdk function on, the existing default handler stays installed and init only
		// does the trace sharing below.
		if (!Function.sdk.isEnable()) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}

		if (Function.error_share.isEnable()) {
			if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.main_page) {
				// A trace file exists only if an earlier crash took the error_share path. The file
				// is deleted before sharing, so the chooser opens once per saved crash;
				// readFileBytes returning null means there is nothing to share.
				try {
					byte[] bytes = FileUtils.readFileBytes(FilePaths
							.getErrorFilePath());
					if (bytes != null) {
						FileUtils.deleteFile(FilePaths.getErrorFilePath());
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, new String(bytes));
						intent = Intent.createChooser(intent, "ERROR");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						IntentUtils.startActivityAnywhere(intent);
						logger.info("share error");
					}
				} catch (Exception e) {
					logger.error("", e);
				}
			}
		}

		logger.info("init crash handler");

	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// The full stack trace text is built once. It is sent as the error field of the
		// thread_throwable event and, with error_share on, written to the file that init shares on
		// the next start.
		String name = thread.getName();
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		String rs = sw.toString();

		IUaMap map = UaTracker.creatUaMap();
		map.append("tag", "CrashHandler");
		map.append("name", ex.getClass().getName());
		map.append("message", "thread:" + name);
		map.append("error", rs);

		UaTracker.log(UaEvent.thread_throwable, map);

		if (Function.error_share.isEnable()) {
			try {
				FileUtils.writeBytes(rs.getBytes(),
						FilePaths.getErrorFilePath());
			} catch (IOException e1) {
				logger.error("", e1);
			}
			// The 200 ms pause comes between the file write and the delegation. The previous
			// handler runs only if init captured one.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
			return;
		}

		// Only main-thread crashes are handled past this point. A crash on any other thread with
		// error_share off is reported and then not passed to the previous handler.
		if (Looper.getMainLooper().getThread() == thread) {

			final Activity activity = ProviderFactory.getSuicideManagerProvider()
					.getSuicideActivity();

			// The dialog needs a live activity from the suicide manager to own its window. It is
			// shown on a new thread that prepares its own Looper, because the crashed main thread
			// cannot run one. This branch never calls the previous handler; the process ends when
			// the dialog's button calls System.exit.
			if (Function.error.isEnable() && Product.isErrorNotice()
					&& activity != null) {
				Thread crashHandler = new Thread(
						"CrashHandler") {
					@Override
					public void run() {
						Looper.prepare();
						CrashDialog cd = new CrashDialog(activity);
						cd.setCancelable(false);
						cd.show();
						Looper.loop();
					}
				};
				crashHandler.start();
			} else {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		}

	}

	private final class CrashDialog extends Dialog {

		public CrashDialog(final Activity activity) {

			super(activity, R.style.RebootDialog_Theme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.exception_page_lib);
			Window window = this.getWindow();
			WindowManager.LayoutParams p = window.getAttributes();
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The window is sized to the activity's display in pixels, for example 1080 by 1920,
			// so the page covers the whole screen.
			p.width = metrics.widthPixels;
			p.height = metrics.heightPixels;
			window.setAttributes(p);
			Button btn = (Button) findViewById(R.id.Reboot);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Both branches start an activity by action name inside this app's own
					// package; only the action differs by product flag. System.exit runs as soon
					// as the start call returns.
					if (Product.lenovo.isEnable()) {
						Intent intent = new Intent(
								"action.com.selrorix.flasheditactivity.OPEN");
						intent.setPackage(ProviderFactory.getContext()
								.getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						IntentUtils.startActivityFrom(activity, intent);

					} else {
						Intent intent = new Intent(
								"action.com.selrorix.handpetactivity.OPEN");
						intent.setPackage(ProviderFactory.getContext()
								.getPackageName());
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						IntentUtils.startActivityFrom(activity, intent);
					}
					System.exit(0);
				}
			});
		}
	}
}
