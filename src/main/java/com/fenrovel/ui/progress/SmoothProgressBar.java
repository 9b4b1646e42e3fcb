/*
 * Progress bar that moves toward a requested value in small steps on its own Handler and keeps a
 * text of the form done K / total K. The public setProgress only posts message 102. Its handler
 * sets the text, works out the remaining distance and step size, then posts message 101
 * repeatedly. Each 101 raises the bar by one step and notifies the ProgressListener, until the
 * distance is covered or 100 is reached.
 */
package com.fenrovel.ui.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

@SuppressLint({"HandlerLeak"})
public class SmoothProgressBar
        extends ProgressBar {
    private String text;
    private Paint paint;
    private boolean textShow = false;
    // Distance still to cover toward the current target, in progress units; message 101 keeps
    // reposting itself while this is above zero.
    private int remaining;
    // Progress added per 101 message: a tenth of the distance, with a minimum of 1.
    private int step = 1;
    private Handler messageHandler;
    private ProgressListener listener;
    private long totalSize;

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    Paint getmPaint() {
        return this.paint;
    }

    boolean isTextShow() {
        return this.textShow;
    }

    public void setSmoothProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    private void init() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(-1);
        this.paint.setTextSize(18.0F);
        this.paint.setShadowLayer(5.0F, 0.0F, 0.0F, -16777216);
        // A Handler built with no Looper argument is bound to the thread constructing the view, so
        // every step and every target change runs there, in posting order.
        this.messageHandler = new Handler() {
            public final void handleMessage(final Message msg) {
                doHandleMessageMain(msg);
            }
        };
    }

    // 101 advances the bar by one step, 102 sets a new target progress
    private void doHandleMessageMain(Message msg) {
        switch (msg.what) {
            case 102:
                handleProgressChange(msg.arg1);
                break;
            case 101:
                // Each step is capped at 100, and reaching 100 ends the chain however much
                // distance remains.
                int progress = getProgress() + this.step;
                if (progress > 100) {
                    progress = 100;
                }
                super.setProgress(progress);
                if (this.listener != null) {
                    this.listener.updatePercent(progress);
                }
                setText(progress);
                if (progress != 100) {
                    this.remaining -= this.step;
                    if (this.remaining > 0) {
                        this.messageHandler.sendEmptyMessage(101);
                    }
                } else if (this.listener != null) {
                    ProgressListener finishedListener = this.listener;
                }
                break;
        }
    }

    // Overrides the framework setter, so every progress change is queued instead of applied at
    // once. While the handler is still null, the value is dropped.
    public synchronized void setProgress(int progress) {
        if (this.messageHandler != null) {
            Message msg = new Message();
            msg.what = 102;
            msg.arg1 = progress;
            this.messageHandler.sendMessage(msg);
        }
    }

    private void handleProgressChange(final int progress) {
        setText(progress);
        // Zero resets the bar at once and clears remaining, so a 101 message already queued still
        // applies one step and then stops reposting.
        if (progress == 0) {
            super.setProgress(0);
            this.remaining = 0;
        } else {
            // For example, at 30 with target 80, a remaining distance of 50 gives step 5, so ten
            // 101 messages reach 80. A target at or below the current value updates the text but
            // leaves the bar where it is.
            this.remaining = (progress - getProgress());
            if (this.remaining > 0) {
                // A target above getMax has its distance cut to the gap up to getMax.
                if (progress > getMax()) {
                    this.remaining = (getMax() - getProgress());
                }
                computeStep();
                this.messageHandler.sendEmptyMessage(101);
            }
        }
    }

    private void computeStep() {
        // Integer division means a distance below 10 gives 0, which is raised to 1 so the chain
        // still moves.
        this.step = (this.remaining / 10);
        if (this.step == 0) {
            this.step = 1;
        }
    }

    private void setText(int progress) {
        // For example, progress 50 of max 100 with totalSize 2048000 gives 1024000, shown as
        // 1000K/2000K.
        int percentage = progress * 100 / getMax();
        long current = this.totalSize * percentage / 100L;
        if (current > this.totalSize) {
            current = this.totalSize;
        }
        this.text = (current / 1024L + "K" + "/" + this.totalSize / 1024L + "K");
    }

    public String getText() {
        return this.text;
    }
}
