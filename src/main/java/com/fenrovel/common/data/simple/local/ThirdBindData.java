/*
 * A record with no fields of its own whose only member reports DATA_NAME.third_bind_data as its
 * kind.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;

/**
 * 第三方绑定数据
 */
public class ThirdBindData extends AbstractSimpleData {
	
	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.third_bind_data;
	}
	
}
