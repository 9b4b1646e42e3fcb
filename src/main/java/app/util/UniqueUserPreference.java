/*
 * Keeps a generated user id and a first-seen time in the "unique_user" file.
 */
package app.util;

import com.fenrovel.component.provider.ProviderFactory;

public class UniqueUserPreference  extends BasePreference {
	
	protected UniqueUserPreference() {
		super("unique_user", true);
	}
	
	public static UniqueUserPreference getInstance() {
		return BasePreference.createInstance(UniqueUserPreference.class);
	}
	
	public final String getUniqueId() {
		String unique = this.getString("unique", null);
		// The id is generated once: the IMEI, wall time and nanoTime are joined into a string,
		// hashed with Md5Util and stored. Later calls return the stored id.
		if (unique == null) {
			unique = Md5Util.md5(""+ProviderFactory.getStatusProvider().getImei()+System.currentTimeMillis()+System.nanoTime());
			this.putString("unique", unique);
		}
		return unique;
	}
	
	public final void recordFirstTime() {
		long firstTime = this.getLong("frist_time_key", 0);
		// Only an unset or zero value is replaced, so the first recorded time is kept.
		if (firstTime == 0) {
			this.putLong("frist_time_key", System.currentTimeMillis());
		}
	}
	
}
