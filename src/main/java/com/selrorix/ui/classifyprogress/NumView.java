package com.selrorix.ui.classifyprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws "value / target" right-aligned near the bottom edge. Sizes scale from a 1080×1920 layout.
 */
public class NumView extends View {
    private Paint paint;
    private int digitSpacing;
    private int slashOffset;
    private int digitSize;
    private int slashSize;
    private int bigDigitOffset;
    private int bigDigitSize;
    private int targetValue = 0;
    private int value = 0;
    private int width;
    private int height;
    private int offsetY;
    private int topY;
    private int leftX;
    private int slideDistance;
    private int bounceDistance;
    private int animPhase;
    private long animStartTime;

    private boolean animating;
    private float alpha;

    public NumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumView(Context context) {
        super(context);
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    /**
     * Zero-pads 0 to 9 only: 7 gives "07" and 123 stays "123".
     */
    private static String formatTwoDigits(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return String.valueOf(value);
        }

    }

    /**
     * Negative targets clamp to 0. The shown target is one higher, so startAnimation(4) displays
     * "05".
     */
    public final void startAnimation(int target) {
        if (target < 0) {
            target = 0;
        }
        targetValue = target + 1;
        animating = true;
        animPhase = 0;
        animStartTime = System.currentTimeMillis();
        invalidate();
    }

    private void reset() {
        alpha = 1.0f;
        offsetY = 0;
        animating = false;
        animPhase = 4;
        invalidate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.targetValue = 0;
        this.value = 0;
        this.animPhase = 4;
        // Overwritten by reset(), which sets alpha to 1.0.
        this.alpha = 255;
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Sizes and the Paint are rebuilt only when the size changes. onDraw depends on paint
        // existing, so drawing must follow a measure.
        if (w != this.width || h != this.height) {
            this.width = w;
            this.height = h;
            // At width 1080 these give a 50 px slide, a 10 px bounce, a 65 px big digit and 45 px
            // small digits.
            this.slideDistance = 50 * this.width / 1080;
            this.bounceDistance = 10 * this.width / 1080;
            this.bigDigitSize = 65 * this.width / 1080;
            this.slashSize = 45 * this.width / 1080;
            this.digitSize = 45 * this.width / 1080;
            this.bigDigitOffset = -25 * this.width / 1080;
            this.slashOffset = -18 * this.width / 1080;
            this.digitSpacing = -18 * this.width / 1080;
            this.topY = 40 * this.height / 1920;
            this.leftX = 30 * this.width / 1080;

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (null != c && width != 0 && height != 0) {
            int y = this.topY + this.offsetY;

            // draw target value
            String sValue = formatTwoDigits(this.value);
            // rightSpace is measured from the right edge. At width 1080 with two digits: 30 + 27·2
            // = 84, +27 = 111, −18 = 93.
            int x = this.leftX + (this.digitSize + this.digitSpacing) * sValue.length();
            x += this.slashSize + this.slashOffset;
            x += this.digitSpacing;

            drawDigits(x, c, formatTwoDigits(this.targetValue), this.bigDigitSize, this.bigDigitOffset, y);

            // draw slash
            x = this.leftX + (this.digitSize + this.digitSpacing) * sValue.length();
            x += this.digitSpacing / 2;

            // The slash and small digits use topY without offsetY, so only the target number
            // moves. All three share the same alpha.
            drawDigits(x, c, "/", this.slashSize, this.slashOffset, this.topY);

            // draw origin value
            drawDigits(this.leftX, c, sValue, this.digitSize, this.digitSpacing, this.topY);
        }

        if (this.animating) {
            long t = System.currentTimeMillis() - this.animStartTime;
            // Each phase restarts the clock. Phases 0 and 1 last 150 ms, phase 2 lasts 75 ms (×2)
            // and phase 3 lasts 50 ms (×3).
            float ratio = t / 150.0f;
            switch (this.animPhase) {
                case 0: // fade in while rising
                    if (ratio >= 1) {
                        this.animPhase = 1;
                        this.alpha = 0.5f;
                        this.offsetY = this.slideDistance;
                        this.animStartTime = System.currentTimeMillis();
                    } else {
                        this.alpha = 0.5f * ratio;
                        this.offsetY = (int) (ratio * this.slideDistance);
                    }
                    break;
                case 1: // drop back past the rest position
                    if (ratio >= 1) {
                        this.alpha = 1;
                        this.animPhase = 2;
                        this.offsetY = -this.bounceDistance;
                        this.animStartTime = System.currentTimeMillis();
                    } else {
                        this.alpha = 0.5f + (0.5f * ratio);
                        this.offsetY = (int) (this.slideDistance - ratio * (this.slideDistance + this.bounceDistance));
                    }
                    break;
                case 2: // bounce back up
                    ratio *= 2;
                    if (ratio >= 1) {
                        this.animPhase = 3;
                        this.offsetY = this.bounceDistance;
                        this.animStartTime = System.currentTimeMillis();
                    } else {
                        this.offsetY = (int) (-this.bounceDistance + (ratio * (this.bounceDistance * 2)));
                    }
                    break;
                case 3: // settle to the rest position
                    ratio *= 3;
                    if (ratio >= 1) {
                        this.animPhase = 4;
                        this.offsetY = 0;
                        this.animStartTime = System.currentTimeMillis();
                    } else {
                        this.offsetY = (int) (this.bounceDistance - ratio * this.bounceDistance);
                    }
                    break;
                case 4: // finish, reset to original state
                    // Phase 4 resets on the frame after phase 3 ends.
                    reset();
                    break;
            }
            // Keeps redrawing every frame until reset() clears animating.
            invalidate();
        }
    }

    private void drawDigits(int rightSpace, Canvas c, String s, int size, int spacing, float y) {
        this.paint.setTextSize(size);
        this.paint.setAlpha((int) (255 * alpha));
        for (int i = 0; i < s.length(); i++) {
            // Character i is placed (len−i) sizes left of the right margin. A negative spacing
            // shifts characters right, which tightens the gaps. Baseline y counts up from the
            // bottom.
            float x = width - rightSpace - (s.length() - i) * size - (s.length() - i - 1) * spacing;
            c.drawText(new StringBuilder().append(s.charAt(i)).toString(), x, height - y, this.paint);
        }
    }
}
