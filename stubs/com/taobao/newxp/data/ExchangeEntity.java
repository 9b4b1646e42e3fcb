package com.taobao.newxp.data;

import com.taobao.newxp.UFPResType;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the parameters of one ad slot
 * and of the response it got. It holds what the caller sets.
 */
public class ExchangeEntity {

	public String slotId;
	public String sid;
	public String psid;
	public String appKey;
	public String module;
	public int layoutType;
	public String imageSize;
	public String styleTemplate;
	public UFPResType styleType;
}
