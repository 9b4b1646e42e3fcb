/*
 * Two media queries. One lists image files in a folder, filtered by extension and minimum size,
 * newest first. The other groups MediaStore images into one ImageFolder per parent directory,
 * using the first row as cover. Both can return null in some failure cases, so callers must check
 * for it.
 */
package com.fenrovel.planting.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class MediaFileUtils {

	private static Logger logger = LoggerFactory.getLogger(MediaFileUtils.class);

	public static List<String> listImageFiles(String folderPath, final Set<String> extSet,
			final int sizeThreshold) {
		List<String> picList = null;
		// An empty or null path, or a folder that cannot be listed, leaves the result null rather
		// than empty.
		if (!TextUtils.isEmpty(folderPath)) {
			File listFolder = new File(folderPath);
			File[] fileList = listFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					boolean matchExt = true;
					// An empty set accepts every entry, directories included. Otherwise the
					// extension is the lowercased text from the last dot, so Pic.JPG yields .jpg
					// and a name without a dot yields the empty string.
					if (!extSet.isEmpty()) {
						String ext = "";
						if (!StringUtils.isEmpty(name)) {
							int pos = name.toLowerCase(Locale.CHINA).lastIndexOf(".");
							if (pos != -1) {
								ext = name.toLowerCase(Locale.CHINA).substring(pos);
							}
						}
						matchExt = extSet.contains(ext);
					}
					return matchExt;
				}
			});
			if (fileList != null) {
				List<File> fileLists = Arrays.asList(fileList);
				// newest first
				Collections.sort(fileLists, new Comparator<File>() {
					@Override
					public int compare(File lhs, File rhs) {
						// Compares by sign rather than casting the long difference to int, which
						// could overflow. A positive diff means rhs is newer, so lhs sorts later.
						long diff = rhs.lastModified() - lhs.lastModified();
						if (diff > 0) {
							return 1;
						} else if (diff < 0) {
							return -1;
						}
						return 0;
					}
				});
				picList = new ArrayList<String>();
				for (File file : fileLists) {
					// A threshold of 0 or less disables the size check. Otherwise files smaller
					// than sizeThreshold bytes are dropped.
					if (sizeThreshold > 0) {
						if (file.length() >= sizeThreshold) {
							picList.add(file.getAbsolutePath());
						}
					} else {
						picList.add(file.getAbsolutePath());
					}
				}
			}
		}
		return picList;
	}

	public static List<ImageFolder> queryImageFolders(Context context) {
		String[] projections = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		List<ImageFolder> folderList = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projections, null,
					null, null);
			folderList = new ArrayList<ImageFolder>();
			// Used only as a set of folder paths already seen, so each folder is added once and
			// its first row becomes the cover.
			Bundle cache = new Bundle();
			if (cursor.moveToFirst()) {
				int pathIdx = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				int nameIdx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				do {
					String path = cursor.getString(pathIdx);
					String album = cursor.getString(nameIdx);
					int endPos = path.lastIndexOf("/");
					// Skips paths with no slash, and files directly under the root such as /a.jpg,
					// where endPos is 0.
					if (endPos > 0) {
						String folderPath = path.substring(0, endPos);
						if (!cache.containsKey(folderPath)) {
							cache.putString(folderPath, path);
							ImageFolder folder = new ImageFolder();
							folder.setAlbumName(album);
							folder.setFolderPath(folderPath);
							folder.setCoverPath(path);
							folderList.add(folder);
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// The list built so far is still returned. It is null only when the query itself
			// throws.
			logger.error("", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return folderList;
	}
}
