/*
 * Implements ActivityLifecycle with empty bodies: every method does nothing and both key handlers
 * return false. All methods are final except onActivityCreate and onActivityResume, so a subclass
 * can add behaviour only to those two.
 */
package com.selrorix.plugin.module.abs;

import android.app.Activity;
import android.content.Intent;

import app.util.ActivityLifecycle;

public abstract class ModuleActivityAdapter implements ActivityLifecycle {

    @Override
    public final void onStart() {

    }

    @Override
    public final void onStop() {

    }

    @Override
    public void onActivityCreate(Activity activity) {

    }

    @Override
    public void onActivityResume(Activity activity) {

    }

    @Override
    public final void onResume2() {

    }

    @Override
    public final void onPause2() {

    }

    @Override
    public final void onActivityPause(Activity activity) {

    }

    @Override
    public final void onActivityStop(Activity activity) {

    }

    @Override
    public final boolean onKeyDown(int keyCode) {
        // Returning false reports the key as not handled.
        return false;
    }

    @Override
    public final boolean onKeyUp(int keyCode) {
        return false;
    }

    @Override
    public final void handleIntent(Intent data, Activity resquestType) {

    }

}
