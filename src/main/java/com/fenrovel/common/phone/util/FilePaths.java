/*
 * Builds the disk and asset paths the app uses, and maps "name.ext.pet" file names to their stored
 * names. buildPath roots each relative path in either the app data folder or an sdcard product
 * folder, choosing by the status provider's feature flag and a few fixed folder prefixes. Most
 * getters are thin wrappers over buildPath or over the root path getters. Roots and names are read
 * from ProviderFactory's status provider on each call, so the results follow its current values.
 */
package com.fenrovel.common.phone.util;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.fenrovel.component.provider.IStatusProvider;
import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.util.function.Product;

import app.util.FileUtils;
import app.util.LoadingImagePreference;
import app.util.LoggerFactory;
import app.util.StringUtils;

public class FilePaths
{
  /**
   * Tests for the data root as a prefix, so it is false for sdcard and asset paths.
   */
  public static boolean isInAppDataDir(String path)
  {
    return ((path != null) && (path.startsWith(getDataRootPath())));
  }

  public static String resolvePath(String raw) {
    return buildPath(raw, false);
  }

  // Relative paths go to the sdcard folder when it is enabled, except for the few folders that always stay in app data.
  public static String buildPath(String raw, boolean useSdcard) {
    // A null path becomes "", which resolves to the bare root folder.
    if (raw == null) {
      raw = "";
    } else {
      raw = mapPetExtension(raw);
    }
    String patchStr = raw;
    // Absolute paths are returned as given, apart from the .pet mapping.
    if (!raw.startsWith("/")) {
      // True when the path is outside software/, user/paperconfig/, plugin/ and ua/; those four
      // stay in app data unless useSdcard asks otherwise.
      boolean startswith = !raw.startsWith("software/")&&!raw.startsWith("user/paperconfig/")&&!raw.startsWith("plugin/")&&!raw.startsWith("ua/");
      boolean useExtraDir = startswith || useSdcard;
      // Example: with the feature on, "res/a.png.pet" gives the sdcard app path plus "res/a.vlb",
      // while "plugin/x" gives the data root plus "plugin/x". With the feature off, every relative
      // path goes to the data root, even with useSdcard.
      if ((ProviderFactory.getStatusProvider().isFeatureEnabled()) && (useExtraDir)) {
        patchStr = getSdcardAppPath();
        patchStr = patchStr + raw;
      } else {
        patchStr = getDataRootPath();
        patchStr = patchStr + raw;
      }
    }
    return patchStr;
  }

  // Replaces "name.ext.pet" by "name" plus the stored extension for that type.
  public static String mapPetExtension(String raw) {
    if ((raw == null) || (!raw.endsWith(".pet"))) {
      return raw;
    } else {
      // Searches backwards from just before ".pet" for the previous dot. Example: "a.png.pet" has
      // length 9, so the search starts at index 4 and finds the dot at 1; ext is ".png", name is
      // "a", and the result is "a.vlb".
      int begin = raw.lastIndexOf(".", raw.length() - 5);
      String ext = raw.substring(begin, raw.length() - 4);
      String name = raw.substring(0, begin);
      String map = ext;
      if (".swf".equals(ext))
      {
        map = ".vla";
      } else if (".png".equals(ext))
      {
        map = ".vlb";
      } else if (".gif".equals(ext))
      {
        map = ".vlc";
      } else if (".jpg".equals(ext))
      {
        map = ".vld";
      } else if (".bmp".equals(ext))
      {
        map = ".vle";
      } else if (".avi".equals(ext))
      {
        map = ".vlf";
      } else if (".mp4".equals(ext))
      {
        map = ".vlg";
      } else if (".flv".equals(ext))
      {
        map = ".vlh";
      } else if (".txt".equals(ext))
      {
        map = ".vli";
      } else if (".data".equals(ext))
      {
        map = ".vlj";
      } else if (".send".equals(ext))
      {
        map = ".vlk";
      } else if (".plist".equals(ext))
      {
        map = ".vll";
      } else if (".lua".equals(ext))
      {
        map = ".vlm";
      } else if (".js".equals(ext))
      {
        map = ".vln";
      } else if (".ccbi".equals(ext))
      {
        map = ".vlo";
      } else if (".zip".equals(ext))
      {
        map = ".vlp";
      } else if (".pkm".equals(ext))
      {
        map = ".vlq";
      } else if (".svl".equals(ext))
      {
        map = ".vlr";
      } else if (".json".equals(ext)) {
        map = ".vls";
      }

      // An extension not in the list keeps itself, so "a.xyz.pet" becomes "a.xyz".
      String patch = name + map;
      return  patch;
    }
  }

  public static String getDefaultBgName()
  {
    return "bg.default";
  }

  public static String getErrorFilePath() {
    return buildPath("res/error.dat", false);
  }

  public static String getPluginPath() {
    return buildPath("plugin/", false);
  }

  public static String getRecordFilePath() {
    // Each call yields a new name from the current time in milliseconds.
    return buildPath("res/doresosdk/" + System.currentTimeMillis() + ".pcm", false);
  }

  public static String getExternalRootPath() {
    return Environment.getExternalStorageDirectory().getPath() + "/";
  }

  public static String getSdcardAppPath() {
    return getExternalRootPath() + ProviderFactory.getStatusProvider().getProductPathForRelease() + "/";
  }

  public static String getDataRootPath() {
    // Ends with a slash, so relative paths are appended directly.
    return Environment.getDataDirectory() + "/data/" + ProviderFactory.getStatusProvider().getPackageName2() + "/";
  }

  /**
   * dir is appended right after the hidden folder name, with no separator added.
   */
  private static String getHiddenFolderPath(String dir) {
    return getExternalRootPath() + Product.getHideFolderName() + dir;
  }

  public static String getRunPath() {
    // The run, wallpaper and time folders get the package name as a subfolder and no trailing
    // slash, unlike getValuesPath.
    return getHiddenFolderPath(new StringBuilder().append("run/").append(ProviderFactory.getStatusProvider().getPackageName2()).toString());
  }

  public static String getWallpaperPath() {
    return getHiddenFolderPath(new StringBuilder().append("wallpaper/").append(ProviderFactory.getStatusProvider().getPackageName2()).toString());
  }

  public static String getTimePath() {
    return getHiddenFolderPath(new StringBuilder().append("time/").append(ProviderFactory.getStatusProvider().getPackageName2()).toString());
  }

  public static String getValuesPath() {
    return getHiddenFolderPath("values/");
  }

  public static String getDownloadDirName() {
    return "download/";
  }

  public static String getDownloadPath(String partName) {
    // Returns a relative path that is not rooted in any folder.
    return getDownloadDirName() + partName;
  }

  public static String getDatabasePath() {
    IStatusProvider.ReleaseType type = ProviderFactory.getStatusProvider().getReleaseType();
    return getDataRootPath() + "/databases/" + type.getDBName(null);
  }

  public static String getExternalDatabasePath() {
    IStatusProvider.ReleaseType type = ProviderFactory.getStatusProvider().getReleaseType();
    return getExternalRootPath() + ProviderFactory.getStatusProvider().getProductPathForRelease() + "/databases/" + type.getDBName(null);
  }

  public static String getAppDataSubdir() {
    return getDataRootPath() + ProviderFactory.getStatusProvider().getProductPathForRelease() + "/";
  }

  public static String getCurrentWallpaperPath(String petName) {
    // The folder sits under the data root whatever the feature flag, with one subfolder per
    // wallpaper type name.
    String name = petName == null ? "" : mapPetExtension(petName);
    String mode = ProviderFactory.getStatusProvider().getWallpaperType().name();
    return getDataRootPath() + "currentwallpaper/" + mode + "/" + name;
  }

  public static boolean isZipFileName(String name) {
    // Accepts the plain, the .pet and the mapped form, matching mapPetExtension's .zip to .vlp
    // mapping; isPkmFileName does the same with .vlq.
    return (name != null) && ((name.endsWith(".zip.pet")) || (name.endsWith(".vlp")) || (name.endsWith(".zip")));
  }

  public static boolean isPkmFileName(String name) {
    return (name != null) && ((name.endsWith(".vlq")) || (name.endsWith(".pkm.pet")) || (name.endsWith(".pkm")));
  }

  // Names ending in .apk count as apk files; other paths are checked by parsing the archive.
  public static boolean isApkFile(String path) {
    boolean result = false;
    // Names not ending in .apk or .APK, null included, are checked by the package manager; any
    // exception is logged and gives false.
    if ((path == null) || ((!path.endsWith(".apk")) && (!path.endsWith(".APK")))) {
      try {
        PackageInfo info = ProviderFactory.getContext().getPackageManager().getPackageArchiveInfo(path, 128);
        if (info != null)
          result = true;
      }
      catch (Exception e) {
        LoggerFactory.getLogger(FilePaths.class).info(e.getMessage());
      }
    }else {
      result = true;
    }
    return result;
  }

  public static String stripFileScheme(String url)
  {
    return url.replaceFirst("file://", "");
  }

  public static String getFenrovelPath(String sub) {
    return "fenrovel/" + sub;
  }

  public static String getAssetsFenrovelPath(String sub) {
    // Same subpath as getFenrovelPath, with an extra "assets/" in front.
    return "assets/fenrovel/" + sub;
  }

  public static String getSharePicPath() {
    return buildPath("user/info/share.jpg", false);
  }

  public static String getSavedPathIfValid()
  {
    // A null or empty stored path would resolve to the app data root, so it gives null instead.
    String stored = LoadingImagePreference.getInstance().getPath();
    if (StringUtils.isEmpty(stored))
      return null;
    String path = buildPath(stored, false);
    // A stored path that resolves to a missing file also gives null.
    if ((!StringUtils.isEmpty(path)) && (FileUtils.fileExists(path)))
      return path;
    return null;
  }

  public static String getFileNameOnly(String filepath)
  {
    if (TextUtils.isEmpty(filepath)) {
      return null;
    } else {
      // Example: "a/b/c.png" gives "c.png"; a path ending in "/" gives an empty string, and one
      // with no slash is returned whole.
      int index = filepath.lastIndexOf("/");
      if (index >= 0) {
        return filepath.substring(index + 1, filepath.length());
      } else {
        return filepath;
      }
    }
  }
}
