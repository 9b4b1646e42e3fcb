package com.fenrovel.component.provider;

import android.content.Context;
import android.view.View;

import com.fenrovel.component.provider.impl.Controllable;
import com.fenrovel.component.provider.impl.ServiceLoader;
import com.fenrovel.component.provider.impl.Reserved;

public interface ICurlPageProvider extends IModuleProvider {
    public View createCurlView(Context cxt, boolean visible);

    public void updateCurlPage();

    public void clearCurlPage();

    public void refresh();

    public void setCurlVisible(boolean visible);

    public void resetCurlPage();

    public void restoreCurlPage();
    
    public void setCurlEnabled(boolean enabled);

    public void setCurlTouchable(boolean touchable);

    public void setController(Controllable controller);

    public void setReserved(Reserved reserved);

    public void setServiceLoader(ServiceLoader loader);

    public void releaseCurlPage();

    public void hideCurlPage();
    
    public void showCurlPage();

    public boolean isCurlPageShown();
}
