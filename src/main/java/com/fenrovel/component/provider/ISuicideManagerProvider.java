package com.fenrovel.component.provider;

import android.app.Activity;

import util.SuicideModule;

public interface ISuicideManagerProvider extends IModuleProvider, SuicideModule {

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
