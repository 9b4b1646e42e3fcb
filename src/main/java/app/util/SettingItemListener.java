/*
 * Title-bar handler for SettingFragment. It logs homepage_click_selrorix with no extra data, then
 * hides menu 1 if it is showing or shows it if it is hidden.
 */
package app.util;

import android.view.View;

import com.fenrovel.component.stat.UaEvent;
import com.fenrovel.component.stat.UaTracker;

final class SettingItemListener implements View.OnClickListener{
    final SettingFragment owner;
    SettingItemListener(SettingFragment owner){
        this.owner=owner;
    }

    @Override
    public final void onClick(View paramView) {
        UaTracker.log(UaEvent.homepage_click_selrorix, null);
         if (MenuManager.getInstance().isMenuShowing(1)){
              MenuManager.getInstance().hideMenu(1);
         }else{
              MenuManager.getInstance().showMenu(1);
         }
    }
}
