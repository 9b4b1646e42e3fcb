/*
 * Holds a push message's type and time as strings, each tagged with a @DataField name, and reports
 * DATA_NAME.push_message_data as its kind.
 */
package com.fenrovel.common.data.simple.local;

import com.fenrovel.common.data.simple.parent.AbstractSimpleData;
import com.fenrovel.common.data.simple.util.DATA_NAME;
import com.fenrovel.common.data.simple.util.DataField;

/**
 * 推送消息数据
 */
public class PushMessageData extends AbstractSimpleData {

	/**
	 * 消息类型
	 */
	@DataField(name = "type")
	private String type;
	
	/**
	 * 时间
	 */
	@DataField(name = "time")
	private String time = "0";
	
	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}
	
	/**
	 * The time field starts as "0" rather than null, so this returns "0" until setTime is called;
	 * type has no such default.
	 */
	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	@Override
	public final DATA_NAME getDataName() {
		return DATA_NAME.push_message_data;
	}
	
}
