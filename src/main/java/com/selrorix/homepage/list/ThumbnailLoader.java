package com.selrorix.homepage.list;

import android.graphics.Bitmap;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskAdapter;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.BitmapCache;
import com.fenrovel.planting.utils.BitmapLoader;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

/**
 * Loads list thumbnails at a given size: a thumbnail file already on disk is decoded on a worker
 * thread, a missing one is downloaded first. The bitmap goes into BitmapCache under
 * BitmapCache.buildCacheKey(path, width, height) and is handed, on the main thread, to the
 * callback of the request or, without one, to every registered callback.
 */
public final class ThumbnailLoader {

	/**
	 * Told when the thumbnail of path has been loaded at width x height; bitmap is null when
	 * decoding failed.
	 */
	public interface ThumbnailLoadCallback {
		void loadFinish(String path, Bitmap bitmap, int width, int height);
	}

	private static ThumbnailLoader instance;

	private final Logger logger = LoggerFactory.getLogger(ThumbnailLoader.class);

	private final List<ThumbnailLoadCallback> callbacks = new CopyOnWriteArrayList<ThumbnailLoadCallback>();

	/**
	 * Requests waiting by thumbnail path while its download runs, so a path is downloaded once.
	 */
	final Map<String, Object> pending = new ConcurrentHashMap<String, Object>();

	private ThumbnailLoader() {
	}

	public static synchronized ThumbnailLoader getInstance() {
		if (instance == null) {
			instance = new ThumbnailLoader();
		}
		return instance;
	}

	/**
	 * Prepares the bitmap cache and the loader before the first list is shown.
	 */
	public static void preload() {
		BitmapCache.initCache();
		getInstance();
	}

	public final void addCallback(ThumbnailLoadCallback callback) {
		this.callbacks.add(callback);
	}

	public final void removeCallback(ThumbnailLoadCallback callback) {
		this.callbacks.remove(callback);
	}

	public final void load(FileInfo thumbnail, int width, int height) {
		load(thumbnail, width, height, null);
	}

	public final void load(final FileInfo thumbnail, final int width, final int height,
			final ThumbnailLoadCallback callback) {
		final String path = thumbnail == null ? null : thumbnail.getPath();
		if (path == null) {
			return;
		}
		if (new File(FilePaths.resolvePath(path)).exists()) {
			TaskRunner.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					decode(path, width, height, callback);
				}
			});
			return;
		}
		final Runnable request = new Runnable() {
			@Override
			public void run() {
				decode(path, width, height, callback);
			}
		};
		synchronized (this.pending) {
			Object waiting = this.pending.get(path);
			if (waiting != null) {
				((List<Runnable>) waiting).add(request);
				return;
			}
		}
		final List<Runnable> requests = new CopyOnWriteArrayList<Runnable>();
		requests.add(request);
		DownloadJob job = ProviderFactory.getNewDownloadProvider().findAdByPlace(thumbnail);
		if (job == null) {
			return;
		}
		AbstractTaskAdapter listener = new AbstractTaskAdapter() {
			@Override
			public boolean onJobFinished(DownloadJob downloadJob) {
				synchronized (pending) {
					pending.remove(path);
				}
				for (Runnable r : requests) {
					r.run();
				}
				return false;
			}

			@Override
			public boolean onJobFailed(DownloadJob downloadJob, TaskException taskException) {
				logger.warn("thumbnail download failed:{}", path);
				synchronized (pending) {
					pending.remove(path);
				}
				return false;
			}
		};
		this.pending.put(path, requests);
		job.addListener(listener);
		job.start();
	}

	/**
	 * Runs on a worker thread; BitmapLoader.loadScaled caches the bitmap under the size key.
	 */
	final void decode(final String path, final int width, final int height,
			final ThumbnailLoadCallback callback) {
		final Bitmap bitmap = BitmapLoader.loadScaled(path, width, height);
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.loadFinish(path, bitmap, width, height);
				} else {
					for (ThumbnailLoadCallback c : callbacks) {
						c.loadFinish(path, bitmap, width, height);
					}
				}
			}
		});
	}
}
