/*
 * Provides static file helpers: copying an input stream into a file, creating a chain of
 * directories, and replacing a file by rename while keeping a temporary backup of the old one.
 * Both the copy and the rename first create the destination's parent through makeDirectory, which
 * recurses up to the nearest existing ancestor.
 */
package com.selrorix.plugin.module.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.Logger;
import app.util.LoggerFactory;

public class FileUtils {
  private static Logger log = LoggerFactory.getLogger(FileUtils.class);

  public static void copyStreamToFile(InputStream input, String target) throws IOException {
    log.debug("[copy to] [{}]", target);
    File targetFile = new File(target);

    // Creates the parent chain first so the FileOutputStream below can open the file; the result
    // is not checked, so a missing directory surfaces as an exception from the stream.
    makeDirectory(targetFile.getParentFile());

    OutputStream output = new FileOutputStream(targetFile);
    try {
      byte[] buffer = new byte[10240];
      int n;
      while ((n = input.read(buffer)) != -1)
        output.write(buffer, 0, n);
    } finally {
      // Both streams are closed even when reading or writing throws, so the caller gives up
      // ownership of input to this method.
      output.close();
      input.close();
    }
  }

  /**
   * Recurses up until it reaches an existing ancestor, then creates one level per return: for
   * /a/b/c with only /a present, the call for c recurses to b, which is created, then c is
   * created. Returns false without creating anything when folder has no parent, even if it exists,
   * and true when folder already exists.
   */
  public static boolean makeDirectory(File folder) {
    File parentDir = folder.getParentFile();
    boolean result = false;

    if (parentDir != null) {
      log.info("parentDir:{} exists:{} canWrite:{}", parentDir, Boolean.valueOf(parentDir.exists()), Boolean.valueOf(parentDir.canWrite()));
      if (parentDir.exists()) {
        try {
          // An existing but unwritable parent is made writable for everyone (ownerOnly false);
          // errors are only logged so creation still proceeds.
          if (!parentDir.canWrite())
            parentDir.setWritable(true, false);
        }
        catch (Exception e) {
          log.error("", e);
        }
      }
      else {
        makeDirectory(parentDir);
      }

      if (!folder.exists()) {
        log.info("mkdir:{}", folder);
        result = folder.mkdir();
      }
      else {
        result = true;
      }
    }

    return result;
  }

  /**
   * Returns false and changes nothing when source is not a regular file. Otherwise an existing
   * target is first renamed to target plus ".backup"; on success that backup is deleted, on
   * failure it is renamed back so the old target is kept.
   */
  public static boolean renameWithBackup(String source, String target) {
    boolean ret = false;
    File src = new File(source);
    File dest = new File(target);
    File destBackup = new File(target + ".backup");

    if (src.isFile()) {
      if (dest.isFile()) {
        dest.renameTo(destBackup);
      }

      makeDirectory(dest.getParentFile());
      ret = src.renameTo(dest);
      if (ret)
        destBackup.delete();
      else {
        destBackup.renameTo(dest);
      }
      log.info("src:{} rename to dest{} result:{}", source, target, Boolean.valueOf(ret));
    }
    return ret;
  }
}
