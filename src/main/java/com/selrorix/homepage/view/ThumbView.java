/*
 * Shows one wallpaper thumbnail, falling back to a solid-colour drawable while the image is
 * missing or loading. updateThumbail builds a cache key from the file path and the fixed compute
 * size and shows a cached bitmap at once. On a cache miss it shows the default drawable and asks
 * ThumbnailLoader to load the image, with this view as the callback. setImageBitmapWitchPath
 * applies a delivered bitmap only if its path still matches the current thumbnail, so a late
 * result for an earlier file is dropped. The loading, showingDefault and imageLoaded flags decide
 * whether a later update reloads.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.planting.utils.BitmapCache;
import com.selrorix.homepage.list.IWallpaperThumbnail;
import com.selrorix.homepage.list.ScrollStateSource;
import com.selrorix.homepage.list.ThumbnailLoader;

import app.util.AnimationHelper;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;

public class ThumbView extends ImageView implements IWallpaperThumbnail,
    ThumbnailLoader.ThumbnailLoadCallback {
    private Logger logger = null;

    /**
     * -1 means no fixed size, so onMeasure defers to ImageView; once set, the pair also forms part
     * of the cache key.
     */
    private int computeWidth = -1;

    private int computeHeight = -1;

    private int color;

    private FileInfo thumbnail;

    private WallpaperThumbnailOrientation orientation = WallpaperThumbnailOrientation.vertical;

    private ScrollStateSource scrollObserver;

    private Drawable defaultDrawable;
    private String thumbnailKey;
    /**
     * True while a load started by updateThumbail is pending; setImageBitmap clears it.
     */
    private boolean loading = false;
    private boolean showingDefault = false;

    public ThumbView(Context context) {
        this(context, null);
    }

    public ThumbView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ThumbView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        logger = LoggerFactory.getLogger(ThumbView.class);
    }

    public void setComputeSize(int w, int h) {
        computeHeight = h;
        computeWidth = w;
    }

    public int getComputeWidth() {
        return this.computeWidth;
    }

    public int getComputeHeight() {
        return this.computeHeight;
    }

    public FileInfo getThumbnail() {
        return this.thumbnail;
    }

    public String getThumbnailKey() {
        return this.thumbnailKey;
    }

    /**
     * Set when a real bitmap is shown and cleared when a cache miss starts a new load;
     * setImageBitmapWitchPath falls back to the default drawable only while it is false.
     */
    private boolean imageLoaded;

    public void setImageBitmapWitchPath(Bitmap bm, String path) {
        try {
            logger.debug("setImageBitmapWitchPath_path={},bm={},this={}", path, bm, this);
            // Any exception, including one from a null thumbnail or path, is logged and treated as
            // a mismatch. imageLoaded is not cleared here, so a stale path leaves an already
            // loaded image in place.
            if (path.equals(this.thumbnail.getPath())) {
                setImageBitmap(bm);
                imageLoaded = true;
            }
        } catch (Exception e) {
            logger.warn("", e);
        }
        if (!imageLoaded) {
            setDefaultImageDrawable();
        }
    }

    public void setImageBitmapCheckThread(final Bitmap bm, final String path) {
        logger.info("[setImageBitmapCheckThread]");
        // Runs directly on the main thread; from any other thread the update is posted to the
        // view's message queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBitmapWitchPath(bm, path);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmapWitchPath(bm, path);
                }
            });
        }
    }

    public void updateThumbail(FileInfo fileInfo) {
        updateThumbail(fileInfo, false, false);
    }

    public boolean updateThumbailImmediateReturn(FileInfo fileInfo) {
        return updateThumbail(fileInfo, false, true);
    }

    public boolean isDefaultDrawable() {
        return showingDefault;
    }

    public boolean updateThumbail(FileInfo fileInfo, boolean returnImmediate, boolean useSyc) {
        boolean result = false;
        boolean isSameThumbail = isSameThumbail(fileInfo);
        long st = System.currentTimeMillis();
        // && binds tighter than ||, so this reloads when the path differs, or when the default
        // drawable is showing and no load is pending. The same path with a real image or a pending
        // load is left alone.
        if (!isSameThumbail || this.showingDefault && !loading) {
            logger.debug("updateThumbail_load");
            loading = true;
            this.thumbnail = fileInfo;
            // With a null fileInfo both the key and the path become null, which takes the
            // default-drawable branch below.
            thumbnailKey = this.thumbnail == null ? null : BitmapCache.buildCacheKey(
                this.thumbnail.getPath(), this.computeWidth, this.computeHeight);
            String path = this.thumbnail == null ? null : this.thumbnail.getPath();
            if (path == null) {
                setDefaultImageDrawable();
                loading = false;
                logger.error("updateThumbail() path==null");
            } else {
                String key = BitmapCache.buildCacheKey(path, this.computeWidth, this.computeHeight);
                Bitmap bitmap = BitmapCache.getBitmap(key);
                if (bitmap != null) {
                    logger.debug("updateThumbail_cached");
                    setImageBitmap(bitmap);
                    this.imageLoaded = true;
                    loading = false;
                    result = true;
                } else {
                    this.imageLoaded = false;
                    setDefaultImageDrawable();
                    // With useSyc set, no load is queued: the default stays visible, loading is
                    // cleared and the result stays false. A true return therefore only ever means
                    // a cache hit.
                    if (!useSyc) {
                        ThumbnailLoader.getInstance().load(this.thumbnail, this.computeWidth,
                            this.computeHeight,
                            this);
                    } else {
                        loading = false;
                    }
                }
            }
        } else {
            logger.debug("updateThumbail() = true");
        }
        logger.debug("updateThumbail_usetime={}", System.currentTimeMillis() - st);
        return result;
    }

    private boolean isSameThumbail(FileInfo newThumb) {
        if (this.thumbnail == null || newThumb == null || this.thumbnail.getPath() == null)
            return false;
        return this.thumbnail.getPath().equals(newThumb.getPath());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.computeWidth == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // computeHeight is used as given, even though only computeWidth is checked for -1.
            setMeasuredDimension(this.computeWidth, this.computeHeight);
        }
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        logger.debug("setColor={}", Integer.valueOf(color));
        this.color = color;
        // The new colour applies the next time the default drawable is shown; the drawable
        // currently shown is not replaced.
        this.defaultDrawable = new ColorDrawable(color);
    }

    public WallpaperThumbnailOrientation getOrientation() {
        return this.orientation;
    }

    public void setOrientation(WallpaperThumbnailOrientation orientation) {
        this.orientation = orientation;
    }

    public void setListScrollObserver(ScrollStateSource observer) {
        this.scrollObserver = observer;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        logger.debug("setImageBitmap_ScrollState={},bm={},this={}", scrollObserver == null ? null
            : scrollObserver.getScrollState(), bm, this);
        super.setImageBitmap(bm);
        // A null bitmap leaves showingDefault as it was, but loading is cleared in every case.
        if (bm != null) {
            showingDefault = false;
        }
        loading = false;
    }

    private void setDefaultImageDrawable() {
        logger.debug("setDefaultImageDrawable()");
        showingDefault = true;
        setImageDrawable(this.defaultDrawable);
    }

    @Override
    public void loadFinish(String path, Bitmap bitmap, int width, int height) {
        TimeUtils.markStart();
        logger.debug("loadFinish[path={}][bitmap={}][mComputeWidth={}][mComputeHeight={}]", path,
            bitmap,
            width, height);
        if (bitmap != null) {
            setImageBitmapWitchPath(bitmap, path);
        } else if (this.thumbnail != null && path.equals(this.thumbnail.getPath()) || !imageLoaded) {
            setDefaultImageDrawable();
        }
        logger.debug("loadFinish cost time:{}", TimeUtils.elapsedSinceMark());
    }

    public void startAlphaAnimation() {
        AnimationHelper.animateAlpha(this, 0.0f, 1.0f, 300L, null);
    }

}
