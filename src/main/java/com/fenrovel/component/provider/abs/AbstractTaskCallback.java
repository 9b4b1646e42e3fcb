/*
 * Turns the Object-typed DownloadCallback events into typed hooks by casting each sender to
 * DownloadTaskHandler; a sender of another type makes the cast throw ClassCastException. The hooks
 * are empty, so a subclass overrides only what it needs. onSize drops its size argument before
 * calling handleSize.
 */
package com.fenrovel.component.provider.abs;

import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.TaskException;

public abstract class AbstractTaskCallback implements DownloadCallback {

	/**
	 * 处理大小
	 */
	public void handleSize(DownloadTaskHandler task) {
	}

	public void handleRun(DownloadTaskHandler task) {
	}

	public void handleException(DownloadTaskHandler task, TaskException exception) {
	}

	@Override
	public void onException(Object sender, TaskException exception) {
		handleException((DownloadTaskHandler) sender, exception);
	}

	@Override
	public void onRun(Object sender) {
		handleRun((DownloadTaskHandler) sender);
	}

	@Override
	public void onSize(Object sender, int size) {
		handleSize((DownloadTaskHandler) sender);
	}

}
