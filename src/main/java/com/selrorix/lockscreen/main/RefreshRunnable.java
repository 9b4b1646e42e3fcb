/*
 * LockScreen schedules this three seconds after onStop and cancels it on resume or destroy. It
 * checks which activity is on top, and if the lock screen activity or a wallpaper package is
 * showing, it returns the curl page to the current wallpaper. When the lockscreen provider is
 * disabled it also passes a null intent to handleIntent2, as the back-press path does in that
 * mode.
 */
package com.selrorix.lockscreen.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Product;

final class RefreshRunnable
  implements Runnable
{
  final LockScreen lockScreen;

  RefreshRunnable(LockScreen lockScreen)
  {
    this.lockScreen = lockScreen;
  }

  @Override
  public final void run()
  {
    this.lockScreen.log.info("refreshRunnable");
    // only act when the lock screen activity or a wallpaper package is on top
    boolean isShowing = false;
    // When this product flag is enabled, the top task is not inspected and the lock screen counts
    // as showing.
    if (Product.oppo.isEnable()) {
    	isShowing = true;
    	this.lockScreen.log.info("oppo isEnable");
    } else {
      // Only the top task from getRunningTasks(1) is examined. A match needs both the status
      // provider's package and the exact activity class name.
      ComponentName topActivity = ((ActivityManager.RunningTaskInfo)((ActivityManager)ProviderFactory.getContext().getSystemService("activity")).getRunningTasks(1).get(0)).topActivity;
      isShowing = topActivity.getPackageName().equals(ProviderFactory.getStatusProvider().getPackageName2()) && "com.selrorix.lockscreen.ui.LockScreenActivity".equals(topActivity.getClassName());
      if (!isShowing){
        isShowing = topActivity.getPackageName().startsWith("com.android.wallpaper");
      }
    }

    if (!isShowing)
    {
      this.lockScreen.log.info("refreshRunnable not");
      return;
    }
    if (!ProviderFactory.getLockscreenProvider().isEnable()) {
      this.lockScreen.log.info("[onBackPressed()] isIsolateCurlMode [unlock]");
      ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
      ProviderFactory.getLockscreenProvider().handleIntent2((Intent) null);
      return;
    }

    this.lockScreen.log.info("[onBackPressed()] [returnCurWallpaper]");
    ProviderFactory.getCurlPageProvider().returnToCurrentWallpaper();
  }
}
