/*
 * On a given Looper, calls the callback that matches the receiver's current networkType on each
 * registered listener when the change message arrives.
 */
package com.fenrovel.component.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NetworkStateHandler extends Handler
{
	final NetworkStateReceiver receiver;

	NetworkStateHandler(NetworkStateReceiver networkStateReceiver,
			Looper looper)
	{
		super(looper);
		this.receiver = networkStateReceiver;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Only messages whose what equals 6534 are handled.
		if (msg.what == 6534)
			switch (this.receiver.networkType)
			{
			case -1:
				// Listeners are copied so callbacks may change the list; the loop stops if
				// networkType changes mid-dispatch.
				for (NetworkStateListener listener : this.receiver.listeners
						.toArray(new NetworkStateListener[0]))
				{
					if (this.receiver.networkType != -1)
						break;
					listener.onNoNetwork();
				}
				break;
			case 1:
				for (NetworkStateListener listener : this.receiver.listeners
						.toArray(new NetworkStateListener[0]))
				{
					if (this.receiver.networkType != 1)
						break;
					listener.onWifiConnected();
				}
				break;
			case 0:
				for (NetworkStateListener listener : this.receiver.listeners
						.toArray(new NetworkStateListener[0]))
				{
					if (this.receiver.networkType != 0)
						break;
					listener.onGprsConnected();
				}
			// Case 0 reaches default, which only breaks.
			default:
				break;
			}
	}
}
