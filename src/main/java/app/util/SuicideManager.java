/*
 * Decides when the process may end itself and ends it by finishing every stacked activity and
 * exiting. Resumed activities are pushed onto a stack. hideView raises a counter and cancels any
 * pending timer, while onActivityPaused lowers it, sets state to 1 and calls scheduleKill.
 * canBeKilled needs a zero counter with state 1, keepLive false and no registered markers; when it
 * holds, scheduleKill arms a five-second SafeTimer. That timer posts SuicideCallback to the
 * main-thread handler, which checks again and, unless a download is running, calls suicide one
 * second later.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenrovel.component.provider.IModuleProvider;
import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ISuicideManagerProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.abs.AbstractModuleProvider;
import com.fenrovel.planting.utils.SafeTimer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.TimerTask;

public class SuicideManager extends AbstractModuleProvider implements
		ISuicideManagerProvider {
	/**
	 * Raised by hideView and lowered by onActivityPaused; only zero lets isSuicideRunning report
	 * true.
	 */
	private int activeCount;
	private Activity currentActivity;
	private boolean keepLive;
	private Handler handler;
	private Logger log = LoggerFactory.getLogger(SuicideManager.class);
	private SafeTimer killTimer;
	private Set<PluginMarker> listeners;
	private boolean suicideEnabled;
	private Stack<Activity> activityStack;
	/**
	 * Set to 1 by onActivityPaused and to 0 by hideView; isSuicideRunning requires 1.
	 */
	private int state;
	private SuicideCallback suicideCallback;

	public SuicideManager() {
		this.state = 1;
		this.suicideEnabled = true;
		this.suicideCallback = new SuicideCallback();
		this.handler = new Handler(Looper.getMainLooper());
		this.activityStack = new Stack();
		this.listeners = new HashSet();
		this.activeCount = 0;
		// In the wallpaper process suicideEnabled stays false, so scheduleKill and onSuicideEnd do
		// nothing there.
		if (ProviderFactory.getStatusProvider().getProcessType() == IStatusProvider.PROCESS_TYPE.wallpaper)
			this.suicideEnabled = false;
	}

	@Override
	public final void suicide() {
		this.log.debug("forceKill() start.");
		this.log.debug("preKillGracefully start.");
		this.log.debug("finishAllActivity start.");
		// Pops until empty, finishing the most recently pushed activity first.
		while (!activityStack.isEmpty())
			this.activityStack.pop().finish();
		this.log.debug("finishAllActivity end.");
		this.log.debug("preKillGracefully end.");
		this.log.debug("killBackgroudProcess");
		// System.exit does not return on success, so the lines after it run only if exiting fails.
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
		this.log.debug("forceKill() end.");
	}

	// Restarts the delayed kill check when nothing keeps the process alive.
	private void scheduleKill() {
		if (this.suicideEnabled) {
			if (this.killTimer != null) {
				Logger logger = this.log;
				logger.debug("onActivityStop() cancel()");
				// Cancelling the old timer first means each call restarts the five-second delay
				// instead of stacking timers.
				this.killTimer.cancel();
			}
			boolean killable = canBeKilled();
			if (killable) {
				ProviderFactory
						.getTaskServiceProvider()
						.killSelfService(ProviderFactory
								.getContext());
				this.killTimer = new SafeTimer();
				try {
					// The task runs on the timer's thread; SuicideTask only hands the decision
					// over to the main-thread handler.
					this.killTimer.schedule(new SuicideTask(), 5000L);
				} catch (Exception exception) {
					this.log.error("", exception);
				}
			}
		}
	}

	/**
	 * All three conditions must hold. For example, with no activity and keepLive false, one
	 * registered marker still makes the result false.
	 */
	private boolean canBeKilled() {
		boolean noActivity = isSuicideRunning();
		int size = this.listeners.size();
		Logger logger = this.log;
		Object[] args = new Object[3];
		args[0] = Boolean.valueOf(noActivity);
		args[1] = Integer.valueOf(size);
		args[2] = Boolean.valueOf(this.keepLive);
		logger.debug("canBeKill()_noAct={} size={} keepLive={}",
				args);
		boolean result = false;
		if (noActivity) {
			result = false;
			if (!this.keepLive) {
				boolean noListeners = this.listeners.isEmpty();
				result = false;
				if (noListeners)
					result = true;
			}
		}
		return result;
	}

	@Override
	public final void cancelSuicide() {
		android.os.Process
				.killProcess(ProviderFactory
						.getStatusProvider()
						.getProcessCount(
								IStatusProvider.PROCESS_TYPE.lockscreen));
	}

	@Override
	public final void scheduleSuicide() {
		android.os.Process
				.killProcess(ProviderFactory
						.getStatusProvider()
						.getProcessCount(
								IStatusProvider.PROCESS_TYPE.wallpaper));
	}

	@Override
	public final void onSuicideStart() {
		this.suicideEnabled = false;
	}

	@Override
	public final void onSuicideEnd() {
		// After onSuicideStart clears suicideEnabled, this method never kills.
		if (this.suicideEnabled) {
			this.log.debug("killGracefully() start.");
			// If a download is running, the kill is deferred through the timer path rather than
			// done now.
			if (canBeKilled())
				if (ProviderFactory.getDownloadProvider().isRunning())
					scheduleKill();
				else
					suicide();
			this.log.debug("killGracefully() end.");
		}
	}

	@Override
	public final void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
		ProviderFactory.getAlertProvider().setActivity(activity);
	}

	@Override
	public final void onActivityResumed(Activity activity) {
		com.fenrovel.planting.utils.IntentUtils
				.sendPackageBroadcast(new Intent("com.selrorix.foreground.start"));
		// Each resume pushes again, so the same activity can sit in the stack more than once.
		this.activityStack.push(activity);
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		this.log.debug("onActivityStop()");
		if (ProviderFactory.getAlertProvider().getAlertActivity() == activity) {
			ProviderFactory.getAlertProvider().dismissAlert();
			ProviderFactory.getAlertProvider().setActivity(null);
		}
		// The counter can drop below zero if pauses outnumber hideView calls, which keeps
		// isSuicideRunning false.
		this.activeCount = (-1 + this.activeCount);
		this.state = 1;
		scheduleKill();
	}

	@Override
	public final void onActivityCreated(Activity activity) {
		this.log.debug("onActivityDestory start.");
		if (activity == this.currentActivity)
			this.currentActivity = null;
		// removeElement drops only the first matching entry, so duplicates pushed by repeated
		// resumes remain.
		this.activityStack.removeElement(activity);
		scheduleKill();
		this.log.debug("onActivityDestory end.");
	}

	@Override
	public final void hideView() {
		this.log.debug("onActivityStart()");
		this.activeCount = (1 + this.activeCount);
		this.state = 0;
		// keepLive is cleared on every call, so setSuicideEnabled(true) must be repeated to keep
		// the process alive again.
		this.keepLive = false;
		if (this.suicideEnabled) {
			if (this.killTimer != null) {
				Logger logger = this.log;
				logger.debug("onActivityStart() timer.cancel()");
				this.killTimer.cancel();
			}
			// Nulling the timer lets the next scheduleKill skip the cancel step.
			this.killTimer = null;
		}
	}

	@Override
	public final void setSuicideEnabled(boolean keepLive) {
		// The parameter sets keepLive, which canBeKilled checks; suicideEnabled is untouched.
		this.keepLive = keepLive;
	}

	@Override
	public final void showView() {
		ProviderFactory.getAlertProvider().dismissAlert();
	}

	@Override
	public final Activity getSuicideActivity() {
		// Falls back to the top of the stack and caches it until it is cleared again.
		if ((this.currentActivity == null) && (!this.activityStack.isEmpty()))
			this.currentActivity = this.activityStack.peek();
		return this.currentActivity;
	}

	@Override
	public final boolean isSuicideEnabled() {
		// Scans the stack for an activity whose runtime class name equals the fixed name, and
		// stops at the first match.
		Iterator iterator = this.activityStack.iterator();
		boolean found;
		while (true) {
			boolean hasNext = iterator.hasNext();
			found = false;
			if (!hasNext)
				break;
			if ("com.selrorix.FenrovelActivity"
					.equals(((Activity) iterator.next()).getClass()
							.getName())) {
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public final boolean isSuicideRunning() {
		boolean running = true;
		// True only when activeCount is 0 and state is 1.
		if ((this.activeCount != 0) || (this.state != 1))
			running = false;
		return running;
	}

	@Override
	public final void addCallback(PluginMarker marker) {
		// The listeners set is a HashSet, so adding the same marker twice keeps one entry.
		this.listeners.add(marker);
	}

	@Override
	public final void removeCallback(PluginMarker marker) {
		this.listeners.remove(marker);
		// Removing the last marker can make the process killable, so the check is run again on the
		// main thread.
		this.handler.post(new Runnable() {
			@Override
			public final void run() {
				SuicideManager.this.scheduleKill();
			}
		});
	}

	@Override
	public IModuleProvider.MODULE_NAME moduleName() {
		return IModuleProvider.MODULE_NAME.suicide_manager;
	}

	private final class SuicideCallback implements Runnable {
		private SuicideCallback() {
		}

		@Override
		public final void run() {
			if (SuicideManager.this.canBeKilled()) {
				SuicideManager.this.log
						.debug("SuicideCallback mHasStopped=true");
				if (!ProviderFactory.getDownloadProvider().isRunning()) {
					SuicideManager.this.log
							.debug("SuicideCallback mHasStopped=true killed");
					// A second canBeKilled check after one second skips the kill if an activity
					// came back in the meantime.
					SuicideManager.this.handler.postDelayed(new Runnable() {
						@Override
						public final void run() {
							if (SuicideManager.this.canBeKilled())
								SuicideManager.this.suicide();
						}
					}, 1000L);
				} else {
					// Polls again every 15 seconds while a download runs; the same instance is
					// reposted.
					SuicideManager.this.handler.postDelayed(this, 15000L);
				}
			} else {
				SuicideManager.this.log
						.debug("SuicideCallback mHasStopped=false");
			}
		}
	}

	private final class SuicideTask extends TimerTask {
		private SuicideTask() {
		}

		@Override
		public final void run() {
			SuicideManager.this.log.debug("SuiciderTask run()");
			SuicideManager.this.handler
					.removeCallbacks(SuicideManager.this.suicideCallback);
			SuicideManager.this.handler.post(SuicideManager.this.suicideCallback);
		}
	}
}
