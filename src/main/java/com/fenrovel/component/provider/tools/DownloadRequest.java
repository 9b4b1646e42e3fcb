package com.fenrovel.component.provider.tools;

import com.fenrovel.component.provider.impl.ChannelInfo;

import app.util.FileInfo;

/**
 * One file to download, given by its FileInfo (path, url, length and hash).
 */
public class DownloadRequest implements ChannelInfo {

	private FileInfo fileInfo;

	public final FileInfo getFileInfo() {
		return this.fileInfo;
	}

	public final void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	@Override
	public final FileInfo getChannelSpec() {
		return this.fileInfo;
	}

	/**
	 * A request names no channel, so this and getChannelName return null.
	 */
	@Override
	public final String getChannelId() {
		return null;
	}

	@Override
	public final String getChannelName() {
		return null;
	}
}
