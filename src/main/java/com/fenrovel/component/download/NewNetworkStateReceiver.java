/*
 * Tracks which network is connected: Wi-Fi as 1, mobile as 0, none as -1. Each connectivity
 * broadcast updates that value, and a real change posts a delayed message to a main-looper
 * handler. Repeated changes within 1.5 seconds collapse into one message. The constructor seeds
 * the value from the active network, so a first broadcast matching it counts as no change. Static
 * helpers answer one-off connectivity questions.
 */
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
import com.fenrovel.component.provider.impl.ConnectionStatus;
import com.fenrovel.planting.utils.SelrorixBroadcastReceiver;

import app.util.Logger;
import app.util.LoggerFactory;

@SuppressLint({"HandlerLeak"})
public class NewNetworkStateReceiver extends SelrorixBroadcastReceiver {
    // Set through setCallback and null until then.
    ConnectionStatus callback;
    private Handler handler = new NetworkStateHandler2(this, Looper.getMainLooper());
    private Logger logger4 = LoggerFactory.getLogger(NewNetworkStateReceiver.class);
    int networkType = 0;

    public final void setCallback(ConnectionStatus callback) {
        this.callback = callback;
    }

    NewNetworkStateReceiver() {
        int _networkType = -1;
        Context context = ProviderFactory.getContext();
        if (context != null) {
            // An unavailable or missing active network leaves -1.
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                _networkType = activeNetworkInfo.getType();
            }
        }
        // Any network type other than Wi-Fi or mobile is stored as -1.
        if (_networkType == 1) {
            this.networkType = 1;
        } else if (_networkType == 0) {
            this.networkType = 0;
        } else {
            this.networkType = -1;
        }
    }

    @Override
    public final void handleReceive(Context context, Intent intent) {
        this.logger4.debug("[doReceive(..)] [intent:{}]", intent);
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // network type 1 is Wi-Fi, 0 is mobile
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        // Wi-Fi wins when both networks are connected; mobile is checked only when Wi-Fi is not
        // connected.
        if (wifiInfo != null && wifiInfo.isConnected()) {
            if (this.networkType != 1) {
                this.networkType = 1;
                scheduleStateChange();
            }
        } else {
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
            if (mobileInfo != null && mobileInfo.isConnected()) {
                if (this.networkType != 0) {
                    this.networkType = 0;
                    scheduleStateChange();
                }
            } else if (this.networkType != -1) {
                this.networkType = -1;
                scheduleStateChange();
            }
        }
    }

    // Debounce step: a pending message is dropped and a new one is sent 1500 ms later. For
    // example, Wi-Fi off then mobile on 500 ms apart yields one message, sent 1500 ms after the
    // second change.
    private void scheduleStateChange() {
        if (this.handler.hasMessages(6534)) {
            this.handler.removeMessages(6534);
        }
        Message message = this.handler.obtainMessage(6534);
        this.handler.sendMessageDelayed(message, 1500);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    // Checks the mobile network only. A null context or missing mobile network info gives false.
    public static boolean isMobileConnected(Context context) {
        if (context != null) {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(0);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }
}
