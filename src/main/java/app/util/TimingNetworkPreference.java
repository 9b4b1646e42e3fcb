/*
 * Tracks a first-run timestamp and per-task timers in the multi-process
 * "timing_network_preference" file. Each task timer stores two start tags, uptime since boot and
 * wall-clock time. A timer counts as valid only while both have advanced by about the same amount.
 */
package app.util;

import android.os.SystemClock;

import com.fenrovel.planting.utils.EnumUtil;
import com.fenrovel.util.function.Product;

public class TimingNetworkPreference extends BasePreference {
	
	/**
	 * At the default of 1 ms, the threshold is reached as soon as a first-run time exists and any
	 * time has passed. When any of the five Product flags is enabled, it becomes 60*60*1000*600 =
	 * 2,160,000,000 ms, which is 600 hours.
	 */
	private long firstRunThreshold = 1;
	
	public TimingNetworkPreference() {
		super("timing_network_preference", true, true);
		if (Product.lenovo.isEnable() || Product.vivo.isEnable()
				|| Product.gionee.isEnable() || Product.huawei.isEnable()
				|| Product.coco.isEnable()) {
			this.firstRunThreshold = 60L * 60 * 1000 * 600;
		}
	}
	
	public static TimingNetworkPreference getInstance() {
		return BasePreference.createInstance(TimingNetworkPreference.class);
	}
	
	public final void ensureFirstRunTime() {
		// Unset reads as -1, so only the first call stores a time, and later calls keep it.
		long time = this.getLong("timer_first_run_time", -1);
		if (time < 0) this.putLong("timer_first_run_time", System.currentTimeMillis());
	}
	
	public final boolean isFirstRunThresholdReached() {
		long currentTime = System.currentTimeMillis();
		long runTime = this.getLong("timer_first_run_time", -1);
		if (runTime > 0 && currentTime - runTime >= this.firstRunThreshold) {
			return true;
		}
		return false;
	}
	
	public final boolean isTaskTimerValid(EnumUtil.TaskName name) {
		String key = name.name();
		long elapsedTag = this.getLong("timer_elapsed_tag_"+key, -1);
		long currentTag = this.getLong("timer_current_tag_"+key, -1);
		if (elapsedTag >= 0 && currentTag >= 0) {
			long elapsedOffset = SystemClock.elapsedRealtime() - elapsedTag;
			long currentOffset = System.currentTimeMillis() - currentTag;
			// For example, a timer started at uptime 100,000 and checked at uptime 160,000, with
			// the wall clock also 60,000 ms later, has equal offsets and is valid. A 10 s clock
			// change creates a 10,000 ms gap and fails. A reboot restarts uptime, which breaks the
			// match.
			if (Math.abs(elapsedOffset - currentOffset) < 5000 && elapsedOffset > 0) {
				return true;
			}
		}
		return false;
	}
	
	public final void startTaskTimer(EnumUtil.TaskName name) {
		String key = name.name();
		this.putLong("timer_elapsed_tag_"+key, SystemClock.elapsedRealtime());
		this.putLong("timer_current_tag_"+key, System.currentTimeMillis());
	}
	
	public final void resetTaskTimer(EnumUtil.TaskName name) {
		this.removeKey("timer_elapsed_tag_"+name.name());
		this.removeKey("timer_current_tag_"+name.name());
		// Also drops the task's recorded time in TimingNetworkListPreference.
		TimingNetworkListPreference.getInstance().removeKey(name.name());
	}
	
}
