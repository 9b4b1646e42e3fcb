/*
 * Handles update-event requests by editing and returning the request map itself: "get" turns it
 * into an "update_res" reply carrying a jump flag, and "do_update" opens the update screen inside
 * this app.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Intent;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.IntentUtils;
import com.fenrovel.util.function.Product;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

public final class UpdateActionHandler implements ActionProvider {

	@Override
	public final EnumUtil.Event getEvent() {
		return EnumUtil.Event.update;
	}

	@Override
	public final IAction createAction(IActionMap param) {
		String action = param.getAction();
		if ("get".equals(action)) {
			param.setAction("update_res");
			// "jump" is "1" when the pet product flag is enabled and "0" otherwise.
			if(Product.pet.isEnable()){
				param.put("jump", ActionCreator.createStringAction("1"));
			}else{
				param.put("jump", ActionCreator.createStringAction("0"));
			}
		} else if ("do_update".equals(action)) {
			Intent update = new Intent("action.com.selrorix.handpetactivity.OPEN");
			update.setPackage(ProviderFactory.getContext().getPackageName());
			// NEW_TASK lets the activity start from a non-Activity context, and setPackage keeps
			// the Intent inside this app.
			update.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			update.putExtra("uikey", "from_desk_icon");
			IntentUtils.startPackageActivity(update);
		}
		return param;
	}
}
