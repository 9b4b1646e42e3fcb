/*
 * Callbacks for showing update progress, results and the update prompt; showUpdateAlert returns
 * the user's answer as a boolean.
 */
package app.util;

import android.content.DialogInterface;

abstract interface UpdateView {
	
	public abstract void dismissProgressDialog();

	public abstract void setProgress(int value);

	public abstract void setProgressBar(int value, boolean auto);

	public abstract void showDownloadFailed();

	public abstract void showError(String message);

	public abstract void showProgressDialog(boolean downloading,
			DialogInterface.OnCancelListener cancelListener);

	public abstract boolean showUpdateAlert(String description);
	
	public abstract void showLatest();
}
