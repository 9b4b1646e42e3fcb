package com.fenrovel.component.provider.tools;

import com.fenrovel.component.provider.impl.ToastFactory;
import com.fenrovel.planting.utils.EnumUtil;

import app.util.FileInfo;

/**
 * What a caller asks the download modules to fetch: the task id, the file (its path and url),
 * a name, type and priority, the record to store for it and the toasts to show.
 */
public class DownloadOptions {

	private String id;

	/**
	 * Starts empty, so setSavePath and setUrl work without a file; setFile replaces it.
	 */
	private FileInfo file = new FileInfo();

	private String name;

	private EnumUtil.DownloadType downloadType;

	private EnumUtil.DownloadPriority priority;

	private DownloadRecord record;

	private ToastFactory toastFactory;

	public final String getId() {
		return this.id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final FileInfo getFile() {
		return this.file;
	}

	public final void setFile(FileInfo file) {
		this.file = file;
	}

	/**
	 * Sets the path of the file, relative to the app folders or absolute.
	 */
	public final void setSavePath(String path) {
		this.file.setPath(path);
	}

	public final void setUrl(String url) {
		this.file.setUrl(url);
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final EnumUtil.DownloadType getDownloadType() {
		return this.downloadType;
	}

	public final void setDownloadType(EnumUtil.DownloadType downloadType) {
		this.downloadType = downloadType;
	}

	public final EnumUtil.DownloadPriority getPriority() {
		return this.priority;
	}

	public final void setPriority(EnumUtil.DownloadPriority priority) {
		this.priority = priority;
	}

	public final DownloadRecord getRecord() {
		return this.record;
	}

	public final void setRecord(DownloadRecord record) {
		this.record = record;
	}

	public final ToastFactory getToastFactory() {
		return this.toastFactory;
	}

	public final void setToastFactory(ToastFactory toastFactory) {
		this.toastFactory = toastFactory;
	}
}
