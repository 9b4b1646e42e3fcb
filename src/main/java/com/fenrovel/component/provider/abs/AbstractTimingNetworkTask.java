package com.fenrovel.component.provider.abs;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ITimingNetworkTask;

import app.util.PushMessagePreference;

/**
 * Base for timed network tasks: every trigger starts them, at the push frequency, when the
 * network is available. Subclasses give the name and the work.
 */
public abstract class AbstractTimingNetworkTask implements ITimingNetworkTask {

	private static final long serialVersionUID = 1L;

	/**
	 * The push frequency from the server, so a changed frequency applies once the task restarts.
	 */
	@Override
	public long frequency() {
		return PushMessagePreference.getInstance().getPushFrequency();
	}

	@Override
	public boolean isUserOperationTrigger() {
		return true;
	}

	@Override
	public boolean isNetChangeTrigger() {
		return true;
	}

	@Override
	public boolean isTimerTrigger() {
		return true;
	}

	@Override
	public boolean isMainActivityTrigger() {
		return true;
	}

	@Override
	public boolean isForceMainActivityTrigger() {
		return false;
	}

	@Override
	public boolean canRunnable() {
		return ProviderFactory.getStatusProvider().isNetworkAvailable();
	}
}
