/*
 * Runs one file download, and also acts as a listener that passes download events on. start checks
 * the cancelled flag and the running state, then continues on a TaskRunner thread. There it either
 * hands the task to the ad provider, or resolves the download URL against one of the front-service
 * base URLs and starts the transfer. The transfer goes through HttpDownloader, with channel, user,
 * time and checksum parameters and a DownloadCallback that wraps this task. The returned handler
 * and its state are kept so that cancel, pause and isRunning can act on the transfer. The onJob
 * methods send each event to the registered listeners under a lock. The notify methods run one of
 * those fan-outs and then pass the event on to a parent group, if one is set.
 */
package com.fenrovel.component.download;

import android.util.Pair;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.AdProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.ConnectionStatus;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.component.provider.impl.DownloadJobListener;
import com.fenrovel.component.provider.impl.IFrontService;
import com.fenrovel.component.provider.impl.Placeholder;
import com.fenrovel.component.provider.tools.DownloadOptions;
import com.fenrovel.component.provider.tools.DownloadRecord;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.EnumUtil;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.task.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import app.util.HttpDownloader;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.Md5Util;
import app.util.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下载任务
 */
public class DownloadTask implements DownloadJob, DownloadJobListener {
    private Logger log = LoggerFactory.getLogger(DownloadTask.class);
    // 是否主动停止过
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Identifies the task: matchKey compares against it, and getMimeType returns it, which is why
     * the log lines print it as the key.
     */
    private String key;
    // 广告提供者
    private AdProvider adProvider;
    // 暂停
    private boolean paused;
    // 支持断点续传
    private boolean resumable;
    // 渠道ID
    private String channelId;
    // 用户ID
    private String userId;
    /**
     * Created lazily by addRequestParam and passed whole to the request parameters in start.
     */
    private List<NameValuePair> requestParams;
    // 当前下载的状态
    private HttpHandler.State state;
    // xutils的下载任务
    private HttpHandler<File> httpHandler;
    // 下载总的字节数
    private long totalBytes;
    // 已近下载的字节数
    private long downloadedBytes;
    // 优先级
    private EnumUtil.DownloadPriority priority;
    // 下载回调
    private DownloadRecord callback;
    // 下载配置对象
    private Placeholder downloadConfig;
    /**
     * Supplies the channel spec whose URL start resolves and switchToNextUrl inspects; it must be
     * set before either runs.
     */
    private ChannelInfo urlSource;
    // 下载URL
    private String downloadUrl;
    // 下载选项
    private DownloadOptions options;
    // 下载的渠道
    private String[] urls;
    // 初始的url索引
    private int initialUrlIndex;
    // 当前url的索引
    private int urlIndex;
    /**
     * Set by setSavePath2 and returned by getUrl, which start passes to the downloader as the
     * target.
     */
    private String saveDownDir;
    // 文件名称
    private String fileName;
    // 监听者
    private ArrayList<DownloadJobListener> listeners;
    // 父监听
    private GroupDownloadTask parentListener;

    /**
     * Lazily filled cache that maps each DownloadPriority ordinal to a rank from 1 (lowest) to 5
     * (highest), read by toLibraryPriority.
     */
    private static int[] priorityOrdinals;
    /**
     * Builds the rank table on first use and returns the cached array afterwards.
     */
    private static int[] getPriorityOrdinals () {
        int[] ordinals = priorityOrdinals;
        if (ordinals != null)
            return ordinals;
        // The array is sized from the enum at run time, so any constant without a rank below keeps
        // rank 0.
        ordinals = new int[EnumUtil.DownloadPriority.values().length];
        try {
            // Each constant is looked up in its own try block, so a constant missing at run time
            // leaves only its own slot at 0 instead of aborting the table.
            ordinals[EnumUtil.DownloadPriority.high.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[EnumUtil.DownloadPriority.highest.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[EnumUtil.DownloadPriority.low.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[EnumUtil.DownloadPriority.lowest.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[EnumUtil.DownloadPriority.middle.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // The cache is stored only after every slot is filled, so later callers never see a partly
        // built table.
        priorityOrdinals = ordinals;
        return ordinals;
    }

    /**
     * 下载
     * @param key
     * @param adProvider
     * @param channelId
     * @param userId
     */
    public DownloadTask (String key, AdProvider adProvider, String channelId, String userId) {
        // The URL, handler, state and request parameters stay unset until start runs; only the
        // identity, ad provider and ids are fixed here.
        this.key = key;
        this.adProvider = adProvider;
        this.channelId = channelId;
        this.userId = userId;
        this.listeners = new ArrayList<>();
    }

    /**
     * Refuses to run after cancel. While isRunning is true it only logs; otherwise it does all
     * setup and launching off the calling thread, so this method returns before the handler is
     * set.
     */
    @Override
    public void start () {

        log.debug("[start()]");
        if (cancelled.get())
            throw new IllegalStateException("The DownloadTask is already canceled! New one to do it~");

        if (isRunning()) {
            log.debug("The task is Downloading key:{}", this.key);
        } else {
            TaskRunner.getInstance().execute(new Runnable() {
                @Override
                public void run() {

                    // The ad provider takes the task only when all three hold: the device is on a
                    // mobile connection, the ad is not loaded yet, and the type is apk or
                    // wallpaper. In every other case the download starts at once.
                    if (NewNetworkStateReceiver.isMobileConnected(ProviderFactory
                            .getContext()) && !adProvider.isAdLoaded()
                            && !isOtherType()) {
                        List<DownloadJob> jobList = new ArrayList<DownloadJob>();
                        jobList.add(DownloadTask.this);
                        adProvider.setAds(jobList);
                    } else {
                        String str = getUrlSource().getChannelSpec()
                                .getUrl();
                        if (str == null) {
                            str = getUrlSource().getChannelSpec()
                                    .getUrl();
                        }
                        // The base URL list is fetched anew on each start from the download front
                        // service for this user.
                        urls = ProviderFactory
                                .getServerProvider()
                                .getFrontService(IFrontService.FrontType.download,
                                        userId).getUrls();
                        // One base URL always gives index 0; with several, a random index spreads
                        // starts across them. The chosen index is kept as initialUrlIndex so
                        // switchToNextUrl can tell when it has gone round the list once.
                        if (urls.length == 1) {
                            initialUrlIndex = 0;
                        } else {
                            initialUrlIndex = new Random()
                                    .nextInt(urls.length);
                        }
                        urlIndex = initialUrlIndex;
                        log.debug("[start()] [url:{}]", str);

                        // An absolute http or https address is used as it is and the chosen base
                        // is ignored.
                        if (str.startsWith("http://")
                                || str.startsWith("https://")) {
                            setDownloadUrl(str);
                        } else {
                            // A relative path is appended to the chosen base after dropping a
                            // leading "./". For example, base B with path "./f.apk" gives B +
                            // "f.apk".
                            if (str.startsWith("./")) {
                                str = str.substring(2);
                                setDownloadUrl(urls[urlIndex] + str);
                            } else {
                                setDownloadUrl(urls[urlIndex] + str);
                            }
                        }
                        log.debug("[start()] [downloadUrl:{}]",
                                getDownloadUrl());

                        // Each pair is appended to requestParams, which are copied into the
                        // request just below.
                        addRequestParam("channelid", channelId);
                        addRequestParam("userid", userId);
                        HttpDownloader httpDownloader = new HttpDownloader();
                        httpDownloader.init();
                        RequestParams params = new RequestParams();
                        params.a(getRequestParams());
                        // The "t" and "c" values come from the same timestamp: "c" is the MD5 of
                        // the fixed prefix joined with that time.
                        long time = System.currentTimeMillis();
                        String pqrs = "pqrs-client-android-" + time;
                        String md5 = Md5Util.md5(pqrs);
                        params.a("t", String.valueOf(time));
                        params.a("c", md5);
                        // Converts this task's priority to the xutils priority attached to the
                        // request; a null priority becomes DEFAULT.
                        Priority priority = toLibraryPriority(getPriority());
                        params.a(priority);
                        DownloadCallback callback = new DownloadCallback(
                                DownloadTask.this);
                        // The callback wraps this task, so transfer events come back through this
                        // object. The resumable and paused flags are passed through as they stand.
                        HttpHandler<File> handler = httpDownloader.download(
                                getDownloadUrl(), getUrl(), params,
                                isResumable(), isPaused(), callback);
                        log.debug("[start()] [download]");
                        setHttpHandler(handler);
                        // Rechecked after the handler is stored, so a cancel that arrived while
                        // the download was being set up still stops the transfer.
                        if (cancelled.get()) {
                            handler.cancel();
                        }
                        // Records the handler's state at launch; isRunning and isCancelled read
                        // only this stored value.
                        setState(handler.getState());
                        adProvider.stop2();
                    }
                }
            });
        }


    }

    /**
     * Maps through the rank table: rank 1 gives BG_LOW, 2 gives BG_TOP, 4 gives UI_LOW and 5 gives
     * UI_TOP. Rank 3, rank 0 and a null priority all give DEFAULT; for example, low has rank 2 and
     * so becomes BG_TOP.
     */
    public static Priority toLibraryPriority (EnumUtil.DownloadPriority priority) {
        Priority result;
        if (priority == null) {
            result = Priority.DEFAULT;
        } else {
            switch (getPriorityOrdinals()[priority.ordinal()]) {
                case 1:
                    result = Priority.BG_LOW;
                    break;
                case 2:
                    result = Priority.BG_TOP;
                    break;
                case 4:
                    result = Priority.UI_LOW;
                    break;
                case 5:
                    result = Priority.UI_TOP;
                    break;
                case 3:
                default:
                    result = Priority.DEFAULT;
                    break;
            }
        }
        return result;
    }


    @Override
    public void cancel () {

        // compareAndSet makes cancel succeed only once; a second call throws. If start has not
        // yet set a handler, start stops the download once it sets one.
        if (!cancelled.compareAndSet(false, true)) {
            throw new IllegalStateException("The DownloadTask is already canceled! New one to do it~");
        }
        // The field is read once into a local, so the null check and the cancel call act on the
        // same handler.
        HttpHandler<File> handler = httpHandler;
        if (handler != null) {
            handler.cancel();
        }

        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
    }

    @Override
    public void pause () {
        // Pause is refused after cancel, but unlike cancel it does not set the cancelled flag.
        if (cancelled.get())
            throw new IllegalStateException("The DownloadTask is already canceled! New one to do it~");

        // Stops the transfer through the same handler call that cancel uses.
        HttpHandler<File> handler = httpHandler;
        if (handler != null) {
            handler.cancel();
        }

        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }

    }


    public final void setState (final HttpHandler.State state) {
        this.state = state;
    }


    public final void setHttpHandler (final HttpHandler<File> httpHandler) {
        this.httpHandler = httpHandler;
    }


    public final HttpHandler<File> getHttpHandler () {
        return httpHandler;
    }


    /**
     * Sends the start event to every listener. A listener that throws is logged and skipped, so
     * the rest still receive the event; the result is always false.
     */
    @Override
    public final boolean onJobStarted (DownloadJob task) {
        log.debug("[onStart] [key:{}]", task.getMimeType());
        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
        // Sending happens under the list's own lock, the same lock addListener and clearState
        // take, so the list does not change during iteration.
        synchronized (listeners) {
            for (DownloadJobListener listener : listeners) {
                try {
                    listener.onJobStarted(task);
                } catch (Exception e) {
                    log.error("[onStart]", e);
                }
            }
        }
        return false;
    }


    /**
     * Stores the byte counts before sending them on, so getSizeRange, which a parent group reads,
     * reflects the latest progress.
     */
    @Override
    public final boolean onJobProgress (DownloadJob task, long downloadBytes, long totalBytes) {
        log.debug("[onRun] [key:{}]", task.getMimeType());
        this.totalBytes = totalBytes;
        this.downloadedBytes = downloadBytes;
        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (DownloadJobListener listener : listeners) {
                    try {
                        listener.onJobProgress(task, downloadBytes, totalBytes);
                    } catch (Exception e) {
                        log.warn("[onRun]", e);
                    }
                }
            }
        }
        return false;
    }


    /**
     * Same pattern as the other onJob methods: every listener is called under the lock, failures
     * are logged as warnings, and false is returned.
     */
    @Override
    public final boolean onJobFinished (DownloadJob task) {
        log.debug("[onCancel] [key:{}]", task.getMimeType());
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (DownloadJobListener listener : listeners) {
                    try {
                        listener.onJobFinished(task);
                    } catch (Exception e) {
                        log.warn("[onRun]", e);
                    }
                }
            }
        }
        return false;
    }


    @Override
    public final boolean onJobCancelled (DownloadJob job) {
        log.debug("[onFinish] [key:{}]", job.getMimeType());
        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (DownloadJobListener listener : listeners) {
                    try {
                        listener.onJobCancelled(job);
                    } catch (Exception e) {
                        log.warn("[onFinish]", e);
                    }
                }
            }
        }
        return false;
    }


    @Override
    public final boolean onJobFailed (DownloadJob task, TaskException e) {

        log.debug("[onException] [key:{}]", task.getMimeType());
        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (DownloadJobListener listener : listeners) {
                    try {
                        listener.onJobFailed(task, e);
                    } catch (Exception e1) {
                        log.warn("[onException]", e1);
                    }
                }
            }
        }

        return false;
    }


    /**
     * Same fan-out as onJobProgress, but it leaves the stored byte counts unchanged.
     */
    @Override
    public final void onJobProgressUpdate (DownloadJob task, long downloadBytes, long totalBytes) {
        log.debug("[onSizeChanged] [key:{}]", task.getMimeType());
        if (downloadConfig != null) {
            Placeholder dc = downloadConfig;
        }
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (DownloadJobListener listener : listeners) {
                    try {
                        listener.onJobProgressUpdate(
                                task, downloadBytes, totalBytes);
                    } catch (Exception e1) {
                        log.warn("[onException]", e1);
                    }
                }
            }
        }

    }


    /**
     * This and the next two methods only log a line and return false; the notify network methods
     * below call them.
     */
    @Override
    public final boolean isMetered () {
        log.info("[onChangeNoNetwork]");
        return false;
    }


    @Override
    public final boolean isRoaming () {
        log.info("[onChangeToGprs]");
        return false;
    }


    @Override
    public final boolean isConnected () {
        log.info("[onChangeToWifi]");
        return false;
    }


    /**
     * If a network listener is set, it is told first and then this task's own handler runs;
     * without one, only the own handler runs.
     */
    public void notifyNoNetwork () {
        if (networkListener == null) {
            isMetered();
        } else {
            networkListener.isMetered();
            isMetered();
        }
    }


    public void notifyGprs () {
        if (networkListener == null) {
            isRoaming();
        } else {
            networkListener.isRoaming();
            isRoaming();
        }
    }


    public void notifyWifi () {
        if (networkListener == null) {
            isConnected();
        } else {
            networkListener.isConnected();
            isConnected();
        }
    }


    @Override
    public final void setPriority (final EnumUtil.DownloadPriority priority) {
        this.priority = priority;
    }


    public final EnumUtil.DownloadPriority getPriority () {
        return priority;
    }
    // 下载类型

    private EnumUtil.DownloadType downloadType;


    @Override
    public final void setDownloadType (final EnumUtil.DownloadType type) {
        this.downloadType = type;
    }


    public final EnumUtil.DownloadType getDownloadType () {
        return downloadType;
    }


    /**
     * Stores the path in tag, the same field getFileName returns.
     */
    @Override
    public final void setSavePath (final String path) {
        this.tag = path;
    }


    /**
     * Returns the value last given to setSavePath, not the fileName field.
     */
    @Override
    public final String getFileName () {
        return tag;
    }


    public final void setCallback (final DownloadRecord callback) {
        this.callback = callback;
    }


    public final DownloadRecord getCallback () {
        return callback;
    }


    public final void setUrlSource (final ChannelInfo urlToken) {
        this.urlSource = urlToken;
    }


    public final ChannelInfo getUrlSource () {
        return urlSource;
    }


    public final void setOptions (final DownloadOptions options) {
        this.options = options;
    }

    /**
     * Optional receiver of network events, called before this task's own handlers; nothing here
     * assigns it.
     */
    private ConnectionStatus networkListener;
    private String        tag;


    public final void setDownloadUrl (String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    public final String getDownloadUrl () {
        return downloadUrl;
    }


    @Override
    public final void setPaused (boolean b) {
        this.resumable = b;
    }


    public final boolean isResumable () {
        return resumable;
    }


    public final void resume () {
        this.paused = false;
    }


    public final boolean isPaused () {
        return paused;
    }


    public final void setFileName (String fileName2) {
        this.fileName = fileName2;
    }


    public final void setSavePath2 (String saveDownDir2) {
        this.saveDownDir = saveDownDir2;
    }


    @Override
    public final String getUrl () {
        // Returns the directory from setSavePath2; start passes it to the downloader as the
        // target.
        return saveDownDir;
    }


    @Override
    public final String getMimeType () {
        return key;
    }


    @Override
    public boolean isCompleted (DownloadJob job) {
        onJobStarted(job);
        if (parentListener != null) {
            parentListener.isCompleted(this);
        }
        return false;
    }


    /**
     * Runs this task's own progress fan-out, then reports to the parent with this task as the job,
     * so the group can tell which child moved.
     */
    @Override
    public boolean notifyProgress (DownloadJob job, long current, long total) {
        onJobProgress(job, current, total);
        if (parentListener != null) {
            parentListener.notifyProgress(this, current, total);
        }
        return false;
    }


    @Override
    public boolean notifyStarted (DownloadJob job) {
        onJobFinished(job);
        if (parentListener != null) {
            parentListener.notifyStarted(this);
        }
        return false;
    }


    @Override
    public boolean notifyFinished (DownloadJob job) {
        onJobCancelled(job);
        if (parentListener != null) {
            parentListener.notifyFinished(this);
        }
        return false;
    }


    @Override
    public boolean notifyFailed (DownloadJob task, TaskException e) {
        onJobFailed(task, e);
        if (parentListener != null) {
            parentListener.notifyFailed(this, e);
        }
        return false;
    }


    /**
     * Sends the update to this task's listeners, then to the parent with this task as the job.
     */
    @Override
    public void notifyProgressDone (DownloadJob job, long current, long total) {
        this.onJobProgressUpdate(job, current, total);
        if (parentListener != null) {
            parentListener.notifyProgressDone(this, current, total);
        }
    }

    @Override
    public final Pair<Long, Long> getSizeRange () {
        // The pair is ordered downloaded first, total second, as every reader takes it.
        return new Pair<Long, Long>(Long.valueOf(downloadedBytes), Long.valueOf(totalBytes));
    }

    @Override
    public final void clearState () {

        // The unlocked emptiness check skips taking the lock when there is nothing to clear; it is
        // checked again inside the lock.
        if (!listeners.isEmpty())
            synchronized (listeners) {
                if (!listeners.isEmpty())
                    listeners.clear();
            }
    }

    /**
     * Returns false for a listener that is already registered; otherwise it adds it under the lock
     * and returns the result of add.
     */
    @Override
    public final boolean addListener (DownloadJobListener listener) {
        if (listeners.contains(listener))
            return false;

        synchronized (listeners) {
            return listeners.add(listener);
        }
    }

    /**
     * A null state means no transfer has been launched, so the task is not running. Otherwise, any
     * state declared no later than LOADING in the xutils enum counts as running.
     */
    @Override
    public final boolean isRunning () {
        return state != null && state.ordinal() <= HttpHandler.State.LOADING.ordinal();
    }

    /**
     * Returns this task only for an exact, non-empty key match; a null or empty key never matches,
     * even when the task's own key is null.
     */
    public final DownloadTask matchKey (String key) {
        if (StringUtils.isEmpty(key) || !key.equals(this.key)) {
            return null;
        } else {
            return this;
        }
    }

    public final List<NameValuePair> getRequestParams () {
        return requestParams;
    }

    /**
     * The list is created on first use; adding a name twice keeps both pairs.
     */
    public final void addRequestParam (String name, String value) {
        if (requestParams == null) {
            requestParams = new ArrayList<NameValuePair>();
        }
        requestParams.add(new BasicNameValuePair(name, value));
    }

    /**
     * Moves to the next base URL in the list and wraps around. It returns false for a single base,
     * for an absolute URL, or once the list has been gone round. For example, with 3 bases
     * starting at index 1: 1 to 2 gives true, 2 wraps to 0 and gives true, 0 to 1 meets the start,
     * so the index is set back to 0 and false is returned. It depends on urls having been filled
     * by start.
     */
    public final boolean switchToNextUrl () {
        boolean result = false;
        String str = getUrlSource().getChannelSpec().getUrl();
        // The check uses getUrl, not getPrimaryUrl, so it can disagree with the URL chosen in
        // start.
        if ((urls.length != 1) && (!str.startsWith("http://")) && (!str.startsWith("https://"))) {
            urlIndex += 1;
            if (urlIndex == urls.length) {
                urlIndex = 0;
            }
            if (urlIndex == initialUrlIndex) {
                urlIndex -= 1;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks at the recorded handler state, not the cancelled flag, so it is true only after
     * setState has stored CANCELLED.
     */
    public final boolean isCancelled () {
        return state == HttpHandler.State.CANCELLED;
    }

    /**
     * True for every download type other than apk and wallpaper, including a null type; start uses
     * it to decide whether the ad provider may take the task.
     */
    public final boolean isOtherType () {
        return (getDownloadType() != EnumUtil.DownloadType.apk) &&
                (getDownloadType() != EnumUtil.DownloadType.wallpaper);
    }

    public final long getDownloadedBytes () {
        return downloadedBytes;
    }

    public final void setDownloadedBytes (long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }
}
