/*
 * Reports an array of EnumUtil events, where EventSource reports only one.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.planting.utils.EnumUtil;

public interface EventListSource {
    public EnumUtil.Event[] getEvents();
}
