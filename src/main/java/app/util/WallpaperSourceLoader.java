/*
 * Makes sure a wallpaper's source data is available and tells an optional DownloadCallback the
 * result. It downloads when forced, or when the parsed data is missing or has no hash; otherwise
 * it reports onFinish(null) at once. A download looks up an existing task handler by file hashes,
 * attaches a callback, raises the priority, and either finishes at once or starts the task. The
 * callback saves the data on finish and forwards progress and errors. The file also renders the
 * default background as a base64 PNG string.
 */
package app.util;

import android.graphics.Bitmap;

import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.data.simple.local.WallpaperSourceData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractTaskCallback;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.tools.DownloadRequest;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.WallpaperXmlParser;

import java.io.ByteArrayOutputStream;

public class WallpaperSourceLoader {
    private static Logger log = LoggerFactory.getLogger(WallpaperSourceLoader.class);

    public static void loadWallpaperSource(final WallpaperLocalData localData, final DownloadCallback<DownloadTaskHandler> callback) {
        // Defaults forceDownload to false.
        loadWallpaperSource(localData, callback, false);
    }

    public static void loadWallpaperSource(final WallpaperLocalData localData, final DownloadCallback<DownloadTaskHandler> callback, boolean forceDownload) {
        WallpaperSourceData sourceData = WallpaperXmlParser.getWallpaperSourceData(localData.getId());
        if ((forceDownload) || (sourceData == null)
                || (sourceData.getHash() == null)
                || (!StringUtils.equalsSafe(sourceData.getVersion(),
                sourceData.getVersion()))) {
            log.info("getWallpaperSourceDataFromServer id:{}, download:{}",
                    localData.getId(), Boolean.valueOf(true));
            // Used only as a label in the progress log messages.
            final String str = "wallpaper_item_" + localData.getId();
            FileInfo fileInfo = new FileInfo();
            fileInfo.setHash(localData.getHash());
            // The request's file path is the short hash and its hash is the full hash; together
            // they form the lookup key.
            fileInfo.setPath(localData.getShortHash());
            DownloadRequest request = new DownloadRequest();
            request.setFileInfo(fileInfo);
            DownloadTaskHandler taskHandler = ProviderFactory
                    .getDownloadProvider().findByKey(request);
            // If findByKey returns null, nothing is started and the callback is never invoked.
            if (taskHandler != null) {
                taskHandler.setSourceUrl(localData.getId());
                AbstractTaskCallback taskCallback = new AbstractTaskCallback() {
                    @Override
                    public void handleException(DownloadTaskHandler handler,
                                                TaskException exception) {
                        WallpaperSourceLoader.log.error("", exception);
                        if (callback != null)
                            callback.onException(handler,
                                    exception);
                    }

                    @Override
                    public void onFinish(Object result) {
                        // The result is cast because the handler passes itself to onFinish.
                        DownloadTaskHandler handler = (DownloadTaskHandler) result;
                        try {
                            // Saves the source data keyed by the short and full hashes; if this
                            // throws, callers get an exception instead of a finish.
                            WallpaperXmlParser.saveWallpaperSourceDataFromHashFile(localData.getShortHash(),
                                    localData.getHash(), "0");
                            if (callback != null)
                                callback.onFinish(handler);
                            // Returning here keeps a successful save from reaching the error path
                            // below.
                            return;
                        } catch (Exception exception) {
                            WallpaperSourceLoader.log.error("", exception);
                            // A save failure is reported as a fileError through handleException,
                            // so the callback gets onException instead of onFinish.
                            handleException(handler, new TaskException(TaskError.fileError));
                        }
                    }

                    @Override
                    public void handleRun(DownloadTaskHandler handler) {
                        WallpaperSourceLoader.log.info("{} percent:{}", str, Integer.valueOf(handler.getPercent()));
                        if (callback != null)
                            callback.onRun(handler);
                    }
                };
                // The callback is attached before start so that no progress or finish event is
                // missed.
                taskHandler.addCallback(taskCallback);
                taskHandler.setPriority(EnumUtil.DownloadPriority.highest);
                boolean finished = taskHandler.isFinished();
                // An already-finished task is not started again; onFinish is called directly so
                // the save and callback still run.
                if (finished) {
                    taskCallback.onFinish(taskHandler);
                } else {
                    taskHandler.start();
                }
            }
        } else {
            if (callback != null)
                callback.onFinish(null);
            log.info("getWallpaperSourceDataFromServer id:{}, download:{}",
                    localData.getId(), Boolean.valueOf(false));
        }
    }

    /**
     * Returns null if any step throws.
     */
    public static String captureScreenshot() {
        String str = null;
        try {
            int width = ProviderFactory.getStatusProvider().getScreenWidth();
            int height = ProviderFactory.getStatusProvider().getScreenHeight();
            // The default background is loaded scaled to the current screen size.
            Bitmap bitmap = BitmapLoader.loadScaledDefault(FilePaths.getDefaultBgName(), width, height);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The bitmap is recycled once its bytes are in the stream, which frees its memory
            // before encoding.
            if (!bitmap.isRecycled())
                bitmap.recycle();
            byte[] bytes = outputStream.toByteArray();
            str = ProviderFactory.getUiProvider().getBitmapUtils().encodeBase64Options(bytes, true, true);
        } catch (Exception exception) {
            log.error("", exception);
        }
        return str;
    }
}
