package com.fenrovel.component.provider.impl;

import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.planting.utils.EnumUtil;

/**
 * A download task that also receives its own callbacks, so it can relay them.
 */
public interface DownloadTaskHandler  extends IDownloadTask, DownloadCallback{
	void setCompletionListener(CompletionListener completionCallback);
	void setSourceUrl(String sourceUrl);

	String getSourceUrl();

	/**
	 * Dispatches stop, and cancel: a stop that also removes the group from the manager.
	 */
	void dispatchStop();

	void dispatchCancel();

	DownloadRecord getRecord();

	void setPriority(EnumUtil.DownloadPriority priority);

	void setDownloadType(EnumUtil.DownloadType downloadType);

	EnumUtil.DownloadType getDownloadType();

	/**
	 * Opaque tag that the caller sets and reads back.
	 */
	void setTag(Object packageId);

	Object getTag();

	public static interface CompletionListener{
		public void onComplete();
	}

	/**
	 * The percent set per task.
	 */
	void setPercent(int percent);

    public int getPercent();
}
