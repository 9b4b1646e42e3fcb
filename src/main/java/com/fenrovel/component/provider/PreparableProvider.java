package com.fenrovel.component.provider;

import android.content.Context;
import android.view.View;

/**
 * The personal module: the personal center page over the lock screen.
 */
public interface PreparableProvider extends IModuleProvider {
    public void prepare();

    public boolean isPrepared();

    public void hide();

    public void show();

    public void release();

    public View createView(Context cxt);
}
