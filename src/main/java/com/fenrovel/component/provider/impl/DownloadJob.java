/*
 * A single download, addressed by URL, that also reports connection state through
 * ConnectionStatus. Callers set its priority, type and save path, then start, pause or cancel it
 * and read its file name and MIME type. Listeners join through addListener, and the notify methods
 * each take the job, matching the names of DownloadJobListener's callbacks. Progress is given as
 * the bytes downloaded so far and the content length.
 */
package com.fenrovel.component.provider.impl;

import android.util.Pair;

import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;

public interface DownloadJob extends ConnectionStatus{

	void start();

	boolean addListener(DownloadJobListener downloadListener);

	String getUrl();

	void cancel();

	/**
	 * The pair holds the bytes downloaded so far, then the total length.
	 */
	Pair<Long, Long> getSizeRange();

	boolean isRunning();

	void setPriority(EnumUtil.DownloadPriority priority);

	void setDownloadType(EnumUtil.DownloadType downloadType);

	void setSavePath(String savePath);

	void pause();

	boolean isCompleted(DownloadJob downloadRecord);

	boolean notifyFinished(DownloadJob downloadRecord);

	boolean notifyFailed(DownloadJob downloadRecord, TaskException taskException);

	boolean notifyProgress(DownloadJob downloadRecord, long bytesSoFar, long contentLength);

	void notifyProgressDone(DownloadJob downloadRecord, long bytesSoFar, long contentLength);

	boolean notifyStarted(DownloadJob downloadRecord);

	String getFileName();

	String getMimeType();

	void clearState();

	void setPaused(boolean microZero);

}
