/*
 * Splash screen that shows a scrolling welcome image, starts background data sync, usage logging
 * and module startup, and moves on after two seconds. On each resume it refreshes the welcome
 * image query, checks for updates and picks the next screen. That screen is the wallpaper preview
 * on a first run with ready data and no app wallpaper set, and the home page with a fade
 * otherwise. onPause drops any pending move, and back presses are swallowed so the splash cannot
 * be dismissed.
 */
package com.selrorix.homepage;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.fenrovel.planting.utils.WallpaperDbSync;
import com.fenrovel.util.function.Product;
import com.selrorix.R;
import com.selrorix.homepage.list.ThumbnailLoader;
import com.selrorix.homepage.view.WelcomBgImageView;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PetSysStatusPreference;
import app.util.UpdateChecker;
import app.util.WelcomeImageManager;

public class WelcomeActivity extends SelrorixRootActivity {

	private WelcomBgImageView bgImageView = null;
	private Bitmap bitmap = null;
	private final Handler handler = new Handler();

	private Logger logger = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logger = LoggerFactory.getLogger(WelcomeActivity.class);
		// Fullscreen is requested before super.onCreate and setContentView, and the delayed
		// runnables clear it again before leaving.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// The action bar is hidden only when the mx product flag is enabled and an action bar
		// exists.
		if (Product.mx.isEnable()) {
			ActionBar actionBar = getActionBar();
			if (actionBar != null) {
				actionBar.hide();
			}
		}
		setContentView(R.layout.layout_welcome_activity);

		bgImageView = (WelcomBgImageView) findViewById(R.id.iv_welcome_bg);
		bitmap = WelcomeImageManager.getInstance().loadImage(
				getApplicationContext());
		logger.debug("[onCreate][bitmap:{}]", bitmap);
		bgImageView.setImageBitmap(bitmap);
		bgImageView.startScroll();

		// Local database sync runs off the UI thread through TaskRunner.
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				WallpaperDbSync.syncLocalData();
			}
		});

		boolean isFromShortCut = getIntent().getBooleanExtra(
				"entrance_is_shortcut", false);
		// The open event carries ua_action = from_shortcuts only when the intent has
		// entrance_is_shortcut set to true; otherwise the map goes out empty.
		IUaMap map = UaTracker.creatUaMap();
		if (isFromShortCut) {
			map.append("ua_action", "from_shortcuts");
		}
		UaTracker.log(UaEvent.open_selrorix_application, map);
		ProviderFactory.getLockscreenProvider().startModule();
		ProviderFactory.getIsolateProvider().startModule();
		ThumbnailLoader.preload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				WelcomeImageManager.getInstance().queryImage();
			}
		});

		UpdateChecker.getInstance().checkUpdates();
		// The preview is only used on a first run with ready data and no wallpaper set; the
		// first-run flag is cleared when the preview starts, so a resume before that shows it again.
		if (PetSysStatusPreference.getInstance().isFirstRun()
				&& WallpaperDbSync.isDataReady()) {
			if (!SystemUtils.isOwnWallpaperSet(this)) {
				logger.debug("is FisrtRun! and isWallpaperStage !");
				// Every resume posts one delayed runnable; onPause removes pending ones, so the
				// target is started at most once.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PetSysStatusPreference.getInstance().clearFirstRun();
						getWindow().clearFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						// Window.setFlags changes only the bits in the mask. This call therefore
						// clears FLAG_LAYOUT_INSET_DECOR and leaves FLAG_LAYOUT_IN_SCREEN as it
						// was.
						getWindow()
								.setFlags(
										WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
										WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
						// The splash finishes before the preview is launched as a new task.
						WelcomeActivity.this.finish();
						Intent i = new Intent(WelcomeActivity.this,
								WallpaperStagePreviewActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						IntentUtils.startPackageActivity(i);
					}
				}, 2000);
				return;
			}
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
				// Same window flag change as on the preview path.
				getWindow()
						.setFlags(
								WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
								WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
				Intent i = new Intent(WelcomeActivity.this,
						HomePageActivity.class);
				// The home page is started from this activity. finish and
				// overridePendingTransition then swap the default exit animation for a fade.
				IntentUtils.startPackageActivityFrom(WelcomeActivity.this, i);
				WelcomeActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		}, 2000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes every pending runnable, so leaving the splash within two seconds cancels the
		// move; the next onResume posts a fresh one.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// Stops the scrolling that onCreate started on the view.
		bgImageView.stopScroll();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, so the splash never closes from a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
