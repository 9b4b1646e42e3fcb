/*
 * Downloads one file by splitting it into DownloadSegment ranges, registering itself as the
 * callback of every segment and combining their events. onRun sums the segments' bytes into the
 * task's progress. onException either rebuilds and restarts the segments or stops the task.
 * onFinish waits for every segment, checks the temp file length, passes the file through the
 * encryptor provider, renames it to the target path and deletes the index files. The constructor
 * first tries a bundled asset and skips segmenting when the copy succeeds.
 */
package app.util;

import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ChannelInfo;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.IDownloadTask;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.connection.http.download.io.IndexFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicLong;

public final class DownloadTask extends AbstractDownloadTask
        implements DownloadCallback {
    /**
     * Starts at 2 and is decremented on each retry error, so one rebuild is attempted and the
     * second retry error stops the task.
     */
    private int retryCount;
    private int percent;
    /**
     * A value of -1 or 0 means the length is not known yet. It is set from the channel spec or
     * from a segment's reported length, and it is reset from 0 on retry.
     */
    private AtomicLong contentLength;
    private long expectedLength;
    private long finishedBytes;
    private final Logger log;
    private boolean smartSegments;
    /**
     * Set once the target file is known to be complete, either because it was copied from an asset
     * or because it was confirmed after all segments finished; isFinished requires it.
     */
    private boolean confirmed;
    /**
     * Vector makes single calls synchronized, while compound steps such as the byte sum are
     * guarded by the task's monitor.
     */
    private List<DownloadSegment> segments = new Vector<DownloadSegment>();
    private String url;
    private String path;
    private String channelId;
    private String channelName;
    private String hash;

    @Override
    public final void onException(Object obj, TaskException taskException) {
        DownloadSegment downloadSegment = (DownloadSegment) obj;
        this.log.warn("DownloadTask Excepiton:" + downloadSegment.getKey() + "  "
                + taskException + " retry:" + this.retryCount, taskException);
        // Only the retry and stop options act; any other option is ignored and the task keeps its
        // state.
        switch (taskException.getError().getOption()) {
        case retry:
            // With the initial count of 2, the first retry error leaves 1 and rebuilds, and the
            // second leaves 0 and stops.
            int i = this.retryCount - 1;
            this.retryCount = i;
            if (i <= 0) {
                stop();
                // The reported error becomes taskStop, with the original cause kept.
                notifyException(new TaskException(TaskError.taskStop,
                        taskException.getThrowable()));
                return;
            }
            // A length of 0 becomes -1 so the rebuild treats it as unknown; a known positive
            // length is left unchanged.
            this.contentLength.compareAndSet(0, -1);
            // Clears the old segments and the percent, and builds fresh segments before start
            // restarts them all.
            initSegments(true);
            start();
            return;
        case stop:
            stop();
            notifyException(taskException);
            return;
        default:
            return;
        }
    }

    @Override
    public final void onFinish(Object obj) {
        confirmSegment((DownloadSegment) obj);
    }

    @Override
    public final void onRun(Object obj) {
        DownloadSegment downloadSegment = (DownloadSegment) obj;
        this.log
                .info(
                        "download segment key:{} percent:{} status:{} finished:{} thread:{}",
                        new Object[] { downloadSegment.getKey(),
                                Integer.valueOf(downloadSegment.getPercent()),
                                downloadSegment.getStatus(),
                                Long.valueOf(downloadSegment
                                        .getDownloadedBytes()),
                                Thread.currentThread() });
        long j = 0;
        // Holds the task's monitor, which addSegment, checkExistingSegments and confirmSegment
        // also use, so the list is not changed by those methods during the sum.
        synchronized (this) {
            for (int i = 0; i < this.segments.size(); i++) {
                j += ((DownloadSegment) this.segments.get(i))
                        .getDownloadedBytes();
            }
        }
        this.finishedBytes = j;
        // The first segment to report a length supplies it when the task has none.
        if (this.contentLength.get() <= 0) {
            setContentLength(downloadSegment.getContentLength());
        }
        if (this.contentLength.get() > 0) {
            // Computed in float and truncated, so 1048576 of 4194304 bytes gives 25. The value is
            // left unchanged while the length is still unknown.
            this.percent = (int) ((((float) j) / ((float) this.contentLength.get())) * 100.0f);
        }
        Object[] objArr = new Object[4];
        objArr[0] = FilePaths.resolvePath(this.path);
        objArr[1] = Integer.valueOf(getPercent());
        objArr[2] = getStatus();
        objArr[3] = Long.valueOf(this.finishedBytes);
        this.log.info("download task key:{} percent:{} status:{} finished:{}",
                objArr);
        notifyRun();
    }

    @Override
    public final void onSize(Object obj, int i) {
    }

    public DownloadTask(String str, ChannelInfo channelInfo, boolean z) {
        super(str);
        this.log = LoggerFactory.getLogger(getClass());
        this.retryCount = 2;
        this.expectedLength = -1;
        this.contentLength = new AtomicLong(-1);
        this.finishedBytes = 0;
        this.smartSegments = false;
        this.percent = 0;
        this.confirmed = false;
        setBusy(z);
        // Takes url, path, hash and length from the channel's spec; an empty url falls back to the
        // path.
        FileInfo channelSpec = channelInfo.getChannelSpec();
        this.url = channelSpec.getUrl();
        this.path = channelSpec.getPath();
        if (StringUtils.isEmpty(this.url)) {
            this.url = channelSpec.getPath();
        }
        this.channelId = channelInfo.getChannelId();
        this.channelName = channelInfo.getChannelName();
        this.hash = channelSpec.getHash();
        // A length that does not parse becomes -1, which means unknown.
        int parseIntOrDefault = StringUtils.parseIntOrDefault(channelSpec
                .getLength(), -1);
        this.contentLength.set(parseIntOrDefault);
        // When a bundled copy was placed at the target path, the task is complete at once.
        // deleteSegmentFiles marks it finished, and since no segments have been built yet, there
        // are no index files to delete.
        if (copyExistingFile()) {
            this.confirmed = true;
            deleteSegmentFiles();
        } else {
            this.log.debug("initSegment DownloadTask={}",
                    Integer.valueOf(parseIntOrDefault));
            initSegments(false);
        }
    }

    public final void enableSmartSegments() {
        this.smartSegments = true;
    }

    private void initSegments(boolean z) {
        if (z) {
            // On rebuild the old segments and progress are dropped, and addSegment numbers the new
            // segments from 0 again.
            this.percent = 0;
            this.segments.clear();
        }
        // 512 KiB segments, or about ten segments for large files when smart segments are on
        int i = (!this.smartSegments || this.contentLength.get() <= 524288L)
                ? 524288
                : (int) ((this.contentLength.get() - (this.contentLength.get() % 1000)) / 10);
        this.log.debug("initSegment segmentLength={},getContentLength()={}",
                new Object[] { Integer.valueOf(i), Long.valueOf(this.contentLength.get()) });
        int i2;
        DownloadSegment downloadSegment;
        // A length below the segment size, including an unknown -1, gives one segment starting at
        // 0. Its end is the length, or 0 when the length is negative.
        if (this.contentLength.get() < ((long) i)) {
            String str = this.url;
            String str2 = this.path;
            long j = 0;
            long j2 = this.contentLength.get() < 0 ? 0 : this.contentLength.get();
            DownloadSegment downloadSegment2 = new DownloadSegment(str, str2,
                    j, j2);
            downloadSegment2.setContentLength(this.contentLength.get());
            addSegment(downloadSegment2);
            downloadSegment2.addCallback(this);
            downloadSegment2.createIndexFile(isBusy());
        } else {
            // For example, 1,200,000 bytes in 524288-byte segments give 0-524287, 524288-1048575
            // and 1048576-1199999. With smart segments, a 10,000,500-byte file uses 1,000,000-byte
            // segments and gets eleven of them, the last covering only 500 bytes.
            for (i2 = 0; i2 < this.contentLength.get(); i2 += i) {
                downloadSegment = new DownloadSegment(this.url, this.path,
                        (long) i2, Math.min((((long) (i2 + i)) - 1), this.contentLength
                                .get() - 1));
                downloadSegment.setContentLength(this.contentLength.get());
                addSegment(downloadSegment);
                downloadSegment.addCallback(this);
                // A busy task gets fresh index files; otherwise existing ones are kept for
                // checkExistingSegments to read.
                downloadSegment.createIndexFile(isBusy());
            }
        }
        // Only the first build restores progress from the index files and makes sure the shared
        // temp file exists. A rebuild after an error or after a late length skips both.
        if (!z) {
            checkExistingSegments();
            String tempFilePath = getTempFilePath();
            File file = new File(tempFilePath);
            if (file.exists()) {
                return;
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                // A temp file that cannot be created is only logged, and construction continues.
                this.log.info("[initSegment(.)] [{}]", e);
            }
        }
    }

    @Override
    public final String getKey() {
        return FilePaths.resolvePath(this.path);
    }

    /**
     * Restores each segment's progress from its index file. Zero available blocks leave the
     * segment untouched, fewer than the total mark it as partly downloaded, and all blocks mark it
     * as finished. percent becomes the sum of the finished segments' percents divided by the
     * number of segments: two finished out of four give 200 / 4 = 50. Partly downloaded segments
     * add nothing to this figure.
     */
    private synchronized void checkExistingSegments() {
        int size = this.segments.size();
        int i = 0;
        for (DownloadSegment downloadSegment : this.segments) {
            IndexFile indexFile = downloadSegment.getIndexFile();
            if (indexFile.exists()) {
                this.log.debug("checkExistSegment indexFilePath={}",
                        indexFile.getAbsolutePath());
                // An index file that cannot be read is skipped without any log entry.
                if (indexFile.readFile()) {
                    int totalCount = indexFile.getTotalCount();
                    int avaliableCount = indexFile.getAvaliableCount();
                    try {
                        this.log.debug("checkExistSegment={},{},{},{}",
                                new Object[] { Long.valueOf(this.contentLength.get()),
                                        Integer.valueOf(totalCount),
                                        Integer.valueOf(avaliableCount),
                                        Long.valueOf(downloadSegment
                                                .getLength()) });
                        if (avaliableCount != 0) {
                            if (avaliableCount < totalCount) {
                                // partially downloaded: each index block is 32 KiB
                                downloadSegment.setStart(downloadSegment
                                        .getStart());
                                downloadSegment.setDownloadedBytes(avaliableCount
                                        * 32 * 1024);
                            } else {
                                // A finished segment reports its full length, so its percent is
                                // 100.
                                downloadSegment.setDownloadedBytes(downloadSegment
                                        .getLength());
                                downloadSegment.finish();
                                this.log
                                        .debug(
                                                "[{}] [check successfully] [skip download]",
                                                downloadSegment);
                                i += downloadSegment.getPercent();
                            }
                        }
                    } catch (Exception e) {
                        // A failure on one segment is logged, and the loop continues with the
                        // next.
                        this.log.info("checkExistSegment", e);
                    }
                }
            } else {
                this.log.warn("checkExistSegment indexfile is not exist! path={}",
                        indexFile.getAbsolutePath());
            }
        }
        this.percent = i / size;
    }

    /**
     * Only a task that is not busy looks for a bundled asset at its path. A found asset is copied
     * to the resolved target path and passed through decryptFile into the ".en" path. On success
     * the plain copy is deleted and the ".en" file is moved to the target. Otherwise the copy
     * itself is moved. Any exception is logged and reported as false, so the task falls back to
     * downloading.
     */
    private boolean copyExistingFile() {
        boolean z = false;
        if (!isBusy()) {
            try {
                InputStream openAssetStream = FileLoader
                        .openAssetStream(this.path);
                if (openAssetStream != null) {
                    String resolvePath = FilePaths.resolvePath(this.path);
                    String encryptedPath = getEncryptedPath(FilePaths
                            .resolvePath(this.path));
                    FileUtils.copyStreamToFile(openAssetStream, resolvePath);
                    this.log.debug("[{}] [copyExistFile] [finish] [hash:{}]",
                            this, this.hash);
                    if (decryptFile(resolvePath, encryptedPath)) {
                        FileUtils.deleteFile(resolvePath);
                    } else {
                        encryptedPath = resolvePath;
                    }
                    moveToTargetPath(encryptedPath);
                    z = true;
                }
            } catch (Exception e) {
                this.log.warn("", e);
            }
        }
        return z;
    }

    /**
     * Indexes follow insertion order, starting at 0, and the index also fixes each segment's index
     * file path.
     */
    private synchronized void addSegment(DownloadSegment downloadSegment) {
        downloadSegment.addCallback(this);
        downloadSegment.setIndex(this.segments.size());
        this.segments.add(downloadSegment);
        this.log.debug("add segment {}:{}  {}-->{}", new Object[] {
                downloadSegment, Integer.valueOf(downloadSegment.getIndex()),
                Long.valueOf(downloadSegment.getStart()),
                Long.valueOf(downloadSegment.getEnd()) });
    }

    /**
     * Returns the first segment that is running but not yet marked as downloading, or null when
     * there is none. It does not mark the returned segment itself.
     */
    public final DownloadSegment searchSegmentTask() {
        for (DownloadSegment downloadSegment : this.segments) {
            if (downloadSegment.isRunning()
                    && !downloadSegment.isDownloading()) {
                this.log.debug("[searchSegmentTask()] [segment is started]");
                return downloadSegment;
            }
        }
        return null;
    }

    public final long getContentLength() {
        return this.contentLength.get();
    }

    private void setContentLength(long j) {
        this.contentLength.set(j);
    }

    /**
     * Paths ending in ".vlp.tmp" are never passed to the provider and give false. Otherwise the
     * result is the provider's verifyCredentials answer for the source and destination paths, and
     * an exception also gives false. Callers take true to mean that the destination now holds the
     * result, and they delete the source.
     */
    private boolean decryptFile(String str, String str2) {
        boolean z = false;
        if (!str.endsWith(".vlp.tmp")) {
            try {
                z = ProviderFactory.getEncryptorProvider().verifyCredentials(str, str2);
            } catch (Exception e) {
                this.log.warn("", e);
            }
        }
        return z;
    }

    /**
     * For example, "/x/a.bin" becomes "/x/a.bin.en".
     */
    private static String getEncryptedPath(String str) {
        return new StringBuilder(String.valueOf(str)).append(".en").toString();
    }

    /**
     * This is the same file as DownloadSegment.getTempFile.
     */
    private String getTempFilePath() {
        return new StringBuilder(String.valueOf(FilePaths
                .resolvePath(this.path))).append(".tmp").toString();
    }

    private void moveToTargetPath(String str) {
        FileUtils.renameWithBackup(str, FilePaths.resolvePath(this.path));
    }

    public final int getPercent() {
        // A finished task reports 100 whatever percent was last computed.
        return isFinished() ? 100 : this.percent;
    }

    /**
     * Runs on each segment's finish while holding the task's monitor.
     */
    private synchronized void confirmSegment(DownloadSegment downloadSegment) {
        if (this.contentLength.get() > 0) {
            long j;
            this.log.debug("[onFinish()] [segment size:{}]",
                    Integer.valueOf(this.segments.size()));
            // Any unfinished segment ends the call, so only the last segment to finish goes on to
            // check the file.
            for (DownloadSegment downloadSegment2 : this.segments) {
                if (!downloadSegment2.isFinished()) {
                    return;
                }
            }
            String tempFilePath = getTempFilePath();
            this.log.info("[toConfirm()] [getDownloadTempFilePath:{}]",
                    tempFilePath);
            File file = new File(tempFilePath);
            // With a length of 1,200,000, the temp file must be exactly 1,200,000 bytes to be
            // moved into place.
            if (file.exists()) {
                j = file.length();
            } else {
                // When there is no temp file, a target file that already has the expected length
                // counts as confirmed.
                j = 0;
                File file2 = new File(FilePaths.resolvePath(this.path));
                if (file2.exists()
                        && file2.length() == this.contentLength.get()) {
                    this.confirmed = true;
                }
            }
            this.log.info("[toConfirm()] [file length:{}]", Long.valueOf(j));
            // A confirmed task skips the move. A length mismatch leaves confirmed false, which
            // leads to fileError below.
            if (this.confirmed
                    || j != this.contentLength.get()) {
                this.log.error("to confirm count:{} length:{}", Long
                        .valueOf(j), Long.valueOf(this.contentLength.get()));
            } else {
                String encryptedPath = getEncryptedPath(FilePaths
                        .resolvePath(this.path));
                this.log.info("[toConfirm()] [decrypet path:{}]", encryptedPath);
                if (decryptFile(tempFilePath, encryptedPath)) {
                    this.log.info("[toConfirm()] [toDecrypt result is true]");
                    FileUtils.deleteFile(tempFilePath);
                    tempFilePath = getEncryptedPath(FilePaths
                            .resolvePath(this.path));
                    this.log.info("[toConfirm()] [new decrypet path is :{}]",
                            tempFilePath);
                }
                // Moves either the ".en" result or the temp file itself to the target path.
                moveToTargetPath(tempFilePath);
                // The index files are removed so that a later build does not resume from them.
                for (DownloadSegment downloadSegment3 : this.segments) {
                    IndexFile indexFile = downloadSegment3.getIndexFile();
                    if (indexFile.exists()) {
                        indexFile.delete();
                    }
                }
                this.confirmed = true;
            }
            if (this.confirmed) {
                deleteSegmentFiles();
            } else {
                notifyException(new TaskException(TaskError.fileError));
            }
        } else {
            // With the length unknown, the finishing segment's length is adopted and the segments
            // are rebuilt from it; no segment is started here.
            setContentLength(downloadSegment.getContentLength());
            initSegments(true);
        }
    }

    /**
     * Marks the task finished first, then deletes every segment's index file.
     */
    private void deleteSegmentFiles() {
        finish();
        for (DownloadSegment downloadSegment : this.segments) {
            downloadSegment.getIndexFile().delete();
        }
    }

    @Override
    public final void start() {
        setStatus(IDownloadTask.DownloadStatus.start);
        // A known length that onRun has already counted in full finishes the task without
        // restarting segments. Otherwise every segment is set to start.
        if (this.contentLength.get() <= 0
                || this.finishedBytes != this.contentLength.get()) {
            this.log.verbose("[start()] [segments size:{}]", Integer
                    .valueOf(this.segments.size()));
            for (DownloadSegment downloadSegment : this.segments) {
                this.log.verbose("[start()] [segment set status start]");
                downloadSegment.start();
            }
            return;
        }
        this.log.verbose("[start()] [will finish]");
        deleteSegmentFiles();
    }

    @Override
    public final void stop() {
        // Stops the task, then every segment.
        setStatus(IDownloadTask.DownloadStatus.stop);
        this.log.info("[stop()] [segmentTaskStop] [segments size:{}]", Integer
                .valueOf(this.segments.size()));
        for (DownloadSegment downloadSegment : this.segments) {
            this.log.info("[stop()] [segmentTaskStop:{}]", downloadSegment
                    .getIndexFilePath());
            downloadSegment.stop();
        }
    }

    /**
     * Appends one CRLF-terminated line for the task and one for each segment, with range, bytes,
     * status and elapsed time.
     */
    public final void appendStatus(StringBuilder stringBuilder) {
        stringBuilder.append("task:").append(
                FilePaths.resolvePath(this.path)).append(" percent:").append(
                getPercent()).append(" status:").append(getStatus()).append(
                "\r\n");
        for (DownloadSegment downloadSegment : this.segments) {
            stringBuilder.append("index:").append(
                    downloadSegment.getIndexFilePath())
                    .append(" percent:").append(downloadSegment.getPercent())
                    .append(" start:").append(downloadSegment.getStart())
                    .append(" end:").append(downloadSegment.getEnd()).append(
                            " finish:").append(downloadSegment
                            .getDownloadedBytes()).append(" status:").append(
                            downloadSegment.getStatus()).append(
                            " isDownloading:").append(
                            downloadSegment.isDownloading()).append(" spend:")
                    .append(downloadSegment.getElapsedTime()).append("ms\r\n");
        }
    }

    @Override
    public final boolean isFinished() {
        // An empty segment list counts as all finished, so a task completed from a bundled asset
        // reports its confirmed flag.
        boolean z = true;
        for (DownloadSegment downloadSegment : this.segments) {
            if (!downloadSegment.isFinished()) {
                z = false;
                break;
            }
        }
        if (z) {
            this.log
                    .debug(
                            "[isFinished()] [thread name:{}] [every segmentTask is finish,confirm:{}] [path:{}]",
                            new Object[] { Thread.currentThread().getName(),
                                    Boolean.valueOf(this.confirmed), this.path });
            // All segments being finished is not enough; the file must also have been confirmed.
            return this.confirmed;
        }
        return false;
    }
}
