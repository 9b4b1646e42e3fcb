package com.fenrovel.component.provider;

import android.content.Context;
import android.view.View;

import com.fenrovel.component.provider.impl.BitmapProvider;

/**
 * The panel module: the quick panel widget.
 */
public interface WidgetProvider extends IModuleProvider {
    public void setCurlEnabled(boolean enabled);

    public void hideWidget();

    public View createWidgetView(Context context);

    public void showWidget();

    public void setWidgetListener(BitmapProvider bitmapProvider);

    public void pauseWidget();

    public boolean isWidgetVisible();

    public void resumeWidget();

    public void hideCurlPage();

    public boolean isWidgetReady();
}
