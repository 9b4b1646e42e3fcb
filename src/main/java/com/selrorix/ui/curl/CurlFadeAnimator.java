/*
 * Fades a CurlPage's texture by lowering one value, used for all four colour channels, by 6 per
 * step from 255 and refreshing the page. startFade must run first, because stepFade reuses the
 * page it stores. Only callers set the finished flag.
 */
package com.selrorix.ui.curl;

import android.graphics.Color;

import app.util.Logger;
import app.util.LoggerFactory;

public class CurlFadeAnimator {
    private Logger logger = LoggerFactory.getLogger(CurlFadeAnimator.class);
    private CurlPage page;
    private int alpha = 255;
    private boolean finished = false;

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void startFade(CurlPage page) {
        this.page = page;
        this.alpha = 255;
        this.stepFade();
    }

    public final boolean stepFade() {
        boolean done = false;
        // Starting from 255, the 41st step reaches 9, so that step applies 0 and reports done.
        this.alpha -= 6;
        if (this.alpha < 10) {
            this.applyAlpha(this.page, 0);
            done = true;
        } else {
            this.applyAlpha(this.page, this.alpha);
        }
        return done;
    }

    public final void applyAlpha(CurlPage page, int value) {
        this.logger.info("setAlpha alpha:{}", value);
        page.getTexture().setPageIndex(Color.argb(value, value, value, value), 1);
        page.refresh();
    }
}
