/*
 * Loads and stores app files that may sit in the app data folder, in the sdcard app folder, or
 * inside app or plugin assets, and passes their bytes through the encryptor provider. FilePaths
 * turns each path into a disk path. When the disk copy is missing, a data-folder file is first
 * restored from its sdcard copy, and failing that it is read from assets through openAssetStream.
 * writeFile encrypts what it stores and the byte readers decrypt what they return, so the two
 * sides pair up. openFileStream and openAssetStream return streams that are not decrypted.
 */
package com.fenrovel.common.phone.util;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.PluginCard;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;

public class FileLoader
{
  private static Logger logger = LoggerFactory.getLogger(FileLoader.class);

  /**
   * Returns whatever openAssetStream gives when neither the disk file nor an sdcard copy exists,
   * so the result can be null; the stream is not decrypted.
   */
  public static InputStream openFileStream(String raw) throws Exception {
    String temp = FilePaths.resolvePath(raw);
    File target = new File(temp);
    if (target.exists()) {
      return new FileInputStream(target);
    }

    // A missing app data file is restored from its sdcard copy when there is one.
    if (FilePaths.isInAppDataDir(temp)) {
      // Only relative paths under software/, user/paperconfig/, plugin/ or ua/, with the feature
      // enabled, get an sdcard path that differs from target; in every other case patchPath equals
      // target and the exists check below fails.
      String patchPath = FilePaths.buildPath(raw, true);
      File file = new File(patchPath);
      if (file.exists()) {
        // The sdcard file is copied into the data folder so later reads find it there directly.
        FileUtils.copyFile(file, target);
        return new FileInputStream(target);
      }
    }

    return openAssetStream(raw);
  }

  /**
   * Tries the disk, then the sdcard copy for data-folder paths, then assets; the first non-null
   * result is decrypted, and null comes back when all three miss.
   */
  public static byte[] readFileBytes(String path)
    throws Exception
  {
    long start = System.currentTimeMillis();
    String patchPath = FilePaths.resolvePath(path);
    byte[] bs = FileUtils.readFileBytes(patchPath);
    if ((bs == null) && (FilePaths.isInAppDataDir(patchPath))) {
      String repairPath = FilePaths.buildPath(path, true);
      File file = new File(repairPath);
      if (file.exists()) {
        FileUtils.copyFile(file, new File(patchPath));
        bs = FileUtils.readFileBytes(patchPath);
      }
    }

    if (bs == null) {
      bs = readAssetFully(path);
    }
    if (bs != null) {
      bs = ProviderFactory.getEncryptorProvider().decryptBytes(bs);
    }

    logger.info("read file path:{} time:{} bs:{}", path, Long.valueOf(System.currentTimeMillis() - start), bs);
    return bs;
  }

  /**
   * Reads a file from the current wallpaper folder or, when it is absent there, the entry with the
   * same mapped name from petName + ".zip" in that folder. Example: path "a.png.pet" with petName
   * "p" reads currentwallpaper/<mode>/a.vlb, then the entry "a.vlb" in
   * currentwallpaper/<mode>/p.zip.
   */
  public static byte[] readBytesWithZipFallback(String path, String petName) {
    String full = FilePaths.getCurrentWallpaperPath(path);
    byte[] bs = null;
    try {
      bs = FileUtils.readFileBytes(full);
      if (bs == null) {
        // The zip name gets no extension mapping because it does not end in ".pet".
        String zipPath = FilePaths.getCurrentWallpaperPath(petName + ".zip");
        ZipFile file;
        if (FileUtils.fileExists(zipPath)) {
          petName = FilePaths.mapPetExtension(path);
          logger.info("path {} script:{}", petName, petName);
          file = new ZipFile(new File(zipPath));
          path = petName;
          // The lookup uses the mapped name, so entries must be stored under mapped names such as
          // "a.vlb".
          ZipEntry entry = file.getEntry(path);
          if (entry != null) {
            bs = FileUtils.readStreamBytes(file.getInputStream(entry));
          }
          file.close();
        }
      }

      // Decryption runs even when both lookups found nothing.
      bs = ProviderFactory.getEncryptorProvider().decryptBytes(bs);
    } catch (Exception error) {
      // Any exception is logged, and the method returns bs as it stood at that point, which may be
      // null or still encrypted.
      logger.error(error);
    }

    return bs;
  }

  /**
   * Skips the disk entirely, reads only app or plugin assets and decrypts a hit.
   */
  public static byte[] readAssetBytes(String path)
    throws Exception
  {
    long start = System.currentTimeMillis();
    byte[] bs = readAssetFully(path);
    if (bs != null) {
      bs = ProviderFactory.getEncryptorProvider().decryptBytes(bs);
    }
    logger.info("read assets file path:{} time:{}", path, Long.valueOf(System.currentTimeMillis() - start));
    return bs;
  }

  /**
   * Writes only to the location from resolvePath, never to the forced sdcard path; the bytes are
   * encrypted first so readFileBytes can decrypt them.
   */
  public static void writeFile(String path, byte[] bytes)
    throws Exception
  {
    String patchPath = FilePaths.resolvePath(path);
    bytes = ProviderFactory.getEncryptorProvider().encryptBytes(bytes);
    FileUtils.writeBytes(bytes, patchPath);
  }

  /**
   * True if the resolved disk file or an asset exists; the sdcard copy of a data-folder file is
   * not checked here.
   */
  public static boolean fileExists(String path) throws Exception {
    String patchPath = FilePaths.resolvePath(path);
    boolean exist = new File(patchPath).exists();
    if (exist) {
      return true;
    }
    return assetExists(path);
  }

  /**
   * Returns the whole asset, or null when openAssetStream finds none; the stream is closed even if
   * reading fails.
   */
  private static byte[] readAssetFully(String path)
    throws IOException
  {
    InputStream stream = null;
    try {
      logger.info("read assets path:{}", path);
      stream = openAssetStream(path);
      if (stream == null) {
        return null;
      }
      byte[] result = FileUtils.readStreamBytes(stream);
      return result;
    } finally {
      if (stream != null) {
        stream.close();
      }
    }
  }

  /**
   * Opens the asset only to test for it and closes it right away.
   */
  private static boolean assetExists(String path)
    throws IOException
  {
    InputStream stream = null;
    try {
      logger.info("exit assets path:{}", path);
      stream = openAssetStream(path);
      boolean result = stream != null;
      return result;
    } finally {
      if (stream != null)
        stream.close();
    }
  }

  /**
   * Example: "img/a.png.pet" becomes the asset path "fenrovel/img/a.vlb".
   */
  public static InputStream openAssetStream(String path)
    throws IOException
  {
    String fixed = FilePaths.mapPetExtension(FilePaths.getFenrovelPath(path));
    return openAssetInternal(fixed);
  }

  // Looks in the app assets first, then in the current plugin or, without one, in every plugin.
  private static InputStream openAssetInternal(final String path) throws IOException {
    try {
      return ProviderFactory.getContext().getAssets().open(path);
    }
    catch (FileNotFoundException e) {
      // These two channel files give null straight away, without any plugin search.
      if (("fenrovel/local/channels.xml".equals(path)) || ("fenrovel/local/channles.xml".equals(path))) {
        return null;
      }
      PluginCard card = ProviderFactory.getPluginProvider().getPrimaryInfo();
      logger.info("path:{} plugin:{} is null", path, card);
      if (card == null) {
        // With no primary plugin, the first plugin whose assets hold the path wins, in the map's
        // iteration order.
        for (PluginCard item : ProviderFactory.getPluginProvider().getEventList().values()) {
          try {
            return item.getContext().getAssets().open(path);
          } catch (FileNotFoundException e1) {
          }
        }
      }
      else {
        try {
          return card.getContext().getAssets().open(path);
        } catch (FileNotFoundException e1) {
        }
      }
      // Only FileNotFoundException is caught, so any other IO error from these lookups reaches the
      // caller.
      return null;
    }
  }
}
