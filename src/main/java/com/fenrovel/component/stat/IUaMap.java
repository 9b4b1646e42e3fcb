package com.fenrovel.component.stat;

import com.fenrovel.common.data.simple.util.OrderedMap;

/**
 * Parameters of one UA event, filled by chained append calls and handed to the tracker as
 * getDatas(); made by UaTracker.creatUaMap().
 */
public interface IUaMap {

    public IUaMap append(String key, Object value);

    public OrderedMap<String> getDatas();
}
