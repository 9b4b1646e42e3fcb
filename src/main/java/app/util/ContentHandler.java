/*
 * Shared base for content types that are fetched from a server, saved in a repository and backed
 * by downloaded files. Subclasses supply the repository, the files to fetch through buildTasks,
 * and the tracking hooks. storeAll saves server items, setEnabled downloads everything the
 * repository lists as pending, and peek picks one item to show. Downloads are keyed by content
 * type plus id. The two concurrent maps, latches and results, let several callers wait on one
 * download and read whether it completed. After a successful download, or when every file already
 * exists, the item is archived in the repository.
 */
package app.util;

import android.content.Context;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

abstract class ContentHandler<T extends AbstractContentData> implements com.fenrovel.component.provider.impl.ContentRepository<T> {
	/**
	 * Per-key latch: the caller that registers it runs the download, and any other caller waits on
	 * it.
	 */
	private Map<String, CountDownLatch> latches = null;
	/**
	 * Per-key outcome: "0" while the download is running, "1" once all files are in place.
	 */
	private Map<String, String> results = null;
	private Logger logger = LoggerFactory.getLogger(ContentHandler.class);
	private ContentRepository<T> store = null;

	ContentHandler(ContentRepository<T> store) {
		this.store = store;
		latches = new ConcurrentHashMap<String, CountDownLatch>();
		results = new ConcurrentHashMap<String, String>();
	}

	/**
	 * Timed items come first: the first one whose window holds the current time and whose network
	 * rule passes is returned at once. Otherwise the first untimed item that passes the network
	 * rule is returned, or null. Example: with now 1500, a timed item with start 1000 and end 2000
	 * is returned even if an untimed item comes earlier in the list.
	 */
	public T peek(Context context) {
		T bean = null;
		List<T> list = this.store.listAll();
		if (list != null) {
			logger.info("ContentHandler peek size:{}", list.size());
			long time = System.currentTimeMillis();
			T temp_bean = null;
			for (T iterable_bean : list) {
				if ("timing".equals(iterable_bean.getTimeType())) {
					// Bounds that cannot be parsed become 0, so an end of 0 keeps the item out of
					// every window.
					long start_time = StringUtils.parseLongOrDefault(iterable_bean.getTimeStart(), 0L);
					long end_time = StringUtils.parseLongOrDefault(iterable_bean.getTimeEnd(), 0L);
					if (start_time < time && time < end_time && checkNetwork(iterable_bean)) {
						return iterable_bean;
					}
				} else if (temp_bean == null && checkNetwork(iterable_bean)) {
					temp_bean = iterable_bean;
				}
			}
			return temp_bean;
		}
		logger.info("ContentHandler peek is null");
		return bean;
	}

	public boolean isAvailable(T contentData) {
		boolean ret = false;
		// Any enabled value other than "0", null included, counts as enabled.
		if (!"0".equals(contentData.getEnabled())) {
			if ("timing".equals(contentData.getTimeType())) {
				long time = System.currentTimeMillis();
				long start_time = StringUtils.parseLongOrDefault(contentData.getTimeStart(), 0L);
				long end_time = StringUtils.parseLongOrDefault(contentData.getTimeEnd(), 0L);
				// Both bounds are exclusive: a window of 1000 to 2000 rejects a time of exactly
				// 2000.
				if (start_time < time && time < end_time) {
					ret = true;
				}
			} else {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * An empty network value allows any connection; "wifi" in any letter case needs the status
	 * provider to report Wi-Fi; any other value fails.
	 */
	private static boolean checkNetwork(AbstractContentData bean) {
		return StringUtils.isEmpty(bean.getNetwork())
				|| ("wifi".equalsIgnoreCase(bean.getNetwork()) 
						&& ProviderFactory.getStatusProvider().getNetStatus() == IStatusProvider.NetStatus.APN_WIFI);
	}

	protected abstract void trackUsage(T contentData);

	public List<T> loadAll(Context context) {
		return this.store.listExpired();
	}

	@Override
	public List<T> loadContents(Context context) {
		List<T> items = this.loadAll(context);
		Iterator<T> iterator = items.iterator();
		while (iterator.hasNext()) {
			T item = iterator.next();
			// Keeps only items whose status equals the init ordinal.
			if (item.getStatus() != AbstractContentData.Status.init.ordinal()) {
				iterator.remove();
			}
		}
		return items;
	}

	public T findById(Context context, String id) {
		return this.store.findByKey(id);
	}

	@Override
	public boolean hasContent(Context context, String id) {
		logger.debug("markReaded id={}", id);
		// Marks the item read in the repository and returns the repository's result.
		return this.store.markReadByKey(id);
	}

	public boolean markDone(Context context, String id) {
		logger.debug("markReaded id={}", id);
		return this.store.removeByKey(id);
	}

	protected final void storeAll(List<T> items) {
		// Each item is saved first and then passed to trackUsage.
		for (T item : items) {
			this.store.save(item);
			this.trackUsage(item);
		}
	}

	@Override
	public void setEnabled(final Context context, final boolean memoryUsable) {
		logger.info("[downloadAll] isDownloading:{}", PushMessagePreference.getInstance().isDownloading());
		// memoryUsable is passed to download as waitDownload, so when it is true each pending item
		// is awaited before the next one starts.
		List<T> items = this.store.listPending();
		if (items != null && items.size() > 0) {
			logger.info("[downloadAll] setDownloading:true");
			PushMessagePreference.getInstance().setDownloading(true);
			
			for (T item : items) {
				this.download(item, memoryUsable);
			}
			
			logger.info("[downloadAll] setDownloading:false");
			PushMessagePreference.getInstance().setDownloading(false);
		}
	}

	public boolean download(final T contentData, boolean waitDownload) {
		boolean downloadStatus = false;
		// An unavailable item returns false without creating a latch or starting a download.
		if (!isAvailable(contentData)) {
			downloadStatus = false;
		} else {
			final String key = this.store.contentType() + contentData.getId();
			// one latch per content, so concurrent callers wait on the same download
			CountDownLatch latch = this.latches.get(key);
			CountDownLatch created = null;
			// The latch is registered atomically, so only one of two threads arriving together
			// starts a download for the same key.
			if (latch == null) {
				created = new CountDownLatch(1);
				// putIfAbsent returns null only to the thread whose latch was stored; a thread
				// that loses the race gets the winner's latch and goes straight to waiting.
				latch = ((ConcurrentHashMap<String, CountDownLatch>) this.latches).putIfAbsent(key, created);
			}
			if (latch == null) {
				latch = created;
				// Set to "0" before any file check, so a waiter that reads the result early sees
				// the download as not done.
				this.results.put(key, "0");
				List<FileInfo> tasks = this.buildTasks(contentData);
				List<DownloadRequest> list = new ArrayList<DownloadRequest>();
				for (FileInfo fileInfo : tasks) {
					if (!StringUtils.isEmpty(fileInfo.getPath())) {
						// Only files with a non-empty path that do not already exist are
						// requested.
						if (!FileUtils.fileExists(FilePaths.resolvePath(fileInfo.getPath()))) {
							DownloadRequest downloadRequest = new DownloadRequest();
							downloadRequest.setFileInfo(fileInfo);
							list.add(downloadRequest);
						}
					}
				}
				if (list.size() > 0) {
					DownloadTaskHandler group = ProviderFactory.getDownloadProvider().findByGroup(("check" + contentData.getId()), list);
					DownloadCallback<DownloadTaskHandler> callback = new AbstractTaskCallback() {

						@Override
						public final void onFinish(Object result) {
							DownloadTaskHandler taskHandler = (DownloadTaskHandler) result;
							if (taskHandler != null) {
								logger.info("[onFinish] id:{} key:{}", taskHandler.getSourceUrl(), taskHandler.getKey());
							} else {
								logger.info("[onFinish] group is null");
							}
							// The result is set to "1" and the item archived before the latch is
							// released, so a waiter reads the final state.
							results.put(key, "1");
							hasLocal(null, contentData);
							onDownloaded(contentData);
							CountDownLatch latch = latches.get(key);
							latch.countDown();
						}

						@Override
						public final void handleException(DownloadTaskHandler group, TaskException exception) {
							logger.info("[onException] id:{}", group.getSourceUrl());
							CountDownLatch latch = latches.get(key);
							if (latch != null) {
								latch.countDown();
							}
							// On failure the latch is released and removed. The result stays "0",
							// and a later call for this key can start a new attempt.
							latches.remove(key);
						}

						@Override
						public final void handleRun(DownloadTaskHandler group) {
							if (group != null) {
								logger.info("[onRun] getPercent:{} key:{}", group.getPercent(), group.getKey());
							} else {
								logger.info("[onRun]");
							}
						}
					};

					if (group != null) {
						group.addCallback(callback);
						logger.info("[group.start]");
						group.start();
					} else {
						// When the download provider returns no handler, the completion path runs
						// directly.
						callback.onFinish(null);
					}
				} else {
					// Every file already exists, so the item is archived and onSkipped runs
					// instead of onDownloaded.
					hasLocal(null, contentData);
					onSkipped(contentData);
					this.results.put(key, "1");
					CountDownLatch taskLatch = latches.get(key);
					taskLatch.countDown();
				}
			}
			if (waitDownload) {
				try {
					// Waits at most 300 seconds; if the download has not finished by then, the
					// result is still "0" and this returns false.
					latch.await(300, TimeUnit.SECONDS);
					downloadStatus = "1".equals(results.get(key));
				} catch (Exception e) {
					logger.error("", e);
				}
			} else {
				// Without waiting, any available item returns true whether or not its download
				// later succeeds.
				downloadStatus = true;
			}
		}
		return downloadStatus;
	}

	public boolean hasLocal(Context context, T contentData) {
		// Archives the stored item by id; the Context is not read, which lets download pass null.
		return this.store.archiveByKey(contentData.getId());
	}

	public boolean deleteLocal(Context context, T info) {
		return this.store.purgeByKey(info.getId());
	}

	protected final boolean hasItem(String uid) {
		return this.store.archiveByKey(uid);
	}

	protected static void saveUserInfo(String key, String value) {
		// Writes to the "userinfo" group of the status provider, where subclasses keep their
		// refresh timestamps.
		ProviderFactory.getStatusProvider().checkPackage("userinfo", key, value);
	}

	protected static String loadUserInfo(String key) {
		return ProviderFactory.getStatusProvider().getPreference("userinfo", key);
	}

	protected abstract List<FileInfo> buildTasks(T contentData);

	protected void onDownloaded(T contentData) {
	}

	protected void onSkipped(T contentData) {
	}
}
