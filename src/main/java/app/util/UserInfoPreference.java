/*
 * User and version bookkeeping in the "userinfo" file. It compares the running version name with
 * versions recorded earlier, counts days of use, and holds times, a nickname and stored
 * credentials. getDailyLaunchCount caches the day and count in this instance's fields and is
 * synchronized.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.fenrovel.component.provider.ProviderFactory;

public class UserInfoPreference extends BasePreference {
	
	private Logger log = LoggerFactory.getLogger(getClass());

	private String lastDay;
	
	private int lastDayCount;
	
	public UserInfoPreference() {
		super("userinfo", true);
	}
	
	public static UserInfoPreference getInstance() {
		return BasePreference.createInstance(UserInfoPreference.class);
	}

	public final boolean hasLocalSoftChanged() {
		String soft = ProviderFactory.getStatusProvider().getVersionName();
		String localSoft = this.getString("local_soft", null);
		log.info("soft:{} local_soft:{}", soft, localSoft); 
		// An unrecorded local_soft reads as null, which never equals the version name, so this
		// returns true until markLocalSoft runs.
		return !soft.equals(localSoft);
	}
	
	public final void markLocalSoft() {
		this.putString("local_soft", ProviderFactory.getStatusProvider().getVersionName());
		// Sets first_time to now, whereas markWallpaperSoft sets it to 0.
		this.putLong("first_time", System.currentTimeMillis());
	}
	
	public final boolean hasWallpaperSoftChanged() {
		String soft = ProviderFactory.getStatusProvider().getVersionName();
		String localSoft = this.getString("wallpaper_soft", null);
		log.info("soft:{} local_soft:{}", soft, localSoft); 
		return !soft.equals(localSoft);
	}
	
	/**
	 * Counts the days on which this method was called, not the launches. The count rises only when
	 * the formatted day differs from the stored one. For example, with a stored count of 3 for an
	 * earlier day, the first call on a new day stores and returns 4, and later calls that day also
	 * return 4. The day is formatted in the default time zone.
	 */
	public final synchronized int getDailyLaunchCount() {
		if (this.lastDay == null) {
			this.lastDay = this.getString("last_day", "");
			this.lastDayCount = this.getInt("last_day_count", 0);
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
		if (!today.equals(this.lastDay)) {
			this.putString("last_day", today);
			// Adds to the stored count rather than the cached field, so increments written by
			// another instance are kept.
			this.lastDayCount = this.getInt("last_day_count", 0) + 1;
			log.info("last_day {} today {} last_day_count {}", this.lastDay, today, this.lastDayCount);
			this.putInt("last_day_count", this.lastDayCount);
			this.lastDay = today;
		}
		return this.lastDayCount;
	}
	
	public final void markWallpaperSoft() {
		this.putString("wallpaper_soft", ProviderFactory.getStatusProvider().getVersionName());
		this.putLong("first_time", 0);
	}
	
	public final long getFirstTime() {
		// Unset reads as the current time, so the elapsed time since first_time is 0 until a time
		// is stored. A stored 0 from markWallpaperSoft is returned as 0.
		return this.getLong("first_time", System.currentTimeMillis());
	}
	
	public final String getLocalSoft() {
		return this.getString("local_soft", null);
	}
	
	public final String getUid() {
		return this.getString("uid", null);
	}
	
	public final String getPassword() {
		return this.getString("password", null);
	}

	public final void setApplicationTime(long time) {
		this.putLong("user_application_time", time);
	}
	
	public final long getApplicationTime() {
		return this.getLong("user_application_time", 0);
	}
	
	public final void setRecentApplicationTime(long time) {
		this.putLong("recent_application_time", time);
	}
	
	public final long getRecentApplicationTime() {
		return this.getLong("recent_application_time", 0);
	}

	public final void clearFirstClickLike() {
		this.putBoolean("isFisrtClickLike", false);
	}
	
	public final boolean isFirstClickLike() {
		return this.getBoolean("isFisrtClickLike", true);
	}

	public final void setNickName(String nickName) {
		this.putString("userNickName", nickName);
	}
	
	public final String getNickName() {
		return this.getString("userNickName", "");
	}
		
}
