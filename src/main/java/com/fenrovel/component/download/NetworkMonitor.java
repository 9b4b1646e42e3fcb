/*
 * Contract for a source of network availability and state that notifies registered
 * NetworkStateListener instances.
 */
package com.fenrovel.component.download;

import android.content.Context;

public abstract interface NetworkMonitor
{
	public abstract boolean isNetworkAvailable(Context context);

	public abstract void addListener(NetworkStateListener listener);

	public abstract int getNetworkState();
}
