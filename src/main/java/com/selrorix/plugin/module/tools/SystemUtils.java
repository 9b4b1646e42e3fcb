/*
 * Reads device facts for the plugin: getCpuAbi reduces the build's primary and secondary ABI to
 * one of three names, and isOwnWallpaperSet tells whether the active live wallpaper belongs to
 * this app and to the wallpaper module's service.
 */
package com.selrorix.plugin.module.tools;

import android.annotation.SuppressLint;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.os.Build;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.PluginHost;

public class SystemUtils {
  private static Logger log = LoggerFactory.getLogger(SystemUtils.class);

  @SuppressLint({ "DefaultLocale" })
  public static final String getCpuAbi() {
    String cpuAbi = Build.CPU_ABI;
    String cpuAbi2 = Build.CPU_ABI2;

    String abi = "armeabi";
    if ((cpuAbi == null) || cpuAbi.isEmpty())
      cpuAbi = abi;
    if ("x86".equalsIgnoreCase(cpuAbi)) {
      abi = "x86";
    }
    else if (("armeabi-v7a".equalsIgnoreCase(cpuAbi)) || ("armeabi-v7a".equalsIgnoreCase(cpuAbi2))) {
      abi = "armeabi-v7a";
    }
    else if (("armeabi".equalsIgnoreCase(cpuAbi)) || ("armeabi".equalsIgnoreCase(cpuAbi2))) {
      abi = "armeabi";
    }

    return abi;
  }

  public static boolean isOwnWallpaperSet(Context context) {
    boolean isOwnSet = false;
    if (context != null) {
      // getWallpaperInfo returns null when a static image rather than a live wallpaper is set, so
      // the result then stays false.
      WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context).getWallpaperInfo();
      if (wallpaperInfo != null) {
        String packageName = wallpaperInfo.getPackageName();
        log.debug("current wallpaper is :" + packageName);
        // Both checks must pass: the wallpaper's package is this app's and its service name equals
        // the wallpaper module's id.
        isOwnSet = (context.getPackageName().equals(packageName)) && (PluginHost.getWallpaperModule().getId().equals(wallpaperInfo.getServiceName()));
      }
    }

    return isOwnSet;
  }
}
