package com.fenrovel.component.provider.impl;

import android.content.Intent;

/**
 * Handler of the shown lock screen activity: takes unlock requests and the transition to play.
 */
public interface IntentHandler {
    public void requestUnlock(Intent intent);

    public void onActivityResult(int enterAnim, int exitAnim);
}
