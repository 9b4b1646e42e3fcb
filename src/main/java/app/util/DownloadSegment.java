/*
 * Describes one byte range [start, end], inclusive at both ends, of a file being downloaded. Each
 * range has its own status, progress counters and an index file named after the file path and the
 * segment index. DownloadTask creates the segments, assigns their indexes in order, and reads
 * their progress and index files to resume or confirm the download. The key is the index file
 * path, which depends on index, so setIndex must come before getKey, getIndexFilePath or the first
 * getIndexFile call. getIndexFile caches the file it first builds. All segments of one file share
 * the same temp file.
 */
package app.util;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.impl.IDownloadTask;
import com.fenrovel.connection.http.download.io.IndexFile;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DownloadSegment extends AbstractDownloadTask
        implements Comparable {
    private int index;
    private IndexFile indexFile;
    private final String path;
    private long start;
    private long end;
    private final String url;
    private long downloadedBytes = 0;
    private long contentLength = 0;
    private BigDecimal percentScale = new BigDecimal(100);
    private boolean downloading = false;

    @Override
    public final int compareTo(Object obj) {
        DownloadSegment downloadSegment = (DownloadSegment) obj;
        // Orders segments by ascending index; passing anything but a DownloadSegment throws
        // ClassCastException.
        return downloadSegment.index < this.index ? 1
                : downloadSegment.index == this.index ? 0 : -1;
    }

    public DownloadSegment(String str, String str2, long j, long j2) {
        // The superclass receives a label built from the path and the range, such as
        // "/x/a.bin:0-524287".
        super(new StringBuilder(String.valueOf(str2)).append(":")
                .append(j).append("-").append(j2).toString());
        this.url = str;
        this.path = str2;
        this.start = j;
        this.end = j2;
    }

    public final boolean isDownloading() {
        return this.downloading;
    }

    public final void setDownloading(boolean z) {
        this.downloading = z;
    }

    public final long getContentLength() {
        return this.contentLength;
    }

    public final void setContentLength(long j) {
        this.contentLength = j;
    }

    public final void setDownloadedBytes(long j) {
        this.downloadedBytes = j;
    }

    public final long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    @Override
    public final String getKey() {
        return getIndexFilePath();
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int i) {
        this.index = i;
    }

    public final long getLength() {
        // Both ends count: start 0 and end 524287 give 524288 bytes.
        return (this.end - this.start) + 1;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getEnd() {
        return this.end;
    }

    public final void setEnd(long j) {
        this.end = j;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getPercent() {
        // The ratio is floored to three decimals before it is scaled. For example, 262144 of
        // 524288 bytes gives 0.500 and then 50, and 1 of 3 gives 0.333 and then 33. An empty range
        // returns 0 instead of dividing by zero.
        return (this.end - this.start) + 1 == 0 ? 0
                : new BigDecimal(this.downloadedBytes).divide(
                        new BigDecimal((this.end - this.start) + 1),
                        3, RoundingMode.FLOOR).multiply(this.percentScale).intValue();
    }

    @Override
    public final void start() {
        setStatus(IDownloadTask.DownloadStatus.start);
    }

    @Override
    public final void stop() {
        setStatus(IDownloadTask.DownloadStatus.stop);
    }

    @Override
    public final boolean isFinished() {
        return getStatus() == IDownloadTask.DownloadStatus.finish;
    }

    /**
     * With z true, any existing index file is replaced by a fresh one. With z false, an existing
     * file is kept as it is so its counts can be read later. A new file starts with total and
     * available counts of 0. The method returns false only when creating or writing the file
     * throws IOException.
     */
    public final boolean createIndexFile(boolean z) {
        // Replaces any cached index file, so later getIndexFile calls return this one.
        this.indexFile = new IndexFile(getIndexFilePath());
        if (z) {
            if (this.indexFile.exists()) {
                this.indexFile.delete();
            }
        }
        if (z
                || !this.indexFile.exists()) {
            try {
                FileUtils.makeDirectory(this.indexFile
                        .getParentFile());
                this.indexFile.createNewFile();
                this.indexFile.setTotalCount(0);
                this.indexFile.setAvaliableCount(0);
                this.indexFile.writeFile();
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    public final String getIndexFilePath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(FilePaths.resolvePath(this.path))
                .append(".").append(this.index).append(".index");
        return stringBuilder.toString();
    }

    public final IndexFile getIndexFile() {
        // Built lazily, from the index at the time of the first call.
        if (this.indexFile != null) {
            return this.indexFile;
        }
        this.indexFile = new IndexFile(getIndexFilePath());
        return this.indexFile;
    }

    public final File getTempFile() {
        // This is the same path as DownloadTask's temp file, so all segments of one file write
        // into a single file.
        return new File(new StringBuilder(String.valueOf(FilePaths
                .resolvePath(this.path))).append(".tmp").toString());
    }

    public final void setStart(long j) {
        this.start = j;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ClassName:").append(getClass().getName())
                .append(",ID:").append(Integer.toHexString(hashCode()))
                .append(",url:").append(this.url).append(",path")
                .append(this.path).append(",index:").append(this.index)
                .append(",start:").append(this.start).append(",end:").append(
                        this.end);
        return stringBuilder.toString();
    }
}
