/*
 * Applies a chosen wallpaper id. It records the id through WallpaperSetting, then either tells the
 * render engine to switch (when this app's live wallpaper is already active or the preview-jump
 * flag is on) or falls back to applyWallpaper, which opens the system live-wallpaper picker
 * through onShown. applyWallpaper is the only method a subclass can override. onShown remembers in
 * DataPreference whether the direct change intent works, so later calls skip a path that has
 * failed before.
 */
package com.selrorix;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.VisibilityListener;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.DeviceStateUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.fenrovel.wallpaper.support.WallpaperStateFiles;
import com.selrorix.plugin.module.tools.SystemUtils;

import app.util.DataPreference;
import app.util.Logger;
import app.util.LoggerFactory;

public class WallpaperSetter implements VisibilityListener {

	static Logger logger = LoggerFactory.getLogger(WallpaperSetter.class);

	@Override
	public final void onItemVisibilityChanged(String paperId, boolean update) {
		logger.debug("[setWallpaper(..)] [paperid:{}] [update:{}]", paperId, update);
		//写入清单实际文件
		WallpaperStateFiles.writeWallpaper();
		// 设置当前壁纸
		WallpaperSetting.setNextWallpaper(paperId);
		ProviderFactory.getNotificationProvider().clearPush();
		// Three outcomes: the preview-jump flag forces the direct switch even when this app's
		// wallpaper is not active; otherwise an inactive wallpaper goes through applyWallpaper;
		// and an active one gets the toast plus a render-engine flag update with update passed
		// through.
		if (Function.jump_wallpaper_preview.isEnable()) {
			if (Function.sdk.isEnable()) {
				DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
			}
			showSuccessToast();//显示底部小条
			ProviderFactory.getRenderEngineProvider().setFlags(paperId, true, update);
		} else if (!SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {//没有激活，使用其他方式进行切换
			applyWallpaper(paperId);
		} else {//正常换图流程
			if (Function.sdk.isEnable()) {
				DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
			}
			showSuccessToast();
			ProviderFactory.getRenderEngineProvider().setFlags(paperId, true, update);
		}
	}

	/** 锁屏壁纸需要设置锁屏壁纸状态 **/
	public static void applyLockscreenOnly(String paperId) {
		WallpaperSetting.setOnlyNextLockscreen(paperId);
		// 设置联动
		ProviderFactory.getLockscreenProvider().setOption(paperId, false);
	}
	
	/** 设置壁纸时不需要设置锁屏壁纸状态 **/
	public final void applyNextWallpaperOnly(String paperId) {
		WallpaperSetting.setOnlyNextWallpaper(paperId);
		if (!SystemUtils.isOwnWallpaperSet(ProviderFactory.getContext())) {
			applyWallpaper(paperId);
		} else {
			if (Function.sdk.isEnable()) {
				DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
			}
			showSuccessToast();
			// Unlike onItemVisibilityChanged, this passes false as the second setFlags argument
			// and true as the third, and leaves the state files and pushes untouched.
			ProviderFactory.getRenderEngineProvider().setFlags(paperId, false, true);
		}
	}
	
	protected void applyWallpaper(String paperId) {
		// In the lock screen version only the next wallpaper is recorded. Otherwise the picker
		// opens, after the wallpaper service is prepared unless one product flag or the lock
		// screen provider is on.
		if(Function.lock_screen_version.isEnable()) {
			WallpaperSetting.setNextWallpaper(paperId);
		} else {
			WallpaperSetting.setNextWallpaper(paperId);
			if (!Product.zte.isEnable() && !ProviderFactory.getLockscreenProvider().isEnable()) {
				DeviceStateUtil.prepareWallpaperService(ProviderFactory.getContext());
			}
			onShown();
		}
	}
	
	private static void showSuccessToast() {
		// No toast is shown in the lock screen version.
		if(!Function.lock_screen_version.isEnable()) {
		Context context = ProviderFactory.getContext();
		String success_msg = context
				.getString(R.string.set_wallpaper_success);
		success_msg = String.format(success_msg);
		IntentUtils.makeToast(context,success_msg,Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public final void onShown() {
		logger.info("showLiveWallpaperPicker");
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				boolean shown = false;
				Intent intent = new Intent();
				// support_change_wallpaper is -1 until tried, 1 after a direct change intent
				// started, and 0 after one threw. Only a stored 0 or an API level below 16 skips
				// the direct attempt.
				int changeWallpaper = DataPreference.getInstance().getInt(
						"support_change_wallpaper", -1);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
						&& changeWallpaper != 0) {
					try {
						// The component names this app's wallpaper service by the wallpaper
						// provider's id, so the system opens its preview directly instead of the
						// list.
						ComponentName com = new ComponentName(ProviderFactory
								.getContext(), ProviderFactory
								.getWallpaperProvider().getId());
						intent
								.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(
								WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
								com);
						intent
								.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						IntentUtils.startActivityAnywhere(intent);
						if (changeWallpaper != 1) {
							DataPreference.getInstance().putInt(
									"support_change_wallpaper", 1);
						}
						shown = true;
					} catch (Throwable throwable) {
						logger.error("", throwable);
						DataPreference.getInstance().putInt(
								"support_change_wallpaper", 0);
					}
				}
				// Fallback: a hint toast, then the generic live wallpaper chooser.
				if (!shown) {
					ProviderFactory
							.getWallpaperProvider()
							.showToast(
									ProviderFactory.getContext().getString(
											R.string.wallpaper_name),
									0,
									5000,
									ProviderFactory.getContext().getString(
											R.string.toast_text0));

					intent
							.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					intent
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					IntentUtils.startActivityAnywhere(intent);
				}
				// in_preview is logged on both paths.
				UaTracker.log(UaEvent.in_preview, null);
			}
		});

		TaskRunner.getInstance().postToMainDelayed(new Runnable() {

			@Override
			public void run() {
				// The loop runs only below API 16, where it makes up to 20 checks 200 ms apart,
				// about 4 seconds, and stops early once the chooser is showing. On newer versions
				// the condition fails at once. The task itself starts 200 ms after onShown is
				// called.
				int queryTimes = 20;
				while (queryTimes-- > 0 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					if (DeviceStateUtil.isActivityShowing(ProviderFactory.getContext(),new Intent(
							WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))) {
						logger.debug("Live wallpaper chooser is showing now!");
						break;
					}
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						logger.error("", e);
					}
				}
			}

		}, 200);
	}

}
