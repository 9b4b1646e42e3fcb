/*
 * Remembers a failed id and a show time in the "Notification_Preferences" file.
 */
package app.util;

public class NotificationPreference extends BasePreference {
	
	public NotificationPreference() {
		super("Notification_Preferences");
	}
	
	public static NotificationPreference getInstance() {
		return BasePreference.createInstance(NotificationPreference.class);
	}
	
	public final String getFailedId() {
		// An unset id reads as the literal string "NULL", not a null reference. An unset show time
		// reads as 0.
		return this.getString("failed_id", "NULL");
	}
	
	public final void setFailedId(String failedId) {
		this.putString("failed_id", failedId);
	}
	
	public final long getShowTime() {
		return this.getLong("show_time_key", 0L);
	}
	
	public final void setShowTime(long time) {
		this.putLong("show_time_key", time);
	}
	
}
