/*
 * Owns three CurlPage objects registered with a CurlRenderer in colour, follow and front roles,
 * and maps state ints to them: 0 colour, 1 follow, 2 front. Flips swap page objects between roles
 * instead of copying content, so callers reach pages through getPage. A refresh invalidates a
 * page, may push its texture or colour to the PageUpdater, and reorients it against the renderer's
 * rectangles.
 */
package com.selrorix.ui.curl;

import android.graphics.PointF;

import app.util.EngineLoader;
import app.util.HomeLauncher;
import app.util.Logger;
import app.util.LoggerFactory;

public class PageFlipController {

    private static Logger log = LoggerFactory.getLogger(PageFlipController.class);
    private PageUpdater pageListener;
    private CurlPage colorPage = new CurlPage();
    private CurlPage frontPage = new CurlPage();
    private CurlPage followPage = new CurlPage();
    private CurlRenderer pageStack;
    private boolean forceRefresh;

    /**
     * Only the colour page starts reversed; the follow page starts in page state 2, and the pages
     * are registered front, follow, colour.
     */
    public PageFlipController(CurlRenderer renderer) {
        colorPage.setReversed(true);
        frontPage.setReversed(false);
        followPage.setReversed(false);
        followPage.setState(2);
        pageStack = renderer;
        pageStack.addItem(frontPage);
        pageStack.addItem(followPage);
        pageStack.addItem(colorPage);
    }

    public final void onFlipStart() {
        followPage.setState(1);
    }

    /**
     * Any other state returns null, which refreshPage ignores.
     */
    public final CurlPage getPage(int state) {
        switch (state) {
        case 0:
            return colorPage;
        case 1:
            return followPage;
        case 2:
            return frontPage;
        }
        return null;
    }

    public final void setPageListener(PageUpdater listener) {
        this.pageListener = listener;
    }

    public final void setForceRefresh(boolean refresh) {
        log.info("setForceRefresh isForceRefresh:{}", refresh);
        this.forceRefresh = refresh;
    }

    public final void updateCurlPosition(PointF prev, PointF cur, double square, int direction) {
        this.followPage.updateCurlPosition(prev, cur, square, direction);
    }

    public final void onFlipDone() {
        followPage.invalidate();
    }

    /**
     * Only the follow page stays visible and carries the dirty flag; the other two are cleared and
     * hidden.
     */
    public final void resetPages(boolean dirty) {
        if (dirty) {
            followPage.setDirty(true);
        } else {
            followPage.setDirty(false);
        }
        frontPage.setDirty(false);
        colorPage.setDirty(false);
        frontPage.setVisible(false);
        followPage.setVisible(true);
        colorPage.setVisible(false);
    }

    /**
     * Colour updates always reorient the page; image updates push the texture and reorient only
     * when gotoTexture is set.
     */
    public final void updatePageColor(int flag) {
        log.info("updatePageColor");
        refreshPage(flag, true, true, false);
    }

    public final void updatePageImage(int state, boolean gotoTexture) {
        log.info("updatePageImage");
        refreshPage(state, false, gotoTexture, true);
    }

    private void refreshPage(int state, boolean updateColor, boolean autoFlip, boolean notifyTexture) {
        CurlPage page = getPage(state);
        if (page != null) {
            if (updateColor || notifyTexture) {
                page.invalidate();
            }
            if (updateColor) {
                // The front page is coloured as state 1 while the engine is not ready or a home
                // return is pending.
                if (state == 2 && (!EngineLoader.isReady() || HomeLauncher.isHomePending())) {
                    log.info("RIGHT 1");
                    notifyPage(page, 1);
                } else {
                    log.info("status:{} 2", state);
                    notifyPage(page, state);
                }
            }
            if (notifyTexture && pageListener != null) {
                pageListener.updatePage(page.getTexture(), state, forceRefresh);
            }
            if (autoFlip) {
                // Only the colour page is reversed and takes renderer rect 1, so for example state
                // 1 gives reversed false and rect 2.
                page.setReversed(state == 0);
                page.setRect(pageStack.getRect(state == 0 ? 1 : 2));
            }
            page.invalidate();
        }
    }

    private void notifyPage(CurlPage page, int state) {
        if (pageListener != null) {
            pageListener.updatePageColor(page.getTexture(), state);
        }
    }

    /**
     * Rotates roles: colour gets the old follow page, follow gets the old front, and front gets
     * the old colour; colour C, front R, follow F becomes colour F, front C, follow R.
     */
    public final void swapForward() {
        pageStack.addItem(this.followPage);
        pageStack.addItem(this.frontPage);
        CurlPage temp = this.followPage;
        this.followPage = colorPage;
        colorPage = temp;
        temp = this.followPage;
        this.followPage = frontPage;
        frontPage = temp;
    }

    /**
     * Inverse of swapForward: front gets the old follow, colour the old front, and follow the old
     * colour, so C, R, F flipped forward then backward returns to colour C, front R, follow F.
     */
    public final void swapBackward() {
        pageStack.addItem(this.colorPage);
        pageStack.addItem(this.frontPage);
        
        CurlPage temp = this.frontPage;
        this.frontPage = followPage;
        this.followPage = temp;
        temp = this.colorPage;
        this.colorPage = this.followPage;
        this.followPage = temp;
    }

    /**
     * After this isReady is false, and only null-checking methods such as recyclePages remain
     * usable.
     */
    public final void releasePages() {
        if (pageStack != null) {
            pageStack.removeItem(colorPage);
            pageStack.removeItem(frontPage);
        }
        pageStack = null;
        colorPage = null;
        frontPage = null;
        followPage = null;
    }

    public final boolean isReady() {
        return pageStack != null && pageListener != null && followPage != null && colorPage != null && colorPage != null;
    }

    public final void clearPageState() {
        followPage.setDirty(false);
        followPage.setVisible(false);
    }

    public final void recyclePages() {
        if (colorPage != null) {
            colorPage.recycle();
        }
        if (frontPage != null) {
            frontPage.recycle();
        }
        if (followPage != null) {
            followPage.recycle();
        }
    }

    /**
     * Curl start maps to the listener's turnRight, and curl finish maps to turnLeft.
     */
    public final void onCurlStart() {
        if (pageListener != null) {
            pageListener.turnRight();
        }
    }

    public final void onCurlFinish() {
        if (pageListener != null) {
            pageListener.turnLeft();
        }
    }

}
