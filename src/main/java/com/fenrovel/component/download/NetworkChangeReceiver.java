/*
 * Adapts a NewNetworkStateReceiver to ReadinessChecker. Construction registers the receiver for
 * connectivity broadcasts on the shared context. Readiness is answered by the receiver's static
 * connection check, and setConnectionStatus hands the callback target to the receiver.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.IntentFilter;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ConnectionStatus;
import com.fenrovel.component.provider.impl.ReadinessChecker;

public final class NetworkChangeReceiver implements ReadinessChecker
{
	private NewNetworkStateReceiver receiver = new NewNetworkStateReceiver();

	public NetworkChangeReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		ProviderFactory.getContext().registerReceiver(receiver, filter);
	}

	@Override
	public final boolean isReady(Context context)
	{
		return NewNetworkStateReceiver.isNetworkConnected(context);
	}

	@Override
	public final void setConnectionStatus(ConnectionStatus connectionStatus)
	{
		receiver.setCallback(connectionStatus);
	}
}
