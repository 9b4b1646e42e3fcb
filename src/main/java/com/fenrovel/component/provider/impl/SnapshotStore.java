/*
 * Holds snapshot entries, trims them to a given set of keys, and counts matches for a
 * PushMessageData.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.data.simple.local.PushMessageData;

import java.util.List;
import java.util.Set;

public interface SnapshotStore {
    List<SnapshotEntry> getSnapshotEntries();
    void retainKeys(Set<String> keys);
    int countMatches(PushMessageData snapshotData);
}
