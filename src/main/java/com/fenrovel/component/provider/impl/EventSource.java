/*
 * Reports the single EnumUtil event tied to an object; three provider interfaces here extend it.
 */
package com.fenrovel.component.provider.impl;

import com.fenrovel.planting.utils.EnumUtil;

public interface EventSource {
    EnumUtil.Event getEvent();
}
