/*
 * Holds the watch state for one package name: time counted in 500 ms steps while that package is
 * in front or not, fixed limits for each, and a finished flag.
 */
package com.fenrovel.common.phone.util;

public final class AppWatch {
	private String name;
	private ResultCallback listener;
	private long foregroundTime;
	private long backgroundTime;
	private long backgroundLimit;
	private long foregroundLimit;
	private boolean finished;

	public AppWatch(String name, ResultCallback listener) {
		this.name = name;
		// Both limits are in milliseconds and are compared with counters that grow by 500 per
		// call.
		this.foregroundLimit = 10000;
		this.backgroundLimit = 5000;
		this.listener = listener;
	}

	public final String getName() {
		return this.name;
	}

	public final ResultCallback getListener() {
		return this.listener;
	}

	public final void addForegroundTime() {
		this.foregroundTime += 500;
	}

	public final void addBackgroundTime() {
		this.backgroundTime += 500;
	}

	public final boolean isBackgroundTimeout() {
		// The comparison is strict, so with the 5000 limit the check first passes after eleven
		// calls to addBackgroundTime, at 5500.
		boolean b = this.backgroundTime > this.backgroundLimit ? true : false;
		return b;
	}

	public final void markFinished() {
		this.finished = true;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final boolean isForegroundTimeout() {
		boolean b = this.foregroundTime > this.foregroundLimit ? true : false;
		return b;
	}
}
