/*
 * Implements a bottom panel with a handle strip, a content body and a backdrop view, which the
 * user drags up from the bottom or flings open and closed. Its position lives in currentY, the
 * distance below the fully open spot, which onLayout, the touch handler, dispatchDraw and
 * animateOffset all read and write. Finger drags shift the children directly through
 * offsetTopAndBottom, while slides run through a SlideAnimator that dispatchDraw steps once per
 * frame. Opening turns off touch on the render engine and status provider, and fades a bitmap from
 * the BitmapProvider in behind the panel; the slide back to collapsed restores them. A
 * PanelStateListener hears open requests and closes, and scheduleAnimation queues a nudge hint
 * played on the next draw.
 */
package com.selrorix.ui.panel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.BitmapProvider;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.selrorix.R;

import java.util.ArrayList;
import java.util.List;

import app.util.FadeAnimator;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.SlideAnimator;

/**
 * The children named by the handle and content attributes must exist, as must an ImageView with id
 * handle_img; the backdrop view is created here, not inflated.
 */
@SuppressLint("Recycle")
public class FollowFingerViewGroup extends ViewGroup {
    Logger logger = LoggerFactory.getLogger(FollowFingerViewGroup.class);
    /**
     * Created in code and spans the handle and content. It carries either the cover drawable or
     * the handle color that fades out after the hint.
     */
    View backgroundView;
    private int handleResId;
    private int contentResId;
    private View handleView;
    private View contentView;
    Drawable coverDrawable;
    int handleHeight;
    private int handleWidth;
    /**
     * Set true only when the opening bounce finishes, or forced by close() on a disabled panel; a
     * panel being dragged or slid open is still not open.
     */
    boolean open;
    private boolean animating;
    private SlideAnimator scroller;
    private int bodyHeight;
    /**
     * Equals handleHeight after layout, so the collapsed position in currentY terms,
     * getMaxOpenDistance() - collapsedY, works out to bodyHeight.
     */
    private int collapsedY;
    boolean openRequested;
    private int backgroundColor;
    /**
     * A change in handle height resets currentY and touchSlop. Its value also sets the height of
     * the bottom strip that accepts touches while closed.
     */
    private int lastHandleHeight;
    /**
     * Offset in pixels below fully open: 0 when open, bodyHeight when collapsed. Only the bound at
     * 0 is clamped during drags.
     */
    private int currentY;
    private VelocityTracker velocityTracker;
    private boolean touching;
    private int maxFlingVelocity;
    private float lastTouchY;
    private float downY;
    private long downTime;
    private boolean enabled = true;
    /**
     * Set in onLayout to a sixtieth of the view height, e.g. 20 for a height of 1200. It is the
     * drag distance that ends a pending tap, the extra content height and the scale of the opening
     * bounce.
     */
    int touchSlop;
    private View.OnClickListener handleClickListener;
    int handleColor;
    /**
     * Set by a down on an open panel's handle area. It is cleared once the finger moves down more
     * than touchSlop; if still set on a release within 300 ms, the handle click listener fires
     * instead of a slide.
     */
    private boolean clickPending;
    private boolean pendingAnimation;
    private List<View> animatedViews;
    private Bitmap cacheBitmap;
    private FadeAnimator fadeAnimator;
    private Rect clipRect = new Rect();
    private BitmapProvider bitmapProvider;
    /**
     * Whether cacheBitmap is being drawn. It is set when its fade-in starts, or at once when the
     * provider hands back the same bitmap as before.
     */
    private boolean bitmapShown;
    private int velocityUnits;
    private ImageView handleImage;
    PanelStateListener panelListener;

    public FollowFingerViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 holds the handle id and index 1 the content id; both must be set and must
        // differ, and they are resolved to views only in onFinishInflate.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowFingerView, defStyle, 0);
        handleResId = a.getResourceId(0, 0);
        if (handleResId == 0) {
            throw new IllegalArgumentException("The handle attribute is required and must refer to a valid child.");
        }
        contentResId = a.getResourceId(1, 0);
        if (contentResId == 0) {
            throw new IllegalArgumentException("The content attribute is required and must refer to a valid child.");
        }
        if (handleResId == contentResId) {
            throw new IllegalArgumentException("The content and handle attributes must refer to different children.");
        }

        float density = getResources().getDisplayMetrics().density;
        // Velocities come out in pixels per density*1000 ms, so against a threshold of 800*density
        // the density cancels. The threshold is always 800 pixels per second: with density 2,
        // units are 2000 and the threshold 1600.
        maxFlingVelocity = (int) (800.0f * density + 0.5f);
        velocityUnits = (int) (density * 1000.0f + 0.5f);
        backgroundView = new View(context);
        // Index 0 puts it first in drawing order, behind the handle and content.
        addView(backgroundView, 0);
    }

    public FollowFingerViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        logger.info("onFinishInflate");
        bodyHeight = getResources().getDimensionPixelSize(R.dimen.body_height);
        handleColor = getResources().getColor(R.color.panel_handle);
        backgroundColor = getResources().getColor(R.color.panel_background_color);
        coverDrawable = getResources().getDrawable(R.drawable.panel_cover);

        handleView = findViewById(handleResId);
        handleImage = (ImageView) findViewById(R.id.handle_img);
        if (handleView == null) {
            throw new IllegalArgumentException("The handle attribute is must refer to an existing child.");
        }

        contentView = findViewById(contentResId);
        if (contentView == null) {
            throw new IllegalArgumentException("The content attribute is must refer to an existing child.");
        }
        setClipChildren(false);
        setDrawingCacheEnabled(false);
        handleView.setDrawingCacheEnabled(false);
        contentView.setDrawingCacheEnabled(false);

        // Starts closed; the first layout with a nonzero handle height sets currentY to the
        // collapsed position.
        open = false;
        lastHandleHeight = 0;
        // The views every slide moves together, the same three that offsetTopAndBottom shifts
        // during drags.
        animatedViews = new ArrayList<View>();
        animatedViews.add(handleView);
        animatedViews.add(contentView);
        animatedViews.add(backgroundView);

        scroller = new SlideAnimator();
        // The update listener only invalidates; the slide is advanced by dispatchDraw and by
        // animateOffset.
        scroller.setUpdateListener(new RedrawListener() {
            @Override public final void onRedraw() {
                invalidate();
            }
        });

        fadeAnimator = new FadeAnimator();
        fadeAnimator.setListener(new RedrawListener() {
            @Override
            public final void onRedraw() {
                invalidate();
            }
        });
    }

    public final void setPanelListener(PanelStateListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Only raises a flag; the nudge starts from the next dispatchDraw call.
     */
    public final void scheduleAnimation() {
        pendingAnimation = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChild(handleView, widthMeasureSpec, heightMeasureSpec);

        // Fully open, the content's bottom sits touchSlop below the view's bottom, so the opening
        // overshoot of two thirds of touchSlop never exposes its edge. touchSlop is still 0 before
        // the first layout.
        int contentViewHeight = bodyHeight + touchSlop;
        this.contentView.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentViewHeight, MeasureSpec.EXACTLY));

        // The backdrop is as tall as handle plus content so it can sit behind both.
        backgroundView.measure(MeasureSpec.makeMeasureSpec(widthSpecSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(handleView.getMeasuredHeight() + this.contentView.getMeasuredHeight(),
                        MeasureSpec.EXACTLY));

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        handleWidth = handleView.getMeasuredWidth();
        handleHeight = handleView.getMeasuredHeight();

        logger.info("heightSpecSize:{} handleHeight:{} contentViewHeight:{} bodyHeight:{} currentY:{}", getHeight(),
                handleHeight, this.contentView.getHeight(), bodyHeight, currentY);
        // Runs on the first layout with a nonzero handle and when the handle height changes;
        // otherwise currentY is kept, so a relayout doesn't undo a drag. With handle 100 and body
        // 500: collapsedY 100, and currentY 600 - 100 = 500 when closed.
        if (lastHandleHeight != handleHeight) {
            lastHandleHeight = handleHeight;
            collapsedY = handleHeight;
            int intermediateY = getMaxOpenDistance() - collapsedY;
            if (open) {
                currentY = 0;
            } else {
                currentY = intermediateY;
            }
            touchSlop = getHeight() / 60;
        }

        int contentViewWidth = 0;
        int contentViewHeight = 0;

        contentViewWidth = this.contentView.getMeasuredWidth();
        contentViewHeight = this.contentView.getMeasuredHeight();

        // Mid-slide, the animator's position is used so the relayout matches the current frame.
        if (scroller != null && scroller.isRunning()) {
            currentY = scroller.getCurrentY();
        }
        // Positions are absolute from getBlankHeight() + currentY, agreeing with the drag shifts
        // while currentY tracks them. The handle and backdrop are centered at handle width; with
        // height 1200, handle 100 and body 500, open, the handle spans 600 to 700 and the content
        // starts at 700.
        handleView.layout((r - l - handleWidth) / 2, getBlankHeight() + currentY, (r - l + handleWidth) / 2,
                getBlankHeight() + currentY + handleHeight);
        this.contentView.layout((r - l - contentViewWidth) / 2, getBlankHeight() + currentY + handleHeight,
                (contentViewWidth + (r - l)) / 2, getBlankHeight() + currentY + handleHeight + contentViewHeight);
        backgroundView.layout((r - l - handleWidth) / 2, getBlankHeight() + currentY, (r - l + handleWidth) / 2,
                getBlankHeight() + currentY + handleHeight + contentViewHeight);
    }

    public final void setCanOpen(boolean isCanOpen) {
        // When false, onTouchEvent ignores every event, and close() first forces a drag or slide
        // to end.
        this.enabled = isCanOpen;
        if (isCanOpen) {
            handleView.setVisibility(View.VISIBLE);
        } else {
            handleView.setVisibility(View.GONE);
        }
    }

    public final void setHandleClickListener(View.OnClickListener onClickListener) {
        this.handleClickListener = onClickListener;
    }

    public final void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While not open, every touch is intercepted so children never see it; once open, children
        // get events first.
        return !open;
    }

    private int getBlankHeight() {
        // Space above the fully open panel: height 1200, handle 100 and body 500 give 600.
        return getHeight() - handleHeight - bodyHeight;
    }

    private int getMaxOpenDistance() {
        // Travel from fully open to collapsed-plus-handle; half of it is the release threshold for
        // opening or closing.
        return handleHeight + bodyHeight;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility" })
    public boolean onTouchEvent(MotionEvent event) {
        logger.info("onTouchEvent isCanOpen:{}", enabled);
        if (!enabled) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                logger.info("[onTouch] isAnimation:{} isOpen:{} event.getY():{} handleHeight:{} currentY:{}",
                        animating, open, event.getY(), handleHeight, currentY);
                if (animating) {
                    // A down during a slide starts no drag; the gesture is kept only if the panel
                    // is open.
                    return open;
                }
                if (open) {
                    // only touches near the handle of an open panel start a drag
                    if (event.getY() > handleHeight * 2 + getBlankHeight()) {
                        // The method then returns open, so the event is consumed without moving
                        // anything. With blank 600 and handle 100, downs below y 800 land here.
                        clickPending = false;
                        break;
                    }
                    // A drag on an open panel starts as a possible tap until the finger goes down
                    // more than touchSlop.
                    touching = true;
                    downY = event.getY();
                    lastTouchY = downY;
                    clickPending = true;
                    downTime = System.currentTimeMillis();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    return true;
                }

                // While closed, only a down in the bottom strip of handle height, measured up from
                // getBottom(), is taken. Returning false on a down gives up the rest of the
                // gesture.
                if (event.getY() < getBottom() - lastHandleHeight) {
                    return false;
                }

                // Opening starts at the touch-down itself, before any movement: the providers lose
                // touch and activity, and the backdrop and handle icon switch to the open look.
                openRequested = true;
                ProviderFactory.getRenderEngineProvider().setTouchEnabled(false);
                ProviderFactory.getStatusProvider().setActive(false);
                logger.info("requestOpen");
                setBackgroundColor(backgroundColor);
                backgroundView.setBackgroundDrawable(coverDrawable);
                handleImage.setImageResource(R.drawable.panel_down);

                if (panelListener != null) {
                    panelListener.onPanelOpenRequested();
                }

                boolean shouldDrawBitmap;
                logger.info("currentY:{}", currentY);

                // A new bitmap fades in now only if no drag or slide is under way; otherwise
                // dispatchDraw starts the fade once both have stopped.
                if (bitmapProvider != null) {
                    Bitmap old = cacheBitmap;
                    cacheBitmap = null;
                    bitmapShown = false;
                    Bitmap newBitmap = bitmapProvider.getBitmap();
                    if (old == newBitmap) {
                        cacheBitmap = old;
                        bitmapShown = true;
                    } else {
                        cacheBitmap = newBitmap;
                        shouldDrawBitmap = !touching && !scroller.isRunning();
                        if (shouldDrawBitmap) {
                            bitmapShown = true;
                            fadeAnimator.start();
                            fadeAnimator.update();
                        }
                    }
                }

                touching = true;
                downY = event.getY();
                lastTouchY = downY;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);

                return true;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    logger.info("[onTouch] event.getY():{} handleHeight:{}", event.getY(), handleHeight);

                    velocityTracker.addMovement(event);

                    // Only downward travel past touchSlop counts as a drag. Until then moves are
                    // swallowed, so upward motion keeps the tap pending.
                    if (clickPending) {
                        boolean shouldHandleTouch = event.getY() - downY > touchSlop;
                        if (shouldHandleTouch) {
                            clickPending = false;
                        } else {
                            return true;
                        }
                    }

                    // Measured from the previous event, not the down point, so each move shifts
                    // the children by only the new distance.
                    int actuallyOffset = (int) (event.getY() - this.lastTouchY);

                    // currentY is clamped at 0 so the panel cannot be dragged past fully open.
                    // While clamped, lastTouchY follows the finger.
                    if (currentY + actuallyOffset < 0) {
                        // With currentY 10 and a move of -30 the sum would be -20, so the offset
                        // is cut to -10 and the panel stops at 0. With currentY already 0 the
                        // offset is 0.
                        if (currentY > 0) {
                            actuallyOffset = -currentY;
                            logger.info("offsetTopAndBottom offset:{}", actuallyOffset);
                            offsetTopAndBottom(actuallyOffset);
                        } else {
                            actuallyOffset = 0;
                        }

                        lastTouchY = event.getY();
                    } else {
                        logger.info("offsetTopAndBottom offset:{}", actuallyOffset);
                        offsetTopAndBottom(actuallyOffset);
                        lastTouchY = event.getY();
                    }
                    currentY += actuallyOffset;
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;

                    // The velocity is positive when the finger moves down, toward closing.
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(velocityUnits);
                    float velocity = velocityTracker.getYVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;

                    // A tap without drag calls the listener if it came within 300 ms and a
                    // listener is set, and no slide follows. A slower tap falls through to the
                    // release logic.
                    if (clickPending) {
                        clickPending = false;
                        boolean shouldHandleClick = System.currentTimeMillis() - downTime < 300 && handleClickListener != null;
                        if (shouldHandleClick) {
                            handleClickListener.onClick(handleView);
                            return true;
                        }
                    }

                    logger.info("isOpen:{} currentY:{} getHeight():{} yVelocity:{} maxVelocity:{} blankHeight:{}",
                            open, currentY, getHeight(), velocity, maxFlingVelocity, getBlankHeight());

                    boolean closeSelf;
                    // An open panel closes when dragged at least halfway or flung down fast; a
                    // panel being opened falls back unless it passed halfway or was flung up fast.
                    // With distance 600, releasing at currentY 250 opens, and at 350 without an
                    // upward fling it closes.
                    if (open) {
                        closeSelf = currentY >= getMaxOpenDistance() / 2 || velocity > maxFlingVelocity;
                    } else {
                        closeSelf = currentY >= getMaxOpenDistance() / 2 && velocity > -maxFlingVelocity;
                    }

                    if (closeSelf) {
                        logger.info("closeSelf");
                        logger.info("getHeight:{} getBlankHeight:{}", getHeight(), getBlankHeight());
                        // Slides back to currentY bodyHeight, taking 300 ms over bodyHeight with a
                        // 150 ms floor. From currentY 350 with body 500 the offset is 150, giving
                        // 90 ms, raised to 150.
                        final int stopY = this.collapsedY;
                        final int offset = getMaxOpenDistance() - currentY - stopY;
                        long duration = Math.abs(offset * 300L / (getMaxOpenDistance() - stopY));
                        if (duration <= 150) {
                            duration = 150;
                        }
                        logger.info("stopY:{} currentY:{} offset:{} duration:{}", stopY, currentY, offset, duration);
                        animateOffset(offset, duration, new AnimationEndListener() {
                            @Override
                            public final void onAnimationEnd() {
                                if (panelListener != null) {
                                    panelListener.onPanelClosed();
                                }

                                ProviderFactory.getStatusProvider().setActive(true);
                                ProviderFactory.getRenderEngineProvider().setTouchEnabled(true);

                                openRequested = false;
                                logger.info("closeUI");
                                resetBackground();
                                open = false;
                            }
                        });
                    } else {
                        // The usage event is logged only when a closed panel is released toward
                        // open.
                        if (!open) {
                            IUaMap data = UaTracker.creatUaMap();
                            UaTracker.log(UaEvent.panel_open, data);
                        }
                        final int stopY = collapsedY;
                        final int offset = -currentY;
                        // Duration scales 300 ms over bodyHeight plus touchSlop, again with a 150
                        // ms floor.
                        long duration = Math.abs(offset * 300L / (getMaxOpenDistance() + touchSlop - stopY));
                        duration = duration <= 150L ? 150L : duration;
                        logger.info("stopY:{} currentY:{} offset:{} duration:{}", stopY, currentY, offset, 300L);

                        // overshoot, bounce back, then settle in the open position
                        animateOffset(offset - touchSlop * 2 / 3, duration, new AnimationEndListener() {
                            @Override
                            public final void onAnimationEnd() {
                                // With touchSlop 20 the three steps are offset - 13, then +25,
                                // then -11, using Java integer division truncated toward zero.
                                animateOffset(touchSlop * 5 / 4, 112L, new AnimationEndListener() {
                                    @Override
                                    public final void onAnimationEnd() {
                                        animateOffset(-touchSlop * 7 / 12, 75L, new AnimationEndListener() {
                                            @Override
                                            public final void onAnimationEnd() {
                                                // Only now does open become true; until then touches
                                                // stay intercepted and a down during the bounce is
                                                // refused.
                                                open = true;
                                            }
                                        });
                                    }
                                });
                            }
                        });

                    }

                    invalidate();
                    return true;
                } else if (!open) {
                    // On a closed panel, an up or cancel outside a tracked drag restores the
                    // closed background and handle icon.
                    resetBackground();
                }

                break;
        }

        // Unhandled events are consumed exactly when the panel is open.
        return open;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Moves only the three children, never the group, so the group's bounds and the bitmap
        // drawn against them stay fixed.
        handleView.offsetTopAndBottom(offset);
        this.contentView.offsetTopAndBottom(offset);
        backgroundView.offsetTopAndBottom(offset);
    }

    @SuppressLint("NewApi")
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Each frame advances the slide one step and copies its position into currentY.
        if (scroller.isRunning()) {
            currentY = scroller.getCurrentY();
            scroller.step();
        }

        logger.info("isAnimation:{} isOpen:{}", animating, open);

        boolean shouldDrawBitmap;
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            // The bitmap is drawn only while the panel is dragged, sliding or open, and never once
            // recycled.
            shouldDrawBitmap = touching || animating || open;
            if (shouldDrawBitmap) {
                if (bitmapShown) {
                    // The clip runs from the handle's top to the bottom, so the bitmap shows only
                    // behind the panel. It is drawn at getHeight() - getBottom(), which equals
                    // -getTop(), lining it up with the parent's coordinates.
                    clipRect.set(0, (int) handleView.getY(), getWidth(), getBottom());
                    canvas.save();
                    canvas.clipRect(clipRect);
                    canvas.drawBitmap(cacheBitmap, 0, getHeight() - getBottom(), fadeAnimator.getPaint());
                    canvas.restore();
                    if (fadeAnimator.isRunning()) {
                        fadeAnimator.update();
                    }
                } else if (!touching && !scroller.isRunning()) {
                    bitmapShown = true;
                    fadeAnimator.start();
                    fadeAnimator.update();
                }
            }
        }

        // Children are drawn after the bitmap, so they cover it.
        super.dispatchDraw(canvas);

        if (pendingAnimation) {
            pendingAnimation = false;
            // The four slides of the nudge sum to zero, e.g. with handle 100: +100, -50, +50,
            // -100.
            backgroundView.setBackgroundDrawable(coverDrawable);
            // hint animation: nudge the handle up and down, then fade the highlight out
            animateOffset(handleHeight, 300L, new AnimationEndListener() {
                @Override
                public final void onAnimationEnd() {
                    animateOffset(-handleHeight / 2, 100L, new AnimationEndListener() {
                        @Override
                        public final void onAnimationEnd() {
                            animateOffset(handleHeight / 2, 100L, new AnimationEndListener() {
                                @Override
                                public final void onAnimationEnd() {
                                    animateOffset(-handleHeight, 200L, new AnimationEndListener() {
                                        @Override
                                        public final void onAnimationEnd() {
                                            // Animating the backgroundColor property replaces the
                                            // cover drawable; the drawable comes back only if the
                                            // fade is cancelled.
                                            ObjectAnimator anim = ObjectAnimator.ofInt(backgroundView,
                                                    "BackgroundColor", new int[] { handleColor, 0x00000000 });
                                            anim.setDuration(200);
                                            anim.setEvaluator(new ArgbEvaluator());
                                            anim.addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationCancel(Animator animation) {
                                                    backgroundView.setBackgroundDrawable(coverDrawable);
                                                }
                                            });
                                            anim.start();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Slides the panel views by offset pixels over duration ms from currentY, then calls
     * endListener. A zero offset calls the listener at once, without setting animating. Chains
     * work because each end callback starts the next slide, which puts a fresh finish listener on
     * the shared animator.
     */
    final void animateOffset(int offset, long duration, final AnimationEndListener endListener) {
        logger.info("executeAnimation offset:{}", offset);
        if (offset == 0) {
            if (endListener != null) {
                endListener.onAnimationEnd();
            }
        } else {
            animating = true;
            scroller.start(animatedViews, duration, offset, currentY);
            scroller.setOnFinishListener(new SlideAnimator.OnFinishListener() {
                @Override
                public final void onFinish() {
                    animating = false;
                    currentY = scroller.getCurrentY();
                    if (endListener != null) {
                        endListener.onAnimationEnd();
                    }
                }
            });
            // Takes the first step now; dispatchDraw takes the rest.
            scroller.step();
        }
    }

    public final boolean isTouching() {
        return touching;
    }

    public final boolean isOpen() {
        return open;
    }

    /**
     * Slides an open, idle panel to collapsed over 150 ms and undoes what opening changed. If
     * opening is disabled, a running drag or slide is first ended and the panel counted as open;
     * if enabled, a panel mid-drag or mid-slide is left alone.
     */
    public final void close() {
        logger.info("close isOpen:{} isTouch:{} isAnimation:{}", open, touching, animating);
        if (!enabled) {
            if (touching) {
                touching = false;
                open = true;
            }

            if (animating) {
                scroller.finish();
                animating = false;
                currentY = scroller.getCurrentY();
                open = true;
            }
        }

        logger.info("close isOpen:{} isTouch:{} isAnimation:{}", open, touching, animating);
        if (open && !touching && !animating) {
            int offset = getMaxOpenDistance() - currentY - collapsedY;
            logger.info("close currentY:{} offset:{}", currentY, offset);
            // Clearing open before the slide makes a second close() in the meantime do nothing.
            open = false;
            logger.info("stopY:{} currentY:{} offset:{}", collapsedY, currentY, offset);
            animateOffset(offset, 150, new AnimationEndListener() {
                @Override
                public final void onAnimationEnd() {
                    if (panelListener != null) {
                        panelListener.onPanelClosed();
                    }
                    ProviderFactory.getStatusProvider().setActive(true);
                    ProviderFactory.getRenderEngineProvider().setTouchEnabled(true);
                    openRequested = false;
                    logger.info("closeUI");
                    resetBackground();
                    open = false;
                }
            });
        }
    }

    interface AnimationEndListener {
        void onAnimationEnd();
    }

    final void resetBackground() {
        // Clears both backgrounds and puts back the closed handle icon.
        setBackgroundColor(0x00000000);
        backgroundView.setBackgroundColor(0x00000000);
        handleImage.setImageResource(R.drawable.panel_up);
    }

    public final void recycleCache() {
        // The reference is kept after recycling, and dispatchDraw skips a recycled bitmap.
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            cacheBitmap.recycle();
        }
    }

    public final boolean isOpenRequested() {
        return openRequested;
    }

    /**
     * The open request fires on the touch-down that starts opening; the close fires when a slide
     * back to collapsed ends, after a release or close().
     */
    public interface PanelStateListener {
        void onPanelOpenRequested();

        void onPanelClosed();
    }

    public interface RedrawListener {
        void onRedraw();
    }
}
