/*
 * Keeps three small state files at FilePaths locations. The run flag and the wallpaper file both
 * hold the status provider's current paper id as decimal text, and the timestamp file holds the
 * write time in milliseconds. Each writer recreates its file, creating missing parent folders
 * first, and queues a retry through TaskRunner on an IOException. Timestamp writes and reads share
 * one lock. With the lenovo product enabled, every writer returns at once.
 */
package com.fenrovel.wallpaper.support;

import android.content.Context;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Product;

import java.io.File;
import java.io.IOException;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class WallpaperStateFiles {
	private static Logger log = LoggerFactory.getLogger(WallpaperStateFiles.class);
	/**
	 * Guards the timestamp folder so that readTimestamp never runs between the clearing of the
	 * folder and the new write.
	 */
	private static Object lock = new Object();
	
	public static void writeRunFlag() {
		if(Product.lenovo.isEnable()){
			return;
		}
		String runPath = FilePaths.getRunPath();
		File file = new File(runPath);
		ensureParentDir(file);
		try {
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
				log.info("createNewFile() finish");
			}
			int currentStateValue = queryStateValue();
			byte[] bs = String.valueOf(currentStateValue).getBytes();
			FileUtils.writeBytes(bs, file.getPath());
		} catch (IOException e) {
			log.warn("writeRun error:", e);
			// A failure queues writeWallpaperWithRetry(2) after one second; that retry rewrites
			// the wallpaper file rather than the run flag.
			TaskRunner runner = TaskRunner.getInstance();
			runner.postToWorkerDelayed(new Runnable() {	@Override public final void run() { writeWallpaperWithRetry(2);	}},1000);
		}
	}


	public static void writeWallpaper() {
		writeWallpaperWithRetry(1);
	}

	static void writeWallpaperWithRetry(final int retry) {
		if(Product.lenovo.isEnable()){
			return;
		}
		int currentState = queryStateValue();
		String wallpaperPath = FilePaths.getWallpaperPath();
		File file = new File(wallpaperPath);
		ensureParentDir(file);
		try {
			if (file.exists()) {
				file.delete();
			}
			if (!file.exists()) {
				file.createNewFile();
				log.info("createNewFile() finish");
			}
			byte[] bs = String.valueOf(currentState).getBytes();
			FileUtils.writeBytes(bs, file.getPath());
		} catch (IOException e) {
			log.warn("writeWallpaper error:", e);
			// Attempts count from 1: failures at attempts 1, 2 and 3 each schedule the next after
			// 1000 ms, and a failure at attempt 4 ends the chain, so there are at most four
			// writes.
			if(retry <= 3) {
				final int next = retry + 1;
				TaskRunner.getInstance().postToWorkerDelayed(new Runnable() {
					@Override
					public final void run() {
						writeWallpaperWithRetry(next);
					}
				}
				, 1000);
			}
		}
	}

	public static void writeTimestamp(Context c) {
		writeTimestampWithRetry(c, 1);
	}

	private static void writeTimestampWithRetry(final Context c, final int retry) {
		if(Product.lenovo.isEnable()){
			return;
		}
		String timePath = FilePaths.getTimePath();
		File file = new File(timePath);
		ensureParentDir(file);
		try {
			synchronized (lock) {
				// Only the newest timestamp file is kept in the folder
				String folder = file.getParent();
				// Every file in the folder is deleted, the target included, so the target is
				// created new before the time is written.
				File[] files = new File(folder).listFiles();
				for (File f : files) {
					if (f.exists()) {
						f.delete();
					}
				}
				if (!file.exists()) {
					file.createNewFile();
					log.info("createNewFile() finish");
				}
				byte[] bs = String.valueOf(System.currentTimeMillis()).getBytes();
				FileUtils.writeBytes(bs, file.getPath());
			}
		} catch (IOException e) {
			log.warn("writeTime error:", e);
			if(retry <= 3) {
				final int next = retry + 1;
				// Timestamp retries run without delay and stop after attempt 4, as they do for the
				// wallpaper file.
				TaskRunner.getInstance().execute(new Runnable() {
					@Override
					public final void run() {
						writeTimestampWithRetry(c, next);
					}
				});
			}
		}
	}

	public static long readTimestamp() {
		// Stays -1 when the file is missing, cannot be read or does not parse as a long.
		long timestamp = -1;
		String timePath = FilePaths.getTimePath();
		File file = new File(timePath);
		synchronized (lock) {
			if (file.exists()) {
				byte[] stampBytes;
				try {
					stampBytes = FileUtils.readFileBytes(file.getPath());
					timestamp = StringUtils.parseLongOrDefault(new String(stampBytes), -1);
				} catch (IOException e) {
					log.warn("", e);
				}
			}
		}
		return timestamp;
	}

	private static void ensureParentDir(File open) {
		log.info("ensureParrent()");
		File parent = new File(open.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}
	}

	private static int queryStateValue() {
		int currentState = ProviderFactory.getStatusProvider().getPaperId();
		return currentState;
	}

}
