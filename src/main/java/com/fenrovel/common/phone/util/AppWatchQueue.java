/*
 * Passes AppWatch objects from any number of producers to a consumer under one lock. enqueue adds
 * a non-null watch and wakes waiters, and takeAll waits while nothing is pending and then drains
 * the whole list into an array.
 */
package com.fenrovel.common.phone.util;

import java.util.ArrayList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class AppWatchQueue {
	private Lock lock;
	private Condition condition;
	private ArrayList<AppWatch> pending;

	public AppWatchQueue() {
		this.lock = new ReentrantLock();
		this.condition = this.lock.newCondition();
		this.pending = new ArrayList<AppWatch>();
	}

	public final void enqueue(AppWatch watch) {
		try {
			this.lock.lock();
			if (watch != null) {
				this.pending.add(watch);
			}

			// The signal is sent even when the watch is null, so a waiting takeAll is woken
			// without anything being added.
			this.condition.signalAll();
		} finally {
			this.lock.unlock();
		}

	}

	public final AppWatch[] takeAll() {
		try {
			this.lock.lock();
			// The wait happens at most once, and the list is copied whatever its size after
			// waking, so the returned array can be empty; an interrupted wait also returns an
			// empty array.
			if (this.pending.isEmpty()) {
				this.condition.await();
			}

			AppWatch[] watches = new AppWatch[this.pending.size()];
			this.pending.toArray(watches);
			this.pending.clear();
			return watches;
		} catch (InterruptedException e) {
			return new AppWatch[0];
		} finally {
			this.lock.unlock();
		}
	}
}
