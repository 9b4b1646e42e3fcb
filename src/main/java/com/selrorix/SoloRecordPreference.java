/*
 * Typed accessors over the solo_record_preference store. It keeps a recorded status (default 0;
 * ShowSetWallpaperActivity writes 1 or 2), a first-run marker that is only ever set to true, and a
 * success flag (default false) that the activity rewrites on each resume.
 */
package com.selrorix;

import app.util.BasePreference;

public class SoloRecordPreference extends BasePreference {

	public SoloRecordPreference() {
		super("solo_record_preference", true, true);
	}

	public static SoloRecordPreference get() {
		return BasePreference.createInstance(SoloRecordPreference.class);
	}

	public final void setSoloRecordResult(final int status) {
		putInt("solo_record_result", status);
	}

	public final int getSoloRecordResult() {
		return getInt("solo_record_result", 0);
	}

	public final void markHadSetSolo() {
		putBoolean("had_set_solo", true);
	}

	public final boolean hadSetSolo() {
		return getBoolean("had_set_solo", false);
	}

	public final void setSoloSuccessStatus(boolean status) {
		putBoolean("solo_success_status", status);
	}

	public final boolean isSoloSuccessStatus() {
		return getBoolean("solo_success_status", false);
	}

}
