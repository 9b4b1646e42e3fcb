/*
 * Shows update progress and outcomes through the alert provider and one ProgressDialog. Error,
 * already-latest and download-failed results are shown only when getAutoUpdate is false. Each of
 * them builds an AlertBundle with a title and a message, dismisses the progress dialog, then posts
 * the alert to the main thread. showProgressDialog creates the dialog only when none exists,
 * setProgressBar updates it, and dismissProgressDialog clears the field so that a later call can
 * create a new one.
 */
package app.util;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.ui.progress.ProgressDialog;
import com.selrorix.R;

final class UpdateUi extends UpdateTask {
	private Logger log = LoggerFactory.getLogger(getClass());
	private ProgressDialog progressDialog = null;
	private Handler handler = null;

	public UpdateUi() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public final boolean showUpdateAlert(String description) {
		AlertBundle alertBundle = new AlertBundle();
		alertBundle.addItems(new String[] { description });
		alertBundle.setSelectedIndex(5);
		alertBundle.addItem(ProviderFactory.getContext().getString(
				R.string.new_version_update));
		alertBundle.selectItem("manual_update_alert_apk");
		// The user's choice is read from isToggled on the object showAlert returns.
		return ProviderFactory.getAlertProvider()
				.showAlert(6, alertBundle, true, null).isToggled();
	}

	@Override
	public final void showError(String message) {
		if (!getAutoUpdate()) {
			final AlertBundle alertBundle = new AlertBundle();
			alertBundle.addItem(ProviderFactory.getContext().getString(
					R.string.checkupdate));
			// A null message falls back to the download-failed resource string.
			if (message != null)
				alertBundle.addItems(new String[] { message });
			else
				alertBundle.addItems(new String[] { ProviderFactory.getContext()
						.getString(R.string.download_file_failed) });
			alertBundle.setSelectedIndex(1);
			dismissProgressDialog();
			// Posting to the main-looper handler lets these methods be called from a background
			// thread.
			this.handler.post(new Runnable() {
				@Override
				public final void run() {
					alertBundle.selectItem("manual_update_error");
					ProviderFactory.getAlertProvider().showAlert(6,
							alertBundle, false, null);
				}
			});
		}
	}

	@Override
	public final void showLatest() {
		if (!getAutoUpdate()) {
			final AlertBundle alertBundle = new AlertBundle();
			alertBundle.addItem(ProviderFactory.getContext().getString(
					R.string.checkupdate));
			alertBundle
					.addItems(new String[] { ProviderFactory.getContext().getString(
							R.string.update_noneed) });
			alertBundle.setSelectedIndex(1);
			dismissProgressDialog();
			this.handler.post(new Runnable() {
				@Override
				public final void run() {
					alertBundle.selectItem("manual_update_latest");
					ProviderFactory.getAlertProvider().showAlert(6,
							alertBundle, false, null);
				}
			});
		}
	}

	@Override
	public final void showDownloadFailed() {
		if (!getAutoUpdate()) {
			final AlertBundle alertBundle = new AlertBundle();
			alertBundle.addItem(ProviderFactory.getContext().getString(
					R.string.checkupdate));
			alertBundle.addItems(new String[] { ProviderFactory
					.getContext()
					.getString(
							R.string.default_update_failure) });
			alertBundle.setSelectedIndex(1);
			dismissProgressDialog();
			this.handler.post(new Runnable() {
				@Override
				public final void run() {
					alertBundle
							.selectItem("manual_update_download_failure");
					ProviderFactory
							.getAlertProvider()
							.showAlert(6,
									alertBundle, false, null);
				}
			});
		}
	}

	@Override
	public final void showProgressDialog(boolean downloading,
			DialogInterface.OnCancelListener cancelListener) {
		// Does nothing while a dialog exists, so a later call's cancel listener is ignored.
		if (this.progressDialog == null) {
			String title = ProviderFactory.getContext().getString(
					R.string.checkupdate);
			// The downloading variant is created but not shown here; setProgressBar shows it on
			// the first progress update.
			if (downloading) {
				this.progressDialog = ProgressDialog
						.create2(title);
				this.progressDialog
						.setOnCancelListener(cancelListener);
			} else {
				this.progressDialog = new ProgressDialog(false,
						1, true, title, "");
				this.progressDialog
						.setOnCancelListener(cancelListener);
				this.progressDialog.setMessage("manual_update");
				this.progressDialog.show();
			}
		}
	}

	@Override
	public final void setProgress(int value) {
		setProgressBar(value, getAutoUpdate());
	}

	@Override
	public final void setProgressBar(int value, boolean auto) {
		Logger logger = this.log;
		Object[] args = new Object[2];
		args[0] = Integer.valueOf(value);
		args[1] = Boolean.valueOf(auto);
		logger
				.info("[setProgressBar(..)] [value:{}] [auto:{}]", args);
		// Automatic updates only log progress and never touch the dialog.
		if (!auto)
			if (this.progressDialog != null) {
				this.progressDialog.setProgress(value);
				if (!this.progressDialog.isShowing())
					this.progressDialog.show();
			} else {
				this.log.error("[setProgressBar(..)] [progressDialog:null]");
			}
	}

	@Override
	public final void dismissProgressDialog() {
		this.log.debug("progressDialog.dismiss()");
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			// Clearing the field lets the next showProgressDialog build a fresh dialog.
			this.progressDialog = null;
		}
	}
}
