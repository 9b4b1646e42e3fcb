/*
 * Drives the background pan: each run invalidates the view, then reposts itself 20 ms later on the
 * view's handler until the callback is removed.
 */
package com.selrorix.homepage.view;

final class AutoScrollTask implements Runnable {

    WelcomBgImageView view;

    AutoScrollTask(WelcomBgImageView welcomBgImageView) {
        super();
        this.view = welcomBgImageView;
    }

    @Override
    public void run() {
        view.invalidate();
        view.handler.postDelayed(this, 20);
    }
}
