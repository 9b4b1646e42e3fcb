package com.selrorix.integration.support;

import app.util.LoggerFactory;
import app.util.Logger;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;


/**
 * Image view that can paint a mask drawable over its image, stretched to the view's measured size,
 * and only while both a mask is set and drawing is switched on. setDrawmask toggles the mask and
 * redraws; setMask only stores it. On API levels with attach-state listeners, detaching the view
 * recycles a bitmap-backed mask and clears it.
 */
public class GalleryItemImageView extends ImageView {
    private Logger logger = LoggerFactory.getLogger(GalleryItemImageView.class);
    private Drawable mask;
    private boolean drawmask = false;

    public GalleryItemImageView(Context context) {
        super(context);
        init();
    }

    public GalleryItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GalleryItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Does not invalidate, so the new mask shows only on the next draw.
     */
    public void setMask(Drawable d) {
        mask = d;
    }

    /**
     * The mask is painted after the image so it lies on top, and its bounds are reset on every
     * draw to follow size changes.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mask != null && drawmask) {
            mask.setBounds(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
            mask.draw(canvas);
        }
    }

    public boolean isDrawmask() {
        return drawmask;
    }

    public void setDrawmask(boolean drawmask) {
        // Invalidates only when the flag actually changes, avoiding redundant redraws.
        if (this.drawmask != drawmask) {
            this.drawmask = drawmask;
            invalidate();
        }
    }

    @SuppressLint("NewApi")
    private void init() {
        // addOnAttachStateChangeListener exists from API 12 onward, so on older devices a detached
        // view never recycles its mask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            this.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewDetachedFromWindow(View v) {
                    logger.debug("[onViewDetachedFromWindow(.)] [v:]", v);
                    // Recycling on detach frees the mask bitmap and drops the mask. If the view is
                    // attached again, it draws no mask until a new one is set.
                    if (v instanceof GalleryItemImageView) {
                        ((GalleryItemImageView) v).recycleBitmap();
                    }
                }

                @Override
                public void onViewAttachedToWindow(View v) {
                    logger.debug("[onViewAttachedToWindow(.)] [v:]", v.getClass());
                }
            });
        }
    }

    /**
     * Only a BitmapDrawable mask is recycled and cleared; other drawable types stay set. A null or
     * already recycled bitmap is skipped. The bitmap must not be drawn anywhere else afterwards,
     * since drawing a recycled bitmap throws.
     */
    public void recycleBitmap() {
        if (mask != null && mask instanceof BitmapDrawable) {
            BitmapDrawable d = (BitmapDrawable) mask;
            Bitmap bitmap = d.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                logger.debug("[onViewDetachedFromWindow(.)] [recycle bitmap:]", bitmap);
            }
            mask = null;
        }
    }
}
