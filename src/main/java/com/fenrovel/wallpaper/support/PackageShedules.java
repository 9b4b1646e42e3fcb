/*
 * Decides whether a package of a given kind is due to be sent. It compares the last send time,
 * kept in DefinedXmlPreference under "last_send_package_" plus the key, with an interval read from
 * the "schedules" data set. resetLastSendTime stores "0", so the next isSendDue for that key
 * returns true.
 */
package com.fenrovel.wallpaper.support;

import com.fenrovel.common.data.simple.DataAccessor;
import com.fenrovel.component.provider.ProviderFactory;

import app.util.DefinedXmlPreference;
import app.util.Logger;
import app.util.LoggerFactory;
import app.util.StringUtils;

public final class PackageShedules {

	/**
	 * Each constant's key names both its entry in the schedules data set and the suffix of its
	 * preference entry.
	 */
	public enum SheduleKey {
		wallpaper_list("wallpaper_list"), 
		wallpaper_tag("wallpaper_tag");
		
		private String key;
	
		private SheduleKey(String key) {
			this.key = key;
		}
		
		public final String getKey() {
			return key;
		}
		
	}
	
	private Logger log = LoggerFactory.getLogger(PackageShedules.class);
	
	public final boolean isSendDue(SheduleKey key) {
		// Stays 0 when the data set or the entry is missing, so the check then passes whenever the
		// last send time lies in the past.
		long shedule = 0;
		String sheduleKey = key.getKey();
		DataAccessor missions = ProviderFactory.getDocumentProvider().getDataSet("schedules");
		if(missions != null) {
			Object value = missions.get(sheduleKey);
			log.debug("shedule:" + sheduleKey + ",value:" + value);
			if(value != null) {
				shedule = parseInterval(value.toString());
			}
		} else {
			log.debug("shedule is null");
		}
		DefinedXmlPreference settings = DefinedXmlPreference.getInstance();
		String lastSendTimeStr = settings.getString("last_send_package_" + key.getKey(), null);
		long lastSendTime = StringUtils.parseLongOrDefault(lastSendTimeStr, 0);
		long now = System.currentTimeMillis();
		boolean result = false;
		// Example: a last send at 1,000 ms with "30m" gives 1,800,000, so the result is true once
		// now exceeds 1,801,000; a missing or unparsable time counts as 0.
		if(lastSendTime + shedule < now) {
			result = true;
		}
		log.debug("key:" + key.getKey() + ",shedule:" + shedule + ",lastSendTime:" + lastSendTime +",now:" + now + ",result:" + result);
		return result;
	}
	
	public static void resetLastSendTime(SheduleKey key) {
		DefinedXmlPreference settings = DefinedXmlPreference.getInstance();
		settings.putString("last_send_package_" + key.getKey(), "0");
	}
	
	// Parses values such as "6h", "30m" or "10s" into milliseconds; falls back to six hours.
	private long parseInterval(String value) {
		try {
			if(value.endsWith("h")) {
				return StringUtils.parseIntOrDefault(value.substring(0, value.length() - 1), 0) * 3600 * 1000;
			}
			if(value.endsWith("m")) {
				return StringUtils.parseIntOrDefault(value.substring(0, value.length() - 1), 0) * 60 * 1000;
			}
			if(value.endsWith("s")) {
				return StringUtils.parseIntOrDefault(value.substring(0, value.length() - 1), 0) * 1000;
			}
		} catch (Exception e) {
			log.warn("", e);
		}
		
		return 3600 * 6 * 1000;
	}
}
