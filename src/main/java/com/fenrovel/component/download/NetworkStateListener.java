package com.fenrovel.component.download;

/**
 * Callbacks for a change to Wi-Fi, to a GPRS connection, or to no network.
 */
public abstract interface NetworkStateListener
{
	void onWifiConnected();

	void onGprsConnected();

	void onNoNetwork();
}
