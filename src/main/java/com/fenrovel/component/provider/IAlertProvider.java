/*
 * Declares the alert module: toasts, dismissing, the Activity it shows on, building an alert view
 * by type, and showAlert, which returns a ToggleState for an id, a ListViewHelper config and a
 * default value.
 */
package com.fenrovel.component.provider;

import android.app.Activity;
import android.content.Context;

import com.fenrovel.component.provider.impl.ListViewHelper;
import com.fenrovel.component.provider.impl.AlertEventListener;
import com.fenrovel.component.provider.impl.ToggleState;
import com.fenrovel.component.provider.impl.LifecycleGuard;

public interface IAlertProvider extends IModuleProvider {
    public void showToast(String content);

    public void dismissAlert();

    void setActivity(Activity activity);

    public Activity getAlertActivity();

    public LifecycleGuard createAlertView(Context context, int type);

    public ToggleState showAlert(int id, ListViewHelper listViewHelper, boolean bDefaultVal, AlertEventListener listener);
    
    public ListViewHelper getAlertConfig();
}
