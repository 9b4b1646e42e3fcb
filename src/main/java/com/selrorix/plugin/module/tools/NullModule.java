/*
 * Implements the suicide-manager, lock-screen, isolate, UI, task-service and wallpaper module
 * interfaces as one final object that does nothing. Each void method has an empty body, each
 * boolean method returns false, and each method returning an object or string returns null. It can
 * stand wherever any of these modules is expected, producing no side effects, so every value read
 * back from it has to be checked for null or false.
 */
package com.selrorix.plugin.module.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;

import app.util.ActivityLifecycle;
import app.util.IsolateModule;
import app.util.LockScreenModule;
import app.util.PluginMarker;
import app.util.ServiceLifecycle;
import app.util.SuicideManagerModule;
import app.util.TaskServiceModule;
import app.util.UiModule;
import app.util.WallpaperModule;

public final class NullModule implements SuicideManagerModule, LockScreenModule, IsolateModule, UiModule, TaskServiceModule, WallpaperModule {
  /**
   * Reports that the module is not created automatically; createModule is empty anyway, so
   * creating it changes nothing.
   */
  @Override
  public final boolean isAutoCreate() {
    return false;
  }

  @Override
  public final void createModule() {
  }

  @Override
  public final void terminateModule() {
  }

  @Override
  public final String module() {
    return null;
  }

  /**
   * Reports the module as absent, which lets callers that test this first avoid the null-returning
   * getters below.
   */
  @Override
  public final boolean isExist() {
    return false;
  }

  @Override
  public final void destroyModule() {
  }

  @Override
  public final void setTag(String tag) {
  }

  /**
   * No engine is supplied, so a wallpaper service using this module must check the result before
   * handing it to the system.
   */
  @Override
  public final WallpaperService.Engine createEngine(WallpaperService wallpaperService) {
    return null;
  }

  @Override
  public final IBinder getBinder() {
    return null;
  }

  @Override
  public final void startModule() {
  }

  @Override
  public final void startModule(Intent intent) {
  }

  @Override
  public final String getModuleTag() {
    return null;
  }

  @Override
  public final void addCallback(PluginMarker callback) {
  }

  @Override
  public final void removeCallback(PluginMarker callback) {
  }

  @Override
  public final void initContext(Context context) {
  }

  /**
   * The handle, bridge, controller and lifecycle getters all return null, so none of them can be
   * chained from this object.
   */
  @Override
  public final ServiceLifecycle getLauncherHandle() {
    return null;
  }

  @Override
  public final ServiceLifecycle getBridge() {
    return null;
  }

  @Override
  public final ActivityLifecycle getController() {
    return null;
  }

  @Override
  public final void onActivityCreated(Activity activity) {
  }

  @Override
  public final void onActivityPaused(Activity activity) {
  }

  @Override
  public final void setCurrentActivity(Activity activity) {
  }

  @Override
  public final void showView() {
  }

  @Override
  public final void hideView() {
  }

  @Override
  public final void onActivityResumed(Activity activity) {
  }

  @Override
  public final String getId() {
    return null;
  }

  @Override
  public final ActivityLifecycle getLifecycle() {
    return null;
  }

  @Override
  public final void selrorixTaskOnStartCommand(Intent intent) {
  }

  @Override
  public final void selrorixTaskOnCreate() {
  }

  @Override
  public final void selrorixTaskOnDestroy() {
  }

  @Override
  public final void onNetworkChange(Context context) {
  }
}
