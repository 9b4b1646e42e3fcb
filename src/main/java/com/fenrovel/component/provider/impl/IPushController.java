package com.fenrovel.component.provider.impl;

/**
 * Controls pushed content; push() pushes whatever the push types below describe.
 */
public interface IPushController{
    public static enum PushContentType {

        wallpaper_recommended,
        advertise,
        flash,
        notification,
        curl,
        cash_slide
    }
    public void push();
}
