/*
 * Hosts one wallpaper preview page: a full-screen preview with a download/set button, an intro
 * panel with comments that slides up over a blurred background, and a comment-entry panel.
 * previewStatus moves the page through three modes (0 wallpaper only, 1 intro open, 2 comment
 * entry). The show/hide animation methods switch those modes, and the back handler, touch handling
 * and click listeners read them. createData binds the view to a paper and clears isDestroyed,
 * initPreviewWallpapers fills it once data is ready, and clearData or destory releases it; the
 * view and its PaperPreviewData are reused across papers. Download and comment callbacks are
 * re-posted to the main thread and dropped by isTimeOut when the page has since been cleared or
 * rebound.
 */
package com.selrorix.homepage.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrovel.common.data.simple.local.CommentInfoData;
import com.fenrovel.common.data.simple.local.WallpaperLocalData;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.common.phone.util.TimeUtils;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.DialogCallback;
import com.fenrovel.component.provider.impl.DownloadCallback;
import com.fenrovel.component.provider.impl.DownloadTaskHandler;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.provider.tools.TaskError;
import com.fenrovel.component.provider.tools.TaskException;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.xml.protocol.ProtocolErrorPackage;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.selrorix.R;
import com.selrorix.WallpaperSetter;
import com.selrorix.homepage.FragmentNavigator;
import com.selrorix.homepage.view.PreviewLoad;
import com.selrorix.homepage.view.PreviewPageButton;
import com.selrorix.homepage.view.PreviewPageCommention;
import com.selrorix.homepage.view.PreviewPageIntro;
import com.selrorix.homepage.view.PreviewPageWallpaper;
import com.selrorix.homepage.view.PreviewPageWaypoint;
import com.selrorix.homepage.view.Titlebar;

import java.util.ArrayList;
import java.util.List;

import app.util.BooleanCallback;
import app.util.CommentCommitListener;
import app.util.CommentItem;
import app.util.CommentLoadListener;
import app.util.CommentManager;
import app.util.FileInfo;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PreviewFragment;
import app.util.ProgressCallback;
import app.util.SimpleCallback;
import app.util.WallpaperSourceLoader;

/**
 * Acts as its own click listener for the preview areas, as the WallpaperDownloader listener for
 * download progress and results, and as the CommentCommitListener for the comment panel.
 */
public class PreviewPage extends FrameLayout implements View.OnClickListener, WallpaperDownloader.DownloadListener, CommentCommitListener {

	static Logger logger = LoggerFactory.getLogger(PreviewPage.class);
	/**
	 * Per-paper state holder, created once in createData and kept across papers; its paper id is
	 * what isTimeOut compares every deferred callback against.
	 */
	PaperPreviewData pageData;
	private WallpaperDownloader downloadHelper;
	PreviewLoad previewLoad;
	PreviewPageIntro previewIntro;
	PreviewPageWallpaper wallpaperView;
	PreviewPageAdapter previewAdapter;
	/**
	 * Set while showIntro or hideIntro runs; both return early when it is set and onBackCalled
	 * swallows back presses, so two slide animations never overlap. The comment-panel animations
	 * do not set it.
	 */
	boolean isAnimating;
	boolean isPending;
	PreviewPageButton previewButton;
	private ImageView gauseView;
	private RelativeLayout previewBar;
	private RelativeLayout returnButton;
	private RelativeLayout commentButton;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Set when the download button is pressed before source data exists; initPreviewWallpapers
	 * consumes it to start the download once data arrives, and showCancelDownloadDialog and
	 * clearData reset it.
	 */
	boolean isWaitingDownload = false;
	/**
	 * Makes the first successful initPreviewWallpapers skip wallpaperView.showWallpaper; destory
	 * resets it to true.
	 */
	private boolean isFirstShow = true;
	/**
	 * Blurred bitmap currently shown in gauseView, kept so clearData can recycle it.
	 */
	private Bitmap backgroundBitmap;
	/**
	 * Downward shift in pixels for the shrunken button while the intro is open, computed from 66dp
	 * in init.
	 */
	private int buttonTranslationY;
	private GestureDetector.OnGestureListener gestureListener = new PreviewGestureListener(this);
	private GestureDetector gestureDetector;
	/**
	 * Twice the platform's scaled touch slop, set in init; package-private so classes in this
	 * package can read it.
	 */
	int touchSlop;
	private PreviewPageWaypoint waypointView;
	/**
	 * 0 = wallpaper only, 1 = intro panel open, 2 = comment entry open. Besides init, it changes
	 * only when a show/hide animation ends.
	 */
	int previewStatus;
	private BooleanCallback previewListScrollListener;
	private TextView commentNum;
	private ImageView commentIcon;
	private PreviewPageCommention commentionView;
	private SimpleCallback cursorChangeListener;
	private int defaultBackgroundColor;
	/**
	 * Static, so shared by all pages: once one page shows the no-network alert, no page shows
	 * another until setShowDialog(false) is called.
	 */
	private static boolean showDialog = false;
	private View activeFlag;
	PreviewListStatusListener previewListStatusListener;
	/**
	 * Gates the download button, whose clicks are ignored while this is false. Setting a wallpaper
	 * clears it; onResume and the other button branches set it.
	 */
	private boolean isResumed = true;
	/**
	 * Starts true, so isTimeOut reports every callback stale until createData clears it; clearData
	 * sets it again.
	 */
	boolean isDestroyed = true;
	/**
	 * Held for 500 ms after a successful pause so that progress arriving late through runWallpaper
	 * cannot flip the paused button back to downloading.
	 */
	private boolean isWallpaperClickLocked = false;
	/**
	 * Bound to the looper of the thread that constructs this view; download callbacks post through
	 * it before touching views.
	 */
	Handler handler = new Handler();
	private final VisibilityListener wallpaperSetter = new WallpaperSetter();

	/**
	 * When true, a download press without source data re-requests initSourceData.
	 */
	boolean isSourceLoading = false;

	/**
	 * The callback objects below each receive this page at field initialization, which happens
	 * before init has looked up any views.
	 */
	DownloadCallback<DownloadTaskHandler> downloadListener = new WallpaperIntroListener(
			this);

	private PaperPreviewData.DataLoadCallback dataListener = new SourceDataListener(
			this);

	Animator.AnimatorListener animationListener = new IntroAnimatorListener(
			this);

	private ProgressCallback imageDownloadCallback = new ImageDownloadListener(this);

	public PreviewPage(Context context) {
		super(context);
	}

	public PreviewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Children get the event first, then the gesture detector sees every event, even ones a child
	 * consumed, so gestures over child views are still detected; the event counts as handled if
	 * either took it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean flag = super.dispatchTouchEvent(event);
		boolean isPreviewStatus = gestureDetector.onTouchEvent(event);
		flag = isPreviewStatus | flag;
		return flag;
	}

	public void setPreviewListScrollListener(BooleanCallback scrollListener) {
		this.previewListScrollListener = scrollListener;
	}

	/**
	 * Decodes the paper image scaled to the screen on a worker thread, blurs it, and hands it to
	 * the main thread. The paper id is captured up front, so a result that lands after the page
	 * was cleared or rebound is recycled instead of shown.
	 */
	final void initBackground() {
		final String paperId = pageData.getPaperId();
		final String path = pageData.getImageFileData().getPath();
		logger.info("initBackground");
		TaskRunner.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = BitmapLoader.loadScaled(path, screenWidth,
						screenHeight);
				if (bitmap != null) {
					final Bitmap blurred = BitmapLoader.blurBitmap(bitmap);
					TaskRunner.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							if (isTimeOut(paperId)) {
								if (blurred != null && !blurred.isRecycled()) {
									blurred.recycle();
								}
								return;
							}
							gauseView.setImageBitmap(blurred);
							// Kept so clearData can detach and recycle it.
							backgroundBitmap = blurred;
						}
					});
				}
			}
		});
	}

	/**
	 * Slides the bar and intro up from one screen height below, shrinks the button to 0.818 and
	 * moves it down by buttonTranslationY, and fades the blur in, all over time ms. With density 2
	 * the button ends 132 px lower at 81.8% size.
	 */
	public void showIntro(long time) {
		logger.debug("[showIntro]");

		if (isAnimating) {
			return;
		}
		isAnimating = true;

		// The scroll listener receives false while the intro opens and true when it closes.
		if (previewListScrollListener != null) {
			previewListScrollListener.onChanged(false);
		}

		ObjectAnimator translationYAnimator1 = ObjectAnimator.ofFloat(previewBar,
				"translationY", new float[] { screenHeight, 0 });
		ObjectAnimator translationYAnimator2 = ObjectAnimator.ofFloat(previewIntro,
				"translationY", new float[] { screenHeight, 0 });
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(previewButton, "scaleX",
				new float[] { 1, 0.818f });
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(previewButton, "scaleY",
				new float[] { 1, 0.818f });
		ObjectAnimator translationYAnimator3 = ObjectAnimator.ofFloat(previewButton,
				"translationY", new float[] { 0, buttonTranslationY });
		ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(gauseView, "alpha",
				new float[] { 0, 1 });
		AnimatorSet showIntroAnimatorSet = new AnimatorSet();
		showIntroAnimatorSet.playTogether(translationYAnimator1, translationYAnimator2,
				scaleXAnimator, scaleYAnimator, translationYAnimator3, alphaAnimator1);
		showIntroAnimatorSet.setDuration(time);
		showIntroAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				logger.debug("[showIntro][over]");
				// The status becomes 1 only when the slide ends; a tap during the slide still sees
				// 0, but isAnimating makes the repeated showIntro return at once.
				previewStatus = 1;
				isAnimating = false;
				previewIntro.onShow();
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		showIntroAnimatorSet.start();

		// The title, active flag and comment count are hidden at the start of the slide; hideIntro
		// restores them only after its own slide ends.
		Titlebar titlebar = ((PreviewFragment) FragmentNavigator.getInstance()
				.getFragment("PreviewFragment")).getTitlebar();
		if (titlebar != null) {
			titlebar.getCenterTitle().setVisibility(View.INVISIBLE);
		}
		this.activeFlag.setVisibility(View.INVISIBLE);
		this.commentIcon.setVisibility(View.INVISIBLE);
		this.commentNum.setVisibility(View.INVISIBLE);
	}

	/**
	 * Exact reverse of showIntro: the panels slide back below the screen, the button returns to
	 * full size and place, and the blur fades out.
	 */
	public void hideIntro(long time) {

		logger.debug("[hideIntro]");

		if (isAnimating) {
			return;
		}
		isAnimating = true;

		if (previewListScrollListener != null) {
			previewListScrollListener.onChanged(true);
		}

		ObjectAnimator translationY1 = ObjectAnimator.ofFloat(previewBar,
				"translationY", new float[] { 0, screenHeight });
		ObjectAnimator translationY2 = ObjectAnimator.ofFloat(previewIntro,
				"translationY", new float[] { 0, screenHeight });
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(previewButton, "scaleX",
				new float[] { 0.818f, 1 });
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(previewButton, "scaleY",
				new float[] { 0.818f, 1 });
		ObjectAnimator translationY3 = ObjectAnimator.ofFloat(previewButton,
				"translationY", new float[] { buttonTranslationY, 0 });
		ObjectAnimator alpha = ObjectAnimator.ofFloat(gauseView, "alpha", new float[] {
				1, 0 });
		AnimatorSet hideIntroAnimatorSet = new AnimatorSet();
		hideIntroAnimatorSet.playTogether(translationY1, translationY2, scaleX, scaleY,
				translationY3, alpha);
		hideIntroAnimatorSet.setDuration(time);
		hideIntroAnimatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				previewStatus = 0;
				activeFlag.setVisibility(View.VISIBLE);
				commentIcon.setVisibility(View.VISIBLE);
				commentNum.setVisibility(View.VISIBLE);
				Titlebar titlebar = ((PreviewFragment) FragmentNavigator.getInstance()
						.getFragment("PreviewFragment")).getTitlebar();
				if (titlebar != null) {
					titlebar.getCenterTitle().setVisibility(View.VISIBLE);
				}
				isAnimating = false;
				logger.debug("[hideIntro][over]");
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		hideIntroAnimatorSet.start();
		// onHide runs right after the slide starts, whereas showIntro calls onShow only when its
		// slide ends.
		previewIntro.onHide();
	}

	/**
	 * Cross-fades from the intro to the comment-entry panel. Both sets last time/2 and start
	 * together, so they overlap rather than run in sequence; with time 300 the whole swap takes
	 * 150 ms.
	 */
	public void showCommentPage(long time) {
		logger.debug("[showCommentPage]");

		final Titlebar titlebar = ((PreviewFragment) FragmentNavigator.getInstance()
				.getFragment("PreviewFragment")).getTitlebar();

		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(titlebar, "alpha", new float[] {
				1, 0 });
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(previewIntro, "alpha",
				new float[] { 1, 0 });
		ObjectAnimator alpha3 = ObjectAnimator.ofFloat(previewBar, "alpha", new float[] {
				1, 0 });
		ObjectAnimator alpha4 = ObjectAnimator.ofFloat(previewButton, "alpha",
				new float[] { 1, 0 });

		ObjectAnimator alpha5 = ObjectAnimator.ofFloat(commentionView, "alpha",
				new float[] { 0, 1 });

		// The comment panel is bound to the current paper id before it fades in.
		commentionView.initContent(this, pageData.getPaperLocalData().getId());

		AnimatorSet hideIntroAnimatorSet1 = new AnimatorSet();
		hideIntroAnimatorSet1.playTogether(alpha1, alpha2, alpha3, alpha4);
		hideIntroAnimatorSet1.setDuration(time / 2);
		hideIntroAnimatorSet1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The faded views are set GONE so they drop out of layout and touch handling; the
				// comment panel, left GONE by init or hideCommentPage, is made visible here.
				titlebar.setVisibility(View.GONE);
				previewIntro.setVisibility(View.GONE);
				previewBar.setVisibility(View.GONE);
				previewButton.setVisibility(View.GONE);
				commentionView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		hideIntroAnimatorSet1.start();

		AnimatorSet hideIntroAnimatorSet2 = new AnimatorSet();
		hideIntroAnimatorSet2.playTogether(alpha5);
		hideIntroAnimatorSet2.setDuration(time / 2);
		hideIntroAnimatorSet2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				commentionView.setEditFocus();
				// Status 2 is set only after the fade-in, so until then onBackCalled still treats
				// the page as status 1.
				previewStatus = 2;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		hideIntroAnimatorSet2.start();

	}

	/**
	 * Reverses showCommentPage. The views are made VISIBLE before their fade-in because
	 * showCommentPage left them GONE, and a GONE view would not show the alpha change.
	 */
	public void hideCommentPage(long time) {
		logger.debug("[hideCommentPage]");
		Titlebar titlebar = ((PreviewFragment) FragmentNavigator.getInstance()
				.getFragment("PreviewFragment")).getTitlebar();
		titlebar.setVisibility(View.VISIBLE);
		previewIntro.setVisibility(View.VISIBLE);
		previewBar.setVisibility(View.VISIBLE);
		previewButton.setVisibility(View.VISIBLE);

		ObjectAnimator alpha1 = ObjectAnimator.ofFloat(titlebar, "alpha", new float[] {
				0, 1 });
		ObjectAnimator alpha2 = ObjectAnimator.ofFloat(previewIntro, "alpha",
				new float[] { 0, 1 });
		ObjectAnimator alpha3 = ObjectAnimator.ofFloat(previewBar, "alpha", new float[] {
				0, 1 });
		ObjectAnimator alpha4 = ObjectAnimator.ofFloat(previewButton, "alpha",
				new float[] { 0, 1 });

		ObjectAnimator alphaCommention = ObjectAnimator.ofFloat(commentionView, "alpha",
				new float[] { 1, 0 });

		AnimatorSet showIntroAnimatorSet1 = new AnimatorSet();
		showIntroAnimatorSet1.playTogether(alpha1, alpha2, alpha3, alpha4);
		showIntroAnimatorSet1.setDuration(time / 2);
		showIntroAnimatorSet1.start();

		AnimatorSet showIntroAnimatorSet2 = new AnimatorSet();
		showIntroAnimatorSet2.playTogether(alphaCommention);
		showIntroAnimatorSet2.setDuration(time / 2);
		showIntroAnimatorSet2.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// The keyboard opened for comment entry is closed through the comment panel's
				// window token before the panel is hidden.
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentionView.getWindowToken(), 0);

				commentionView.setVisibility(View.GONE);
				// Back to status 1, the intro mode.
				previewStatus = 1;
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}
		});
		showIntroAnimatorSet2.start();
	}

	public PreviewPageCommention getPreviewPageCommention() {
		return this.commentionView;
	}

	/**
	 * Returns true when the page consumed the back press. During a slide it consumes the press and
	 * does nothing. In status 0 it returns false so the caller handles back. Status 2 closes the
	 * comment panel, and status 1 logs and closes the intro, each over 300 ms.
	 */
	public boolean onBackCalled() {
		boolean flag = true;
		logger.info("onBackCalled isAnimationing:{} previewStatus:{}", isAnimating,
				previewStatus);
		if (isAnimating) {
			return true;
		}
		if (previewStatus == 0) {
			flag = false;
		} else if (previewStatus == 2) {
			hideCommentPage(300);
		} else if (previewStatus == 1) {
			IUaMap map = UaTracker.creatUaMap();
			map.append("ua_action", "button");
			map.append("id", this.pageData.getPaperId());
			UaTracker.log(UaEvent.commentlist_close, map);
			hideIntro(300);
		}
		return flag;
	}

	/**
	 * Only status 0 gets the default FrameLayout handling; in status 1 or 2 every touch reaching
	 * this view is consumed, so it is not passed on to the parent.
	 */
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean intercept = true;

		if (previewStatus == 0) {
			intercept = super.onTouchEvent(event);
		}

		return intercept;
	}

	/**
	 * init runs once this view's XML has been inflated and then inflates the page's own layout
	 * into it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Refreshes the button's used mark by comparing this paper with the current wallpaper id, then
	 * stores b as the flag that gates button clicks.
	 */
	public void onResume(boolean b) {
		if (this.pageData != null && this.pageData.matchesPaperId(WallpaperSetting.getWallpaper())) {
            this.previewButton.setUsed(true);
        } else {
            this.previewButton.setUsed(false);
        }

		isResumed = b;
	}

	private void init() {
		this.previewStatus = 0;
		TimeUtils.markStart();
		float density = getResources().getDisplayMetrics().density;
		// 66dp converted to pixels and rounded by truncation: density 3 gives 198.5, stored as
		// 198.
		this.buttonTranslationY = (int) ((density * 66) + 0.5f);
		this.defaultBackgroundColor = this.getResources().getColor(
				R.color.default_background);
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.inc_preview_page, this);
		this.previewIntro = ((PreviewPageIntro) this
				.findViewById(R.id.preview_page_intro));
		this.gauseView = ((ImageView) this.findViewById(R.id.gause));
		// The blur starts transparent, and the intro and bar below start one screen height down:
		// the start values showIntro animates from.
		ViewHelper.setAlpha(this.gauseView, 0);
		screenWidth = ProviderFactory.getStatusProvider().getScreenWidth();
		screenHeight = ProviderFactory.getStatusProvider().getScreenHeight();
		gauseView.setLayoutParams(new FrameLayout.LayoutParams(screenWidth, screenHeight));
		ViewHelper.setTranslationY(this.previewIntro, screenHeight);

		this.previewBar = ((RelativeLayout) this.findViewById(R.id.preview_page_bar));
		ViewHelper.setTranslationY(this.previewBar, screenHeight);
		this.commentionView = ((PreviewPageCommention) this
				.findViewById(R.id.preview_page_commention));
		// The comment panel starts transparent and GONE; showCommentPage fades it in.
		ViewHelper.setAlpha(this.commentionView, 0);
		this.commentionView.setVisibility(View.GONE);

		this.wallpaperView = ((PreviewPageWallpaper) this
				.findViewById(R.id.preview_page_wallpaper));
		this.waypointView = ((PreviewPageWaypoint) this
				.findViewById(R.id.preview_page_waypoint));
		this.previewButton = ((PreviewPageButton) this
				.findViewById(R.id.preview_page_button));
		this.previewLoad = ((PreviewLoad) this.findViewById(R.id.preview_load));
		this.activeFlag = this.findViewById(R.id.id_active_flag);
		this.commentNum = (TextView) this.findViewById(R.id.comment_num);
		ViewHelper.setAlpha(this.commentNum, 0.75f);
		this.commentIcon = (ImageView) this.findViewById(R.id.comment_icon);
		this.returnButton = (RelativeLayout) this.findViewById(R.id.bar_btn_return);
		// The return and comment buttons act only in status 1; in status 0 their bar is off screen
		// and in status 2 it is GONE.
		this.returnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (previewStatus == 1) {
					IUaMap map = UaTracker.creatUaMap();
					map.append("id", pageData.getPaperId());
					map.append("ua_action", "up");
					UaTracker.log(UaEvent.commentlist_close, map);
					hideIntro(300);
				}
			}
		});
		this.commentButton = (RelativeLayout) this.findViewById(R.id.bar_btn_comment);
		this.commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (previewStatus == 1) {
					IUaMap map = UaTracker.creatUaMap();
					map.append("id", pageData.getPaperId());
					UaTracker.log(UaEvent.commentlist_click_comment, map);
					showCommentPage(300);
				}
			}
		});

		gestureDetector = new GestureDetector(getContext(), gestureListener);
		// Doubled slop, read outside this class.
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

		// Taps on the loading image, the wallpaper and the intro all go to onClick, which opens
		// the intro from status 0.
		this.previewLoad.setOnClickListener(this);
		this.wallpaperView.setOnClickListener(this);
		this.previewIntro.setOnClickListener(this);
		// The button status drives this switch: 0 not downloaded, 1 downloading, 3 paused or
		// failed, 2 ready to set. Clicks are ignored while isResumed is false, after clearData, or
		// while the button animates.
		this.previewButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isResumed || isDestroyed || previewButton.isAnimationing()) {
					return;
				}
				logger.info("previewPageButton onClick");

				switch (previewButton.getStatus()) {
				case 0: {
					isResumed = true;
					logger.info("onClick download id:{}", pageData.getPaperId());
					// Without source data the download is deferred: isWaitingDownload lets
					// initPreviewWallpapers start it once data loads, and a pending load is
					// re-requested when isSourceLoading is set.
					if (pageData.getSourceData() != null) {
						prepareDownload();
					} else {
						isWaitingDownload = true;
						if (isSourceLoading) {
							pageData.initSourceData();
						}
						logger.debug("onClick sourcedata:{}, isWaitingDownload:{}",
								pageData.getSourceData(), Boolean.valueOf(isWaitingDownload));
					}
					// The logged event depends on whether the intro is open.
					if (previewStatus == 1) {
						IUaMap map = UaTracker.creatUaMap();
						map.append("id", pageData.getPaperId());
						UaTracker.log(UaEvent.commentlist_click_download, map);
					} else if (previewStatus == 0) {
						IUaMap map = UaTracker.creatUaMap();
						map.append("id", pageData.getPaperId());
						UaTracker.log(UaEvent.transition_click_download, map);
					}
				}
					break;

				case 1: {
					isResumed = true;
					// The button shows as paused at once. If pauseGroup reports success,
					// runWallpaper ignores progress for 500 ms so a late update cannot set it back
					// to 1. The unlock is skipped once the page is cleared, since clearData resets
					// the lock itself.
					previewButton.setStatus(3);
					if (downloadHelper.pauseGroup()) {
						isWallpaperClickLocked = true;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isDestroyed) {
									isWallpaperClickLocked = false;
								}
							}
						}, 500);
					}
				}
					break;

				case 3: {
					isResumed = true;
					// The button shows as downloading again; if cancelGroup returns false, the
					// download is started afresh through prepareDownload.
					previewButton.setStatus(1);
					if (!downloadHelper.cancelGroup()) {
						prepareDownload();
					}
				}
					break;

				case 2: {
					// isResumed stays false after this, so later button presses are ignored until
					// onResume(true) is called.
					isResumed = false;
					logger.info("onClick setWallpaper id:{}", pageData.getPaperId());
					
					IUaMap map = UaTracker.creatUaMap();
					map.append("id", pageData.getPaperId());
					UaTracker.log(UaEvent.transition_click_set, map);
					// A paper with an update asks first; otherwise it is marked used and applied
					// at once.
					if (pageData.isUpdate()) {
						showUpdateDialog();
					} else {
						previewButton.setUsed(true);
						setWallpaper();
					}
				}
					break;
				default:
					break;
				}
			}
		});

		// The adapter reports image progress through imageDownloadCallback.
		this.waypointView.setVisibility(View.GONE);
		this.previewAdapter = new PreviewPageAdapter(this.getContext());
		this.previewAdapter.setImageDownloadCallback(this.imageDownloadCallback);
	}

	/**
	 * Null until init has created the adapter.
	 */
	public FileInfo getFileData() {
		if (this.previewAdapter != null) {
			return this.previewAdapter.getFileData();
		}
		return null;
	}

	public static void setShowDialog(boolean showDialog) {
		PreviewPage.showDialog = showDialog;
	}

	/**
	 * Records this paper as the next wallpaper, prepares the wallpaper service, flags the change
	 * and sets the provider's path to the paper id, then reports the id as visible to
	 * wallpaperSetter.
	 */
	private void setWallpaper() {
		final String wallpaperId = pageData.getPaperId();
		WallpaperSetting.setNextWallpaper(wallpaperId);
		DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());

		ProviderFactory.getStatusProvider().setWallpaperChanged(true);
		ProviderFactory.getWallpaperProvider().setWallpaperPath(wallpaperId);

		wallpaperSetter.onItemVisibilityChanged(wallpaperId, true);
	}

	@Override
	public void sdCardFull() {
		// Posted through handler so the toast is shown on that handler's thread; the same holds
		// for downloadPlugin.
		handler.post(new Runnable() {

			@Override
			public void run() {
				IntentUtils.makeToastResource(ProviderFactory.getContext(), R.string.sdcard_full,
						0).show();
			}
		});
	}

	@Override
	public void downloadPlugin() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				IntentUtils.makeToast(PreviewPage.this.getContext(), getResources()
						.getString(R.string.downloading_plugin_please_wait),
						0).show();
			}
		});
	}

	/**
	 * Any failure other than taskStop shows a failure toast and clears the download group. In each
	 * non-stale case the button ends at 3, where a click takes the case 3 branch and resumes.
	 */
	@Override
	public void exception(final String paperId, final TaskException exception) {
		logger.info("[exception]");
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isTimeOut(paperId)) {
					return;
				}
				if (exception.getError() != TaskError.taskStop) {
					IntentUtils.makeToast(
							PreviewPage.this.getContext(),
							PreviewPage.this.getResources().getString(
									R.string.default_update_failure), 0).show();
					downloadHelper.clearGroup();
				}

				previewButton
						.setStatus(3);
			}
		});
	}

	public void setCursorChangeListener(SimpleCallback changeListener) {
		this.cursorChangeListener = changeListener;
	}

	/**
	 * cursorChangeListener is called on the calling thread, before any stale check; the rest is
	 * posted. An updated paper reloads its source data on a worker, and the button becomes 2, so
	 * the next click sets the wallpaper.
	 */
	@Override
	public void finish(final String paperId) {

		logger.info("finish paperId:{}", paperId);

		if (cursorChangeListener != null) {
			cursorChangeListener.onFinish();
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isTimeOut(paperId)) {
					return;
				}
				if (pageData.isUpdate()) {
					TaskRunner.getInstance().execute(new Runnable() {
						@Override
						public void run() {
							initSourceData();
						}
					});
				}

				logger.info("test_runningStart");
				previewButton.setStatus(2);
				logger.info("test_running");

				IntentUtils.makeToast(
						PreviewPage.this.getContext(),
						PreviewPage.this.getResources().getString(
								R.string.has_in_wallpaper_room), 0).show();

				logger.info("test_afterrunning");
			}
		});
	}

	@Override
	public void runWallpaper(final String paperId, final int progress) {
		logger.info("[runWallpaper] id：{}", paperId);
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isTimeOut(paperId)) {
					return;
				}
				if (!PreviewPage.this.pageData.matchesPaperId(paperId)) {
					return;
				}
				if (isWallpaperClickLocked) {
					return;
				}
				if (previewButton.getStatus() == 3) {
					previewButton.setStatus(1);
				}
				previewButton.setProgress(progress);
			}
		});
	}

	/**
	 * With a network, shows status 1 and starts the download for pageData. Without one, shows the
	 * no-network alert, which also resets the button to 0.
	 */
	private void prepareDownload() {
		final WallpaperLocalData wallpaperLocalData = pageData.getPaperLocalData();
		WallpaperDownloader.isCacheReady();
		logger.info("not go to GooglePlay");
		if (ProviderFactory.getStatusProvider().isNetworkAvailable()) {
			previewButton.setStatus(1);
			downloadHelper.downloadWallpaper(pageData);
		} else {
			logger.info("Network isn't Available");
			isResumed = true;
			showCancelDownloadDialog(getResources().getString(R.string.notification_download_no_network_alert_message));
		}
	}

	@Override
	public void runPlugin(int progress) {
		previewButton.setProgress(progress);
	}

	public void setPreviewListStatusListener(
			PreviewListStatusListener previewListStatusListener) {
		this.previewListStatusListener = previewListStatusListener;
	}

	public int getPreviewStatus() {
		return this.previewStatus;
	}

	/**
	 * Lets a holder report which preview id is current; clearData drops the registered listener.
	 */
	public interface PreviewListStatusListener {
		String getCurPreviewId();
	}

	/**
	 * Binds the page to localData. pageData and the downloader are created only on first use, so
	 * later calls reuse them. isDestroyed is cleared before the UI work is posted, and that work
	 * rechecks the id, so a page rebound before it runs skips it.
	 */
	public void createData(final WallpaperLocalData localData) {
		logger.verbose("[createData()] paperId:{}", localData.getId());
		final long startTime = System.currentTimeMillis();
		if (pageData == null) {
			pageData = new PaperPreviewData();
			pageData.setListener(this.dataListener);
		}
		if (downloadHelper == null) {
			downloadHelper = new WallpaperDownloader();
		}
		// Set on every call, including when an existing downloader is reused.
		downloadHelper.setListener(this);
		pageData.setPaperLocalData(localData);
		isDestroyed = false;
		
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (isTimeOut(localData.getId())) {
					return;
				}
				initColor();
                initIntro();
                // Static papers hide the active flag.
                if (pageData.isStatic()) {
                	activeFlag.setVisibility(View.GONE);
				} else {
					activeFlag.setVisibility(View.VISIBLE);
				}
			}
		});

		logger.verbose("[createData()] time:{}",System.currentTimeMillis() - startTime);
	}

	/**
	 * The page and the loading view get the same color, chosen by pageData.mapIndex with the
	 * default background color as input.
	 */
	private void initColor() {
        setBackgroundColor(pageData.mapIndex(this.defaultBackgroundColor));
        previewLoad.setBackgroundColor(pageData.mapIndex(this.defaultBackgroundColor));
    }

	/**
	 * Reads the field once into a local, so a concurrent destory that nulls pageData cannot cause
	 * a null dereference between the check and the call; finish runs this on a worker.
	 */
	public void initSourceData() {
		final PaperPreviewData preloadData = this.pageData;
		if (preloadData != null) {
			logger.verbose("[initSourceData] paperId:{}", preloadData.getPaperId());
			preloadData.initSourceData();
		}
	}

	/**
	 * Guard for every deferred callback. It returns true once clearData has run, or once the page
	 * has been reused for a different paper. That way, work posted for an old paper never touches
	 * the current views. If pageData is null here, the callback is reported as stale.
	 */
	public boolean isTimeOut(final String id) {
		boolean isTimeOut = true;
		if (!isDestroyed && pageData.matchesPaperId(id)) {
			isTimeOut = false;
		}
		logger.verbose(
				"[isTimeOut] isTimeOut:{} paperId:{} curPaperId:{} isDestory:{}",
				isTimeOut, id, pageData != null ? pageData.getPaperId() : null, isDestroyed);
		return isTimeOut;
	}

	/**
	 * Fills the intro from the local data and shows its remark as the comment count.
	 */
	private void initIntro() {
		logger.info("[initIntro]");
		WallpaperLocalData paperLocalData = pageData.getPaperLocalData();
		this.previewIntro.initContent(this, paperLocalData);
		this.commentNum.setText(paperLocalData.getRemark());
	}

	/**
	 * Applied on the main thread, and only if the page still shows localData's paper. The new data
	 * replaces pageData's local data, so later reads see the new remark.
	 */
	public void refreshCommentNum(final WallpaperLocalData localData) {
		logger.debug("refreshCommentNum");
		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (pageData != null && !isTimeOut(localData.getId())) {
					pageData.setPaperLocalData(localData);
					if (localData != null) {
						commentNum.setText(localData.getRemark());
					}
				}
			}
		});
	}

	/**
	 * Sets the button's starting state. When pageData reports the button not yet shown, the
	 * downloader picks the state, and for an active download (1) its percent is applied before the
	 * status. Otherwise the state is 2 with source data and 0 without.
	 */
	final void previewButtonShow() {
		this.previewButton.setVisibility(View.VISIBLE);
		if (!pageData.isPreviewButtonShown()) {
			final WallpaperDownloader downloadHelper = this.downloadHelper;
			final PaperPreviewData preloadData = this.pageData;
			final int getDownloadingStatus = downloadHelper.getPreviewButtonState(preloadData);
			if (getDownloadingStatus == 1) {
				final int port = downloadHelper.getDownloadPercent();
				this.previewButton.setProgress(port);
			}
			this.previewButton.setStatus(getDownloadingStatus);
			return;
		}

		logger.debug(
				"[previewButtonShow()][paperLocalData exist:id {}",
				pageData.getPaperId());

		if (this.pageData.getSourceData() != null) {
			this.previewButton.setStatus(2);
		} else {
			this.previewButton.setStatus(0);
		}
	}

	public void returnTop() {

	}

	/**
	 * isDestroyed is set first, so each posted callback that runs later is treated as stale.
	 * pageData itself survives and is cleared only when a downloader exists, so createData can
	 * reuse it.
	 */
	public void clearData() {
		logger.verbose("[clearData()]");
		long startTime = System.currentTimeMillis();
		isDestroyed = true;
		this.isWallpaperClickLocked = false;
		clearAnimation();
		previewListStatusListener = null;
		isWaitingDownload = false;

		this.wallpaperView.destory();
		if (this.previewAdapter != null) {
			this.previewAdapter.destory();
		}
		if (this.downloadHelper != null) {
			pageData.clearData();
			this.downloadHelper.removeDownloadListener();
			this.downloadHelper = null;
		}

		this.previewLoad.destory();
		this.previewIntro.clearData();
		this.previewButton.destory();
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		gauseView.setImageBitmap(null);
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
		}

		logger.verbose("[destoryData()] time:{}", System.currentTimeMillis() - startTime);
	}

	/**
	 * Full teardown: after clearData, references are dropped and isFirstShow is reset, so a later
	 * bind behaves like a first one. With pageData null, isTimeOut still answers because
	 * isDestroyed is already true.
	 */
	public void destory() {
		clearData();
		logger.verbose("[destory]");
		pageData = null;
		downloadHelper = null;
		isFirstShow = true;
		cursorChangeListener = null;
	}

	/**
	 * The static showDialog flag allows one no-network alert at a time across pages. In either
	 * case the button returns to 0 and any deferred download is dropped.
	 */
	final void showCancelDownloadDialog(String text) {
		isWaitingDownload = false;
		if (!showDialog && text != null) {
			showDialog = true;
			ListViewHelper helper = ProviderFactory.getAlertProvider().getAlertConfig();
			helper.setEmptyVisible(true);
			helper.setSelectedIndex(2);
			helper.setItemText(2, this.getResources().getString(R.string.ok));
			helper.addItems(new String[] { text });
			ProviderFactory.getAlertProvider().showAlert(0, helper, false, null);
		}

		previewButton.setStatus(0);
	}

	/**
	 * Placeholder shown while the full image cannot be shown yet: the paper's thumbnail.
	 */
	private void initPreviewLoad() {
		logger.info("[initPreviewLoad]");
		previewLoad.setVisibility(View.VISIBLE);
		previewLoad.setImageBitmap(pageData.getPaperLocalData().getThumbnail());
	}

	final void initAdapter() {
		this.previewAdapter.initData(this.pageData.getImageFileData());
	}

	/**
	 * Runs when preview data is available. It first starts any download deferred by an earlier
	 * press, then updates the update and used marks. If the adapter can show the image, the
	 * placeholder gives way to the wallpaper view, the blurred background loads and the button
	 * state is set; otherwise the thumbnail placeholder is shown.
	 */
	public void initPreviewWallpapers() {

		logger.info("[initPreviewWallpapers]  sourceData:{} id：{}",
				pageData.getSourceData(), pageData.getPaperId());
		TimeUtils.markStart();

		if (isWaitingDownload) {
			isWaitingDownload = false;
			logger.debug("[initPreviewWallpapers] isWaitingDownload:{}",
					Boolean.valueOf(isWaitingDownload));
			prepareDownload();
		}

		logger.debug("[initPreviewWallpapers] setHaveUpdate:{}",
				Boolean.valueOf(pageData.isUpdate()));
		this.previewButton.setHaveUpdate(pageData.isUpdate());
		if (this.pageData.matchesPaperId(WallpaperSetting.getWallpaper())) {
			this.previewButton.setUsed(true);
		}

		if (this.previewAdapter.isCanShow()) {
			logger.info("[initPreviewWallpapers] previewLoad GONE");
			previewLoad.setVisibility(View.GONE);
			this.wallpaperView.setAdapter(this.previewAdapter);
			initBackground();
			previewButtonShow();
			// The first display skips showWallpaper; later calls on the same page call it.
			if (isFirstShow) {
				isFirstShow = false;
			} else {
				this.wallpaperView.showWallpaper();
			}
		} else {
			initPreviewLoad();
		}

		logger.info("[initPreviewWallpapers] time:{}", TimeUtils.elapsedSinceMark());
	}

	public String getPaperId() {
		if (this.pageData != null) {
			return this.pageData.getPaperId();
		}
		return null;
	}

	/**
	 * Asks whether to fetch the update before setting. Button 1 applies the current version at
	 * once. Button 4 shows downloading, starts the download and asks WallpaperSourceLoader to load
	 * the paper's source.
	 */
	private void showUpdateDialog() {
		ListViewHelper helper = ProviderFactory.getAlertProvider().getAlertConfig();
		helper.setEmptyVisible(true);
		helper.removeItem(PreviewPage.this.getResources().getString(
				R.string.take_care));
		helper.addItems(new String[] {
				PreviewPage.this.getResources().getString(
						R.string.wallpaper_have_update),
				PreviewPage.this.getResources().getString(R.string.is_update) });
		helper.setSelectedIndex(5);
		helper.setItemText(4, PreviewPage.this.getResources().getString(
				R.string.update_wallpaper));
		helper.setItemText(1, PreviewPage.this.getResources().getString(
				R.string.not_update_wallpaper));
		helper.selectItem("wallpaper_update");
		ProviderFactory.getAlertProvider().showAlert(0, helper, false,
				new DialogCallback() {

					@Override
					public void onDismiss() {

					}

					@Override
					public void onButtonClick(int which) {
						switch (which) {
						case 1:
							PreviewPage.this.setWallpaper();
							break;
						case 4: {
							isResumed = false;
							previewButton
									.setStatus(1);
							prepareDownload();
							WallpaperSourceLoader.loadWallpaperSource(pageData.getPaperLocalData(), null, true);
						}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Shared by the loading image, the wallpaper and the intro; a tap logs and opens the intro
	 * only in status 0.
	 */
	@Override
	public void onClick(View view) {
		logger.debug("[onClick]");
		if(previewStatus == 0) {
			IUaMap map = UaTracker.creatUaMap();
			map.append("id", pageData.getPaperId());
			UaTracker.log(UaEvent.transition_click_comment, map);
			showIntro(300);
		}
	}

	/**
	 * The comment item's getAuthorId value serves as the paper id: it decides staleness and is the
	 * id whose comment info is synced. The UI update is posted to the main thread, while the sync
	 * starts right away whether or not the page is stale.
	 */
	@Override
	public void onCommentCommitSuccess(final CommentItem commentItem) {

		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				TimeUtils.markStart();
				if (isTimeOut(commentItem.getAuthorId())) {
					return;
				}
				IntentUtils.makeToast(
						ProviderFactory.getContext(),
						PreviewPage.this.getResources().getString(
								R.string.comment_send_success), 0).show();

				IUaMap map = UaTracker.creatUaMap();
				map.append("id", pageData.getPaperId());
				UaTracker.log(UaEvent.comment_send, map);

				previewIntro.showNewComment(commentItem);
				hideCommentPage(300);

				// Called on both the success and the error path.
				commentionView.resetIsSendAllowed();
				logger.debug("[onCommentCommitSuccess()] [time:{}]",
						TimeUtils.elapsedSinceMark());
			}
		});

        
        String wallpaperId = commentItem.getAuthorId();
        List<String> wallpaperIds = new ArrayList<String>();
        wallpaperIds.add(wallpaperId);
        CommentManager.getInstance().syncWallpapers(
                    wallpaperIds, new CommentLoadListener() {
                        
                        @Override
                        public void onLoaded(final List<CommentInfoData> commentInfoDatas) {
                            // A null result is ignored; the count is applied only to results whose
                            // topic id matches the paper still shown.
                            if(commentInfoDatas != null) {
                                TaskRunner.getInstance().runOnMainThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        for(CommentInfoData commentInfoData:commentInfoDatas) {
                                            String commentId = commentInfoData.getTopic().getId();
                                            String commentNumStr = commentInfoData.getCommentCount();
                                            if(commentId != null && !isTimeOut(commentId)) {
                                                pageData.getPaperLocalData().setRemark(commentNumStr);
                                                commentNum.setText(commentNumStr);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        
                        @Override
                        public void onError(ProtocolErrorPackage error) {
                            
                        }
                    });
        

	}

	/**
	 * Shows a failure toast on the main thread and resets the panel's send flag as the success
	 * path does, but leaves the comment panel open.
	 */
	@Override
	public void onCommentCommitError(ProtocolErrorPackage error) {
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				IntentUtils.makeToast(
						ProviderFactory.getContext(),
						PreviewPage.this.getResources().getString(
								R.string.comment_send_failed), 0).show();
				commentionView.resetIsSendAllowed();
			}
		});
	}

}
