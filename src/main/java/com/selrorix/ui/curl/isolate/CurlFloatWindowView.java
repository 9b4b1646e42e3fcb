/*
 * Builds the floating page-curl view: the constructor inflates a layout, adds a CurlView sized a
 * little larger than the display, hands it a page source that reports the current wallpaper id,
 * and picks that id through updatePreviewBitmap. When the curl page is shown, the page listener
 * starts a flip if the id is still valid, logs the event, tells CurlWindowManager's listener, and
 * schedules the window's own removal five seconds later. CurlWindowManager reads the static window
 * size fields, so this constructor must run before that class builds its layout parameters.
 */
package com.selrorix.ui.curl.isolate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenrovel.common.data.simple.local.WallpaperRecommendedContentData;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ContentRepository;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;
import com.selrorix.ui.curl.CurlView;

import java.util.List;

import app.util.AppEventListener;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ModuleTag;
import app.util.ResourceInfoProvider;
import app.util.ScreenEventListener;
import app.util.StringUtils;

public class CurlFloatWindowView extends LinearLayout {
    /**
     * Copied from the inflated layout's own params in the constructor and used by
     * CurlWindowManager as the floating window's size, so they hold whatever the last constructed
     * view read.
     */
    public static int bigWindowWidth;
    public static int bigWindowHeight;
    private LinearLayout bigWindowLayout;

    private CurlBitmapProvider bitmapProvider;
    private WindowManager windowManager;
    private String wallpaperId;
    private String pendingWallpaperId;
    private CurlView curlView;
    private Logger logger = LoggerFactory.getLogger(CurlFloatWindowView.class);
    /**
     * Created with the constructing thread's looper and used to post the delayed fade and removal
     * steps in onShow.
     */
    private Handler handler = new Handler();

    /**
     * Holds the last decoded bitmap so onDetachedFromWindow can recycle it.
     */
    private Bitmap previewBitmap;

    public CurlFloatWindowView(Context context, ModuleTag moduleTag) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int bigWidth = display.getWidth();
        int bigHeight = display.getHeight();
        // Grows the curl area by 120 px in height and by the same proportion in width, using
        // integer division; a 1080x1920 display gives 1080 + 129600/1920 = 1080 + 67 = 1147 wide
        // and 1920 + 120 = 2040 high.
        bigWidth = bigWidth + bigWidth * 120 / bigHeight;
        bigHeight = bigHeight + 120;
        LayoutInflater.from(context).inflate(R.layout.float_window_big, this);

        bigWindowLayout = (LinearLayout) findViewById(R.id.big_window_layout);
        int width = bigWindowLayout.getLayoutParams().width;
        int height = bigWindowLayout.getLayoutParams().height;
        bigWindowWidth = width;
        bigWindowHeight = height;
        LayoutParams viewParam = new LayoutParams(bigWidth, bigHeight);
        // Right gravity anchors the oversized curl view to the layout's right edge.
        viewParam.gravity = Gravity.RIGHT;
        curlView = new CurlView(bigWindowLayout.getContext());
        bigWindowLayout.addView(curlView, viewParam);
        bitmapProvider = new CurlBitmapProvider();
        // The provider reads wallpaperId live, so the curl view gets whatever id
        // updatePreviewBitmap chooses below when it asks for pages.
        curlView.setPageSource(bitmapProvider);
        curlView.clearPages();
        curlView.setBackgroundColor(Color.TRANSPARENT);
        curlView.requestPageUpdate();
        // Runs after curlView is assigned, so a valid id found here starts the flip during
        // construction.
        updatePreviewBitmap();
        curlView.setPageListener(new AppEventListener() {

            @Override
            public void onUnload() {
            }

            @Override
            public void onShow() {
                if (pendingWallpaperId != null) {
                    ContentRepository<WallpaperRecommendedContentData> repository = ProviderFactory
                            .getNotificationProvider().getPushList();
                    if (repository != null) {
                        repository.hasContent(ProviderFactory.getContext(), pendingWallpaperId);
                    }
                    pendingWallpaperId = null;
                }
                IUaMap iUaMap = UaTracker.creatUaMap();
                iUaMap.append("id", wallpaperId);
                // Flips again only while the id is non-null and the main view does not report it
                // expired; otherwise the show is only logged as a plain start.
                if (curlView != null && wallpaperId != null
                        && !ProviderFactory.getUiProvider().getMainView().isExpiredKey(wallpaperId)) {
                    curlView.startFlip();
                    UaTracker.log(UaEvent.curlpage_isolate_push_new_curl, iUaMap);
                    logger.debug("======================= CurlFloatWindowView gotoNext isNew");
                } else {
                    UaTracker.log(UaEvent.curlpage_isolate_startcurl, iUaMap);
                }
                // A static listener, set through CurlWindowManager.setWallpaperIdListener; it may
                // be null.
                if (CurlWindowManager.wallpaperIdListener != null) {
                    logger.info("==================== onOpenLockScreen：wallpaerid:{})", wallpaperId);
                    CurlWindowManager.wallpaperIdListener.onWallpaperIdChanged(wallpaperId);
                }
                // Touch handling is dropped and removable is cleared, so any removeCurlPage call
                // during the next five seconds leaves the window in place.
                curlView.setOnTouchListener(null);
                CurlWindowManager.removable = false;
                // At 3 s the curl view is told its alpha changed; at 5 s removable is restored and
                // the page removes itself, which also unregisters the new-wallpaper receiver.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        curlView.notifyAlphaChanged();
                    }
                }, 3000l);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        CurlWindowManager.removable = true;
                        CurlWindowManager.removeCurlPage(ProviderFactory.getContext());
                    }
                }, 5000l);
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onLoad() {

            }

        });
        curlView.setEventListener(new ScreenEventListener() {

            @Override
            public void onUnlock() {
            }

            @Override
            public void onTick() {
            }

            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
            }

            @Override
            public void onLock() {
            }
        });
    }

    /**
     * Chooses the id to show. It takes the first active key if that key is not expired; otherwise
     * it keeps the current id, and if that is empty it uses the wallpaper setting's value. An
     * expired first key therefore leaves an earlier id in place. A flip and a push_new event
     * follow only when the final id is non-null and unexpired.
     */
    public void updatePreviewBitmap() {
        List<String> ids = ProviderFactory.getUiProvider().getMainView().getActiveKeys();
        if (ids != null && ids.size() > 0
                && !ProviderFactory.getUiProvider().getMainView().isExpiredKey(ids.get(0))) {
            wallpaperId = ids.get(0);
        }
        if (StringUtils.isEmpty(wallpaperId)) {
            wallpaperId = WallpaperSetting.getWallpaper();
        }
        logger.debug("======================= CurlFloatWindowView create ,but({})", wallpaperId);
        if (curlView != null && wallpaperId != null
                && !ProviderFactory.getUiProvider().getMainView().isExpiredKey(wallpaperId)) {
            curlView.startFlip();
            IUaMap iUaMap = UaTracker.creatUaMap();
            iUaMap.append("id", wallpaperId);
            UaTracker.log(UaEvent.curlpage_isolate_push_new, iUaMap);
            logger.debug("======================= CurlFloatWindowView isNew");
        }
    }

    /**
     * Decodes the id at screen width and height and keeps the result in previewBitmap so detaching
     * can recycle it; synchronized so concurrent decodes cannot interleave their writes to that
     * field.
     */
    private synchronized Bitmap getBitmap(String wallpaperId) {
        previewBitmap = ProviderFactory.getUiProvider().getBitmapUtils().decodeBitmap(wallpaperId,
                ProviderFactory.getStatusProvider().getScreenWidth(),
                ProviderFactory.getStatusProvider().getScreenHeight());
        return previewBitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        logger.debug("======================= CurlFloatWindowView onDetachedFromWindow ");
        // Clears this view's callbacks from the curl view before hiding the layout. The bitmap is
        // recycled only if one was decoded and it is not already recycled.
        if (curlView != null) {
            curlView.setPageListener(null);
            curlView.setEventListener(null);
            bigWindowLayout.setVisibility(View.GONE);
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called on the main thread by NewWallpaperReceiver; restarts the flip without choosing the id
     * again.
     */
    public void notifyHasNewWallpaper() {
        if (curlView != null) {
            curlView.startFlip();
        }
    }

    /**
     * An inner class, so both getters read the outer wallpaperId at call time and reflect any
     * later updatePreviewBitmap; the asset path is always null.
     */
    public final class CurlBitmapProvider implements ResourceInfoProvider {

        @Override
        public String getUrl() {
            logger.debug("======================= CurlFloatWindowView getCurrBitamp ");
            return wallpaperId;
        }

        @Override
        public String getDisplayName() {
            logger.debug("======================= CurlFloatWindowView getNextBitamp ");
            String id = wallpaperId;
            return id;
        }

        @Override
        public String getAssetPath() {
            logger.debug("======================= CurlFloatWindowView getPreBitamp ");
            return null;
        }
    }

    /**
     * Receives the shown id each time the curl page is shown, through the static
     * CurlWindowManager.wallpaperIdListener.
     */
    public interface WallpaperIdListener {
        public void onWallpaperIdChanged(String wallpaperId);
    }
}
