/*
 * Keeps one process-wide VelocityTracker that callers start, feed touch events, query for fling
 * speed and then recycle.
 */
package app.util;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.fenrovel.component.provider.ProviderFactory;

public final class VelocityTrackerUtil {

    private static VelocityTracker tracker;

    public static void startTracking() {
        stopTracking();
        tracker = VelocityTracker.obtain();
    }

    public static synchronized void addMovement(MotionEvent event) {
        if (tracker == null) {
            startTracking();
        }
        tracker.addMovement(event);
    }

    /**
     * Velocity is in pixels per second (units of 1000 ms), capped at the device's scaled maximum
     * fling velocity; a tracker must already exist.
     */
    public static VelocityTracker computeVelocity() {
        int maxVelocity =
                ViewConfiguration.get(ProviderFactory.getContext()).getScaledMaximumFlingVelocity();
        tracker.computeCurrentVelocity(1000, maxVelocity);
        return tracker;
    }

    public static void stopTracking() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
    }

}
