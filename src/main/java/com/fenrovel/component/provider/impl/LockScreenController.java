package com.fenrovel.component.provider.impl;

import android.content.Context;
import android.view.View;

/**
 * The lock screen view and its life cycle, driven by the lock screen activity.
 */
public interface LockScreenController {
    View bindView(Context context, boolean isAttached, String id);

    void destroy();

    void onBackPressed();

    void onScreenInteract();

    void onStop();

    void refreshLockScreen(String wallpaperName);

    void onResume();

    void changeTouchStatus(boolean isTouch, int controlTouch);

    void onBackKey();

    void notifyUnlockState(boolean state);

    void notifyWallpaperChanged();

    void onNewIntent();
}
