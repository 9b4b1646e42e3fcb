/*
 * Draws curling pages on an OpenGL surface that redraws only on request, and turns touches and
 * outside calls into a mode-driven animation. onTouch moves curlPage to the finger. On release it
 * picks a target edge and modes in flipState, then sets animationMode to ANIMATION_CURL.
 * onFrameStart, called back by CurlRenderer, advances whichever animation animationMode names and
 * requests another render while one is still running. The static msbUpdatePages flag, set by size
 * and source changes, makes the next ready frame reload page images 0, 2 and 1.
 */
package com.selrorix.ui.curl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Function;

import app.util.AppEventListener;
import app.util.CurlAnimator;
import app.util.CurlAnimator2;
import app.util.EngineLoader;
import app.util.HomeLauncher;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PanelState;
import app.util.ResourceInfoProvider;
import app.util.ScreenEventListener;
import app.util.ViewMode;

public class CurlView extends GLSurfaceView implements View.OnTouchListener, CurlRenderer.RendererCallback {
    // Values of animationMode
    private static final int ANIMATION_NORMAL = 0;
    private static final int ANIMATION_FLIP = 1;
    /**
     * ANIMATION_CURL settles the curl through positionTracker after a release, ANIMATION_FLIP
     * steps flipAnimation, and ANIMATION_ALPHA runs the fade.
     */
    private static final int ANIMATION_CURL = 2;
    private static final int ANIMATION_ALPHA = 4;
    /**
     * ANIMATION_START_FLIP holds while a finger drags the curl. ANIMATION_START is set after
     * construction, resume, resize and refreshCurlView, and the next ready frame resolves it to
     * ANIMATION_NORMAL.
     */
    private static final int ANIMATION_START_FLIP = 5;
    private static final int ANIMATION_START = 6;

    // Page indices and flip sub-modes
    private static final int FLIP_MODE_0 = 0;
    /**
     * The same values 0 to 2 serve as flipState sub-modes and as pageDrawer page indices, as in
     * updatePageImage(FLIP_MODE_1, ...).
     */
    private static final int FLIP_MODE_1 = 1;
    private static final int FLIP_MODE_2 = 2;

    Logger logger = LoggerFactory.getLogger(CurlView.class);
    /**
     * Starts at ANIMATION_START, so the first ready frame clears the page state before anything is
     * drawn.
     */
    int animationMode = ANIMATION_START;
    private PageFlipController pageDrawer;
    private CurlManager.ReturnCallback flipEndListener;
    private FlipCallback callback;
    ScreenEventListener eventListener;
    private CurlRenderer renderer;
    boolean isWaitingAlpha = false;
    private CurlState curlPage;
    private CurlFadeAnimator alphaAnimator;
    private CurlAnimator2 flipAnimation;
    private CurlAnimator positionTracker;
    private VelocityTracker velocityTracker;
    private AppEventListener pageListener;
    private PanelState flipState ;
    /**
     * Down position converted by renderer.convertPoint into renderer space. startTouchCurl anchors
     * the curl origin here, and later events are compared to it with isNearPoint.
     */
    private PointF touchPoint = new PointF();
    /**
     * Stays -1 until onSizeChanged2 reports a size. onFrameStart does not reload pages while
     * either dimension is not positive.
     */
    private int viewHeight = -1;
    private int viewWidth = -1;
    /**
     * Set on a down touch beyond the left margin while a home page is pending. That gesture opens
     * the home page instead of curling, as long as it stays near touchPoint.
     */
    private boolean isCornerTouch = false;
    /**
     * True while a finger drags the curl. startTouchCurl sets it, and release or refreshCurlView
     * clears it. startFlip starts flipAnimation only while it is false.
     */
    private Boolean isTouch = false;
    /**
     * Static, so all CurlView instances share it. The first ready frame that sees it also clears
     * it.
     */
    private static boolean msbUpdatePages = false;
    private  boolean isNeedRefreshNext = false;
    /**
     * A request to stop the cash slide preview and hide Spotify. onFrameStart or refreshFlipState
     * carries it out.
     */
    private boolean isNeedHideCashSlide;
    private boolean isFlipIdle = true;
    /**
     * When false, onTouch swallows the rest of the gesture until up or cancel, then unlocks and
     * sets it back to true.
     */
    private boolean isKeepTouch = true;
    private boolean isTouchable = true;
    /**
     * Lets one more eligible frame pass before a hide requested during ANIMATION_START_FLIP is
     * carried out.
     */
    private boolean isNeedWaitingHide;
    /**
     * When true, an ANIMATION_NORMAL frame keeps pageDrawer's page state instead of clearing it. A
     * completed flip sets it, and settles, fades and resets clear it.
     */
    private boolean isDrawNextOnNotAnimation = false;
    /**
     * When true, finished curl settles, fades and resets chain into startFlipAnimation, just as a
     * reversed flipAnimation does.
     */
    private boolean isKeepAnimation = false;

    /**
     * Runs the refresh runnable on the calling thread at once, not through the 500 ms TaskRunner
     * post used elsewhere.
     */
    public final void runPendingRefresh() {
        this.msrActionRefreshAnimations.run();
    }

    Runnable msrActionShowDefaultPage = new CurlRefreshRunnable(this);

    Runnable msrActionHideCurl = new CurlPauseRunnable(this);

    /**
     * Posted after 500 ms by onResume, by curl settles and by taps while EngineLoader is not
     * ready. startTouchCurl and curl settles remove pending posts of it.
     */
    private Runnable msrActionRefreshAnimations = new UpdateEngineRunnable(this);

    public CurlView(Context context) {
        super(context);
        this.initView();
    }

    public CurlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public CurlView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        this.logger.info("initCurl");
        this.renderer = new CurlRenderer(this);
        this.setZOrderMediaOverlay(true);
        this.getHolder().setFormat(-3);
        // Asks for 8-bit red, green, blue and alpha with a 16-bit depth buffer and no stencil.
        // GLSurfaceView needs the chooser set before setRenderer, and setRenderMode after it.
        this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        this.setRenderer(this.renderer);
        // Frames are drawn only after requestRender, so each state change below that must appear
        // on screen calls it.
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
        this.setOnTouchListener(this);
        this.pageDrawer = new PageFlipController(this.renderer);
        // pageDrawer must already exist here, because this sets its force-refresh flag.
        this.setCurlEnabled();
        this.isTouchable = true;
        alphaAnimator = new CurlFadeAnimator();
        flipState = new PanelState();
        // positionTracker and flipAnimation share this curlPage and flipState, so a move made by
        // one is what the others and onFrameStart read.
        curlPage = new CurlState(this.renderer.getRect(2));
        positionTracker = new CurlAnimator(curlPage, flipState);
        flipAnimation = new CurlAnimator2(curlPage, positionTracker);
    }

    /**
     * refreshFlipState consumes this flag, and then also refreshes the cash slide preview when
     * that feature is on. A page reload in onFrameStart clears it without acting on it.
     */
    public final void setNeedRefreshNext() {
        this.isNeedRefreshNext = true;
    }

    public final void setPageListener(AppEventListener listener) {
        pageListener = listener;
    }

    public final void setFlipEndListener(CurlManager.ReturnCallback listener) {
        flipEndListener = listener;
    }

    public final void setEventListener(ScreenEventListener listener) {
        eventListener = listener;
    }

    /**
     * Runs on the renderer thread through queueEvent and is ignored during ANIMATION_CURL. With no
     * finger down it cancels any flip and restarts flipAnimation in reverse. During a drag it only
     * sets reverse, so the settle or fade that follows chains into the flip.
     */
    public final void startFlip() {
        queueEvent(new Runnable() {

            @Override
            public final void run() {
                logger.info("infromStartFlip isTouch:{}", isTouch);
                if (animationMode != ANIMATION_CURL) {
                    synchronized (CurlView.this.isTouch) {
                        pageDrawer.onFlipStart();
                        if (!CurlView.this.isTouch) {
                            if (CurlView.this.animationMode == ANIMATION_FLIP) {
                                CurlView.this.cancelFlipAnimation();
                            }
                            CurlView.this.flipAnimation.setReverse(true);
                            CurlView.this.startFlipAnimation();
                        } else {
                            flipAnimation.setReverse(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels a running flip and clears reverse. Finished settles and fades then stop chaining
     * into startFlipAnimation unless isKeepAnimation is set.
     */
    public final void stopFlip() {
        if (this.animationMode == ANIMATION_FLIP) {
            this.cancelFlipAnimation();
        }
        flipAnimation.setReverse(false);
    }

    /**
     * Does nothing while flipAnimation runs, so repeated calls from frames never restart it.
     * Sub-mode 2 is set first, and setFlipDirection makes no page swap for it.
     */
    private void startFlipAnimation() {
        if (!this.flipAnimation.isRunning()) {
            this.animationMode = ANIMATION_FLIP;
            this.setFlipDirection(FLIP_MODE_2);
            this.flipAnimation.start();
            this.requestRender();
        }
    }

    /**
     * Acts only while isWaitingAlpha is set, and then marks EngineLoader ready. From
     * ANIMATION_NORMAL, including right after a cancelled flip, it starts fading page 1 at once.
     * During a drag or curl settle it sets the animator's finished flag, so the settle frame
     * starts the fade. The wait flag is cleared in either case.
     */
    public final void notifyAlphaChanged() {
        logger.info("[infromAlpha] isWaitingAlpha:{}", isWaitingAlpha);
        if (isWaitingAlpha) {
            EngineLoader.setReady(true);
            if (this.animationMode == ANIMATION_FLIP) {
                this.cancelFlipAnimation();
            }
            if (this.animationMode == ANIMATION_NORMAL) {
                this.animationMode = ANIMATION_ALPHA;
                this.alphaAnimator.startFade(this.pageDrawer.getPage(1));
                this.requestRender();
            } else if (this.animationMode == ANIMATION_START_FLIP || this.animationMode == ANIMATION_CURL) {
                this.alphaAnimator.setFinished(true);
            }
        }
        this.isWaitingAlpha = false;
    }

    /**
     * Runs once a curl has landed on an edge. It stops flipAnimation, sets sub-mode back to 0,
     * clears EngineLoader readiness, and drops any pending fade.
     */
    private void resetFlipState() {
        this.flipAnimation.finish();
        setFlipDirection(FLIP_MODE_0);
        EngineLoader.setReady(false);
        this.isWaitingAlpha = false;
        this.alphaAnimator.setFinished(false);
    }

    /**
     * Applies the result of a finished or cancelled curl to pageDrawer. Mode 2 with sub-mode 1 and
     * mode 1 with sub-mode 2 both reset state and reload pages. Other pairs only clear the hide
     * request or recolour page 2.
     */
    private void refreshFlipState() {
        this.logger.info("refresh isFlip:{} CurlLocationUtil.isOnEnd()：{}", this.flipAnimation.isRunning(),
                ViewMode.isAltMode());
        // onDestroy is sent whenever no flip animation is running, including on every curl settle.
        if (!this.flipAnimation.isRunning() && this.pageListener != null) {
            this.pageListener.onDestroy();
        }
        if (this.flipState.isModeTwo()) {
            if (this.flipAnimation.isRunning()) {
                this.flipAnimation.finish();
            }
            // Read before setFlipDirection(FLIP_MODE_0) overwrites the sub-mode.
            boolean subModeOne = this.flipState.isSubModeOne();
            setFlipDirection(FLIP_MODE_0);
            if (subModeOne) {
                if (Function.show_cashslide.isEnable() && ViewMode.isAltMode()) {
                    this.pageDrawer.updatePageImage(FLIP_MODE_2, false);
                }
                // Pages 0 and 1 are reloaded only after resetFlipState and onCurlFinish, so they
                // match the settled state.
                this.resetFlipState();
                this.pageDrawer.onCurlFinish();
                this.pageDrawer.updatePageImage(FLIP_MODE_0, false);
                if (this.isNeedRefreshNext) {
                    this.isNeedRefreshNext = false;
                    this.pageDrawer.updatePageImage(FLIP_MODE_1, false);
                    if (Function.show_cashslide.isEnable()) {
                        ProviderFactory.getCashSlideProvider().refreshPreview();
                    }
                } else {
                    this.pageDrawer.updatePageImage(FLIP_MODE_1, false);
                }
                this.pageDrawer.updatePageColor(FLIP_MODE_2);
            } else {
                // Clearing the request here keeps the check at the end of this method from hiding
                // the previews.
                this.isNeedHideCashSlide = false;
            }
        } else if (this.flipState.isModeOne()) {
            this.isNeedHideCashSlide = false;
            // Mode 1 swaps pages forward before the sub-mode is even checked.
            this.pageDrawer.swapForward();
            boolean subModeTwo = this.flipState.isSubModeTwo();
            setFlipDirection(FLIP_MODE_0);
            if (subModeTwo) {
                this.resetFlipState();
                this.pageDrawer.onCurlStart();
                this.pageDrawer.updatePageImage(2, true);
                this.pageDrawer.updatePageImage(1, true);
                if (this.isNeedRefreshNext) {
                    this.isNeedRefreshNext = false;
                    if (Function.show_cashslide.isEnable()) {
                        ProviderFactory.getCashSlideProvider().refreshPreview();
                    }
                }
            } else {
                this.pageDrawer.updatePageColor(2);
            }
        }
        // A hide still pending at this point runs now and cancels any one-frame wait.
        if (this.isNeedHideCashSlide) {
            this.isNeedWaitingHide = false;
            this.isNeedHideCashSlide = false;
            this.hideCashSlide();
        }
    }

    @Override
    public final void onFrameStart() {
        this.logger.info("onDrawFrame");
        if (this.pageDrawer.isReady()) {
            this.logger.info("onDrawFrame ok animationMode:{} isDrawNextOnNotAnimation:{}", this.animationMode, isDrawNextOnNotAnimation);
            if (msbUpdatePages) {
                this.logger.info("onDrawFrame msbUpdatePages isNeedRefreshNext:{} isNeedHideCashSlide:{}", isNeedRefreshNext, isNeedHideCashSlide);
                if (this.isNeedRefreshNext) {
                    this.isNeedRefreshNext = false;
                }
                msbUpdatePages = false;
                if (this.viewWidth <= 0 || this.viewHeight <= 0) {
                    return;
                }
                this.pageDrawer.updatePageImage(0, true);
                this.pageDrawer.updatePageImage(2, true);
                this.pageDrawer.updatePageImage(1, true);
                this.pageDrawer.setForceRefresh(false);
            }
            // Runs on every ready frame before the mode switch, using flipAnimation's reverse
            // flag.
            this.pageDrawer.resetPages(this.flipAnimation.isReverse());
            switch (this.animationMode) {
                case ANIMATION_NORMAL:
                    if (!this.isDrawNextOnNotAnimation) {
                        this.pageDrawer.clearPageState();
                    }
                    break;
                case ANIMATION_FLIP:
                    // In this mode isFlipReady returns true as soon as
                    // positionTracker.stepAnimation does, because the mode is not ANIMATION_CURL.
                    // Until then it only moves the curl.
                    if (this.isFlipReady()) {
                        // While flipAnimation is active, each frame takes one step and asks for
                        // another. Once it is inactive, refreshFlipState settles the flip and
                        // normal mode resumes.
                        if (this.flipAnimation.isActive()) {
                            this.flipAnimation.runStep();
                            this.requestRender();
                        } else {
                            this.refreshFlipState();
                            this.animationMode = ANIMATION_NORMAL;
                        }
                        this.isDrawNextOnNotAnimation = true;
                    }
                    break;
                case ANIMATION_CURL:
                    // isFlipReady turns true only when positionTracker reports both its step and
                    // finishAnimation done. Before that, each frame moves the curl and requests a
                    // render through updateCurlPosition.
                    if (this.isFlipReady()) {
                        // The settle is done, so the delayed refresh and hide posts are removed
                        // before the outcome is applied.
                        TaskRunner.getInstance().removeTask(this.msrActionRefreshAnimations);
                        TaskRunner.getInstance().removeTask(this.msrActionHideCurl);
                        this.refreshFlipState();
                        this.animationMode = ANIMATION_NORMAL;
                        if (EngineLoader.isReady() && this.eventListener != null) {
                            this.eventListener.onUnlock();
                        }
                        // Page 2's texture is set to 0 after every settle.
                        this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(2), 0);
                        this.isDrawNextOnNotAnimation = false;
                        // A notifyAlphaChanged that arrived during the drag or settle set
                        // finished, so the fade of page 1 starts now. Otherwise, while the engine
                        // is not ready and no home page is pending, a refresh is retried after 500
                        // ms.
                        if (this.alphaAnimator.isFinished()) {
                            this.animationMode = ANIMATION_ALPHA;
                            this.alphaAnimator.startFade(this.pageDrawer.getPage(FLIP_MODE_1));
                            this.alphaAnimator.setFinished(false);
                        } else if (!EngineLoader.isReady() && !HomeLauncher.isHomePending()) {
                            TaskRunner.getInstance().postToMainDelayed(this.msrActionRefreshAnimations, 500);
                        }
                        // A reversed or kept animation goes straight into a flip. Otherwise the
                        // page state is cleared and one more frame is drawn.
                        if (this.isKeepAnimation || this.flipAnimation.isReverse()) {
                            this.isDrawNextOnNotAnimation = true;
                            this.startFlipAnimation();
                        } else {
                            this.pageDrawer.clearPageState();
                            this.requestRender();
                        }
                    } else {
                        // While the settle runs, a mode-1, sub-mode-2 curl near the left edge
                        // keeps page 2 at 255.
                        if (this.flipState.isSubModeTwo() && this.flipState.isModeOne() && this.curlPage.isNearLeftEdge()) {
                            this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(2), 255);
                        }
                    }
                    break;
                case ANIMATION_ALPHA:
                    this.pageDrawer.clearPageState();
                    // stepFade runs once per frame. Counting from startFade's own first step to
                    // 249, it returns done on the 40th frame, at 9. Listeners then get onTick and
                    // normal mode resumes. The render request after that draws one normal frame.
                    if (this.alphaAnimator.stepFade()) {
                        if (this.eventListener != null) {
                            this.eventListener.onTick();
                        }
                        this.animationMode = ANIMATION_NORMAL;
                        if (this.isKeepAnimation || this.flipAnimation.isReverse()) {
                            this.startFlipAnimation();
                        }
                        this.isDrawNextOnNotAnimation = false;
                    }
                    this.requestRender();
                    break;
                case ANIMATION_START_FLIP:
                    // While a sub-mode-2 curl is dragged, page 2 gets 255 near the left edge and 0
                    // elsewhere. This is re-checked on each frame the drag requests.
                    if (this.flipState.isSubModeTwo()) {
                        if (this.curlPage.isNearLeftEdge()) {
                            this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(2), 255);
                        } else {
                            this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(2), 0);
                        }
                        this.isDrawNextOnNotAnimation = true;
                    }
                    break;
                case ANIMATION_START:
                    this.logger.info("ANIMATION_START");
                    // Recovers from whatever was running. A running flip is cancelled and settled.
                    // If isFlipIdle is false, the curl goes back to its corner.
                    if (this.flipAnimation.isRunning()) {
                        this.cancelFlipAnimation();
                    } else if (!this.isFlipIdle) {
                        this.curlPage.resetToCorner();
                        this.updateCurlPosition();
                    }
                    this.isDrawNextOnNotAnimation = false;
                    this.pageDrawer.clearPageState();
                    this.animationMode = ANIMATION_NORMAL;
                    // Page 1 is set to 0 only when EngineLoader is ready, and only then may a
                    // reversed or kept flip restart.
                    if (EngineLoader.isReady()) {
                        this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(1), 0);
                        if (this.isKeepAnimation || this.flipAnimation.isReverse()) {
                            this.startFlipAnimation();
                        }
                    }
                    break;
                default:
                    break;
            }
            // Hides only once the cash slide preview flag is up or Spotify is enabled, and a hide
            // requested during a drag waits one such frame. Until then each frame requests another
            // render, so the check repeats.
            if (this.isNeedHideCashSlide && ((Function.show_cashslide.isEnable() && ProviderFactory.getCashSlideProvider().getPreviewFlag()) || Function.show_spotify.isEnable())) {
                if (isNeedWaitingHide) {
                    isNeedWaitingHide = false;
                } else {
                    this.isNeedHideCashSlide = false;
                    this.hideCashSlide();
                }
            } else if (this.isNeedHideCashSlide) {
                this.requestRender();
            }
        }
    }

    /**
     * Only sets flags, and the hide happens on a later frame or settle. During a drag the first
     * eligible frame is skipped.
     */
    public final void setNeedHideCashSlide() {
        logger.info("setNeedHideCashSlide isNeedHideCashSlide:{}", true);
        this.isNeedHideCashSlide = true;
        if (animationMode == ANIMATION_START_FLIP) {
            logger.info("setNeedHideCashSlide isWaitingHide:{}", isNeedWaitingHide);
            isNeedWaitingHide = true;
        }
    }

    /**
     * Sends each provider call to the main thread, because this runs from frame and settle code.
     */
    private void hideCashSlide() {
        this.logger.info("hideCashSlide");
        if (Function.show_cashslide.isEnable()) {
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    ProviderFactory.getCashSlideProvider().stopPreview();
                }
            });
        }
        if (Function.show_spotify.isEnable()) {
            TaskRunner.getInstance().runOnMainThread(new Runnable() {
                @Override
                public final void run() {
                    logger.info("hide show_spotify");
                    ProviderFactory.getSpotifyProvider().hideSpotify();
                }
            });
        }
    }

    /**
     * Returns true only when positionTracker.stepAnimation is true and then either finishAnimation
     * is true or the mode is not ANIMATION_CURL. finishAnimation is called whenever the step
     * succeeds. Each false result moves the curl through updateCurlPosition.
     */
    private boolean isFlipReady() {
        if (this.positionTracker.stepAnimation()) {
            if (this.positionTracker.finishAnimation() || this.animationMode != ANIMATION_CURL) {
                return true;
            }
            this.pageDrawer.clearPageState();
            // A mode-1, sub-mode-2 curl keeps page 2 at 255 while it settles.
            if (this.flipState.isModeOne() && this.flipState.isSubModeTwo()) {
                this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(2), 255);
            }
        }
        this.updateCurlPosition();
        return false;
    }

    /**
     * Size reported from the renderer side. It stores the size that gates page reloads and asks
     * for that reload.
     */
    @Override
    public final void onSizeChanged2(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        msbUpdatePages = true;
        this.requestRender();
    }

    /**
     * Any view resize switches to ANIMATION_START, so the next ready frame resets animations and
     * page state.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.logger.info("onSizeChanged");
        super.onSizeChanged(w, h, oldw, oldh);
        this.animationMode = ANIMATION_START;
        this.requestRender();
        if(this.callback != null){
            FlipCallback flipCallback = this.callback;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending posts are removed before detaching, so they do not fire on a detached view.
        TaskRunner.getInstance().removeTask(this.msrActionShowDefaultPage);
        TaskRunner.getInstance().removeTask(this.msrActionHideCurl);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onSurfaceReady() {
        this.logger.info("onSurfaceCreated");
        this.pageDrawer.recyclePages();
        this.onResume();
        if (this.pageListener != null) {
            this.pageListener.onUnload();
        }
    }

    @Override
    public void onPause() {
        this.isDrawNextOnNotAnimation = false;
    }

    @Override
    public void onResume() {
        this.logger.info("onResume");
        this.animationMode = ANIMATION_START;
        if (!this.isFlipIdle && !EngineLoader.isReady()) {
            TaskRunner.getInstance().postToMainDelayed(this.msrActionRefreshAnimations, 500);
        }
        if (EngineLoader.isReady()) {
            this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(FLIP_MODE_1), 0);
            if (this.eventListener != null) {
                this.eventListener.onUnlock();
            }
        }
        this.requestRender();
    }

    /**
     * Treats the cut-short flip as landed in mode 2 and settles it at once through
     * refreshFlipState. Callers then find animationMode at ANIMATION_NORMAL.
     */
    private void cancelFlipAnimation() {
        this.logger.info("cancelFlipAnimation");
        this.animationMode = ANIMATION_NORMAL;
        this.flipState.setMode(2);
        this.flipAnimation.reset();
        this.refreshFlipState();
    }

    public final void setTouchable(boolean touchable) {
        this.isTouchable = touchable;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        this.logger.debug("curlview ontouch isTouchable：{} isKeepTouch:{} animationMode:{}", this.isTouchable, this.isKeepTouch, this.animationMode);
        Boolean touchResult = false;
        if (!this.isTouchable) {
            return touchResult;
        }
        // A gesture that woke the screen is swallowed until it ends. Its up or cancel then unlocks
        // and turns handling back on.
        if (!this.isKeepTouch) {
            if(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL)
            {
                return true;
            }
            if (this.eventListener != null) {
                this.eventListener.onUnlock();
            }
            this.isKeepTouch = true;
            return true;
        }
        // In ANIMATION_CURL or ANIMATION_START, a touch before the engine is ready only wakes the
        // screen. Once it is ready, the touch reaches the final return with touchResult still
        // false.
        if (animationMode != ANIMATION_NORMAL && animationMode != ANIMATION_FLIP && animationMode != ANIMATION_ALPHA && animationMode != ANIMATION_START_FLIP) {
            if (!EngineLoader.isReady()) {
                if (this.eventListener != null) {
                    this.eventListener.onScreenOn();
                }
                this.isKeepTouch = false;
                return true;
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.logger.info("touchDown");
                // Margins are recomputed for the current reverse state before testing where the
                // down landed.
                this.curlPage.updateMargins(flipAnimation.isReverse());
                isCornerTouch = false;
                PointF pos = new PointF();
                pos.set(event.getX(), event.getY());
                this.renderer.convertPoint(pos);
                // With the cash slide off and a home page pending, a down beyond the left margin
                // is recorded as a corner tap, not a curl.
                if (!Function.show_cashslide.isEnable() && HomeLauncher.isHomePending() && this.curlPage.isBeyondLeftMargin(pos)) {
                    isCornerTouch = true;
                    isTouch = false;
                    this.touchPoint.set(new PointF(event.getX(), event.getY()));
                    this.renderer.convertPoint(this.touchPoint);
                    touchResult = true;
                } else if (curlPage.isOutsideBounds(pos) && ((pos.x <= 0.0f || Function.curl_selrorix_store.isEnable() || !ViewMode.isAltMode()) && !(HomeLauncher.isHomePending() && pos.x > 0.0f))) {
                    this.touchPoint.set(new PointF(event.getX(), event.getY()));
                    this.renderer.convertPoint(this.touchPoint);
                    // null: go on handling the touch below
                    touchResult = null;
                } else {
                    // Any other down is a plain tap. It wakes or unlocks and declines the event.
                    if (!EngineLoader.isReady()) {
                        if (this.eventListener != null) {
                            this.eventListener.onScreenOn();
                        }
                        this.isKeepTouch = false;
                    } else if (this.eventListener != null) {
                        this.eventListener.onUnlock();
                    }
                    touchResult = false;
                }
                this.logger.info("touchDown isTouch:{}", touchResult);
                if (touchResult != null) {
                    return touchResult;
                } else if (!this.isKeepTouch) {
                    return true;
                }
            }

            // From here each event moves curlPage's position to the finger, converted into
            // renderer space.
            curlPage.setX(event.getX());
            curlPage.setY(event.getY());
            renderer.convertPoint(curlPage.getPosition());
            curlPage.setDampingSoft();
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                    // A new tracker for each gesture, recycled on up or cancel.
                    this.velocityTracker = VelocityTracker.obtain();
                    this.velocityTracker.addMovement(event);
                    return true;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    logger.info("ACTION_UP isTouch:{}", this.isTouch);
                    // The release comes without a drag ever having started a curl.
                    if(!this.isTouch)
                    {
                        // A corner tap still near its down point opens the home page, and
                        // flipEndListener is told 1000 ms later.
                        if(isCornerTouch)
                        {
                            if(this.checkCornerTouch())
                            {
                                HomeLauncher.openHomepage();
                                TaskRunner.getInstance().postToMainDelayed(new Runnable()
                                {
                                    @Override
                                    public final void run()
                                    {
                                        if(flipEndListener != null)
                                        {
                                            flipEndListener.onReturn();
                                        }
                                    }
                                }, 1000);
                                return true;
                            }
                            return false;
                        }
                        if(HomeLauncher.isHomePending())
                        {
                            return false;
                        }
                        // A tap that never left its down point unlocks when ready, or else
                        // schedules a refresh. A release that did move starts the curl now.
                        if(this.curlPage.isNearPoint(this.touchPoint))
                        {
                            if(EngineLoader.isReady())
                            {
                                if(this.eventListener != null)
                                {
                                    this.eventListener.onUnlock();
                                }
                            }
                            else if(!HomeLauncher.isHomePending())
                            {
                                TaskRunner.getInstance().postToMainDelayed(this.msrActionRefreshAnimations, 500);
                            }
                            return true;
                        }
                        this.startTouchCurl();
                    }
                    this.updateCurlPoint();
                    this.velocityTracker.addMovement(event);
                    // A units value of 500 gives pixels per 500 ms, so the 350 threshold below is
                    // 700 pixels per second.
                    this.velocityTracker.computeCurrentVelocity(500);
                    float velocity = velocityTracker.getXVelocity();
                    this.velocityTracker.recycle();
                    isTouch = false;
                    // With sub-mode 0 no curl direction is set, so the release only unlocks.
                    if(this.flipState.isSubModeZero())
                    {
                        if(EngineLoader.isReady() && this.eventListener != null)
                        {
                            this.eventListener.onUnlock();
                        }
                        return true;
                    }
                    this.positionTracker.setStartPoint(this.curlPage.getPosition(), System.currentTimeMillis());
                    // Sub-mode 2 hides only when leftward speed stays under 350 and the curl is
                    // past the midpoint. For example, a velocity of -400 makes 400, not under 350,
                    // so the page shows. Sub-mode 1 hides when speed is over 350 or the curl is
                    // past the midpoint, but only while a home page is pending or curl mode is
                    // off.
                    boolean
                        shouldHide = (this.flipState.isSubModeTwo() ?
                                -velocity < 350.0f && this.curlPage.isPastMidpoint() :
                                this.flipState.isSubModeOne() && (velocity > 350.0f || this.curlPage.isPastMidpoint())
                                && (HomeLauncher.isHomePending() || !ViewMode.isCurlMode()));

                    // Hiding sends the curl to the right bound with mode 2. Showing sends it to
                    // the left bound with mode 1.
                    if(shouldHide)
                    {
                        if(this.flipState.isSubModeTwo())
                        {
                            if(this.pageListener != null) {
                                AppEventListener
                                    listener = this.pageListener;
                            }
                        }
                        else if(this.flipState.isSubModeOne())
                        {
                            flipAnimation.setReverse(false);
                            if(this.pageListener != null)
                            {
                                this.pageListener.onHide();
                            }
                            if(ViewMode.isAltMode())
                            {
                                HomeLauncher.setHomePending(false);
                            }
                        }
                        this.positionTracker.setTargetPoint(this.curlPage.getOrigin(), this.curlPage.getBounds().right);
                        this.flipState.setMode(2);
                    }
                    else
                    {
                        if(this.flipState.isSubModeTwo())
                        {
                            if(ViewMode.isAltMode())
                            {
                                HomeLauncher.setHomePending(true);
                            }
                            flipAnimation.setReverse(false);
                            if(this.pageListener != null)
                            {
                                this.pageListener.onShow();
                            }
                            this.positionTracker.setTargetPoint(this.curlPage.getOrigin(), this.curlPage.getBounds().left);
                        }
                        else
                        {
                            if(this.pageListener != null)
                            {
                                AppEventListener
                                    listener = this.pageListener;
                            }
                            this.positionTracker.setTargetPoint(this.curlPage.getOrigin(), this.curlPage.getBounds().left);
                        }
                        this.flipState.setMode(1);
                    }
                    // Frames in ANIMATION_CURL then step positionTracker toward that target,
                    // starting at the release point.
                    this.animationMode = ANIMATION_CURL;
                    this.requestRender();
                    if(this.pageListener != null)
                    {
                        AppEventListener
                            listener2 = this.pageListener;
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    logger.info("== ACTION_MOVE");
                    // Corner taps and pending-home touches beyond the left margin never curl. The
                    // move is consumed only while a corner tap stays near its down point.
                    if(this.isCornerTouch || HomeLauncher.isHomePending() && this.curlPage.isBeyondLeftMargin(this.touchPoint))
                    {
                        return this.checkCornerTouch();
                    }
                    this.velocityTracker.addMovement(event);
                    if(this.isTouch)
                    {
                        this.updateCurlPoint();
                        this.updateCurlPosition();
                    }
                    else if(!this.curlPage.isNearPoint(this.touchPoint) && this.startTouchCurl())
                    {
                        this.requestLayout();
                        this.updateCurlPoint();
                        this.updateCurlPosition();
                    }

                    break;
            }
            return true;
        }
        return touchResult;
    }

    /**
     * Once the finger leaves touchPoint the corner tap is dropped for good, because the flag is
     * re-tested only while it is true.
     */
    private boolean checkCornerTouch() {
        if (this.isCornerTouch) {
            this.isCornerTouch = this.curlPage.isNearPoint(this.touchPoint);
        }
        return this.isCornerTouch;
    }

    /**
     * curlPage constrains touchPoint only in curl mode with no home page pending, and only for a
     * point left of x 0.
     */
    private void updateCurlPoint() {
        if (!HomeLauncher.isHomePending() && ViewMode.isCurlMode() && this.touchPoint.x < 0.0f) {
            this.curlPage.constrainPosition(this.touchPoint);
        }
    }

    /**
     * Ends any flip or fade, enters ANIMATION_START_FLIP, and snaps the curl origin to the nearer
     * side of rect 2. Left of centre takes sub-mode 1 with a backward page swap, and the rest
     * takes sub-mode 2. For example, a rect from 0 to 2 has centre 1, so an origin at 0.4 snaps to
     * 0. Returns true and marks the drag once the sub-mode is not 0.
     */
    private boolean startTouchCurl() {
        boolean result = false;
        this.logger.info("touchCurl");
        synchronized (this.isTouch) {
            TaskRunner.getInstance().removeTask(this.msrActionRefreshAnimations);
            TaskRunner.getInstance().removeTask(this.msrActionHideCurl);
            // Cancelling settles the flip first, so the drag starts from settled pages.
            if (this.animationMode == ANIMATION_FLIP || this.flipAnimation.isRunning()) {
                this.cancelFlipAnimation();
            } else if (this.animationMode == ANIMATION_ALPHA) {
                this.alphaAnimator.applyAlpha(this.pageDrawer.getPage(FLIP_MODE_1), 0);
                this.animationMode = ANIMATION_NORMAL;
            }
            RectF rectF = this.renderer.getRect(2);
            this.animationMode = ANIMATION_START_FLIP;
            if (this.pageListener != null) {
                this.pageListener.onLoad();
            }
            this.curlPage.setOrigin(this.touchPoint);
            float f = (rectF.right + rectF.left) / 2.0f;
            if (this.curlPage.getOrigin().x < f) {
                if (this.pageListener != null) {
                    AppEventListener listener = this.pageListener;
                }
                this.curlPage.getOrigin().x = rectF.left;
                this.setFlipDirection(FLIP_MODE_1);
                if (this.eventListener != null) {
                    this.eventListener.onScreenOn();
                }
            } else if (this.curlPage.getOrigin().x >= f) {
                this.curlPage.getOrigin().x = rectF.right;
                if (this.pageListener != null) {
                    AppEventListener listener2 = this.pageListener;
                }
                this.setFlipDirection(FLIP_MODE_2);
                if (this.eventListener != null) {
                    this.eventListener.onScreenOn();
                }
            }
            if (!this.flipState.isSubModeZero()) {
                this.isTouch = true;
                result = true;
            }
        }
        return result;
    }

    /**
     * Sub-mode 1 also swaps pages backward and recolours all three. Other values only change the
     * sub-mode.
     */
    private void setFlipDirection(int flipMode) {
        this.flipState.setSubMode(flipMode);
        if (flipMode == FLIP_MODE_1) {
            this.pageDrawer.swapBackward();
            this.pageDrawer.updatePageColor(FLIP_MODE_2);
            this.pageDrawer.updatePageColor(FLIP_MODE_1);
            this.pageDrawer.updatePageColor(FLIP_MODE_0);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        renderer.setBackgroundColor(color);
        requestRender();
    }

    /**
     * The next ready frame that has a size reloads pages 0, 2 and 1.
     */
    public final void requestPageUpdate() {
        msbUpdatePages = true;
        requestRender();
    }

    public final void clearPages() {
        this.renderer.resetMargins();
    }

    /**
     * Wires a new PageUpdater that reads flipState into pageDrawer and schedules a full page
     * reload.
     */
    public final void setPageSource(ResourceInfoProvider provider) {
        PageUpdater updater = new PageUpdater(provider);
        updater.setPageSource(flipState);
        pageDrawer.setPageListener(updater);
        msbUpdatePages = true;
        requestRender();
    }

    /**
     * Skipped only during a drag with the cash slide on and a hide pending while the preview flag
     * is still down. It computes a resistance value, advances curlPage along an arc for sub-mode 2
     * or horizontally for sub-mode 1, and then either ends the flip or hands pageDrawer the curl
     * point, direction and twice that value.
     */
    private void updateCurlPosition() {

        if (!this.isTouch || !Function.show_cashslide.isEnable() || !this.isNeedHideCashSlide || ProviderFactory.getCashSlideProvider().getPreviewFlag()) {
            logger.info("updateCurlPos");
            double f = this.curlPage.computeResistance(this.flipAnimation.isRunning());
            if (flipState.isSubModeTwo()) {
                f = this.curlPage.advanceAlongArc(f);
            } else if (this.flipState.isSubModeOne()) {
                f = this.curlPage.advanceHorizontal(f);
            }
            if (this.curlPage.normalizeDirection(this.flipState.isSubModeZero())) {
                this.pageDrawer.onFlipDone();
            } else {
                this.pageDrawer.updateCurlPosition(this.curlPage.getCurlPoint(), this.curlPage.getDirection(), 2.0 * f, this.flipState.getSubMode());
            }
            this.requestRender();
        }
    }

    /**
     * Reloads and recolours all three pages unless sub-mode 1 is active with no home page pending.
     */
    public final void refreshCurlPage() {
        this.logger.info("refreshCurlViewOnCurl");
        if (HomeLauncher.isHomePending() || !this.flipState.isSubModeOne()) {
            this.logger.info("refreshCurlViewOnCurl ok");
            this.pageDrawer.updatePageImage(0, false);
            this.pageDrawer.updatePageImage(2, false);
            this.pageDrawer.updatePageImage(1, false);
            this.pageDrawer.updatePageColor(2);
            this.requestRender();
        }
    }

    /**
     * Sets pageDrawer's force-refresh flag, which the next page reload in onFrameStart clears.
     */
    public final void setCurlEnabled() {
        pageDrawer.setForceRefresh(true);
    }

    /**
     * Aborts an active drag. The rest of the gesture is swallowed, and the curl is settled as
     * landed in the mode matching its sub-mode. The next ready frame reloads pages from
     * ANIMATION_START.
     */
    public final void refreshCurlView() {
        logger.info("refreshCurlView");
        if (this.isTouch) {
            this.isTouch = false;
            this.isKeepTouch = false;
            if (this.flipState.isSubModeOne()) {
                this.flipState.setMode(FLIP_MODE_1);
            } else if (this.flipState.isSubModeTwo()) {
                this.flipState.setMode(FLIP_MODE_2);
            }
            this.refreshFlipState();
        }
        msbUpdatePages = true;
        this.animationMode = ANIMATION_START;
        this.requestRender();
        this.logger.info("!!== refreshCurlView end");
    }

    /**
     * pageDrawer and alphaAnimator are null afterwards, so methods that use them must not be
     * called on this view again.
     */
    public final void releaseRenderer() {
        this.pageDrawer.releasePages();
        this.pageDrawer = null;
        this.alphaAnimator = null;
    }

    public interface FlipCallback {
    }
}
