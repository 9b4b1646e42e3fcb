/*
 * Assorted system flags and a counter in the "pet_sys_status" file, plus a list of launcher
 * package names stored as one string joined by "|".
 */
package app.util;

import java.util.regex.Pattern;

public class PetSysStatusPreference extends BasePreference {
	
	public PetSysStatusPreference() {
		super("pet_sys_status");
	}
	
	public static PetSysStatusPreference getInstance() {
		return BasePreference.createInstance(PetSysStatusPreference.class);
	}
	
	public final void clearLocalWallpaper() {
		this.putBoolean("local_wallpaper", false);
	}
	
	public final int getKeyFeedBackNoteCount() {
		return this.getInt("key_feed_back_note_count", 0);
	}
	
	public final void setKeyFeedBackNoteCount(int count) {
		this.putInt("key_feed_back_note_count", count);
	}
	
	public final boolean isGooglePlayJump() {
		return this.getBoolean("google_play_jump", false);
	}
	
	public final void markGooglePlayJump() {
		this.putBoolean("google_play_jump", true);
	}
	
	public final boolean isSavedCurrentWallpaper() {
		return this.getBoolean("saved_currentwallpaper", false);
	}
	
	public final void markSavedCurrentWallpaper() {
		this.putBoolean("saved_currentwallpaper", true);
	}
	
	public final boolean isFirstInstalledInSdcard() {
		return this.getBoolean("first_installed_in_sdcard", true);
	}
	
	/**
	 * Tells an unset key apart from a stored true, which isFirstInstalledInSdcard cannot do
	 * because both read as true.
	 */
	public final boolean hasFirstInstalledInSdcard() {
		return this.containsKey("first_installed_in_sdcard");
	}
	
	public final void setFirstInstalledInSdcard(boolean sta) {
		this.putBoolean("first_installed_in_sdcard", sta);
	}
	
	public final String[] getLegalLaunchers() {
		String legalLauncher = this.getString("legal_launchers", "");
		// Pattern.quote is needed because a bare "|" is regex alternation and would split between
		// every character. An unset list is "", which splits to one empty entry.
		return legalLauncher.split(Pattern.quote("|"));
	}
	
	/**
	 * Puts packageName first and appends the existing entries after it. If the name is already
	 * present, the code breaks out of the block before putString, so nothing is written. For
	 * example, stored "b|a" plus "c" gives "c|b|a". On an empty list the result is "c|", which
	 * reads back as just "c" because split drops trailing empty strings.
	 */
	public final void addLegalLauncher(String packageName) {
		String[] packages = this.getLegalLaunchers();
for_block:
		{
			StringBuffer txt = new StringBuffer(packageName);
			for (String temp: packages) {
				if(temp.equals(packageName)) {
					break for_block;
				}
				txt.append("|");
				txt.append(temp);
			}
			this.putString("legal_launchers", txt.toString());
		}
	}
	
	public final void clearFirstRun() {
		this.putBoolean("key_is_firstrun", false);
	}
	
	public final boolean isFirstRun() {
		return this.getBoolean("key_is_firstrun", true);
	}
	
	public final void markInitialized() {
		this.putBoolean("key_is_had_init", true);
	}
	
}
