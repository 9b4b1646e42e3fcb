/*
 * Callbacks for each stage of a download's life, each given a ToastHolder and an info string, with
 * failure also carrying a TaskException.
 */
package com.fenrovel.component.download;

import com.fenrovel.component.provider.tools.TaskException;

public abstract interface DownloadListener
{
	void onStarted(ToastHolder task, String info);

	void onFailed(ToastHolder task, String info, TaskException exception);

	void onPaused(ToastHolder task, String info);

	void onCancelled(ToastHolder task, String info);

	void onFinished(ToastHolder task, String info);
}
