/*
 * Builds and drives the lock screen. bindView fills the slots of a LockContainer with the
 * wallpaper card, personal, setting, panel and curl-page views, the last ones through delayed
 * main-thread tasks, and returns the root view. Controller callbacks such as onResume, onStop,
 * destroy, back and touch events fan out to the providers and to the clock and glow pad. Those two
 * are created lazily and toggled on the main thread depending on whether the wallpaper manager
 * reports a loaded wallpaper. The destroyed flag and a null container tell pending tasks that
 * teardown happened. onStop arms a RefreshRunnable that onResume and destroy cancel.
 */
package com.selrorix.lockscreen.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.util.LockScreenEvent;
import app.util.Logger;
import app.util.LoggerFactory;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.BitmapProvider;
import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.Reserved;
import com.fenrovel.component.provider.impl.LockScreenController;
import com.fenrovel.component.provider.impl.ServiceLoader;
import com.fenrovel.component.provider.impl.StateChecks;
import com.fenrovel.component.provider.impl.Startable;
import com.fenrovel.util.function.Function;
import com.selrorix.R;
import com.selrorix.lockscreen.clock.DateClock;
import com.selrorix.lockscreen.clock.TimeClock;
import com.selrorix.open.GlowPadView;

public class LockScreen implements View.OnLongClickListener, Reserved, LockScreenController {
    /**
     * The Clock view.
     */
    private View clockView;
    /**
     * The Log.
     */
    Logger log = LoggerFactory.getLogger(LockScreen.class);

    /**
     * Recreated on every bindView and placed in slot 5; destroy sets it to null.
     */
    CardContainer cardContainer;
    /**
     * Created once and reused across bindView calls until destroy clears its slots and nulls it.
     * Delayed tasks test it for null to skip work after teardown.
     */
    private LockContainer container;

    /**
     * Attached flag from the last bindView, passed to the card container and to the curl view
     * factory.
     */
    private boolean attached;
    /**
     * The Is destroyed.
     */
    private boolean destroyed;

    /**
     * The Time clock.
     */
    private TimeClock timeClock;
    /**
     * The Date clock.
     */
    private DateClock dateClock;
    /**
     * The Is add clock.
     */
    private boolean clockAdded;
    /**
     * The Glow pad view.
     */
    GlowPadView glowPad;

    /**
     * One instance is shared by onStop, onResume and destroy, so removeTask cancels exactly the
     * runnable that was posted.
     */
    private Runnable refreshRunnable = new RefreshRunnable(this);

    /**
     * Created lazily in the first delayed bindView task and handed to the panel provider as its
     * widget listener; destroy drops it.
     */
    private BitmapProvider bitmapProvider;


    @SuppressLint("InflateParams")
    @Override
    public synchronized final View bindView(Context context, boolean isAttached, String id) {
        // Clearing destroyed first lets the lazy clock and glow pad initialisers work again after
        // an earlier destroy.
        this.destroyed = false;
        this.log.info("[bindView] attach:{} wallpaperId:{} isLockScreenEnable:{}", this.attached, id, ProviderFactory.getLockscreenProvider().isEnable());
        this.attached = isAttached;
        this.clockAdded = false;
        if (this.container == null) {
            this.container = new LockContainer(context);
        }
        this.cardContainer = new CardContainer(context);
        // The card container's bindView loads the wallpaper and returns itself, which goes into
        // slot 5, engine_container.
        this.container.addToSlot(5, this.cardContainer.bindView(this.attached, id));
        this.personalView = ProviderFactory.getPersonalProvider().createView(context);
        this.container.addToSlot(1, this.personalView);
        // Sets the wallpaper manager path, and in isolate curl mode the name, before isLoaded is
        // consulted below.
        prepareWallpaper(id);
        // With no loaded wallpaper the clock is added and the glow pad follows isEnabled. With a
        // loaded wallpaper the glow pad is hidden and no clock is added here.
        if (!LockscreenWallpaperManager.getInstance().isLoaded()) {
            this.addClock();
            this.log.info("not support lockscreen");
            if (LockscreenWallpaperManager.getInstance().isEnabled()) {
                this.showGlowPad();
            } else {
                this.hideGlowPad();
            }
        } else {
            this.log.info("support lockscreen");
            this.hideGlowPad();
        }
        // Secondary views are added 300 ms later on the main thread. The container null check
        // skips all of it if destroy ran in between.
        TaskRunner.getInstance().postToMainDelayed(new Runnable() {

            @Override
            public final void run() {
                if (LockScreen.this.container != null) {
                    // Slot 2 is setting_container, 8 is cash_slide and 9 is panel_container.
                    // addToSlot returns false and adds nothing for a null view.
                    LockScreen.this.container.addToSlot(2, ProviderFactory.getSettingPageProvider().getPanelView());
                    ProviderFactory.getSettingPageProvider().enablePanel();
                    LockScreen.this.cashSlideView = ProviderFactory.getCashSlideProvider().createView(context);
                    if (LockScreen.this.cashSlideView != null) {
                        ProviderFactory.getCashSlideProvider().setWallpaperManager(LockscreenWallpaperManager.getInstance());
                        LockScreen.this.container.addToSlot(8, LockScreen.this.cashSlideView);
                    }
                    ProviderFactory.getSpotifyProvider();
                    LockScreen.this.container.addToSlot(10, null);
                    if (ProviderFactory.getPanelProvider().isExist()) {
                        View findViewById = ProviderFactory.getPanelProvider().createWidgetView(context);
                        // Reused across binds until destroy clears it.
                        if (LockScreen.this.bitmapProvider == null) {
                            LockScreen.this.bitmapProvider = new WallpaperBitmapProvider();
                        }
                        ProviderFactory.getPanelProvider().setWidgetListener(LockScreen.this.bitmapProvider);
                        ProviderFactory.getPanelProvider().hideCurlPage();
                        LockScreen.this.container.addToSlot(9, findViewById);
                    }
                }
            }
        }, 300);
        // The curl page is wired one second after bind, after the 300 ms task, and goes into slot
        // 3, curlpage_container.
        TaskRunner.getInstance().postToMainDelayed(new Runnable() {

            @Override
            public final void run() {
                if (LockScreen.this.container != null) {
                    LockScreen.this.container.addToSlot(3, ProviderFactory.getCurlPageProvider().createCurlView(context, LockScreen.this.attached));
                    ProviderFactory.getCurlPageProvider().setEngineCallback(LockScreen.this);
                    // The loader forwards curl-page load requests to the current card container as
                    // preview loads, always on the main thread.
                    ProviderFactory.getCurlPageProvider().setEngineLoader(new ServiceLoader() {
                        private String previewId;

                        @Override
                        public final void load() {
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public final void run() {
                                    if (LockScreen.this.cardContainer != null) {
                                        LockScreen.this.cardContainer.triggerPreviewLoad();
                                    }
                                }
                            });
                        }

                        @Override
                        public final void loadByName(String wallpaperName) {
                            // previewId is a field of the loader and is read only when the posted
                            // task runs. Two loadByName calls before that both use the newer name.
                            this.previewId = wallpaperName;
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public final void run() {
                                    if (LockScreen.this.cardContainer != null) {
                                        // A null name falls back to the manager's current name
                                        // through the no-argument overload.
                                        if (previewId == null) {
                                            LockScreen.this.cardContainer.triggerPreviewLoad();
                                        } else {
                                            LockScreen.this.cardContainer.triggerPreviewLoad(previewId);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // The four Controllable callbacks serve as curl events, as their log tags
                    // show: start on curl start, pause on engine load finish, setActive on curl
                    // end and resume on a liked wallpaper.
                    ProviderFactory.getCurlPageProvider().addPageListener(new Controllable() {
                        @Override
                        public final void start() {
                            LockScreen.this.log.info("[onCurlStart]");
                            // While a curl is in progress neither the clock nor the glow pad is
                            // shown.
                            LockScreen.this.removeClock();
                            LockScreen.this.hideGlowPad();
                        }

                        @Override
                        public final void pause() {
                            LockScreen.this.log.info("[onEngineLoadFinish]");
                            // Same decision as in bindView: the clock appears only with no loaded
                            // wallpaper, and the glow pad also needs isEnabled. Every other path
                            // hides the glow pad.
                            if (!LockscreenWallpaperManager.getInstance().isLoaded()) {
                                LockScreen.this.addClock();
                                if (LockscreenWallpaperManager.getInstance().isEnabled()) {
                                    LockScreen.this.showGlowPad();
                                    return;
                                }
                            }
                            LockScreen.this.hideGlowPad();
                        }

                        @Override
                        public final void setActive(boolean isEngineLoaded) {
                            LockScreen.this.log.info("[onCurlEnd] isEngineLoaded:{}", isEngineLoaded);
                            if (!LockscreenWallpaperManager.getInstance().isLoaded()) {
                                LockScreen.this.addClock();
                                if (LockscreenWallpaperManager.getInstance().isEnabled()) {
                                    LockScreen.this.showGlowPad();
                                } else {
                                    LockScreen.this.hideGlowPad();
                                }
                            } else {
                                LockScreen.this.hideGlowPad();
                            }
                            // After a curl ends, the panel's curl page is hidden whichever branch
                            // ran.
                            ProviderFactory.getPanelProvider().hideCurlPage();
                        }

                        @Override
                        public final void resume() {
                            LockScreen.this.log.info("[onLikeWallpaper]");
                            // Unlike the other callbacks, this one shows the glow pad without
                            // checking isEnabled.
                            TaskRunner.getInstance().runOnMainThread(new Runnable() {

                                @Override
                                public final void run() {
                                    if (!LockscreenWallpaperManager.getInstance().isLoaded()) {
                                        LockScreen.this.addClock();
                                        LockScreen.this.showGlowPad();
                                    } else {
                                        LockScreen.this.removeClock();
                                        LockScreen.this.hideGlowPad();
                                    }
                                }
                            });
                        }
                    });
                    // Restarts the TimeUtils mark once the curl page is wired.
                    TimeUtils.markStart();
                }
            }
        }, 1000);
        // The root view is returned at once; the delayed tasks fill more slots after the caller
        // already holds it.
        ViewGroup view = this.container.getContainer();
        // Long clicks on the root go to onLongClick. changeTouchStatus and destroy can remove this
        // listener.
        view.setOnLongClickListener(this);
        return view;
    }

    /**
     * Inits the glow pad.
     */
    @SuppressLint("InflateParams")
    private synchronized void initGlowPad() {
        // Reached on the main thread through showGlowPad. Inflation needs glowPad to be null and
        // destroyed to be false, so repeated calls inflate only once.
        View view = null;
        if ((this.glowPad == null) && (!this.destroyed)) {
            view = ((LayoutInflater) ProviderFactory.getContext().getSystemService("layout_inflater")).inflate(R.layout.glowpad_view, null);
            ViewStub viewStub = (ViewStub) view.findViewById(R.id.viewstub_glow_pad);
            // Without the stub the view is dropped, glowPad stays null and addToSlot below returns
            // false. The next showGlowPad tries again.
            if (viewStub == null) {
                view = null;
                this.log.warn("[initDefaultLockScreen()] [viewStub:{}] [{}]", viewStub, Boolean.valueOf(LockscreenWallpaperManager.getInstance().isLoaded()));
            } else {
                // inflate replaces the stub with the GlowPadView inside the outer view, and that
                // outer view is what goes into slot 0.
                this.glowPad = (GlowPadView) viewStub.inflate();
                if (this.glowPad != null) {
                    this.glowPad.setOnTriggerListener(new GlowPadView.OnTriggerListener() {

                        @Override
                        public void onGrabbedStateChange(View v, int handle) {
                            LockScreen.this.log.debug("glowPadView onGrabbedStateChange {}", Integer.valueOf(handle));
                        }

                        @Override
                        public void onGrabbed(View v, int handle) {
                            LockScreen.this.log.debug("glowPadView onGrabbed {}", Integer.valueOf(handle));
                        }

                        @Override
                        public void onFlingUp() {
                        }

                        @Override
                        public void onFinishFinalAnimation() {
                        }

                        @Override
                        public void onTrigger(View v, int target) {
                            LockScreen.this.log.debug("glowPadView onTrigger {}", Integer.valueOf(target));
                            // Targets are told apart by their drawable resource. Unlock, phone,
                            // photo and message map to the four StateChecks calls; any other
                            // target is only logged.
                            int resId = LockScreen.this.glowPad.getResourceIdForTarget(target);
                            StateChecks callback = ProviderFactory.getLockscreenProvider().getUserInfo();
                            if (resId == R.drawable.open_ic_lockscreen_unlock) {
                                callback.isAllowed(null);
                            } else if (resId == R.drawable.open_ic_lockscreen_phone) {
                                callback.isValid();
                            } else if (resId == R.drawable.open_ic_lockscreen_photo) {
                                callback.isEmpty();
                            } else if (resId == R.drawable.open_ic_lockscreen_message) {
                                callback.isReady();
                            } else {
                                LockScreen.this.log.debug("glowPadView onTrigger resId:{}", Integer.valueOf(resId));
                            }
                        }

                        @Override
                        public void onReleased(View v, int handle) {
                            LockScreen.this.log.debug("glowPadView onReleased {}", Integer.valueOf(handle));
                        }
                    });
                }
            }
            this.container.addToSlot(0, view);
        }
    }

    /**
     * Inits the clock.
     */
    private synchronized void initClock() {
        // Builds clockView once: a large time clock above a smaller centred date clock, both white
        // and sized in pixels from dimension resources.
        if ((this.clockView == null) && (!this.destroyed)) {
            this.clockView = LayoutInflater.from(ProviderFactory.getContext()).inflate(R.layout.lock_clock_view, null);
            LinearLayout clockContainer = (LinearLayout) this.clockView.findViewById(R.id.lock_clock_view_container);
            this.timeClock = new TimeClock(ProviderFactory.getContext());
            // -2 is LayoutParams.WRAP_CONTENT in both directions. The bottom margin separates the
            // time from the date line.
            LinearLayout.LayoutParams timeDateParams = new LinearLayout.LayoutParams(-2, -2);
            timeDateParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            timeDateParams.bottomMargin = ProviderFactory.getContext().getResources().getDimensionPixelSize(R.dimen.v_bottom_text_spacing_digital);
            this.timeClock.setSingleLine(true);
            this.timeClock.setTextColor(ProviderFactory.getContext().getResources().getColor(R.color.v_clock_white));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimensionPixelSize.
            this.timeClock.setTextSize(0, ProviderFactory.getContext().getResources().getDimensionPixelSize(R.dimen.v_widget_big_font_size));
            clockContainer.addView(this.timeClock, timeDateParams);
            this.dateClock = new DateClock(ProviderFactory.getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-2, -2);
            // 17 is Gravity.CENTER.
            this.dateClock.setGravity(17);
            this.dateClock.setTextColor(ProviderFactory.getContext().getResources().getColor(R.color.v_clock_white));
            this.dateClock.setTextSize(0, ProviderFactory.getContext().getResources().getDimensionPixelSize(R.dimen.v_widget_label_font_size));
            clockContainer.addView(this.dateClock, param);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning true consumes the long click, and this happens only while the setting panel is
        // shown.
        return ProviderFactory.getSettingPageProvider().isPanelShown();
    }

    @Override
    public synchronized final void destroy() {
        // Set first so that main-thread tasks already queued by showGlowPad or addClock create no
        // new views.
        this.destroyed = true;
        TaskRunner.getInstance().removeTask(this.refreshRunnable);
        if (this.container != null) {
            ViewGroup containerView = this.container.getContainer();
            if (containerView != null) {
                containerView.setOnLongClickListener(null);

            }
            // After clearSlots empties every slot, a null container makes the delayed bindView
            // tasks, addClock and removeClock skip their work.
            this.container.clearSlots();
            this.container = null;
        }
        // The curl page and panels return to their default state, and the engine loader is unset
        // so it no longer calls into this instance.
        ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
        ProviderFactory.getCurlPageProvider().setEngineLoader((ServiceLoader) null);
        ProviderFactory.getCurlPageProvider().showCurlPage();

        ProviderFactory.getSettingPageProvider().hidePanel();
        if (this.glowPad != null) {
            this.glowPad.setOnTriggerListener(null);
        }
        this.glowPad = null;
        ProviderFactory.getPersonalProvider().release();
        ProviderFactory.getPanelProvider().showWidget();
        this.bitmapProvider = null;
        this.cardContainer = null;
        this.personalView = null;
        this.clockView = null;
        this.timeClock = null;
        this.dateClock = null;
        this.cashSlideView = null;
    }

    private View personalView;

    @Override
    public final void onBackPressed() {
        // Isolate curl mode, with the lockscreen provider disabled, leaves at once: it returns to
        // the current wallpaper and passes a null intent to handleIntent2.
        if (!ProviderFactory.getLockscreenProvider().isEnable()) {
            this.log.info("[onBackPressed()] isIsolateCurlMode [unlock]");
            ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
            ProviderFactory.getLockscreenProvider().handleIntent2((Intent) null);
            return;
        }
        this.log.info("[onBackPressed()]");
        boolean customLauncherShown = false;

        // Handlers are tried in order: panel widget, personal view, then the CashSlideProvider
        // preview. The first one that applies marks the back press as handled.
        if (ProviderFactory.getPanelProvider().isWidgetVisible()) {
            this.log.info("[onBackPressed()] Panel");
            customLauncherShown = true;
        }
        if (!customLauncherShown && this.personalView != null && ProviderFactory.getPersonalProvider().isPrepared()) {
            this.log.info("[onBackPressed()] Personal");
            ProviderFactory.getPersonalProvider().prepare();
            customLauncherShown = true;
        }

        if (!customLauncherShown) {
            // The CashSlideProvider preview counts only while the show_cashslide function is off.
            if (!Function.show_cashslide.isEnable() && this.cashSlideView != null && ProviderFactory.getCashSlideProvider().isPreviewShown()) {
                this.log.info("[onBackPressed()] cashslide");
                customLauncherShown = true;
            } else {
                ProviderFactory.getSettingPageProvider().isPanelEnabled();
            }
        }

        // Nothing handled the back press, so the curl page goes back to the current wallpaper.
        if (!customLauncherShown) {
            this.log.info("[onBackPressed()] [returnCurWallpaper]");
            ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
        }
    }

    private View cashSlideView;

    @Override
    public final void onScreenInteract() {
        ProviderFactory.getSettingPageProvider().disablePanel();
    }

    @Override
    public final void onStop() {
        // The mark lets the following logs report elapsed time after each pause step.
        TimeUtils.markStart();
        // Removing before posting keeps at most one pending RefreshRunnable. It fires 3000 ms
        // after the last onStop unless onResume or destroy cancels it.
        TaskRunner.getInstance().removeTask(refreshRunnable);
        TaskRunner.getInstance().postToMainDelayed(refreshRunnable, 3000);
        if (this.cardContainer != null) {
            this.cardContainer.onPause();
        }
        log.info("pause time1:{}", TimeUtils.elapsedSinceMark());
        if (glowPad != null) {
            glowPad.onPause();
        }
        log.info("pause time2:{}", TimeUtils.elapsedSinceMark());
        if (this.timeClock != null) {
            this.timeClock.onPause();
        }
        log.info("pause time3:{}", TimeUtils.elapsedSinceMark());
        if (this.dateClock != null) {
            this.dateClock.onPause();
        }
        log.info("pause time4:{}", TimeUtils.elapsedSinceMark());
        ProviderFactory.getSettingPageProvider().showPanel();
        // Only a provider that implements Startable can be hidden; otherwise a warning is logged
        // and the personal view is left as it is.
        if (ProviderFactory.getPersonalProvider() instanceof Startable) {
            this.log.info("[onStop()] [invoke ISwitchablePanel.hide()]");
            ((Startable) ProviderFactory.getPersonalProvider()).hide();
        } else {
            this.log.warn("[onStop()] [personalProvider is not instance of ISwitchablePanel] [personalView can't hide]");
        }
        log.info("pause time6:{}", TimeUtils.elapsedSinceMark());
        ProviderFactory.getCashSlideProvider().stopPreview();
        ProviderFactory.getCurlPageProvider().hideCurlPage();
        ProviderFactory.getPanelProvider().pauseWidget();
        log.info("pause time5:{}", TimeUtils.elapsedSinceMark());
    }

    @Override
    public final void refreshLockScreen(String wallpaperName) {
        this.log.info("[refreshLockScreen] wallpaperID：{} ", wallpaperName);
        // The new wallpaper is loaded into the card first. prepareWallpaper then reports isolate
        // curl mode, and that flag sets the curl page visibility.
        this.cardContainer.triggerLoad(wallpaperName);
        ProviderFactory.getCurlPageProvider().setCurlVisible(prepareWallpaper(wallpaperName));
        if (this.glowPad != null) {
            // The pad is reset before its visibility is recomputed.
            this.glowPad.reset(false);
        }
        updateGlowPadVisibility();
        if (LockscreenWallpaperManager.getInstance().isLoaded()) {
            removeClock();
        } else {
            addClock();
        }
    }

    private boolean prepareWallpaper(String id) {
        // The path is always set, even for a null id. The name is set only in isolate curl mode
        // and only for a non-null id. Example: with the provider disabled and id "a", both are set
        // to "a" and true is returned.
        LockscreenWallpaperManager.getInstance().setPath(id);
        boolean isIsolateCurlMode = !ProviderFactory.getLockscreenProvider().isEnable();
        if (isIsolateCurlMode) {
            this.log.info("[bindView] is IsolateCurl");
            if (id != null) {
                LockscreenWallpaperManager.getInstance().setName(id);
            }
        }
        return isIsolateCurlMode;
    }

    @Override
    public final void onResume() {
        this.log.info("[onResume]");
        // Cancels the RefreshRunnable posted by onStop, so the delayed return to the current
        // wallpaper does not run.
        TaskRunner.getInstance().removeTask(refreshRunnable);
        if (this.cardContainer != null) {
            this.cardContainer.onResume();
        }
        updateGlowPadVisibility();
        if (this.glowPad != null) {
            this.glowPad.onResume();
        }
        if (this.timeClock != null) {
            this.timeClock.onResume();
        }
        if (this.dateClock != null) {
            this.dateClock.onResume();
        }
        if (!LockscreenWallpaperManager.getInstance().isLoaded()) {
            addClock();
        } else {
            removeClock();
        }
        ProviderFactory.getCurlPageProvider().resumeCurlPage();
        Boolean isFlipped = ProviderFactory.getCashSlideProvider().getPreviewFlag();
        // A null preview flag counts as false. Render-engine touch is turned off while the preview
        // is flipped or the panel widget is ready, and it is not turned back on here.
        if (((isFlipped != null) && (isFlipped)) || ProviderFactory.getPanelProvider().isWidgetReady()) {
            ProviderFactory.getRenderEngineProvider().setTouchEnabled(false);
        }
        ProviderFactory.getCashSlideProvider().refreshPreview();
    }

    private boolean updateGlowPadVisibility() {
        // The glow pad shows only when no wallpaper is loaded and the render engine is not
        // running. The result is always true.
        if ((!LockscreenWallpaperManager.getInstance().isLoaded()) && !(ProviderFactory.getRenderEngineProvider().isEngineRunning())) {
            showGlowPad();
        } else {
            hideGlowPad();
        }
        return true;
    }

    @Override
    public final void changeTouchStatus(boolean isTouch, int controlTouch) {
        this.log.info("[changeTouchStatus] isTouch:{} controlTouch:{}", Boolean.valueOf(isTouch), Integer.valueOf(controlTouch));
        ViewGroup container = this.container.getContainer();
        // controlTouch selects the target of the flag. 0 sets panel curl, the long click and curl
        // touch together; 1 sets curl touch only; 2 sets the long-click listener only; 3 sets
        // panel curl only; any other value does nothing. Example: (false, 2) removes the
        // long-click listener and leaves curl touch as it was.
        switch (controlTouch) {
            case 0:
                ProviderFactory.getPanelProvider().setCurlEnabled(isTouch);
                if (isTouch) {
                    container.setOnLongClickListener(this);
                } else {
                    container.setOnLongClickListener(null);
                }
                ProviderFactory.getCurlPageProvider().setCurlTouchable(isTouch);
                return;
            case 1:
                ProviderFactory.getCurlPageProvider().setCurlTouchable(isTouch);
                return;
            case 2:
                if (isTouch) {
                    container.setOnLongClickListener(this);
                } else {
                    container.setOnLongClickListener(null);
                }
                return;
            case 3:
                ProviderFactory.getPanelProvider().setCurlEnabled(isTouch);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onBackKey() {
        // Unlike onBackPressed, this always returns to the current wallpaper first and then lets a
        // prepared personal provider handle back.
        ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
        if (this.personalView != null && ProviderFactory.getPersonalProvider().isPrepared()) {
            this.log.info("[onBackPressed()] [lockScreenMainProvider.performWebViewBack();]");
            ProviderFactory.getPersonalProvider().prepare();
        }
        ProviderFactory.getSettingPageProvider().isPanelEnabled();
    }

    /**
     * Show glow pad.
     */
    public final void showGlowPad() {
        // Posted to the main thread because it may inflate views and change visibility. 0 is
        // View.VISIBLE, and hideGlowPad uses 8, View.GONE, which also frees the layout space.
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                LockScreen.this.log.info("[showGlowpad]");
                if ((LockScreen.this.glowPad == null) && (!LockScreen.this.destroyed)) {
                    LockScreen.this.initGlowPad();
                }
                if (LockScreen.this.glowPad != null) {
                    LockScreen.this.glowPad.setVisibility(0);
                }
            }
        });
    }

    /**
     * Hide glow pad.
     */
    public final void hideGlowPad() {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                LockScreen.this.log.info("[hideGlowpad]");
                // Never inflates the pad, so nothing happens when none exists.
                if (LockScreen.this.glowPad != null) {
                    LockScreen.this.glowPad.setVisibility(8);
                }
            }
        });
    }

    /**
     * Add clock.
     */
    final void addClock() {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                LockScreen.this.log.info("[addClock] isAddClock:{}", Boolean.valueOf(LockScreen.this.clockAdded));
                if ((LockScreen.this.clockView == null) && (!LockScreen.this.destroyed)) {
                    LockScreen.this.initClock();
                }
                // clockAdded prevents adding the same view twice; slot 7 is clock_container.
                if ((LockScreen.this.container != null) && (LockScreen.this.clockView != null) && (!LockScreen.this.clockAdded)) {
                    LockScreen.this.container.addToSlot(7, LockScreen.this.clockView);
                    LockScreen.this.clockAdded = true;
                }
            }
        });
    }

    /**
     * Remove clock.
     */
    final void removeClock() {
        TaskRunner.getInstance().runOnMainThread(new Runnable() {

            @Override
            public final void run() {
                LockScreen.this.log.info("[removeClock] isAddClock:{}", Boolean.valueOf(LockScreen.this.clockAdded));
                if (LockScreen.this.container != null) {
                    // clockAdded is cleared whether or not the view was in the slot, so the next
                    // addClock adds it again.
                    LockScreen.this.container.removeFromClockSlot(LockScreen.this.clockView);
                    LockScreen.this.clockAdded = false;
                }
            }
        });
    }

    @Override
    public final void notifyUnlockState(boolean state) {
        // Both notifications go to the cross provider as a LockScreenEvent. This one passes true
        // with the state, and notifyWallpaperChanged passes false twice.
        ProviderFactory.getCrossProvider().handleActionRequest(new LockScreenEvent(true, state));
    }
    
    @Override
    public final void notifyWallpaperChanged() {
    	ProviderFactory.getCrossProvider().handleActionRequest(new LockScreenEvent(false, false));
    }

    @Override
    public final void onNewIntent() {
        this.log.info("onNewIntent");
        // With show_cashslide off, the preview is always stopped. With it on, the preview is
        // stopped and the wallpaper restored only while the curl page is shown. The panel widget
        // is hidden in every case.
        if (!Function.show_cashslide.isEnable()) {
            this.log.info("hideCashSlide");
            ProviderFactory.getCashSlideProvider().stopPreview();
        } else if (ProviderFactory.getCurlPageProvider().isCurlPageShown()) {
            this.log.info("hideCashSlide returnCurWallpaper");
            ProviderFactory.getCashSlideProvider().stopPreview();
            ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
        }
        ProviderFactory.getPanelProvider().hideWidget();
    }
}
