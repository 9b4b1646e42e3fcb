package com.fenrovel.component.provider;

import android.app.Activity;
import android.content.Context;

import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.ModuleListener;
import com.fenrovel.component.provider.impl.ToggleState;
import com.fenrovel.component.provider.impl.LifecycleGuard;

public interface IAlertProvider extends IModuleProvider {
    public void showAlert(String jsonMsg);

    public void dismissAlert();

    void attachActivity(Activity activity);

    public Activity getAlertActivity();

    public LifecycleGuard createGuard(Context context, int type);

    public ToggleState createToggle(int id, ListViewHelper listViewHelper, boolean bDefaultVal, ModuleListener listener);
    
    public ListViewHelper getAlertConfig();
}
