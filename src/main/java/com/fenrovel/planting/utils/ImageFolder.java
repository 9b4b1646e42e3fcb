/*
 * A plain holder for one image folder: its directory, album name and cover image path, filled by
 * setters. Only the folder path has a getter.
 */
package com.fenrovel.planting.utils;

public final class ImageFolder {
	/**
	 * 图片所在文件夹
	 */
	private String folderPath;
	/**
	 * 专辑名
	 */
	private String albumName;
	/**
	 * 封面图像路径
	 */
	private String coverPath;

	public final String getFolderPath() {
		return folderPath;
	}

	public final void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public final void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public final void setCoverPath(String path) {
		coverPath = path;
	}
}
