/*
 * Declares the suicide_manager module: an enabled flag, running state, scheduling, cancelling and
 * running the operation, start and end callbacks, and an associated Activity.
 */
package com.fenrovel.component.provider;

import android.app.Activity;

import app.util.SuicideManagerModule;

public interface ISuicideManagerProvider extends IModuleProvider, SuicideManagerModule {

    boolean isSuicideEnabled();

    public void suicide();

    public void cancelSuicide();

    public void scheduleSuicide();

    public void onSuicideStart();
    
    public void onSuicideEnd();
    
    public Activity getSuicideActivity();

    public boolean isSuicideRunning();
    
    public void setSuicideEnabled(boolean enabled);
}
