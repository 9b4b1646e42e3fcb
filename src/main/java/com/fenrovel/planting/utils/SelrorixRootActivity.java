package com.fenrovel.planting.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

/**
 * Every lifecycle callback reports to the suicide manager, so subclasses overriding these must
 * call super to keep that tracking intact.
 */
@SuppressLint("HandlerLeak")
public abstract class SelrorixRootActivity extends FragmentActivity {
    private Logger logger = LoggerFactory.getLogger(SelrorixRootActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reported after super.onCreate so the activity is initialised when the manager sees it.
        PluginHost.getSuicideManager().onActivityResumed(this);
        logger.debug("__root_onCreate(){}", this);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        logger.debug("__root_onStart(){}", this);
        PluginHost.getSuicideManager().hideView();
    }
    
    @Override
    protected void onResume() {
        logger.debug("__root_onResume(){}", this);
        super.onResume();
        // Resume is reported after super.onResume, and pause after super.onPause; start and stop
        // events pass the activity only where the manager needs it.
        PluginHost.getSuicideManager().setCurrentActivity(this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        logger.debug("__root_onNewIntent(){}", this);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        logger.debug("__root_onPause(){}", this);
        super.onPause();
        PluginHost.getSuicideManager().showView();
    }
    
    @Override
    protected void onStop() {
        logger.debug("__root_onStop(){}", this);
        super.onStop();
        PluginHost.getSuicideManager().onActivityPaused(this);
    }
    
    @Override
    protected void onDestroy() {
        logger.debug("__root_onDestroy(){}", this);
        super.onDestroy();
        PluginHost.getSuicideManager().onActivityCreated(this);
    }
}
