/*
 * Custom view that draws a thin horizontal bar along its bottom edge and advances it across the
 * full width under a time-based animation. start resets the bar and begins a 5000 ms sweep.
 * startFastAnimation and startSlowAnimation restart the sweep from the current position, taking
 * 200 ms or 500 ms for the rest of the way, and finish jumps to the end. onDraw paints the track
 * and the filled part, then either calls updateProgress, which advances progressX and invalidates
 * for the next frame, or, once finished, sets visibility to 8, which stops further drawing.
 */
package com.fenrovel.ui.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EngineProgressBar
        extends View {
    private int progressX;
    private int animStartX;
    private long animStartTime;
    private int animDuration = 5000;
    private int lastWidth;
    private int lastHeight;
    private int barHeight;
    private int barWidth;
    private int barLeft;
    private int barTop;
    private Paint trackPaint;
    private Paint progressPaint;
    private RectF trackRect;
    private RectF progressRect;
    /**
     * Mirrors the value last passed to setVisibility; onDraw paints only at 0, and both animation
     * starters do nothing at 8.
     */
    private int visibilityState = 8;
    /**
     * True when no sweep is running. start is the only method that sets it to false, so a new view
     * stays idle until start is called.
     */
    private boolean finished = true;

    public EngineProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public EngineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public EngineProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Geometry is rebuilt only when the measured size changes, so barHeight must be set
        // through setColorAndHeight before measuring. For example, 1080 by 12 with height 4 gives
        // a bar from y 8 to 12 spanning x 0 to 1080.
        if ((this.lastWidth != width) || (this.lastHeight != height)) {
            this.lastWidth = width;
            this.lastHeight = height;
            this.barTop = (this.lastHeight - this.barHeight);
            this.barLeft = 0;
            this.barWidth = this.lastWidth;
            this.progressRect = new RectF(this.barLeft, this.barTop, this.barLeft + this.barWidth, this.barTop + this.barHeight);
            this.trackRect = new RectF(this.barLeft, this.barTop, this.barLeft + this.lastWidth, this.barTop + this.barHeight);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setColorAndHeight(int color, int height) {
        this.barHeight = height;
        this.progressPaint.setColor(color);
        this.trackPaint.setColor(0);
    }

    private void initPaints() {
        this.progressPaint = new Paint();
        this.progressPaint.setAntiAlias(true);
        this.trackPaint = new Paint();
        this.trackPaint.setAntiAlias(true);
    }

    private void updateProgress() {
        // Progress is a linear blend from animStartX to the right edge by the elapsed fraction of
        // animDuration. For example, starting at 200 on a 1000-wide bar, 100 ms into a 500 ms
        // sweep gives 200 + 800 * 0.2 = 360.
        Double passedRatio = Double.valueOf((double) (System.currentTimeMillis() - this.animStartTime) / this.animDuration);
        this.progressX = ((int) ((this.barLeft + this.barWidth - this.animStartX) * passedRatio.doubleValue()) + this.animStartX);
        // Once the elapsed fraction reaches 1, the position is clamped to the right edge and the
        // sweep is marked finished, so the next onDraw switches visibility to 8.
        if ((this.progressX >= this.barLeft + this.barWidth)) {
            this.progressX = (this.barLeft + this.barWidth);
            this.finished = true;
        }
        // invalidate schedules another onDraw, which calls back into this method; this loop drives
        // the animation frame by frame.
        invalidate();
    }

    public final void startFastAnimation() {
        // Ignored when no sweep is running, so a speed change after the bar has stopped does not
        // restart it.
        if ((this.visibilityState != 8) && (!this.finished)) {
            this.animStartX = this.progressX;
            this.animStartTime = System.currentTimeMillis();
            this.animDuration = 200;
        }
    }

    public final void startSlowAnimation() {
        if ((this.visibilityState != 8) && (!this.finished)) {
            this.animStartX = this.progressX;
            this.animStartTime = System.currentTimeMillis();
            this.animDuration = 500;
        }
    }

    public final void finish() {
        // The bar is shown full for one frame: the next onDraw draws it at the right edge, sees
        // finished and sets visibility to 8.
        setVisibility(0);
        this.finished = true;
        this.progressX = (this.barLeft + this.barWidth);
        invalidate();
    }

    public final void start() {
        setVisibility(0);
        this.finished = false;
        this.animStartX = this.barLeft;
        this.animDuration = 5000;
        // Both progressX and animStartX start at 0, because onMeasure only ever sets barLeft to 0.
        this.progressX = 0;
        this.animStartTime = System.currentTimeMillis();
        updateProgress();
    }

    public void setVisibility(int v) {
        this.visibilityState = v;
        // Setting 8 resets the position and marks the sweep finished, so later speed changes and
        // draws have nothing running.
        if (this.visibilityState == 8) {
            this.progressX = 0;
            this.finished = true;
            this.finished = true;
        }
        super.setVisibility(v);
    }

    protected void onDraw(Canvas canvas) {
        // trackRect and progressRect are created in onMeasure, so drawing needs a completed
        // measure pass first.
        if (this.visibilityState == 0) {
            canvas.drawRect(this.trackRect, this.trackPaint);
            this.progressRect.set(this.barLeft, this.barTop, this.progressX, this.barTop + this.barHeight);
            canvas.drawRect(this.progressRect, this.progressPaint);
            if (!this.finished) {
                updateProgress();
            } else {
                setVisibility(8);
            }
        }
    }
}
