/*
 * Start and stop hooks for a lock screen component, each given the Context to work with.
 */
package com.selrorix.lockscreen;

import android.content.Context;

public interface LockScreenControl {
	void start(Context context);

	void stop(Context context);
}
