/*
 * Draws a background bitmap scaled to cover the view and pans it slowly sideways. setImageBitmap
 * posts a redraw. The first draw with a bitmap works out the cover scale, the vertical centering
 * offset and the per-frame step, then switches to the scrolling state. startScroll starts the
 * repeating AutoScrollTask, and each of its invalidates moves the horizontal offset by one step
 * until stopScroll removes the task.
 */
package com.selrorix.homepage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import app.util.Logger;
import app.util.LoggerFactory;

public class WelcomBgImageView extends View {

    private Logger logger = null;

    private Bitmap bitmap;

    Handler handler = null;

    private Matrix matrix = new Matrix();

    private Runnable redrawRunnable = new RedrawTask(this);
    private Runnable scrollRunnable = new AutoScrollTask(this);

    /**
     * 1 means the bitmap layout is not yet worked out; 2 means it is, and each draw advances the
     * pan.
     */
    private int drawState = 1;

    private int viewWidth;
    private int viewHeight;
    private float scrollX;
    private float offsetY;
    private float scale;
    private float scrollStep;
    private float scaledWidth;

    public WelcomBgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bound to the main looper, so the posted tasks call invalidate on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        logger = LoggerFactory.getLogger(WelcomBgImageView.class);
    }

    /**
     * Sets a Bitmap as the content of this WelcomBgImageView.
     * 
     * @param bitm
     *            : The bitmap to set
     */
    public final void setImageBitmap(Bitmap bitm) {
        logger.debug("[setImageBitmap][sourceBitmap:{}]", bitm);
        bitmap = bitm;
        handler.post(redrawRunnable);
    }

    public final void startScroll() {
        handler.postDelayed(scrollRunnable, 200);
    }

    public final void stopScroll() {
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached only when the layout changes, and onDraw uses these cached values.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (drawState) {
        case 1:
            logger.debug("[initBitmap][sourceBitmap:{}]", bitmap);
            if (null != bitmap) {
                matrix.reset();
                int resizeWidth = bitmap.getWidth();
                int resizeHeight = bitmap.getHeight();
                float scaleWidth = viewWidth / (resizeWidth * 1.0f);
                float scaleHeight = viewHeight / (resizeHeight * 1.0f);
                // Taking the larger ratio makes the bitmap cover the whole view. Example: a
                // 1080x1920 view and a 1440x1920 bitmap give ratios 0.75 and 1.0, so the scale is
                // 1.0 and offsetY is 0.
                scale = (scaleWidth > scaleHeight ? scaleWidth : scaleHeight);
                matrix.postScale(scale, scale);
                offsetY = (viewHeight - resizeHeight * (scale)) / 2.0f;
                matrix.postTranslate(0, offsetY);
                scaledWidth = resizeWidth * scale;
                canvas.drawBitmap(bitmap, matrix, null);
                drawState = 2;
                // In that example the step is 20 * (1080 - 1440) / 1800 = -4 px, so the image
                // moves left. At one frame per 20 ms, the 360 px overhang is covered in 90 frames,
                // 1.8 s.
                scrollStep = 20.0f * (viewWidth - scaledWidth) / 1800.0f;
            }
        // Case 1 has no break and falls into this branch, so the first frame draws the bitmap a
        // second time with the same matrix. While no bitmap is set, nothing is drawn and the state
        // stays 1.
        default:
            if (null != bitmap) {
                canvas.drawBitmap(bitmap, matrix, null);
            }
            break;
        case 2:
            matrix.reset();
            matrix.postScale(scale, scale);
            scrollX += (scrollStep);
            matrix.postTranslate(scrollX, offsetY);
            canvas.drawBitmap(bitmap, matrix, null);
            break;
        }
    }

}
