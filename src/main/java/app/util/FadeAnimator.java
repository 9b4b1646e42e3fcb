/*
 * Fades a Paint's alpha linearly from 0 to 255 over 300 ms, driven by repeated update calls after
 * start. start resets all state and creates a fresh Paint, so getPaint returns null until start
 * has run. update recomputes alpha from wall-clock time, stops the fade at the end and asks the
 * listener to redraw.
 */
package app.util;

import android.graphics.Paint;

import com.selrorix.ui.panel.view.FollowFingerViewGroup;

public final class FadeAnimator {
    private long duration;

    private long startTime;

    private Paint paint;

    private int alpha;

    private int startAlpha;

    private int targetAlpha;

    private boolean running;

    private FollowFingerViewGroup.RedrawListener listener;

    public final void start() {
        running = true;
        targetAlpha = 255;
        startAlpha = 0;
        duration = 300;
        alpha = 0;
        paint = new Paint();
        startTime = System.currentTimeMillis();
    }

    public final void update() {
        if (running) {
            Double diffOffset = (double) (System.currentTimeMillis() - startTime)
                    / duration;
            // Example: 150 ms after start the fraction is 0.5, so alpha = 0 + (int) (255 * 0.5) =
            // 127.
            alpha = startAlpha + (int) ((targetAlpha - startAlpha) * diffOffset);
            // Once the time is up, alpha is pinned to 255 so a late call never overshoots. That
            // same call clears running, which turns later updates into no-ops.
            if (diffOffset >= 1) {
                alpha = targetAlpha;
                running = false;
            }

            paint.setAlpha(alpha);

            if (listener != null) {
                // The listener is called on every running update, including the final one that
                // reaches full alpha.
                listener.onRedraw();
            }
        }
    }

    public final void setListener(FollowFingerViewGroup.RedrawListener listener) {
        this.listener = listener;
    }

    public final Paint getPaint() {
        return paint;
    }

    public final boolean isRunning() {
        return running;
    }
}
