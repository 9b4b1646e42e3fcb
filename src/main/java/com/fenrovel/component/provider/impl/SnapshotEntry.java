/*
 * A snapshot record identified by a string key and carrying a long timestamp.
 */
package com.fenrovel.component.provider.impl;

public interface SnapshotEntry {
	public String getKey();
	public long getTimestamp();
}
