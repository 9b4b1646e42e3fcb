/*
 * Vibrates the device on request, gated by a setting: when the product flag checked first is
 * enabled a system setting decides, otherwise the user preference does. The Vibrator is fetched
 * once in the constructor and reused, and the duration comes from the request. The reply is a true
 * boolean action on every path.
 */
package com.fenrovel.component.wallpaper.jni;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;

import com.fenrovel.component.provider.ProviderFactory;
import com.fenrovel.component.provider.impl.ActionProvider;
import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Product;
import com.selrorix.plugin.card.impl.action.ActionCreator;
import com.selrorix.plugin.card.impl.action.IAction;
import com.selrorix.plugin.card.impl.action.IActionMap;

import app.util.Logger;
import app.util.LoggerFactory;
import app.util.UserSettingPreference;

public class VibrateActionHandler implements ActionProvider {

	private static Logger log = LoggerFactory
			.getLogger(VibrateActionHandler.class);

	private Vibrator vibrator = null;

	public VibrateActionHandler() {
		vibrator = (Vibrator) ProviderFactory.getContext().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	@Override
	public final EnumUtil.Event getEvent() {
		return EnumUtil.Event.viberate;
	}

	@Override
	public final IAction createAction(IActionMap param) {
		if (vibrator != null) {
			if (Product.oppo.isEnable()) {
				// The setting defaults to 1, so a device without it vibrates; only exactly 1
				// enables vibration.
				int oppoVibrate = Settings.System.getInt(ProviderFactory
						.getContext().getContentResolver(),
						"oppo_unlock_vibrate", 1);
				log.debug("oppoLockscreen oppoVibrate = {}", oppoVibrate);
				if (oppoVibrate == 1) {
					// Duration in milliseconds, 100 when the request gives none.
					int duration = param.getInt("duration", 100);
					// Vibrator exceptions are logged and swallowed so the handler still returns
					// its result.
					try {
						vibrator.vibrate(duration);
					} catch (Exception e) {
						log.error("oppo vibrator error");
					}
				} else {
					log.debug("oppo vibrator is off");
				}
			} else {
				boolean vibrate = UserSettingPreference.getInstance()
						.isVibrateEnabled();
				if (vibrate) {

					int duration = param.getInt("duration", 100);
					try {
						vibrator.vibrate(duration);
					} catch (Exception e) {
						LoggerFactory.getLogger(VibrateActionHandler.class)
								.error("vibrate error");
					}
				} else {
					LoggerFactory.getLogger(getClass()).info("vibrator is off");
				}
			}
		} else {
			LoggerFactory.getLogger(getClass()).info("vibrator is null");
		}

		// True is returned on every path, including when vibration is off or the Vibrator is null.
		return ActionCreator.createBooleanAction(true);
	}
}
