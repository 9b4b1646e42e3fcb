package com.lidroid.xutils.task;

/**
 * Stand-in for xUtils 2's task priority, which no registry serves. Constants are in queue order:
 * a queued download with an earlier constant runs before one with a later constant.
 */
public enum Priority {
	UI_TOP, UI_LOW, DEFAULT, BG_TOP, BG_LOW
}
