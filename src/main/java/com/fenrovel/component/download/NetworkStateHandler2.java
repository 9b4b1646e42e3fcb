/*
 * Turns network-change messages into calls on the receiver's callback. When it gets a message with
 * the expected what value, it reads the receiver's networkType at that moment and calls isMetered
 * for -1, isConnected for 1 or isRoaming for 0. Any other type is ignored, as is a missing
 * callback.
 */
package com.fenrovel.component.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class NetworkStateHandler2 extends Handler {
    final NewNetworkStateReceiver receiver;

    NetworkStateHandler2 (NewNetworkStateReceiver newNetwork, Looper looper) {
        super(looper);
        this.receiver = newNetwork;
    }


    @Override
    public final void handleMessage (Message msg) {
        super.handleMessage(msg);
        // networkType is read when the message is handled, not when it was sent, so a later change
        // made before handling wins.
        if (msg.what == 6534) {
            switch (receiver.networkType) {
                case -1:
                    if (receiver.callback != null)
                        receiver.callback.isMetered();
                    break;
                case 1:
                    if (receiver.callback != null)
                        receiver.callback.isConnected();
                    break;
                case 0:
                    if (receiver.callback != null)
                        receiver.callback.isRoaming();
                    break;
                default:
                    break;
            }
        }
    }
}
