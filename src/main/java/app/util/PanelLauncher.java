/*
 * Launches installed apps by package name through the package manager's launcher-activity lookup.
 * openApp and hasMainActivity resolve the same way: the package must be installed, and the first
 * activity in it that answers ACTION_MAIN with CATEGORY_LAUNCHER is chosen. Only openApp then
 * starts that activity. openFirstInstalledApp runs openApp over a list of candidates and shows a
 * toast if none of them launches.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

import java.util.List;

public class PanelLauncher {

    private static Logger LOG = LoggerFactory.getLogger(PanelLauncher.class);

    /**
     * 根据一个应用候选包名列表，检测是否被手机安装，启动第一个在手机中安装的应用
     *
     * @param packageNames
     *            应用包名列表
     */
    public static void openFirstInstalledApp(Context context,
            String[] packageNames) {
        boolean result = false;
        // Candidates are tried in array order and the loop stops at the first one that launches.
        // An empty array skips the loop and goes straight to the toast.
        for (int i = 0; i < packageNames.length; i++) {
            result = openApp(context, packageNames[i]);
            if (result) {
                break;
            }

        }

        if (!result) {
            Toast.makeText(
                    context,
                    context.getResources().getString(
                            R.string.dont_support_this_feature),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static boolean openApp(Context context, String packageName) {
        boolean result = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // For a package that is not installed, getPackageInfo throws NameNotFoundException,
            // and that case returns false without querying activities.
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.debug("openApplication[failed][pkg={}]", packageName);
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setPackage limits the query to this one package, so an installed app with no launcher
        // entry yields an empty list and false.
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
                resolveIntent, 0);

        ResolveInfo resolveinfo = null;
        if (resolveinfoList.size() > 0) {
            // When several launcher activities match, only the first in the returned list is used.
            resolveinfo = resolveinfoList.iterator().next();
        }

        if (resolveinfo != null) {
            String apppackageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            LOG.debug("openApplication[sus][pkg={}][className={}]",
                    apppackageName, className);

            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName component = new ComponentName(apppackageName,
                    className);
            intent.setComponent(component);
            // FLAG_ACTIVITY_NEW_TASK starts the app in its own task; Android requires this flag
            // when startActivity is called on a Context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The launch goes through ProviderFactory.getContext(), while the context argument is
            // used only for the package manager.
            ProviderFactory.getContext().startActivity(intent);

            result = true;
        }
        return result;
    }

    /**
     * Performs the same lookup as openApp but starts nothing and shows no toast. It returns true
     * only when the package is installed and has at least one launcher activity.
     */
    public static boolean hasMainActivity(Context context, String packageName) {
        boolean result = false;

        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.debug("isHaveMainActivity[failed][pkg={}]", packageName);
            return false;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);
        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
                resolveIntent, 0);

        ResolveInfo resolveinfo = null;
        if (resolveinfoList.size() > 0) {
            resolveinfo = resolveinfoList.iterator().next();
        }

        if (resolveinfo != null) {
            String apppackageName = resolveinfo.activityInfo.packageName;
            String className = resolveinfo.activityInfo.name;
            LOG.debug("isHaveMainActivity[sus][pkg={}][className={}]",
                    apppackageName, className);
            result = true;
        } else {
            LOG.debug("isHaveMainActivity[failed][pkg={}]", packageName);
        }

        return result;
    }
}
