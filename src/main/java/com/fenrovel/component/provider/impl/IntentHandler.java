package com.fenrovel.component.provider.impl;

import android.content.Intent;

/**
 * Takes intents and activity results.
 */
public interface IntentHandler {
    public void handleIntent(Intent intent);

    public void activityResult(int requestCode, int resultCode);
}
