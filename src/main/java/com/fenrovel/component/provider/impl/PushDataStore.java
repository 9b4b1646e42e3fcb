/*
 * Storage for push records in a named table: a cursor query, save, update, delete by key, id
 * lookup, and an existence check by string id.
 */
package com.fenrovel.component.provider.impl;

import android.database.Cursor;

public interface PushDataStore {
	Cursor queryPushes();

	int updatePush(long timeUsedField, String key, String valueString);

	long getPushId(long key, String valueString);

	int deletePush(String key);

	String getTableName();

	void savePush(String pkgName, long pluginVersion, String uri, boolean isExpired);

	boolean hasPush(String timeId);

}
