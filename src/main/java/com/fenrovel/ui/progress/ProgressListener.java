package com.fenrovel.ui.progress;

/**
 * Told the percent shown by a SmoothProgressBar at each step of its animation.
 */
public interface ProgressListener {
    public void updatePercent(int current);
}
