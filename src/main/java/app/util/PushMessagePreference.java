/*
 * Push and download flags plus the push frequency, kept in the multi-process "push_message" file.
 */
package app.util;

public class PushMessagePreference extends BasePreference {

	/**
	 * 6*3600*1000 = 21,600,000 ms, which is six hours. It serves both as the read default and as
	 * the replacement for values that are too small.
	 */
	private long defaultPushFrequency = 6*3600*1000;
	
	public PushMessagePreference() {
		super("push_message", true, true);
	}
	
	public static PushMessagePreference getInstance() {
		return BasePreference.createInstance(PushMessagePreference.class);
	}
	
	public final boolean isDownloading() {
		return this.getBoolean("is_downloading", false);
	}
	
	public final void setDownloading(boolean downloading) {
		this.putBoolean("is_downloading", downloading);
	}
	
	public final long getPushFrequency() {
		return this.getLong("get_push_frequency", this.defaultPushFrequency);
	}
	
	public final boolean setPushFrequency(long frequency) {
		// Values under 50*60*1000 = 3,000,000 ms (50 minutes) are replaced by the default. For
		// example, 1,800,000 stores 21,600,000, while 3,000,000 is kept. The method returns true
		// in every case.
		if (frequency >= 50*60*1000) {
			this.putLong("get_push_frequency", frequency);
		} else {
			this.putLong("get_push_frequency", this.defaultPushFrequency);
		}
		return true;
	}
	
	public final void setWallpaperRecommendedEnabled(boolean val) {
		this.putBoolean("wallpaper_recommended_enabled", val);
	}
	
	public final boolean isWallpaperRecommendedEnabled() {
		// Unset reads as enabled, while every other flag in this class defaults to false.
		return this.getBoolean("wallpaper_recommended_enabled", true);
	}
	
	public final void setNotificationPushDataResult(boolean result) {
		this.putBoolean("notification_push_data_result", result);
	}
	
	public final boolean isNotificationPushDataResult() {
		return this.getBoolean("notification_push_data_result", false);
	}
	
	public final void setCashslideHasNew(boolean result) {
		this.putBoolean("is_cashslide_has_new", result);
	}
	
	public final boolean isCashslideHasNew() {
		return this.getBoolean("is_cashslide_has_new", false);
	}
	
	public final void setPanelHasNew(boolean result) {
		this.putBoolean("is_panel_has_new", result);
	}
	
	public final boolean isPanelHasNew() {
		return this.getBoolean("is_panel_has_new", false);
	}
	
}
