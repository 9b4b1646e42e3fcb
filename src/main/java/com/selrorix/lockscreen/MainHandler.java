/*
 * Forwards every message delivered on the given looper to
 * LockScreenProvider.handleLockScreenMessage, where the message codes are interpreted.
 */
package com.selrorix.lockscreen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {

    final LockScreenProvider owner;

    MainHandler(LockScreenProvider owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        owner.handleLockScreenMessage(message);
    }
}
