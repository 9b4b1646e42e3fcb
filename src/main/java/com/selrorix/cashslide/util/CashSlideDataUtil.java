/*
 * Static helpers for CashSlideData entries. They turn an entry into an Android Bundle and back,
 * read its time window, install state, APK file and reward fields, and move its integer status
 * through the init, readed and finish ordinals of AbstractContentData.Status. The two Bundle
 * converters must agree on key names, and status travels as a decimal string. The
 * installed-package list is read from the PackageManager into a static field. The mark methods
 * change the entry in memory and also report the change to CashSlideHandler and TaskManager2.
 */
package com.selrorix.cashslide.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fenrovel.common.data.simple.local.AbstractContentData;
import com.fenrovel.common.data.simple.local.CashSlideData;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.CashSlideHandler;
import app.util.FileUtils;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;
import com.selrorix.cashslide.task.TaskManager2;

public class CashSlideDataUtil {
    private static Logger logger = LoggerFactory.getLogger(CashSlideDataUtil.class);
    /**
     * Shared by all callers and kept as loaded until loadInstalledPackages runs again, so later
     * installs or removals are not seen.
     */
    private static List<PackageInfo> installedPackages;

    /**
     * Reads each key with Bundle.getString, so a value stored under another type comes back as
     * null. The bundle must not be null, since keySet is called on it directly.
     */
    private static Map<String, String> bundleToMap(Bundle b) {
        Map<String, String> map = new HashMap<String, String>();
        for (String key : b.keySet()) {
            map.put(key, b.getString(key));
        }
        return map;
    }

    /**
     * Inverse of bundleToMap: every value is stored as a string, and a null map fails on keySet.
     */
    private static Bundle mapToBundle(Map<String, String> map) {
        Bundle b = new Bundle();
        for (String key : map.keySet()) {
            b.putString(key, map.get(key));
        }

        return b;
    }

    /**
     * The nested maps go in as child bundles under "parameters" and "reward". The int status is
     * written as text, so 2 becomes "2", and bundleToCashSlideData parses it back.
     */
    public static Bundle cashSlideDataToBundle(CashSlideData cashSlideData) {
        Bundle b = new Bundle();
        b.putBundle("parameters", mapToBundle(cashSlideData.getParameters()));
        b.putBundle("reward", mapToBundle(cashSlideData.getReward()));
        b.putString("id", cashSlideData.getId());
        b.putString("type", cashSlideData.getType());
        b.putString("startTime", cashSlideData.getStartTime());
        b.putString("endTime", cashSlideData.getEndTime());
        b.putString("name", cashSlideData.getName());
        b.putString("status", String.valueOf(cashSlideData.getStatus()));
        logger.debug("cashSlideData2Bundle id={},status={} ", cashSlideData.getId(), cashSlideData.getStatus());
        return b;
    }

    /**
     * Expects the layout written by cashSlideDataToBundle. A missing "parameters" or "reward"
     * child reaches bundleToMap as null, and a missing or non-numeric status becomes 0.
     */
    public static CashSlideData bundleToCashSlideData(Bundle b) {
        CashSlideData cashSlideData = new CashSlideData();
        cashSlideData.setParameters(bundleToMap(b.getBundle("parameters")));
        cashSlideData.setReward(bundleToMap(b.getBundle("reward")));
        cashSlideData.setId(b.getString("id"));
        cashSlideData.setType(b.getString("type"));
        cashSlideData.setStartTime(b.getString("startTime"));
        cashSlideData.setEndTime(b.getString("endTime"));
        cashSlideData.setName(b.getString("name"));
        cashSlideData.setStatus(StringUtils.parseIntOrDefault(b.getString("status"), 0));

        logger.debug("cashSlideData2Bundle id={},status={} ", cashSlideData.getId(), cashSlideData.getStatus());
        return cashSlideData;
    }

    /**
     * Compares whole seconds since the epoch and returns false only when now lies strictly between
     * start and end. With start 100 and end 200, now 150 gives false and now 200 gives true. An
     * unparseable or missing end becomes 0, so the entry then always counts as expired.
     */
    public static boolean isExpired(CashSlideData cashSlideData) {
        long now = System.currentTimeMillis() / 1000;
        String strStart = cashSlideData.getStartTime();
        String strEnd = cashSlideData.getEndTime();
        long start = StringUtils.parseLongOrDefault(strStart, 0L);
        long end = StringUtils.parseLongOrDefault(strEnd, 0L);
        logger.debug("isExpired name={} now={},start={},end={}", new Object[] { cashSlideData.getName(), now, start, end });

        if (start < now && now < end) {
            logger.debug("isExpired true");
            return false;
        }

        return true;
    }

    /**
     * Fetches package info with flags 0 through the provider's context and replaces the cached
     * list.
     */
    public static void loadInstalledPackages() {
        PackageManager pManager = ProviderFactory.getContext().getPackageManager();
        // 获取系统中安装的所有软件信息
        installedPackages = pManager.getInstalledPackages(0);
        logger.info("~~ mInstalledPackages size", installedPackages.size());
    }

    /**
     * Only entries of type "app" can count as installed, and a null type throws on equals. The
     * "packageName" parameter is matched exactly against the cached list, which is loaded only on
     * the first call, and a missing name yields false.
     */
    public static boolean isInstalled(CashSlideData cashSlideData) {
        if (null == installedPackages) {
            loadInstalledPackages();
        }
        if (cashSlideData.getType().equals("app")) {
            String pkgName = cashSlideData.getParameters().get("packageName");
            logger.info("isInstalled pkgName:{}", pkgName);
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                logger.info("isInstalled packageInfo.packageName:{}", packageInfo.packageName);
                if (packageInfo.packageName.equals(pkgName)) {
                    logger.info("isInstalled return true");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Resolves the "apkFileName" parameter under the download path, the same way getApkFullPath
     * builds its path.
     */
    public static boolean isApkExisted(CashSlideData cashSlideData) {
        String fileName = cashSlideData.getParameters().get("apkFileName");
        String fullPath = FilePaths.resolvePath(FilePaths.getDownloadPath(fileName));
        boolean fileExit = FileUtils.fileExists(fullPath);
        logger.debug("isAPKExited fullPath={},fileExit={}", fullPath, fileExit);
        return fileExit;
    }

    public static String getApkFullPath(String fileName) {
        String fullPath = FilePaths.resolvePath(FilePaths.getDownloadPath(fileName));
        return fullPath;
    }

    public static String identity(String key) {
        return key;
    }

    /**
     * Converts the "apkLength" parameter from bytes to mebibytes, so 5242880 gives 5.0. A missing
     * or bad value gives 0.
     */
    public static float getApkLength(CashSlideData cashSlideData) {
        String strApkLen = cashSlideData.getParameters().get("apkLength");
        logger.debug("getApkLength apkLen=" + strApkLen);
        long apkLen = StringUtils.parseLongOrDefault(strApkLen, 0L);
        float f = (apkLen) / (1024F * 1024F);
        logger.debug("getApkLength apkLen=" + strApkLen);
        return f;
    }

    /**
     * The "default" reward is divided by 100, so "250" yields 2.5. A missing or bad value yields
     * 0.
     */
    public static float getDefaultReward(CashSlideData cashSlideData) {
        String strDefault = cashSlideData.getReward().get("default");
        return StringUtils.parseFloatOrDefault(strDefault, 0F) / 100F;
    }

    public static boolean isFinished(CashSlideData cashSlideData) {
        return cashSlideData.getStatus() == AbstractContentData.Status.finish.ordinal();
    }

    /**
     * True for any state past init, including readed and finish.
     */
    public static boolean isStarted(CashSlideData cashSlideData) {
        return cashSlideData.getStatus() != AbstractContentData.Status.init.ordinal();
    }

    /**
     * Acts only while the status is still init, so later calls do nothing. The handler is told
     * first, then the local status becomes readed, then TaskManager2 records the id.
     */
    public static void markReaded(Context context, CashSlideData cashSlideData) {
        logger.debug("CashSlideDataUtil markReaded id={}, name={}, status={}", cashSlideData.getId(), cashSlideData.getName(),
                cashSlideData.getStatus());
        if (cashSlideData.getStatus() == AbstractContentData.Status.init.ordinal()) {
            CashSlideHandler.getInstance().hasContent(context, cashSlideData.getId());
            cashSlideData.setStatus(AbstractContentData.Status.readed.ordinal());
            TaskManager2.getInstance().markReaded(cashSlideData.getId());
        }
    }

    /**
     * Returns true only when this call moved the entry to finish. Later calls on the same object
     * return false and notify no one.
     */
    public static boolean markFinish(Context context, CashSlideData cashSlideData) {
        logger.debug("CashSlideDataUtil markFinish id={}, name={}, status={}", cashSlideData.getId(), cashSlideData.getName(),
                cashSlideData.getStatus());
        if (cashSlideData.getStatus() != AbstractContentData.Status.finish.ordinal()) {
            CashSlideHandler.getInstance().markDone(context, cashSlideData.getId());
            cashSlideData.setStatus(AbstractContentData.Status.finish.ordinal());
            TaskManager2.getInstance().markFinish(cashSlideData.getId());
            return true;
        }
        return false;
    }

}
