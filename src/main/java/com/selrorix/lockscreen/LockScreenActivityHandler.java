/*
 * Drives the lock screen activity through lifecycle callbacks handed over by the lock screen
 * provider. It keeps per-activity state: the current wallpaper id, whether the window draws over
 * the system wallpaper, and which keys are held. The resume callback binds the lock screen view
 * and registers this handler with the provider. Later callbacks refresh the wallpaper, bind or
 * unbind the wallpaper-state service, log usage events and turn key presses into cross-provider
 * actions. Unlock requests move to the main thread, where they either send the task to the back or
 * finish the activity, and then refresh the user on a worker thread.
 */
package com.selrorix.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenrovel.common.data.simple.util.OrderedMap;
import com.fenrovel.common.phone.util.TaskRunner;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.IntentHandler;
import com.fenrovel.component.provider.impl.LockScreenController;
import com.fenrovel.component.provider.impl.PluginCard;
import com.fenrovel.component.provider.impl.RemoteServiceBinder;
import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Function;
import com.fenrovel.util.function.Product;
import com.fenrovel.util.function.WallpaperSetting;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.module.tools.SystemUtils;

import java.util.Iterator;

import app.util.ActivityLifecycle;
import app.util.LockScreenPreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginVersionPreference;
import app.util.StringUtils;

public class LockScreenActivityHandler implements IntentHandler,
		ActivityLifecycle {
	/**
	 * Set by key 25 and cleared on its key-up; together with backPressed it gates the forced
	 * unlock in onKeyDown.
	 */
	private boolean volumeUpPressed;
	private boolean backPressed;
	/**
	 * Created in onActivityResume, and its home-key callback finishes the activity. It is
	 * registered in onActivityStop and unregistered in onPause2 and on a forced unlock.
	 */
	private SystemDialogWatcher dialogWatcher;
	private Logger logger = LoggerFactory
			.getLogger(LockScreenActivityHandler.class);
	/**
	 * Wallpaper id for the next refresh. It comes from the intent's paper_id extra, else from
	 * WallpaperSetting, and onStop clears it.
	 */
	private String paperId;
	/**
	 * Set by handleIntent when the new intent's paper id calls for a reload; onActivityStop
	 * consumes it and resets it.
	 */
	private boolean refreshWallpaper;
	/**
	 * Re-read from the user-defined-unlock preference on each onActivityStop; a forced unlock
	 * needs it to be true.
	 */
	private boolean lockEnabled;
	/**
	 * True from onActivityResume or handleIntent until the next onActivityStop, so the wallpaper
	 * is refreshed at most once per new intent.
	 */
	private boolean newIntent;
	/**
	 * Result of shouldAttach when the activity was set up; later checks compare a fresh result
	 * against it.
	 */
	private boolean attached;
	/**
	 * Wallpaper-state binder, fetched only when attached. It is bound on resume and unbound on
	 * pause, each time only while isBound() reports true.
	 */
	private RemoteServiceBinder client;
	/**
	 * Read by requestUnlock: unlock-type statistics are logged only while this is false.
	 */
	private boolean paused;
	private Activity activity;

	public LockScreenActivityHandler() {
		this.lockEnabled = true;
		this.volumeUpPressed = false;
		this.backPressed = false;
		this.paused = false;
	}

	/**
	 * Decides whether the activity draws over the system wallpaper. The result is true only when
	 * this app's own wallpaper is set, lock screen and wallpaper are not independent, and every
	 * plugin card's stored version equals its own version. getInt falls back to the card version,
	 * so a card with no stored entry counts as a match. A single mismatch, such as stored 3
	 * against card 4, makes the result false, while a null card list leaves it true.
	 */
	private static boolean shouldAttach(Context context) {
		boolean shouldAttach = false;
		if (SystemUtils.isOwnWallpaperSet(context)) {
			if (!Function.lock_screen_and_wallpaper_independent
					.isEnable()) {
				shouldAttach = true;
				OrderedMap<PluginCard> cards = ProviderFactory.getPluginProvider()
						.getEventList();
				if (cards != null) {
					PluginVersionPreference mutableDataPersistence = PluginVersionPreference
							.getInstance();
					Iterator<PluginCard> iterator = cards.values().iterator();
					while (iterator.hasNext()) {
						PluginCard cardInfo = iterator.next();
						int host_version = mutableDataPersistence.getInt(
								cardInfo.getCardName(),
								cardInfo.getCardVersion());
						if (host_version == cardInfo.getCardVersion()) {
							continue;
						}
						shouldAttach = false;
						break;
					}
				}
			}
		}
		return shouldAttach;
	}
	
	@Override
	public final void onActivityResume(final Activity paramActivity) {
		// Marks a start time so the later elapsedSinceMark logs report how long setup took.
		com.fenrovel.common.phone.util.TimeUtils.markStart();
		this.newIntent = true;
		this.activity = paramActivity;
		this.logger.debug("[locker-activity] [created]");
		this.paused = false;
		// Kept so that onActivityStop and requestUnlock can compare it against a fresh check.
		this.attached = shouldAttach(paramActivity.getApplicationContext());
		if (!Product.lenovo.isEnable()) {
			// show over the keyguard and dismiss it
			Window localWindow = paramActivity.getWindow();
			localWindow.addFlags(4718592);
			paramActivity.requestWindowFeature(1);
		}
		// Only the attached case gets the wallpaper theme and a wallpaper-state client. Otherwise
		// client stays null and the bind and unbind steps on resume and pause are skipped.
		if (this.attached) {
			paramActivity
					.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
			this.client = ProviderFactory.getLockscreenProvider().getWallpaperState();
		}
		this.logger.info("============= show 1");
		String str = paramActivity.getIntent().getStringExtra("paper_id");
		// getTimerOther installs a new LockScreen as the provider's controller, so getTimer
		// returns this same instance until refreshState clears it.
		LockScreenController timer = ProviderFactory.getLockscreenProvider().getTimerOther();
		((FragmentActivity)paramActivity).getSupportFragmentManager();
		timer.notifyWallpaperChanged();
		if (Product.lenovo.isEnable()) {
			// On this product branch the view is bound without wallpaper attachment and is never
			// set as content; a non-null result only triggers a settings lookup.
			View view = timer.bindView(ProviderFactory.getContext(), false,  str);
			this.logger.info("============= show 2");
			if (view != null) {
				logger.debug("LockscreenActivityHandler initCoverAppView");
				ProviderFactory.getLockscreenProvider().getSettings();
			}
		}else {
			View view = timer.bindView(ProviderFactory.getContext(), attached,  str);
			this.logger.info("============= show 2");
			if (view != null) {
				// The view may still sit under an earlier parent, and a view can have only one
				// parent. So it is detached first, or setContentView would throw.
				if (view.getParent() != null)
					((ViewGroup)view.getParent()).removeView(view);
				paramActivity.setContentView(view);
			}			
		}
		logger.info("============= show 3");
		if (Product.telecom.isEnable()) {
			Intent localIntent = new Intent();
			localIntent.setAction("ki.tp.action.broadcast.LOCKSERVICE");
			localIntent.putExtra("packageName", paramActivity.getPackageName());
			IntentUtils.sendBroadcastAnywhere(localIntent);
			localIntent = new Intent();
			localIntent.setAction("com.tele.lockscreenservice.open");
			IntentUtils.startActivityAnywhere(localIntent);
		}
		// The home-key listener logs an unlock_home event, tells the controller about the
		// interaction and the back key, and finishes the activity.
		this.dialogWatcher = new SystemDialogWatcher(paramActivity);
		this.dialogWatcher
				.setListener(new SystemDialogWatcher.HomeKeyListener() {
					@Override
					public final void onHomePressed() {
						IUaMap mapParam = UaTracker.creatUaMap().append(
								"ua_action", "unlock_home");
						mapParam.append("id", WallpaperSetting.getWallpaper());
						UaTracker.log(UaEvent.lockscreen_unlock_type, mapParam);
						logger.debug("onHomePressed prepared stopShake");
						ProviderFactory.getLockscreenProvider().getTimer().onScreenInteract();
						ProviderFactory.getLockscreenProvider().getTimer().onBackKey();
						paramActivity.finish();
					}
				});
		this.logger.debug("[locker-activity] [total] [spend] [{}]",
				com.fenrovel.common.phone.util.TimeUtils.elapsedSinceMark());
		// Registering makes this handler the provider's config, which onStop checks and onStart
		// removes.
		ProviderFactory.getLockscreenProvider().registerListener(this);
		this.logger.debug("[onCreate costTime:{}]",
				com.fenrovel.common.phone.util.TimeUtils.elapsedSinceMark());
		// The use event is logged only once, because markFirstSetLockscreen flips this check for
		// later resumes. The paper id falls back from the intent extra to the stored wallpaper,
		// then to "-1".
		if (!LockScreenPreference.getInstance().isFirstSetLockscreen()) {
			this.paperId = paramActivity.getIntent().getStringExtra("paper_id");
			if (this.paperId == null)
				this.paperId = WallpaperSetting.getWallpaper();
			if (this.paperId == null)
				this.paperId = "-1";
			this.logger.info("onCreate intent wallpaperId is {}", this.paperId);
			UaTracker.log(
					UaEvent.use_lockscreen,
					UaTracker.creatUaMap().append("id", this.paperId));
			LockScreenPreference.getInstance().markFirstSetLockscreen();
		}
	}

	@Override
	public final void onStart() {
		// Marks the lock screen as not showing. Only if this handler was still the registered
		// listener does it destroy the current controller and clear the custom one through
		// refreshState, so the next getTimer falls back to the default controller.
		logger.debug("[locker-activity] [onDestroy]");
		ProviderFactory.getStatusProvider().setLockScreenShowing(false);
		if (ProviderFactory.getLockscreenProvider().removeListener(this)) {
			if (ProviderFactory.getLockscreenProvider().getTimer() != null)
				ProviderFactory.getLockscreenProvider().getTimer().destroy();
			ProviderFactory.getLockscreenProvider().refreshState();
			ProviderFactory.getStatusProvider().setLockScreenShowing(false);
		}
	}

	@Override
	public final void onResume2() {
		logger.info("[onBackPressed()]");
		// Forwards the back press to whichever controller getTimer currently returns.
		ProviderFactory.getLockscreenProvider().getTimer().onBackPressed();
	}

	@Override
	public final void onPause2() {
		logger.debug("onPause()");
		com.fenrovel.common.phone.util.TimeUtils.markStart();
		this.paused = true;
		// Unregisters the home-key watcher and hides the lock screen before unbinding the
		// wallpaper client. An unbind failure is only logged, so the controller's onStop still
		// runs.
		this.dialogWatcher.unregister();
		ProviderFactory.getLockscreenProvider().setVisible(false);
		logger.debug("[locker-activity] [pause]");
		if ((this.client != null) && (this.client.isBound())) {
			try {
				logger.debug("onPause(.) clientUnregisterEvent");
				client.unbindService();
			} catch (Exception localException) {
				logger.error(localException);
			}
		}
		ProviderFactory.getLockscreenProvider().getTimer().onStop();
		this.logger.info("on Pause use time:{}",
				com.fenrovel.common.phone.util.TimeUtils.elapsedSinceMark());
	}

	@Override
	public final void onStop() {
		logger.debug("[locker-activity] [onStop]");
		// Clearing paperId lets the next onActivityPause fall back to the stored wallpaper when
		// the intent has no paper_id.
		this.paperId = null;
		IUaMap mapParam = UaTracker.creatUaMap().append("id",
				WallpaperSetting.getWallpaper());
		UaTracker.logEndTime(UaEvent.lockscreen_timing, mapParam);
		// The back-key notice reaches the controller only while this handler is the registered
		// config.
		if (ProviderFactory.getLockscreenProvider().getConfig() == this)
			ProviderFactory.getLockscreenProvider().getTimer().onBackKey();
	}

	@Override
	public final void onActivityCreate(Activity paramActivity) {
		this.logger.info("onRestart");
	}

	@Override
	public final void onActivityPause(Activity paramActivity) {
		this.logger.info("onStart");
		String localObject = WallpaperSetting.getWallpaper();
		IUaMap mapParam = UaTracker.creatUaMap().append("id", localObject);
		// Logs lockscreen_timing with the true flag; onStop closes it with logEndTime.
		UaTracker.log(UaEvent.lockscreen_timing, mapParam, true);
		String str = paramActivity.getIntent().getStringExtra("paper_id");
		// The intent's paper_id comes first, then a paperId already held, then the stored
		// wallpaper. For example, with no extra and paperId cleared by onStop, the stored
		// wallpaper id becomes the path.
		if (str != null)
			this.paperId = str;
		else if (this.paperId == null)
			this.paperId = ((String) localObject);
		ProviderFactory.getWallpaperProvider().setWallpaperPath(this.paperId);
	}

	@Override
	public final void onActivityStop(Activity paramActivity) {
		com.fenrovel.common.phone.util.TimeUtils.markStart();
		this.logger.info(
				"onResume intent paper_id is {} isNewIntent:{} isRefreshWallpaper:{}",
				new Object[] { this.paperId, Boolean.valueOf(this.newIntent),
						Boolean.valueOf(this.refreshWallpaper) });
		// The wallpaper reloads only when handleIntent asked for it or the provider reports itself
		// disabled. newIntent is cleared either way, so this happens at most once per intent.
		if ((this.newIntent)
				&& ((this.refreshWallpaper) || (!ProviderFactory.getLockscreenProvider()
						.isEnable()))) {
			ProviderFactory.getLockscreenProvider().getTimer().refreshLockScreen(this.paperId);
			this.refreshWallpaper = false;
		}
		this.newIntent = false;
		ProviderFactory.getLockscreenProvider().getTimer().onResume();
		this.paused = false;
		ProviderFactory.getLockscreenProvider().setVisible(true);
		ProviderFactory.getStatusProvider().setLockScreenShowing(true);
		ProviderFactory.getLockscreenProvider().getTimer().notifyUnlockState(true);
		long l = System.currentTimeMillis();
		this.logger.debug("[locker-activity] [resume]");
		this.dialogWatcher.register();
		this.logger.debug("[locker-activity] [resume] [spend {}ms]",
				Long.valueOf(System.currentTimeMillis() - l));
		// Re-read on each resume so the forced-unlock combination follows a preference changed
		// while paused.
		this.lockEnabled = LockScreenPreference.getInstance()
				.isUserDefineUnlock();
		if ((this.client != null) && (this.client.isBound()))
			try {
				this.logger.debug("onResume() clientRegisterEvent");
				this.client.bindService();
			} catch (Exception localException) {
				this.logger.error(localException);
			}
		TaskRunner.getInstance().execute(new Runnable() {
			@Override
			public final void run() {
				ProviderFactory.getUserProvider().isLoggedIn();
			}
		});
		// If the activity was set up attached and a fresh check now says it is not, for example
		// after a plugin card version changed, the activity finishes. A change from detached to
		// attached is left alone.
		boolean bool = shouldAttach(paramActivity.getApplicationContext());
		this.logger.info("currentAttach:{} attach:{}", Boolean.valueOf(bool),
				Boolean.valueOf(this.attached));
		if ((bool != this.attached) && (this.attached))
			paramActivity.finish();
		this.logger.info("on Resume use time:{}",
				com.fenrovel.common.phone.util.TimeUtils.elapsedSinceMark());
	}

	@Override
	public final void handleIntent(Intent intent, Activity activity) {
		// Swaps in the new intent and decides whether the wallpaper must reload. refreshWallpaper
		// is set when the new paper_id is non-null and either equals the stored wallpaper, the old
		// intent had none, or it differs from the old one. So old "a", new "a" and stored "b"
		// leaves the flag alone, while a new "b" sets it. paperId takes the new id, else the
		// stored wallpaper.
		this.newIntent = true;
		String id1 = activity.getIntent().getStringExtra("paper_id");
		activity.setIntent(intent);
		ProviderFactory.getLockscreenProvider().getTimer().onNewIntent();
		String id2 = activity.getIntent().getStringExtra("paper_id");
		String wp = WallpaperSetting.getWallpaper();
		if ((id2 != null)
				&& ((id2.equals(wp)) || (id1 == null) || (!id1.equals(id2))))
			this.refreshWallpaper = true;
		if (id2 != null)
			this.paperId = id2;
		else
			this.paperId = wp;
		this.logger.debug("onNewIntent onepaperid:{} twopaperid:{}", id1, id2);
	}

	@Override
	public final boolean onKeyDown(int paramInt) {
		// Keys 4, 24, 25 and 82 each go to the cross provider as an on_key_down action with a
		// named value. The method returns true, consuming the key, only when a forced unlock
		// fires.
		boolean lockDown = true;
		Object localObject;
		if (paramInt == 4) {
			localObject = ActionCreator.createActionMap();
			((IActionMap) localObject).setEvent(EnumUtil.Event.on_key_down.name());
			((IActionMap) localObject).setAction("key");
			((IActionMap) localObject).put("value",
					ActionCreator.createStringAction("key_back"));
			ProviderFactory.getCrossProvider().bindActions((IActionMap) localObject);
		} else if (paramInt == 24) {
			localObject = ActionCreator.createActionMap();
			((IActionMap) localObject).setEvent(EnumUtil.Event.on_key_down.name());
			((IActionMap) localObject).setAction("key");
			((IActionMap) localObject).put("value",
					ActionCreator.createStringAction("key_volume_up"));
			ProviderFactory.getCrossProvider().bindActions((IActionMap) localObject);
		} else if (paramInt == 25) {
			localObject = ActionCreator.createActionMap();
			((IActionMap) localObject).setEvent(EnumUtil.Event.on_key_down.name());
			((IActionMap) localObject).setAction("key");
			((IActionMap) localObject).put("value",
					ActionCreator.createStringAction("key_volume_down"));
			ProviderFactory.getCrossProvider().bindActions((IActionMap) localObject);
		} else if (paramInt == 82) {
			localObject = ActionCreator.createActionMap();
			((IActionMap) localObject).setEvent(EnumUtil.Event.on_key_down.name());
			((IActionMap) localObject).setAction("key");
			((IActionMap) localObject).put("value",
					ActionCreator.createStringAction("key_menu"));
			ProviderFactory.getCrossProvider().bindActions((IActionMap) localObject);
		}
		if (paramInt == 25)
			this.volumeUpPressed = true;
		else if (paramInt == 4)
			this.backPressed = true;
		// back and volume down held together force an unlock
		if ((this.backPressed) && (this.volumeUpPressed) && (this.lockEnabled)) {
			// The forced-unlock intent targets this package with type force_unlock. If
			// requestUnlock takes its type from the intent, that type is not "unlock", so the
			// activity is finished rather than moved to the back.
			localObject = new Intent("action.com.selrorix.lockscreen");
			((Intent) localObject).setPackage(ProviderFactory.getContext()
					.getPackageName());
			((Intent) localObject).putExtra("status", true);
			((Intent) localObject).putExtra("type", "force_unlock");
			this.requestUnlock((Intent) localObject);
			ProviderFactory.getLockscreenProvider().getTimer().onBackKey();
			this.dialogWatcher.unregister();
			ProviderFactory.getLockscreenProvider().setVisible(false);
		} else {
			lockDown = false;
		}
		return lockDown;
	}

	@Override
	public final boolean onKeyUp(int paramInt) {
		// Clears the held-key flags so the combination needs both keys down at once. It always
		// returns false, leaving key-up handling to the activity.
		if (paramInt == 25)
			this.volumeUpPressed = false;
		else if (paramInt == 4)
			this.backPressed = false;
		return false;
	}

	@Override
	public final void requestUnlock(final Intent intent) {
		// Runs on the main thread because it finishes or moves the activity. The type defaults to
		// "unlock" and takes the intent's type extra only in the lockscreen process, while not
		// paused, and when the extra is non-empty.
		TaskRunner.getInstance().runOnMainThread(new Runnable() {
			@Override
			public final void run() {
				Activity activity = LockScreenActivityHandler.this.activity;
				String type = "unlock";
				if ((ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.lockscreen)
						&& (!paused) && (intent != null)
						&& (!StringUtils.isEmpty(intent.getStringExtra("type")))) {
					type = intent.getStringExtra("type");
					IUaMap map = UaTracker.creatUaMap();
					map.append("ua_action", type);
					map.append("id", WallpaperSetting.getWallpaper());
					UaTracker.log(UaEvent.lockscreen_unlock_type, map);
				}
				logger.debug("[statistic] [{}] [{}] [{}]", new Object[] {
						"lockscreen_unlock_" + type, "1",
						WallpaperSetting.getWallpaper() });
				boolean bool = shouldAttach(activity.getApplicationContext());
				logger.info("currentAttach:{} attach:{} type:{}", new Object[] {
						Boolean.valueOf(bool), Boolean.valueOf(attached), type });
				// Outside the lenovo product, a plain unlock with unchanged attachment keeps the
				// activity alive in the background; any other type, or a changed shouldAttach
				// result, finishes it.
				if (!Product.lenovo.isEnable()) {
					if (("unlock".equals(type)) && (bool == attached)) {
						activity.moveTaskToBack(true);
						logger.info("activity moveTaskToBack");
					} else {
						activity.finish();
						logger.info("activity finish");
					}
				}
				// UnlockTask refreshes the user on a worker thread after the activity has been
				// handled.
				TaskRunner.getInstance()
						.execute(new UnlockTask(LockScreenActivityHandler.this));
			}
		});
	}

	@Override
	public void onActivityResult(int paramInt1, int paramInt2) {
		// Needs onActivityResume to have stored the activity first.
		activity
				.overridePendingTransition(paramInt1, paramInt2);
	}

}
