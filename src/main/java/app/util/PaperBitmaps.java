/*
 * Picks a page background bitmap for an id: a store page, a bundled first-page image, or a bitmap
 * decoded for any other id. The store page keeps a preview bitmap in a static field, drops it when
 * the second store flag is on, and otherwise falls back to a blurred banner bitmap or a bundled
 * image. Every load is sized to the screen dimensions read once when the class loads.
 */
package app.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.util.function.Function;
import com.selrorix.R;

public class PaperBitmaps {
    private static Logger log = LoggerFactory.getLogger(PaperBitmaps.class);
    /**
     * Handed to callers as it is; if anyone recycles it, the next store request fetches it again.
     */
    private static Bitmap cachedStoreBitmap;

    /**
     * Read once at class initialization, so later changes to the screen size are not picked up.
     */
    private static final int pageWidth = ProviderFactory.getStatusProvider().getScreenWidth();
    private static final int pageHeight = ProviderFactory.getStatusProvider().getScreenHeight();


    /**
     * Returns the page background for an id; "Selrorix_Store" and "First" are special, any other id
     * comes from the paper bitmap cache and may be null.
     */
    public static Bitmap getPaperBitmap(String paperId) {
        Bitmap _result = null;

        log.info("getBitmap paperId:{}", paperId);
        if ("Selrorix_Store".equals(paperId)) {
            if (Function.show_cashslide.isEnable()) {
                // The preview is fetched only when the cache is empty or recycled.
                if (cachedStoreBitmap == null || cachedStoreBitmap.isRecycled()) {
                    cachedStoreBitmap = ProviderFactory.getCashSlideProvider().getPreviewBitmap();
                }
            }

            if (Function.show_spotify.isEnable()) {
                ProviderFactory.getSpotifyProvider();
                // With the second store flag on, the cache is cleared on every call, so the cached
                // preview is never returned.
                cachedStoreBitmap = null;
            }
            if (cachedStoreBitmap == null || cachedStoreBitmap.isRecycled()) {
                // The banner decode is tried only when either store flag is on; a null decode
                // falls through to the bundled image.
                if (Function.show_cashslide.isEnable() || Function.show_spotify.isEnable()) {
                    log.info("storeBitmap == null");
                    String packageName = ProviderFactory.getLockscreenProvider().getBannerState().getName();
                    _result = ProviderFactory.getUiProvider().getBitmapUtils().decodeBitmap(packageName, pageWidth, pageHeight);
                    if (_result != null) {
                        // The blurred banner is returned at once and is not cached.
                        _result = BitmapLoader.blurBitmap(_result);
                        return _result;
                    }
                }
                Resources _r = ProviderFactory.getContext().getResources();
                _result = BitmapLoader.loadResource(_r,
                        R.drawable.last_page_bg, pageWidth, pageHeight);
            } else {
                _result = cachedStoreBitmap;
            }
        } else if ("First".equals(paperId)) {
            _result = BitmapLoader.loadResource(ProviderFactory.getContext().getResources(),
                    R.drawable.first_page_bg, pageWidth, pageHeight);
        } else {
            // Any other id is passed straight to the decoder as its key, and the result may be
            // null.
            _result = ProviderFactory.getUiProvider().getBitmapUtils().decodeBitmap(paperId, pageWidth, pageHeight);
        }
        return _result;
    }
}
