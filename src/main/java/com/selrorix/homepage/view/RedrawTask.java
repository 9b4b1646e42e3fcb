package com.selrorix.homepage.view;

/**
 * Posted to the main looper so an invalidate requested from any thread runs on the UI thread.
 */
final class RedrawTask implements Runnable {

    WelcomBgImageView view;

    RedrawTask(WelcomBgImageView welcomBgImageView) {
        super();
        this.view = welcomBgImageView;
    }

    @Override
    public void run() {
        view.invalidate();
    }
}
