/*
 * Runnable queued by requestUnlock once the activity is handled; it asks the user provider to
 * refresh the current user on a worker thread.
 */
package com.selrorix.lockscreen;

import com.fenrovel.component.provider.IUserProvider;
import com.fenrovel.component.provider.ProviderFactory;

final class UnlockTask implements Runnable {
	final LockScreenActivityHandler handler;

	UnlockTask(LockScreenActivityHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		IUserProvider userInfo = ProviderFactory.getUserProvider();
		IUserProvider.UserEvent userEvent = IUserProvider.UserEvent.unlock_times;
		userInfo.refreshUser();
	}
}
