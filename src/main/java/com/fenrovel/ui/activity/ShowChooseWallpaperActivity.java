/*
 * Activity that reports its lifecycle to the wallpaper module from PluginHost: creation is
 * reported after super.onCreate, and each restart is reported to the module as a resume.
 */
package com.fenrovel.ui.activity;

import android.os.Bundle;

import com.fenrovel.planting.utils.SelrorixRootActivity;

import app.util.PluginHost;

public class ShowChooseWallpaperActivity
        extends SelrorixRootActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginHost.getWallpaperModule().getLifecycle().onActivityCreate(this);
    }

    protected void onRestart() {
        super.onRestart();
        PluginHost.getWallpaperModule().getLifecycle().onActivityResume(this);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
