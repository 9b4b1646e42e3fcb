/*
 * First-run preview screen that shows a default background scaled to cover the screen and prompts
 * the user to set the app's wallpaper or lock screen. onCreate decodes the background, onResume
 * shows a prompt alert, and the back key shows a second alert that can also quit. The set action
 * comes from either alert or the preview button. It starts the home page, then runs
 * gotoSetWallpaper3, which passes the current paper id to PreviewWallpaperSetter, starts a
 * lockscreen session and clears the first-run flag. The activity finishes itself one second after
 * the home page is started.
 */
package com.selrorix.homepage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.BitmapLoader;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.planting.utils.SafeTimer;
import com.fenrovel.planting.utils.SelrorixRootActivity;
import com.fenrovel.util.function.Function;
import com.selrorix.R;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.TimerTask;

import app.util.DialogPreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PetSysStatusPreference;

public class WallpaperStagePreviewActivity extends SelrorixRootActivity implements
		View.OnClickListener {
	/**
	 * Decoded background bitmap, recycled in onDestroy.
	 */
	private Bitmap previewBitmap;
	private Button previewButton;
	private RelativeLayout bottomLayout;
	private Logger logger = LoggerFactory
			.getLogger(WallpaperStagePreviewActivity.class);

	/**
	 * Held as a VisibilityListener; the set flow calls onItemVisibilityChanged and onShown on it.
	 */
	private VisibilityListener wallpaperSetter = new PreviewWallpaperSetter(
			this);

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layout_wallpaper_stage_preview_activity);
		ImageView bgImageview = (ImageView) findViewById(R.id.bg);
		bgImageview.setDrawingCacheEnabled(false);
		bgImageview.setScaleType(ImageView.ScaleType.MATRIX);
		float screenWidth = getResources().getDisplayMetrics().widthPixels;
		float screenHeight = getResources().getDisplayMetrics().heightPixels;
		Matrix matrix = new Matrix();
		try {
			InputStream inputStream = null;
			try {
				inputStream = FileLoader
						.openFileStream(FilePaths.getDefaultBgName());
			} catch (Exception e) {
				logger.warn("", e);
			}
			// When the file stream cannot be opened, the exception has already been logged and the
			// bundled loading_bg resource is decoded instead.
			if (inputStream == null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inDither = true;
				previewBitmap = BitmapLoader.decodeResource(ProviderFactory
						.getContext().getResources(), R.drawable.loading_bg, options);
			} else {
				previewBitmap = BitmapLoader.decodeStream(inputStream,
						FilePaths.getDefaultBgName());
				// The stream is closed only on this decode path. An IOException from close goes to
				// the outer catch and keeps the bitmap already decoded.
				inputStream.close();
			}

		} catch (IOException e) {
			logger.warn("", e);
		}
		if (previewBitmap != null) {
			logger.info("bitmaptostring" + previewBitmap.toString());
			bgImageview.setImageBitmap(previewBitmap);
			float bitmapHeight = previewBitmap.getHeight();
			float bitmapWidth = previewBitmap.getWidth();
			// When the sizes match exactly, no matrix is set, so the bitmap is drawn unscaled from
			// the top-left.
			if (bitmapHeight != screenHeight || bitmapWidth != screenWidth) {
				// scale to cover the screen and center the image
				float widthScale = screenWidth / bitmapWidth;
				float heightScale = screenHeight / bitmapHeight;
				// Example: on a 1080x1920 screen, a 1000x1000 bitmap gives scales 1.08 and 1.92.
				// The larger scale, 1.92, makes the width 1920, so the x offset is (1080-1920)/2 =
				// -420 and the y offset is 0, cropping both sides.
				float scale = widthScale > heightScale ? widthScale : heightScale;
				matrix.setScale(scale, scale);
				matrix.postTranslate((screenWidth - bitmapWidth * scale) / 2.0F,
						(screenHeight - scale * bitmapHeight) / 2.0F);
				bgImageview.setImageMatrix(matrix);
			}
		}
		UaTracker.log(UaEvent.frist_preview_page, null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The button is looked up on every resume, so its listener and lock-screen label are
		// reapplied each time.
		previewButton = (Button) findViewById(R.id.preview_btn);
		if (previewButton != null) {
			previewButton.setOnClickListener(this);
			if (Function.lock_screen_version.isEnable())
				previewButton.setText(R.string.use_lock_screen);
		} else {
			logger.error("button object is null!");
		}
		// The alert is built and shown again on every resume, so returning to this screen brings
		// the prompt back.
		ListViewHelper listViewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
		listViewHelper.setEmptyVisible(true);
		listViewHelper.setSelectedIndex(1);
		listViewHelper.addItem(getResources().getString(
				R.string.preview_alert1_title));
		// Index 1 labels the set action, and the callback below reacts to button 1.
		listViewHelper.setItemText(1, getResources().getString(
				R.string.set_wallpaper));
		listViewHelper.addItems(new String[] { getResources().getString(
				R.string.preview_alert1_message) });

		// Lock-screen builds relabel button 1 and append a second message line.
		if (Function.lock_screen_version.isEnable()) {
			listViewHelper.setItemText(1, getResources().getString(
					R.string.set_lockscreen));
			listViewHelper.addItems(new String[] { getResources()
					.getString(R.string.preview_alert1_message_lock_screen) });
		}

		ProviderFactory.getAlertProvider().showAlert(0, listViewHelper, false,
				new com.fenrovel.component.provider.impl.DialogCallback() {
					@Override
					public final void onDismiss() {
						try {
							// Reveals bottomLayout once the alert closes. The field is assigned
							// after showAlert, and the catch logs the case where it is still null
							// or was cleared by onDestroy.
							WallpaperStagePreviewActivity.this.bottomLayout
									.setVisibility(View.VISIBLE);
						} catch (Exception e) {
							WallpaperStagePreviewActivity.this.logger.warn("",
									e);
						}
					}

					@Override
					public final void onButtonClick(int which) {
						switch (which) {
						// Button 1 opens the home page and then sets the wallpaper. Any other
						// button only closes the alert.
						case 1:
							WallpaperStagePreviewActivity.this
									.gotoHomePage();
							WallpaperStagePreviewActivity.this
									.gotoSetWallpaper3();
							break;
						}
					}
				});

		bottomLayout = (RelativeLayout) findViewById(R.id.preview_bottom_relativelayout);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check skips a failed decode and a bitmap that was already recycled.
		if ((previewBitmap != null) && (!previewBitmap.isRecycled()))
			previewBitmap.recycle();
		bottomLayout = null;
		previewButton = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event (repeat count 0) opens the alert. Repeats from a held key fail
		// this check and go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ListViewHelper listviewHelper = ProviderFactory.getAlertProvider().getAlertConfig();
			listviewHelper.setEmptyVisible(true);
			// Button 1 sets the wallpaper as in onResume, and button 4 quits through finish.
			listviewHelper.setSelectedIndex(5);
			listviewHelper.addItem(getResources().getString(
					R.string.preview_alert2_title));
			listviewHelper.setItemText(1,
					getResources().getString(R.string.set_wallpaper));
			listviewHelper.setItemText(4,
					getResources().getString(R.string.quit));
			listviewHelper.addItems(new String[] { getResources().getString(
					R.string.preview_alert2_message) });
			if (Function.lock_screen_version.isEnable()) {
				listviewHelper.setItemText(1,
						getResources().getString(R.string.set_lockscreen));
				listviewHelper
						.addItems(new String[] { getResources()
								.getString(
										R.string.preview_alert2_message_lock_screen) });
			}

			ProviderFactory.getAlertProvider().showAlert(0, listviewHelper, false,
					new com.fenrovel.component.provider.impl.DialogCallback() {

						@Override
						public void onDismiss() {
							try {
								WallpaperStagePreviewActivity.this.bottomLayout
										.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								WallpaperStagePreviewActivity.this.logger.warn(
										"", e);
							}
						}

						@Override
						public void onButtonClick(int which) {
							switch (which) {
							case 1:
								WallpaperStagePreviewActivity.this
										.gotoHomePage();
								WallpaperStagePreviewActivity.this
										.gotoSetWallpaper3();
								break;
							case 4:
								WallpaperStagePreviewActivity.this.finish();
								break;
							}
						}

					});
		} else
			return super.onKeyDown(keyCode, event);
		// Consumes the back event, so the default handler does not close the activity while the
		// alert is up.
		return true;
	}

	/**
	 * The current paper id is passed as a string item id, and startSession is called before
	 * setOption marks that id with false. The wallpaper service step runs only on non-lock-screen
	 * builds when the app's wallpaper is not already set.
	 */
	private void gotoSetWallpaper3() {
		int paperId = ProviderFactory.getStatusProvider().getPaperId();
		logger.debug("[gotoSetWallpaper()] [paperID:{}]", paperId);
		wallpaperSetter.onItemVisibilityChanged(String.valueOf(paperId), true);
		ProviderFactory.getLockscreenProvider().startSession();
		ProviderFactory.getLockscreenProvider().setOption(paperId + "", false);

		if (!Function.lock_screen_version.isEnable()) {
			if (!SystemUtils.isOwnWallpaperSet(this)) {
				// The wallpaper service is prepared only when the lock screen provider is off;
				// onShown is called either way inside this branch.
				if (!ProviderFactory.getLockscreenProvider().isEnable()) {
					DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
				}
				wallpaperSetter.onShown();
			}
		}
		// Clearing the first-run flag keeps WelcomeActivity from routing back to this preview, and
		// isshowdialog is stored as true.
		PetSysStatusPreference.getInstance().clearFirstRun();
		DialogPreference.getInstance().putBoolean("isshowdialog", true);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.preview_btn) {
			gotoHomePage();
			gotoSetWallpaper3();
		}
	}

	private void gotoHomePage() {
		Intent intent = new Intent(this, HomePageActivity.class);
		// setFlags overwrites any flags already on the intent, leaving only
		// FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		IntentUtils.startPackageActivity(intent);
		SafeTimer taskTimer = new SafeTimer();
		// Finishing is delayed one second so the home page can start first; SafeTimer runs the
		// task off the UI thread.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				WallpaperStagePreviewActivity.this.finish();
			}
		};
		taskTimer.schedule(timerTask, 1000);
	}
}
