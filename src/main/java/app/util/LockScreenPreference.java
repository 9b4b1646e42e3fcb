/*
 * Lock screen flags in the "lockscreen" file. The file is opened with commitOnWrite set and not as
 * multi-process, so every setter and mark method also triggers a sync request after writing. Sound
 * and custom unlock default to on, and the first-set flag defaults to off.
 */
package app.util;

public class LockScreenPreference extends BasePreference  {
	
	protected LockScreenPreference() {
		super("lockscreen", true);
	}
	
	public static LockScreenPreference getInstance() {
		return BasePreference.createInstance(LockScreenPreference.class);
	}

	public final void markScreenOn() {
		this.putBoolean("screen_on", true);
	}
	
	public final boolean isPlaySound() {
		return this.getBoolean("play_sound", true);
	}
	
	public final void setPlaySound(boolean sta) {
		this.putBoolean("play_sound", sta);
	}
	
	public final boolean isUserDefineUnlock() {
		return this.getBoolean("user_define_unlock", true);
	}
	
	public final void setUserDefineUnlock(boolean sta) {
		this.putBoolean("user_define_unlock", sta);
	}
	
	public final boolean isFirstSetLockscreen() {
		return this.getBoolean("first_set_lockscreen", false);
	}
	
	public final void markFirstSetLockscreen() {
		this.putBoolean("first_set_lockscreen", true);
	}
}
