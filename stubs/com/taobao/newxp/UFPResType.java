package com.taobao.newxp;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: the kind of promoted
 * resource, an app, a group buy or a Taobao item.
 */
public enum UFPResType {
	APP, TUAN, TB_ITEM
}
