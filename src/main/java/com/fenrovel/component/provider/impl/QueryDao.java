/*
 * Data access for TimedContentData: lists by group, type or status, single save and lookup, counts
 * by group or type, a read mark and a bulk delete. Some methods take a group or field name
 * together with a date string.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.common.data.simple.local.TimedContentData;

import java.util.List;

public interface QueryDao {
    List<TimedContentData> listByGroup(String content_propid);

    List<TimedContentData> listByType(String type);

    List<TimedContentData> listByStatus(String status);

    void saveRecord(TimedContentData data);

    int countByGroup(String i, String currentDate);

    int markRead(String listData, String listData1);

    TimedContentData findRecord(String groupName, String datePart);

    int deleteRecords(String dateField, String date);

    int countByType(String effectiveGroup, String registerName);

}
