/*
 * Builds the progress overlay (progress bar, page counter, like button and download info) from a
 * layout and drives it through numbered messages posted to a handler on the main looper. The
 * public callbacks such as onCurlEnd and onSurfaceReady each send one message code, and
 * CurlMessageHandler applies it to the views this class keeps in package-private fields. Several
 * paths arm CurlTimeoutRunnable 4 s ahead; it sends message 104, which fades the counter and bar.
 * The fadingOut flag is shared with the handler and the fade listener. setListener must run before
 * the first message is handled, because the handler calls listener.shouldHideViews() on every
 * message.
 */
package com.selrorix.ui.curl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ResourceItem;
import com.fenrovel.ui.progress.EngineProgressBar;
import com.selrorix.R;
import com.selrorix.ui.classifyprogress.NumView;
import com.selrorix.ui.curl.update.DownloadInfo;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.ResourceInfoProvider;
import app.util.WallpaperDownloader;

public class CurlControl implements ResourceInfoProvider {

	/**
	 * Set to the most recently constructed control and set back to null by release.
	 */
	private static CurlControl instance;

	ResourceItem bitmapSource;

	Logger logger = LoggerFactory.getLogger(CurlControl.class);

	/**
	 * Tells the fade listener whether the views should be hidden when the fade ends. Message 104
	 * also reads it so that it does not restart a fade that is already running.
	 */
	boolean fadingOut = false;

	View likeView;

	NumView numView;

	EngineProgressBar progressBar;

	private RelativeLayout rootLayout;
	/**
	 * Makes sure the like status is sent at most once for each instance, even if setLike is called
	 * again.
	 */
	private boolean likeSynced = false;

	DownloadInfo downloadInfo;

	Handler handler;

	Runnable timeoutRunnable;
	/**
	 * Set to true by message 202 and to false by messages 203 to 205. While it is true, the
	 * download info is shown and hidden together with the overlay.
	 */
	boolean downloading;

	/**
	 * One 500 ms fade from fully opaque to transparent, shared by the counter and the progress
	 * bar.
	 */
	Animation fadeAnimation;

	ViewStateChecker listener;

	public CurlControl(Context context) {
		// The handler is bound to the main looper, so callbacks made on other threads still change
		// the views on the UI thread.
		handler = new CurlMessageHandler(this, Looper.getMainLooper());

		timeoutRunnable = new CurlTimeoutRunnable(this);
		downloading = false;
		fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setDuration(500);
		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// Messages 100, 101 and 105 clear the flag, so a fade that ends after the overlay
				// has been shown again does not hide it. Message 102 fades only the bar, but this
				// listener hides both views.
				if (fadingOut) {
					numView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
				}
			}
		});

		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated with no parent; callers attach the result obtained from getRootLayout.
		rootLayout = (RelativeLayout) inflater.inflate(
				R.layout.inc_progressbar, null);

		progressBar = (EngineProgressBar) rootLayout
				.findViewById(R.id.engine_progressbar);

		progressBar.setColorAndHeight(context.getResources().getColor(
				R.color.curl_progressbar_color), context.getResources()
				.getDimensionPixelSize(R.dimen.curl_progress_height));

		likeView = rootLayout.findViewById(R.id.like_view);

		numView = (NumView) rootLayout
				.findViewById(R.id.wallpaper_classify_progressbar);
		// The counter stays hidden until show() or message 100 makes it visible.
		numView.setVisibility(View.GONE);

		downloadInfo = new DownloadInfo(context);
		// The banner state is read once here; every resource getter and setLike read this same
		// object afterwards.
		bitmapSource = ProviderFactory.getLockscreenProvider().getBannerState();
		instance = this;
	}

	public final void setLikeClickListener(View.OnClickListener onClickListener) {
		if (this.likeView != null) {
			likeView.setOnClickListener(onClickListener);
		}
	}

	public final void setProgressVisible(boolean flag) {
		if (flag) {
			rootLayout.setVisibility(View.VISIBLE);
		} else {
			rootLayout.setVisibility(View.GONE);
		}
	}

	public final void setLike() {
		logger.info("[setLike]");

		// The like button is hidden on every call, but the status goes out only on the first call
		// that has a non-null name.
		likeView.setVisibility(View.GONE);
		String resourceId = bitmapSource.getName();
		if (!likeSynced && resourceId != null) {
			WallpaperDownloader.sendDownloadStatus("wallpaper", resourceId, true);
			likeSynced = true;
		}
	}

	public final DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public final RelativeLayout getRootLayout() {
		return rootLayout;
	}

	public final void setListener(ViewStateChecker listener) {
		this.listener = listener;
	}

	public final void show() {
		// Posted to the main thread because it touches views and arms the handler timeout.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				checkNumView();

				// Once 4000 ms have passed, the timeout runnable sends message 104, which fades
				// the counter and bar.
				handler.postDelayed(
						timeoutRunnable,
						4000L);
			}
		});
	}

	public final void release() {
		this.instance = null;
		// Removes the pending timeout so no fade message is sent after release; messages already
		// sent to the handler are left in its queue.
		handler.removeCallbacks(timeoutRunnable);
	}

	// Shows the page counter with the count and position of the current resource.
	private void checkNumView() {
		int count = bitmapSource.getSize();
		int index = bitmapSource.getPriority();
		// An empty source still shows one page; for example, a size of 0 displays as a count of 1.
		if (count == 0) {
			count = 1;
		}
		// The value is only set when the count has changed.
		if (numView.getValue() != count) {
			numView.setValue(count);
		}
		numView.setVisibility(View.VISIBLE);
		numView.startAnimation(index);
	}

	@Override
	public final String getDisplayName() {
		logger.info("go to nextBitmap");
		// PageUpdater uses this as the id of the next page (side 2).
		return bitmapSource.getDescription();
	}

	@Override
	public final String getAssetPath() {
		logger.info("go to prevBitmap");
		// PageUpdater uses this as the id of the previous page (side 0).
		return bitmapSource.getThumbnailPath();
	}

	@Override
	public final String getUrl() {
		logger.info("go to currBitmap");
		// PageUpdater uses this as the id of the current page; setLike reports the same name.
		return bitmapSource.getName();
	}

	public final void onCurlEnd() {
		handler.sendEmptyMessage(100);
	}

	public final void onSurfaceReady() {
		handler.sendEmptyMessage(105);
	}

	public final void onRefreshLike() {
		handler.sendEmptyMessage(106);
	}

	public final void onStartLoadEngine() {
		// obj carries Boolean true, so the handler starts the bar and leaves it running instead of
		// finishing it at once.
		Message msg = Message.obtain(handler, 101, true);
		msg.sendToTarget();
	}

	public final void onEngineLoadFinish() {
		handler.sendEmptyMessage(102);
	}

	public final void onStartCurl() {
		handler.sendEmptyMessage(103);
	}

	/**
	 * When shouldHideViews returns true, the handler hides the counter, bar and like button and
	 * ignores the message code.
	 */
	public interface ViewStateChecker {
		boolean shouldHideViews();
	}
}
