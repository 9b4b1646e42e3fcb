/*
 * Serves the "one_touch_following" action by passing an account id and URL to
 * FollowUtil.openWeChat and wrapping its boolean result; other actions return null. When either
 * parameter is missing or empty, built-in defaults replace them, so the call is made with
 * non-empty arguments.
 */
package com.fenrovel.component.wallpaper.jni;

import android.text.TextUtils;

import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.planting.utils.FollowUtil;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;
import com.selrorix.plugin.card.impl.action.IBooleanAction;

public final class WeixinFollowHandler implements ActionProvider {

	@Override
	public final EnumUtil.Event getEvent() {
		return EnumUtil.Event.weixin;
	}

	@Override
	public final IAction createAction(IActionMap param) {
		String action = param.getAction();
		IBooleanAction result = null;
		if ("one_touch_following".equals(action)) {
			String weixin_id = param.getString("weixin_id", null);
			String weixin_url = param.getString("weixin_url", null);
			// Both values must be non-empty; if only one is supplied, both are replaced by the
			// defaults.
			if ((!TextUtils.isEmpty(weixin_id)) && (!TextUtils.isEmpty(weixin_url))) {
				boolean status = FollowUtil.openWeChat(weixin_id, weixin_url);
				result = ActionCreator.createBooleanAction(status);
			} else {
				weixin_id = "example_official";
				weixin_url = "http://weixin.qq.com/r/ExampleQrCode0000";
				boolean status = FollowUtil.openWeChat(weixin_id, weixin_url);
				result = ActionCreator.createBooleanAction(status);
			}

		}
		return result;
	}
}
