/*
 * Records the last time of each network task in a file with commitOnWrite set, keyed by the task's
 * name().
 */
package app.util;

import com.fenrovel.planting.utils.EnumUtil;

public class TimingNetworkListPreference extends BasePreference {
	
	public TimingNetworkListPreference() {
		super("timing_network_list_preference", true);
	}
	
	public static TimingNetworkListPreference getInstance() {
		return BasePreference.createInstance(TimingNetworkListPreference.class);
	}
	
	/**
	 * A null name is ignored. A zero or negative time is written only when the key is absent. So
	 * clearTaskTime stores 0 for a task with no record but leaves an existing time in place.
	 */
	private void setTaskTime(EnumUtil.TaskName name, long time) {
		if (name != null) {
			String key = name.name();
			if (!this.containsKey(key) || time > 0) {
				this.putLong(key, time);
			}
		}
	}
	
	public final void recordTaskTime(EnumUtil.TaskName name) {
		this.setTaskTime(name, System.currentTimeMillis());
	}
	
	public final long getTaskTime(EnumUtil.TaskName name) {
		return this.getLong(name.name(), 0);
	}
	
	public final void clearTaskTime(EnumUtil.TaskName name) {
		this.setTaskTime(name, 0);
	}
	
}
