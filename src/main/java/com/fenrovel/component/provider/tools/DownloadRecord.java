package com.fenrovel.component.provider.tools;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;

import app.util.FileInfo;

/**
 * One row of the download list: the wallpaper or apk being fetched, its file, progress and flags.
 * Flags hold "1" or "0"; every value is a String as stored in the table.
 */
public class DownloadRecord extends WallpaperLocalData {

	/**
	 * Starts empty, so callers fill its path and url in place.
	 */
	private FileInfo fileInfo = new FileInfo();

	private String percent;

	private String completeTime;

	private String isComplete;

	private String status;

	private String downloadFlag;

	private String failedFlag;

	private String packageName;

	private String uaAction;

	private String taskId;

	private String source;

	private String sourceId;

	private String used;

	private String removed;

	/**
	 * Copies the wallpaper's stored values into a new record; its zip file is copied by value.
	 */
	public static DownloadRecord fromLocalData(WallpaperLocalData data) {
		DownloadRecord record = new DownloadRecord();
		record.setId(data.getId());
		record.setHash(data.getHash());
		record.setName(data.getName());
		record.setDownload(data.getDownload());
		record.getZipFile().copyFrom(data.getZipFile());
		record.setTotalLength(data.getTotalLength());
		record.setShortHash(data.getShortHash());
		record.setType(data.getType());
		record.setSearch(data.getSearch());
		record.setDownloadType(data.getDownloadType());
		record.setDownloadParam(data.getDownloadParam());
		record.setSaveHash(data.getSaveHash());
		record.setDiyId(data.getDiyId());
		record.setAuthor(data.getAuthor());
		record.setDescription(data.getDescription());
		record.setMoney(data.getMoney());
		record.setPreviewCount(data.getPreviewCount());
		record.setTime(data.getTime());
		record.setLike(data.getLike());
		record.setVersion(data.getVersion());
		return record;
	}

	public final FileInfo getFileInfo() {
		return this.fileInfo;
	}

	public final void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public final String getPercent() {
		return this.percent;
	}

	public final void setPercent(String percent) {
		this.percent = percent;
	}

	public final String getCompleteTime() {
		return this.completeTime;
	}

	public final void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}

	public final String getIsComplete() {
		return this.isComplete;
	}

	public final void setIsComplete(String isComplete) {
		this.isComplete = isComplete;
	}

	public final String getStatus() {
		return this.status;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final String getDownloadFlag() {
		return this.downloadFlag;
	}

	public final void setDownloadFlag(String downloadFlag) {
		this.downloadFlag = downloadFlag;
	}

	public final void setFailedFlag(String failedFlag) {
		this.failedFlag = failedFlag;
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getUaAction() {
		return this.uaAction;
	}

	public final void setUaAction(String uaAction) {
		this.uaAction = uaAction;
	}

	public final void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public final String getUsed() {
		return this.used;
	}

	public final void setUsed(String used) {
		this.used = used;
	}

	public final String getRemoved() {
		return this.removed;
	}

	public final void setRemoved(String removed) {
		this.removed = removed;
	}
}
