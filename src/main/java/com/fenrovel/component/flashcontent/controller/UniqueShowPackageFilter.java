/*
 * Keeps one newline-separated file of ids for each UniqueType, so an id passes the filter only the
 * first time it is seen. passFilter opens the file and takes an exclusive lock with tryLock. It
 * then reads every line into a set and appends the id if it is absent, and finally releases the
 * lock and closes the file. Because of the lock, separate processes cannot read and append at the
 * same time. A lock held elsewhere makes the call return false instead of waiting.
 */
package com.fenrovel.component.flashcontent.controller;

import com.fenrovel.common.phone.util.FilePaths;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.HashSet;
import java.util.Set;

import app.util.Logger;
import app.util.LoggerFactory;

/**
 * 将已经显示的包名存入文件，防止重复显示相似的包
 * 
 */
public class UniqueShowPackageFilter {

    private static Logger log;

    /**
     * The constant's name becomes the file name, so each type keeps its own id list.
     */
    public enum UniqueType {
        NOTIFICATION, PROPS;
    }

    static {
        log = LoggerFactory.getLogger(UniqueShowPackageFilter.class);
    }

    /**
     * 返回true表示可以显示（未重复并已记录，或出错），false表示已显示过或加锁失败
     */
    public static boolean passFilter(String id, UniqueType type) {
        boolean ret = false;
        RandomAccessFile raf = openLockedFile(type);
        if (raf == null) {
            return ret;
        }
        FileLock tmpLock = null;
        try {
            FileChannel tmpFileChannel = raf.getChannel();
            // tryLock returns null at once when another process holds the lock, and the result is
            // then false.
            tmpLock = tmpFileChannel.tryLock();
            if (tmpLock != null) {
                Set<String> lines = readLines(raf);
                if (lines.contains(id)) {
                    ret = false;
                    log.info("[UniqueShowPackageFilter]  contains(id) ,return false");
                } else {
                    // Moves the pointer past the last byte so the id is appended. For example, a
                    // file "a\nb\n" with id "c" becomes "a\nb\nc\n".
                    raf.seek(raf.length());
                    raf.writeBytes(id + "\n");
                    ret = true;
                }
            } else {
                log.error("[UniqueShowPackageFilter] try lock failed,return false");
            }
        } catch (Exception e) {
            // Any error after the file opens, including one while appending, returns true, so the
            // caller shows the content instead of blocking it.
            ret = true;
            log.info("[UniqueShowPackageFilter] filter exception,return true", e);
        } finally {
            try {
                if (tmpLock != null && tmpLock.isValid()) {
                    tmpLock.release();
                    log.info("[UniqueShowPackageFilter]  FileLock unlock");
                }
                if (raf != null) {
                    raf.close();
                    log.info("[UniqueShowPackageFilter]  RamdomFile close");
                }
            } catch (Exception e) {
                log.error("[UniqueShowPackageFilter]  release exception.", e);
            }
        }
        return ret;
    }

    private static Set<String> readLines(RandomAccessFile raf) {
        String line = "";
        Set<String> ret = new HashSet<String>();
        try {
            // Rewinding is needed because the pointer may be anywhere. readLine maps each byte to
            // one char, which matches writeBytes keeping only the low byte of each char. On a read
            // error, the lines read so far are returned.
            raf.seek(0);
            while ((line = raf.readLine()) != null) {
                log.info("[UniqueShowPackageFilter]  read tmp :  " + line);
                ret.add(line);
            }
        } catch (Exception e) {
            log.error("[UniqueShowPackageFilter] read  exception,return true", e);
        }
        return ret;
    }

    private static RandomAccessFile openLockedFile(UniqueType type) {
        RandomAccessFile raf = null;
        try {
            if (type != null) {
                String path = FilePaths.getValuesPath() + type.name();
                log.info("[UniqueShowPackageFilter]  common file path : " + path);
                File file = new File(path);
                if (!file.exists()) {
                    File dirFile = file.getParentFile();
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    file.createNewFile();
                }
                // Mode "rws" writes content and metadata to storage on each update. A missing
                // parent directory is created first. An IOException returns null, which passFilter
                // turns into false.
                raf = new RandomAccessFile(file, "rws");
            }
        } catch (IOException e) {
            log.debug("[UniqueShowPackageFilter] getLockedFile exception ", e);
        }
        return raf;
    }
}
