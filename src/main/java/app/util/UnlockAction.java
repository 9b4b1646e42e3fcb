/*
 * Implements StateChecks by launching targets: isAllowed unlocks, isReady opens SMS, isValid opens
 * the phone dialer and isEmpty opens a camera. Each returns false and launches nothing while the
 * wallpaper is locked. Every launch goes through the private startActivity, which always hands the
 * intent to the lock-screen provider's handleIntent2. Launch failures show a toast on the main
 * thread and return false.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.MediaStore;
import android.widget.Toast;

import com.fenrovel.common.phone.util.SmsIntentHelper;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.StateChecks;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.R;

import java.util.List;

public class UnlockAction implements StateChecks {

	private Logger logger = LoggerFactory.getLogger(UnlockAction.class);
	/**
	 * Time of the last "apply before unlock" toast, used to throttle it.
	 */
	private long lastUnlockTime;
	/**
	 * Recomputed on every isEmpty call; null when no installed package name contains "camera".
	 */
	private String cameraPackage ;

	@Override
	public final boolean isAllowed(String fromType) {
		logger.debug("[doUnlock()]");
		boolean result = true;
		if (!ProviderFactory.getWallpaperProvider().isWallpaperLocked()) {
			// The intent is addressed to this app's own package and is only passed to
			// handleIntent2, since isPark is false.
			Intent intent = new Intent("action.com.selrorix.lockscreen");
			intent.setPackage(ProviderFactory.getContext().getPackageName());
			intent.putExtra("status", true);
			// A null fromType is reported as "unlock".
			if (fromType == null) {
				intent.putExtra("type", "unlock");
			} else {
				intent.putExtra("type", fromType);
			}
			this.startActivity(intent, false);
			result = true;
		} else {
			result = false;
			logger.debug("[doUnlock() isPreview]");
			// Only the lock-screen process reports the locked "in" state and shows the toast;
			// other processes just return false.
			if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen) {
				ProviderFactory.getCrossProvider().handleActionRequest(new LockScreenEvent(true, false));
				// show the toast at most once a second
				if (System.currentTimeMillis() - lastUnlockTime < 1000L) {
					return result;
				}
				// Example: calls at 0, 500 and 1200 ms show a toast at 0, skip 500 without
				// updating the time, and show again at 1200.
				lastUnlockTime = System.currentTimeMillis();
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						IntentUtils.makeToast(ProviderFactory.getContext(),
                                ProviderFactory.getContext().getResources().getString(R.string.apply_before_unlock),
                                Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		return result;
	}


	@Override
	public final boolean isReady() {
		logger.debug("doOpenSmsActivity");
		boolean result = true;
		Intent intent = SmsIntentHelper.createSmsIntent(ProviderFactory.getContext());
		intent.putExtra("type", "sms");

		// The launch is only attempted while the wallpaper isn't locked.
		if (!ProviderFactory.getWallpaperProvider().isWallpaperLocked()) {
			try {
				this.startActivity(intent, true);
			} catch (ActivityNotFoundException e) {
				logger.error(e);
				logger.error("[doOpenSmsActivity()] [start Sms Activity failed!]");
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						IntentUtils.makeToastResource(ProviderFactory.getContext(),
								R.string.start_sms_activity_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final boolean isValid() {
		logger.debug("doOpenPhoneActivity");
		boolean result = true;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.CALL_BUTTON");
		// FLAG_ACTIVITY_NEW_TASK is needed because the launch comes from a Context that isn't an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("type", "phone_call");
		if (!ProviderFactory.getWallpaperProvider().isWallpaperLocked()) {
			try {
				this.startActivity(intent, true);
			} catch (ActivityNotFoundException e) {
				logger.error(e);
				logger.error("[doOpenSmsActivity()] [start Phone Activity failed!]");
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						IntentUtils.makeToastResource(ProviderFactory.getContext(),
								R.string.start_phone_activity_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public final boolean isEmpty() {
		logger.debug("doOpenCameraActivity");
		boolean result = true;
		Context context = ProviderFactory.getContext() ;
		// last installed package whose name contains "camera"
		List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
		cameraPackage = null;
		// The scan runs from the end, so the last matching package in the installed list wins.
		for (int i = infos.size() - 1; i >= 0; --i) {
			String packageName = infos.get(i).packageName;
			if (packageName.contains("camera")) {
				cameraPackage = packageName;
				break;
			}
		}
		if (!ProviderFactory.getWallpaperProvider().isWallpaperLocked()) {
			try {
				Intent intent = null;
				if(cameraPackage != null)
					intent = ProviderFactory.getContext().getPackageManager().getLaunchIntentForPackage(cameraPackage);
				// Without a launch intent for a camera package, it falls back to the generic
				// image-capture intent.
				if(intent != null)
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				else{
					intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				}
				// On this product branch the intent goes to the lock-screen provider, and one
				// second later a plain image-capture intent is started from a worker thread; an
				// unlock-type stat is logged with the current wallpaper.
				if (Product.oppo.isEnable()) {
					logger.debug("oppo Camera");
					ProviderFactory.getLockscreenProvider().handleIntent2(intent);

					TaskRunner.getInstance().postToWorkerDelayed(new Runnable() {
						@Override
						public final void run() {

							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivity(intent, true);
						}
					}, 1000L);

					IUaMap map = UaTracker.creatUaMap().append("ua_action",
                            "camera");
					map.append("id", WallpaperSetting.getWallpaper());
					UaTracker.log(UaEvent.lockscreen_unlock_type, map);

				} else {
					intent.putExtra("type", "camera");
					this.startActivity(intent, true);
				}

			} catch (ActivityNotFoundException e) {
				logger.error(e);
				logger.error("[doOpenSmsActivity()] [start Phone Activity failed!]");
				TaskRunner.getInstance().runOnMainThread(new Runnable() {
					@Override
					public final void run() {
						IntentUtils.makeToastResource(ProviderFactory.getContext(),
								R.string.start_camera_activity_failed,
								Toast.LENGTH_SHORT).show();
					}
				});
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	private void startActivity(Intent intent, boolean isPark) {
		// On this product branch nothing is launched here; the provider settings call and
		// handleIntent2 do the work.
		if (Product.lenovo.isEnable()) {
			// On Lenovo the cover app, handed out as the module's extension, does the unlock.
			ProviderFactory.getLockscreenProvider().getSettings();
		} else if (isPark) {
			try {
				IntentUtils.startActivityAnywhere(intent);
			} catch (ActivityNotFoundException e) {
				logger.error(e);
				logger.error("[start Activity failed]");
			}
		}
		// Runs in every branch, after any launch attempt.
		ProviderFactory.getLockscreenProvider().handleIntent2(intent);
	}

}
