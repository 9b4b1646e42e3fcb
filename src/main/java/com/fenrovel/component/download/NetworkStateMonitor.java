/*
 * Network monitor that, once constructed, listens for connectivity broadcasts through its own
 * NetworkStateReceiver. Listeners are forwarded to that receiver, and state queries go to the
 * receiver's static helpers.
 */
package com.fenrovel.component.download;

import android.content.Context;
import android.content.IntentFilter;

import com.fenrovel.component.provider.ProviderFactory;

public final class NetworkStateMonitor implements NetworkMonitor {
    private NetworkStateReceiver receiver = new NetworkStateReceiver();

    @Override
    public final int getNetworkState() {
        return NetworkStateReceiver.getStateCode(ProviderFactory.getContext());
    }

    NetworkStateMonitor() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Each instance registers a separate receiver, so listeners added to one instance hear
        // only that instance's receiver.
        ProviderFactory.getContext().registerReceiver(this.receiver, filter);
    }

    @Override
    public final boolean isNetworkAvailable(Context context) {
        return NetworkStateReceiver.isNetworkAvailable(context);
    }

    @Override
    public final void addListener(NetworkStateListener listener) {
        this.receiver.addListener(listener);
    }
}
