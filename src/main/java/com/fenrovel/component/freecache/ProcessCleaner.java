/*
 * Gathers running processes, filters which packages may be stopped, stops them, and reports
 * memory. getRunningProcesses turns ActivityManager entries into CachedProcess objects.
 * isCleanable excludes system apps, packages with an input method service, and names containing
 * "selrorix". killProcess tries a root shell command first and falls back to ActivityManager.
 * getMemoryPercent divides the available memory from ActivityManager by the total read from
 * /proc/meminfo.
 */
package com.fenrovel.component.freecache;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Environment;

import com.fenrovel.component.provider.ProviderFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

class ProcessCleaner {
    private static Logger log = LoggerFactory.getLogger(ProcessCleaner.class);

    static ArrayList<CachedProcess> getRunningProcesses(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningInfoList = manager.getRunningAppProcesses();
        ArrayList<CachedProcess> cachedProcesses = new ArrayList<CachedProcess>(0);
        for (RunningAppProcessInfo runningInfo : runningInfoList) {
            CachedProcess cachedProcess = new CachedProcess();
            cachedProcess.setUid(runningInfo.uid);
            cachedProcess.setPid(runningInfo.pid);
            try {
                // Only the first package of each process is kept. If pkgList is empty, the
                // exception is logged and pkg stays null.
                String pkg = runningInfo.pkgList[0];
                cachedProcess.setPkg(pkg);
            } catch (Exception e) {
                log.error("", e);
            }
            cachedProcesses.add(cachedProcess);
        }
        return cachedProcesses;
    }

    private static long readTotalMemory() {
        long memoryTotal = 0;
        FileReader fr;
        try {
            fr = new FileReader("/proc/meminfo");
            BufferedReader local = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo holds the total in kB. For example, "MemTotal:
            // 2048000 kB" splits into a second field of 2048000, and multiplying by 1024 gives
            // bytes. An unparsable field yields 0.
            String text = local.readLine();
            String[] l = text.split("\\s+");
            memoryTotal = StringUtils.parseIntOrDefault(l[1], 0);
            local.close();
            memoryTotal *= 1024;
        } catch (IOException e) {
            log.error("", e);
        }
        return memoryTotal;
    }
    
    // 有root时先通过service call结束进程，失败再调用系统接口
    static void killProcess(Context context, CachedProcess cachedProcess) {
    	
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        
        int flag = -1;
        
        String suPath_1 = Environment.getRootDirectory().getPath().trim() + "/bin/su";
        String suPath_2 = Environment.getRootDirectory().getPath().trim() + "/xbin/su";
        String suPath_3 = Environment.getRootDirectory().getPath().trim() + "/sbin/su";
        File suFile_1 = new File(suPath_1);
        File suFile_2 = new File(suPath_2);
        File suFile_3 = new File(suPath_3);
        
        // The root route counts as available when su exists in any of the three directories under
        // the system root.
        boolean suError = (!suFile_1.exists()) && (!suFile_2.exists()) && (!suFile_3.exists());
        
        if (!suError && cachedProcess.getPid() != 0) {
			// Only an exit code of 0 skips the fallback below. Without su, or with pid 0, flag
			// stays -1 and the fallback runs.
			flag = ShellCommand.runAsRoot("service call activity 79 s16 " + cachedProcess.getPkg());
		}
        
        if(flag != 0){
        	
        	// killBackgroundProcesses exists from Froyo on, and older releases use restartPackage.
        	if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                manager.killBackgroundProcesses(cachedProcess.getPkg());
            } else {
                manager.restartPackage(cachedProcess.getPkg());
            }
        }

    }

    private static boolean hasInputMethodService(Context context, String pkgName) {
        PackageManager pm = context.getPackageManager();
        boolean bHasIME = false;
        try {
            // Looks for a service guarded by BIND_INPUT_METHOD, which marks an input method. An
            // unknown package or a package with no services gives false.
            PackageInfo pkgInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SERVICES);
            ServiceInfo[] services = pkgInfo.services;
            if (services == null) {
                return bHasIME;
            }
            for (int i = 0; i < services.length; i++) {
                ServiceInfo s = services[i];
                if (s.permission == null) {
                    continue;
                }
                if (s.permission.equals("android.permission.BIND_INPUT_METHOD")) {
                    bHasIME = true;
                    return bHasIME;
                }
            }
        } catch (NameNotFoundException e) {
        } catch (Exception e) {
            log.error("", e);
        }
        return bHasIME;
    }

    private static boolean isSystemApp(String packageName, Context context) {
        PackageInfo info = null;
        int flag = 0;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            // An unknown package keeps flag 0, so it counts as not a system app.
            flag = info.applicationInfo.flags;
        } catch (NameNotFoundException e) {
            flag = 0;
        }
        return ((flag & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
    }

    static boolean isCleanable(Context context, String packageName) {
        return !isSystemApp(packageName, context) && !hasInputMethodService(context, packageName)
                && !packageName.contains("selrorix");
    }

    static String getMemoryPercent() {
        ActivityManager activityManager = (ActivityManager) ProviderFactory.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        // Gives the share of memory still available, not the share used, truncated by integer
        // division. For example, 512 MB available out of 2048 MB total gives "25".
        return String.valueOf(mi.availMem * 100 / readTotalMemory());
    }
}
