/*
 * Wallpaper refresh settings in the "refresh_wallpaper_schedule" file: a schedule string in
 * minutes, an on/off flag, and a download status stored as the string "0" or "1".
 */
package app.util;

public class RefreshWallpaperSchedulePreference extends BasePreference {

	private static Logger log = LoggerFactory.getLogger(RefreshWallpaperSchedulePreference.class);
	
	public RefreshWallpaperSchedulePreference() {
		super("refresh_wallpaper_schedule");
	}
	
	public static RefreshWallpaperSchedulePreference getInstance() {
		return BasePreference.createInstance(RefreshWallpaperSchedulePreference.class);
	}
	
	public final void setRefreshSchedule(String val) {
		this.putString("key_refresh_schedule", val);
	}
	
	/**
	 * Treats the stored schedule as minutes and converts it to ms. Unset gives 360 * 60 * 1000 =
	 * 21,600,000 ms, and if parsing falls back to 0L the result is 0.
	 */
	public final long getRefreshIntervalMillis() {
		String time = this.getString("key_refresh_schedule", "360");
		log.info("[RefreshWallpaperSchedulePerference] time {}", time);
		return StringUtils.parseLongOrDefault(time, 0L) * 60 * 1000;
	}
	
	public final void setRefreshEnabled(boolean val) {
		this.putBoolean("key_is_refresh", val);
	}
	
	public final boolean isRefreshEnabled() {
		return this.getBoolean("key_is_refresh", true);
	}
	
	public final void markDownloadIdle() {
		this.putString("download_status", Value.IDLE);
	}
	
	public final void markDownloading() {
		this.putString("download_status", Value.DOWNLOADING);
	}
	
	/**
	 * Unset reads as "0" here, while getRefreshIntervalMillis treats the same unset key as "360".
	 */
	public final String getRefreshSchedule() {
		return this.getString("key_refresh_schedule", "0");
	}
	
    private static class Value {
    	
        static final String IDLE = "0";
        
        static final String DOWNLOADING = "1";
        
    }
	
}
