/*
 * Keeps the welcome image current and loads it for display. queryImage asks the server for the
 * current image and saves its path as a preference. It starts a download when the local file is
 * missing or its MD5 differs from the server hash. loadImage decodes the saved file when FilePaths
 * reports a valid one, shrunk by a power-of-two sample size, and otherwise falls back to the
 * bundled bg_welcome drawable.
 */
package app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DownloadJob;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.xml.protocol.IProtocolCallBack;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.selrorix.R;

public class WelcomeImageManager {
    /**
     * Created on the first getInstance call and reused.
     */
    private static WelcomeImageManager instance;
    private Logger logger;

    private WelcomeImageManager() {
        logger = LoggerFactory.getLogger(WelcomeImageManager.class);
    }

    public static WelcomeImageManager getInstance() {
        if (instance == null) {
            instance = new WelcomeImageManager();
        }
        return instance;
    }

    public final void queryImage() {
        final LoadingProtocol entirety = new LoadingProtocol();
        logger.debug("[getImage()] [toQuery start]");
        ProviderFactory.getServerProvider().sendProtocol(entirety, new IProtocolCallBack() {

            @Override
            public final void handleSimpleData(DataAccessor accessor) {
                LoadingProtocol protocol = (LoadingProtocol) accessor;
                FileInfo image = protocol.getImage();
                String imgPath = image.getPath();
                String remoteHash = image.getHash();
                String localFilePath = FilePaths.resolvePath(imgPath);
                // A missing file gives an empty hash, which starts the download below.
                String currentHash = FileUtils.fileExists(localFilePath) ? FileUtils.fileMd5(localFilePath) : "";
                logger.debug("[handleSimpleData()] [path:{}] [hash:{}] [fileHash:{}]", imgPath, remoteHash, currentHash);
                // The path is stored before the hash check, even when the file is already current.
                LoadingImagePreference.getInstance().setPath(imgPath);
                if (StringUtils.isEmpty(currentHash) || !currentHash.equals(remoteHash)) {
                    DownloadJob job = ProviderFactory.getNewDownloadProvider().findAdByPlace(image);
                    // No job for the image means no download is started.
                    if (job != null) {
                        job.start();
                    }
                }
            }

            @Override
            public final void handleError(ProtocolErrorPackage errorPackage) {

            }
        });
    }

    @SuppressLint("NewApi")
    public final Bitmap loadImage(Context context) {
        Bitmap result = null;
        String absloutPath = FilePaths.getSavedPathIfValid();
        logger.debug("[loadImage][absloutPath:{}]", absloutPath);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        if (absloutPath != null) {
            // RGB_565 uses two bytes per pixel, half of ARGB_8888, on top of the sample-size
            // reduction.
            int sampleSize = calculateSampleSize(absloutPath);
            opt.inSampleSize = sampleSize;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            result = BitmapLoader.decodeFileWithOptions(absloutPath, opt);
        } else {
            // The bundled image is decoded with default options, at full size and default config.
            result = BitmapLoader.decodeResource(context.getResources(),
                    R.drawable.bg_welcome, opt);
        }
        logger.debug("[loadImage][bitmap:{}]", result);
        if (result != null) {
            // Dimensions and byte count are logged only on SDK versions above 12.
            if (Build.VERSION.SDK_INT > 12) {
                logger.debug("[loadImage][getByteCount:{}][getHeight:{}][getWidth:{}]",
                        Integer.valueOf(result.getByteCount()), Integer.valueOf(result.getHeight()),
                        Integer.valueOf(result.getWidth()));
            }
        }

        return result;
    }

    private static int calculateSampleSize(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int sampleSize = 1;
        // Doubles until width/size < 480 and height/size < 960. For example, 1080x1920 goes 1 -> 2
        // (540 still >= 480) -> 4 (270 and 480), returning 4. A file that fails to decode leaves
        // both bounds at -1, so the result is 1.
        while ((options.outWidth / sampleSize >= 480)
                || (options.outHeight / sampleSize >= 960)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
