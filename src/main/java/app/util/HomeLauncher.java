/*
 * Holds a static homepage-pending flag and opens the homepage activity through the lockscreen
 * provider.
 */
package app.util;

import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.planting.utils.IntentUtils;

public final class HomeLauncher {

    /**
     * Only stored and read through the accessors here.
     */
    private static boolean homePending = false;

    public static void setHomePending(boolean _pending) {
        HomeLauncher.homePending = _pending;
    }

    public static boolean isHomePending() {
        return HomeLauncher.homePending;
    }

    /**
     * Prepares the lock module before starting the homepage activity, then unlocks it with no
     * intent.
     */
    public static void openHomepage() {
        ProviderFactory.getLockscreenProvider().prepareHomepage();
        Intent i = new Intent();
        // Custom action with the default category, so it resolves to any activity whose filter
        // declares both.
        i.setAction("com.selrorix.intent.action.OPEN_HOMEPAGE");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.startPackageActivity(i);
        ProviderFactory.getLockscreenProvider().handleIntent2(null);
    }
}
