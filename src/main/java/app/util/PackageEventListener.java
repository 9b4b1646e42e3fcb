/*
 * Listener for package installs, changes and removals, screen on and off, a package's running
 * state and named package actions, with one callback each.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 事件通道的监听机制，广播之一。
 *
 */
public interface PackageEventListener {
	void onPackageInstalled(Context context,PackageInfo pi,String pkgName,String data);
	void onPackageChanged(Context context, String pkgName,boolean remove);
    void onScreenState(Context context, boolean isOn);
    void onPackageState(PackageInfo pkgInfo,boolean isRunning);
    void onPackageEvent(String pkgName,String actionName);
}
