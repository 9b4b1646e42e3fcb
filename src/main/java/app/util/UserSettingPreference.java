/*
 * Holds a vibrate flag, enabled by default, in the "user_settting" file with commitOnWrite set.
 */
package app.util;

public class UserSettingPreference extends BasePreference {
	
	public static UserSettingPreference getInstance() {
		return BasePreference.createInstance(UserSettingPreference.class);
	}
	
	public UserSettingPreference() {
		super("user_settting", true);
	}

	public final void setVibrateEnabled(boolean viberate) {
		this.putBoolean("viberate.enable", viberate);
	}
	
	public final boolean isVibrateEnabled() {
		return this.getBoolean("viberate.enable", true);
	}
	
}
