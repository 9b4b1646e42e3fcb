/*
 * Static file helpers on top of an inherited base: whole-file byte reads and writes, stream
 * draining, recursive copy and delete, MD5 of a file, zip extraction and existence checks. Before
 * writing, the writers call makeDirectory on the target directory or its parent. Streams are
 * closed in finally blocks. I/O failures mostly surface as IOException, while fileMd5, fileExists
 * and dirExists catch them and return a default.
 */
package app.util;

import com.fenrovel.common.phone.util.FilePaths;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils extends com.selrorix.plugin.module.tools.FileUtils {

    private static Logger log = LoggerFactory.getLogger(FileUtils.class);

    /**
     * 把bytes写入文件
     * 
     * @param bytes
     * @param filePath
     */
    public static void writeBytes(byte[] bytes, String filePath) throws IOException {
        writeBytes(bytes, filePath, false);
    }

    /**
     * With append false, an existing file is truncated. The stream is closed even when the write
     * fails.
     */
    public static void writeBytes(byte[] bytes, String filePath, boolean append) throws IOException {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        makeDirectory(parentFile);

        log.debug("write file start:{}", file.getCanonicalPath());

        FileOutputStream fos = new FileOutputStream(file, append);

        try {
            fos.write(bytes);
            fos.flush();
            log.debug("write file finish:{}", file.getCanonicalPath());
        } finally {
            fos.close();
        }
    }

    public static byte[] readFileBytes(String filePath) throws IOException {
        File file = new File(filePath);
        byte[] bytes = null;
        // A missing path or a directory gives null rather than an exception.
        if (!file.isFile()) {
            log.debug("read file:{} is null", filePath);
        } else {
            FileInputStream fis = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fis);
            // The array is sized from the file length cast to int. readFully throws EOFException
            // if the file yields fewer bytes. Closing the DataInputStream also closes the
            // FileInputStream under it.
            int len = (int) file.length();
            log.debug("[readBytesFile][len={}]", len);
            bytes = new byte[len];
            try {
                dis.readFully(bytes);
                log.debug("read file:{} length:{}", filePath, len);
            } finally {
                dis.close();
            }
        }

        return bytes;
    }

    public static byte[] readStreamBytes(InputStream in) throws IOException {
        return readAllBytes(in);
    }

    /**
     * Reads in 10 KiB chunks until read returns -1, and closes the stream in every case, so the
     * caller must not use it afterward. Null input gives null.
     */
    private static byte[] readAllBytes(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[10 * 1024];
            while (true) {
                int n = in.read(buff);
                if (n == -1) {
                    break;
                }
                out.write(buff, 0, n);
            }

            return out.toByteArray();

        } finally {
            in.close();
        }
    }

    /**
     * An existing newFile is overwritten from the start.
     */
    public static void copyFile(File oldFile, File newFile) throws IOException {
        makeDirectory(newFile.getParentFile());

        FileInputStream in = new FileInputStream(oldFile);
        FileOutputStream out = new FileOutputStream(newFile);
        try {
            byte[] buff = new byte[1024];
            while (true) {
                int n = in.read(buff);
                if (n == -1) {
                    break;
                }
                out.write(buff, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Mirrors the tree under newDir, recursing into subdirectories, and skips entries that are
     * neither file nor directory. If the source cannot be listed, only makeDirectory(newDir) has
     * run.
     */
    public static void copyDir(File oldDir, File newDir) throws IOException {

        makeDirectory(newDir);

        File[] files = oldDir.listFiles();
        // listFiles returns null when the directory cannot be read
        if (files == null) {
            return;
        }
        for (File oldFile : files) {
            File newFile = new File(newDir.getCanonicalPath() + "/" + oldFile.getName());
            if (oldFile.isFile()) {
                copyFile(oldFile, newFile);
            } else if (oldFile.isDirectory()) {
                copyDir(oldFile, newFile);
            }
        }
    }

    /**
     * Deletes depth first, children before their directory, because File.delete fails on a
     * non-empty directory. The return values of delete are not checked.
     */
    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * Returns File.delete's result, which is false for a missing path or a non-empty directory.
     */
    public static boolean deleteFile(String result) {
        log.info("delete file:{}", result);
        boolean delete = (new File(result)).delete();
        return delete;
    }

    /**
     * Returns the hex MD5 of the whole file, or "0" after an IOException or when the file is too
     * large to load.
     */
    public static String fileMd5(String filePath) {
        String md5 = "0";

        try {
            byte[] readFileBytes = FileUtils.readFileBytes(filePath);

            md5 = Md5Util.md5(readFileBytes);
        } catch (IOException e) {
            log.error("", e);
            md5 = "0";
        } catch (OutOfMemoryError ooe) {
            // file too large to read into memory, keep the default
        }

        return md5;
    }

    public static List<File> unzip(String path) throws IOException {
        return unzip(path, null);
    }

    /**
     * parentPath is joined to each entry name by plain concatenation, so it must end with a
     * separator. "/data/x/" plus "a/b.txt" gives "/data/x/a/b.txt", while "/data/x" would give
     * "/data/xa/b.txt". The joined string is then passed through FilePaths.resolvePath.
     */
    public static List<File> unzip(String path, String parentPath) throws IOException {
        if (parentPath == null) {
            parentPath = "";
        }

        ZipFile zipFile = new ZipFile(new File(path));
        List<File> files = new ArrayList<File>();

        long start = System.currentTimeMillis();

        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            {
                byte[] buff = new byte[10 * 1024];
                log.debug("unzip {} begin", path);

                while (entries.hasMoreElements()) {
                    ZipEntry ze = entries.nextElement();

                    // Directory entries are skipped. Their directories come from makeDirectory on
                    // each extracted file's parent.
                    if (ze.isDirectory()) {
                        continue;
                    }

                    log.debug("ze.getName() = {}", ze.getName());

                    // Absolute names and names with a ".." segment are skipped with a warning
                    // before any path is built.
                    if (!isRelativeEntryName(ze.getName())) {
                        log.warn("skip zip entry outside target:{}", ze.getName());
                        continue;
                    }

                    String newPath = FilePaths.resolvePath(parentPath + ze.getName());

                    // Entries whose resolved path ends in ".default" are not extracted.
                    if (newPath.endsWith(".default")) {
                        continue;
                    }

                    File newFile = new File(newPath);
                    makeDirectory(newFile.getParentFile());

                    InputStream in = zipFile.getInputStream(ze);
                    OutputStream out = new FileOutputStream(newFile);
                    try {
                        while (true) {
                            int n = in.read(buff);
                            if (n == -1) {
                                break;
                            }
                            out.write(buff, 0, n);
                        }
                        // A file joins the result only after its bytes are fully copied. The same
                        // 10 KiB buffer is reused for every entry.
                        files.add(newFile);
                    } finally {
                        out.close();
                        in.close();
                    }
                }
            }
        } finally {
            zipFile.close();
        }

        long end = System.currentTimeMillis();

        log.debug("finish unzip {}, spend {}ms", path, end - start);

        return files;
    }

    /**
     * Splits on both '/' and '\', so "a/../b" and "a\..\b" are rejected, while "a/..b" passes
     * because its segment is "..b".
     */
    private static boolean isRelativeEntryName(String name) {
        if (name == null || name.startsWith("/") || name.startsWith("\\")) {
            return false;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * isFile already implies that the file exists. Null or empty names give false without touching
     * the file system.
     */
    public static boolean fileExists(String fullName) {
        boolean isExists = false;
        if ((fullName != null) && (!fullName.isEmpty())) {
            File file = new File(fullName);
            try {
                if (file.isFile()) {
                    if (file.exists()) {
                        isExists = true;
                    }
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }
        return isExists;
    }

    /**
     * Null or empty names give false. Only an existing directory gives true.
     */
    public static boolean dirExists(String dir) {
        boolean isExists = false;
        if ((dir != null) && (!dir.isEmpty())) {
            File file = new File(dir);
            try {
                if (file.isDirectory()) {
                    if (file.exists()) {
                        isExists = true;
                    }
                }
            } catch (Exception e) {
                log.error("", e);
            }
        }
        return isExists;
    }

}
