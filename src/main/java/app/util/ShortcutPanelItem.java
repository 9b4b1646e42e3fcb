/*
 * Panel entry that launches an installed app named by the inherited package name. Each click is
 * logged under the "others" action, and a toast is shown when the app cannot be launched.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.fenrovel.component.stat.IUaMap;
import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;
import com.selrorix.R;

public final class ShortcutPanelItem extends PanelItem {

    public ShortcutPanelItem(Context context) {
        super(context);
    }

    @Override
    public final void onItemClick() {
        IUaMap map = UaTracker.creatUaMap();
        map.append("ua_action", "others");
        UaTracker.log(UaEvent.panel_icon_app_click, map);
        // Both a missing package and one without a launcher activity make openApp return false,
        // and both get the same toast.
        if (!PanelLauncher.openApp(getContext(), getPackageName())) {
            Toast.makeText(getContext(),
                    this.getContext().getResources().getString(R.string.dont_support_this_feature),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final String getKey() {
        // The key is the package name itself, so two shortcut items for one package share a key.
        return this.getPackageName();
    }

}
