package com.fenrovel.component.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the network type as 1 for Wi-Fi, 0 for mobile and -1 for none, and tells its listeners
 * of a change through a delayed main-thread message; also answers network questions statically.
 */
@SuppressLint({"HandlerLeak"})
public class NetworkStateReceiver extends SelrorixBroadcastReceiver {
    final List<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
    private Handler handler = new NetworkStateHandler(this, Looper.getMainLooper());
    int networkType;

    NetworkStateReceiver() {
        this.networkType = getStateCode(ProviderFactory.getContext());
    }

    public final void addListener(NetworkStateListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        int state = getStateCode(context);
        if (state != this.networkType) {
            this.networkType = state;
            // Debounce: a burst of broadcasts gives one notice for the last state.
            this.handler.removeMessages(6534);
            Message message = this.handler.obtainMessage(6534);
            this.handler.sendMessageDelayed(message, 1500);
        }
    }

    /**
     * 1 when Wi-Fi is connected, else 0 when mobile data is connected, else -1.
     */
    public static int getStateCode(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && wifiInfo.isConnected()) {
            return 1;
        }
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileInfo != null && mobileInfo.isConnected()) {
            return 0;
        }
        return -1;
    }

    /**
     * True when the active network is mobile data.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
